/*
 * Adds ETag-based conditional requests to an HttpClient through an HttpSend interceptor. The last
 * ETag seen is persisted in Settings under CACHE_KEY. It is sent back as If-None-Match on requests
 * whose URL contains "interactions", and it is replaced by any ETag a response carries.
 */
package cloud.priravo.sdkv3.api.services

import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.HttpHeaders
import io.ktor.http.etag

class EnableCache(
    val settings: Settings
) {

    companion object {
        const val CACHE_KEY = "cloud_priravo_sdk_cache_etag"
    }

    operator fun invoke(httpClient: HttpClient) {

        // Only "interactions" requests use the stored ETag; their response ETag is saved for the next call
        httpClient.plugin(HttpSend).intercept { request ->
            val url = request.url.buildString()
            val eTag = readETag()
            if (!url.contains("interactions")) return@intercept execute(request)
            // Null and empty both count as having no stored ETag, so the first such request goes
            // out unconditionally.
            if (eTag.isNullOrEmpty()) {
                val original = execute(request)
                original.response.etag()?.let { storeETag(it) }
                return@intercept original
            } else {
                val original = execute(request.also {
                    it.headers.append(HttpHeaders.IfNoneMatch, eTag)
                })
                // A response without an ETag leaves the previously stored value in place.
                original.response.etag()?.let { storeETag(it) }
                return@intercept original
            }
        }
    }


    private fun storeETag(eTag: String) {
        settings.putString(CACHE_KEY, eTag)
    }


    private fun readETag(): String? {
        return settings.getStringOrNull(CACHE_KEY)
    }
}
