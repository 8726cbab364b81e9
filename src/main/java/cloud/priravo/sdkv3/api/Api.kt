/*
 * Wraps one Ktor client that talks to the SDK backend through four suspend calls. Each call builds
 * its URL from the current base URL and API key, adds the headers from createHeaders and returns
 * the raw HttpResponse without checking its status. The client is built when Api is constructed
 * and is then passed to EnableCache before any call can run.
 */
package cloud.priravo.sdkv3.api

import cloud.priravo.sdkv3.api.model.AnalyticsRequestApiModel
import cloud.priravo.sdkv3.api.services.CreateHeaders
import cloud.priravo.sdkv3.api.services.EnableCache
import cloud.priravo.sdkv3.database.IdStorage
import cloud.priravo.sdkv3.utils.isDebug
import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.appendAll

/**
 * Every request goes to ServerEnvironment.baseUrl with the API key from idStorage as a path segment, so
 * endpoints change as soon as that key changes.
 */
class Api(settings: Settings, val idStorage: IdStorage, private val createHeaders: CreateHeaders) {
    /**
     * Timeout, gzip content encoding and JSON content negotiation are installed on every build;
     * logging is installed only in debug builds.
     */
    private val httpClient = HttpClient {
        install(HttpTimeout)
        install(ContentEncoding) {
            gzip()
        }
        install(ContentNegotiation) {
            json()
        }

        // isDebug() is read once, when the client is built, and LogLevel.HEADERS logs headers but
        // not bodies.
        if (isDebug()) {
            install(Logging) {
                logger = Logger.SIMPLE
                level = LogLevel.HEADERS
            }
        }
    }

    /**
     * Property initializers run before this block, so httpClient already exists when EnableCache
     * receives it.
     */
    init {
        EnableCache(settings).invoke(httpClient)
    }

    suspend fun sendAnalytics(analyticsRequestApiModel: AnalyticsRequestApiModel): HttpResponse {
        val url = "${ServerEnvironment.baseUrl}/${idStorage.getApiKey()}/analytics.json"
        return httpClient.post {
            url(url)
            contentType(ContentType.Application.Json)
            // createHeaders is invoked again on each request, so each call gets its own header
            // set.
            headers.appendAll(createHeaders())
            setBody(analyticsRequestApiModel)
        }
    }

    suspend fun retrieveLayout(): HttpResponse {
        val url = "${ServerEnvironment.baseUrl}/${idStorage.getApiKey()}/interactions.json"
        return httpClient.get {
            url(url)
            contentType(ContentType.Application.Json)
            headers.appendAll(createHeaders())
            timeout { }
        }
    }

    suspend fun checkAid(aId: String, triggerId: String): HttpResponse {
        // The trigger id comes before aId in the path, so triggerId t1 and aId a9 give
        // triggers/t1/a9.json.
        val url = "${ServerEnvironment.baseUrl}/${idStorage.getApiKey()}/triggers/$triggerId/$aId.json"
        return httpClient.get {
            url(url)
            contentType(ContentType.Application.Json)
            headers.appendAll(createHeaders())
        }
    }

    suspend fun getSettings(): HttpResponse {
        // The platform query is written into the string itself, and url() parses it from there.
        val url = "${ServerEnvironment.baseUrl}/${idStorage.getApiKey()}/settings.json?platform=android"
        return httpClient.get {
            url(url)
            contentType(ContentType.Application.Json)
            headers.appendAll(createHeaders())
        }
    }
}
