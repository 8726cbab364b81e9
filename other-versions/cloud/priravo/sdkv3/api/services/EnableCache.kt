/*
 * Adds an HttpSend interceptor to a client, so that any request whose URL contains "interactions"
 * carries the stored ETag as If-None-Match. Any ETag on the response is saved back into Settings.
 * All other requests pass through unchanged.
 */
package cloud.priravo.sdkv3.api.services

import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.HttpHeaders
import io.ktor.http.etag

class EnableCache(val settings: Settings) {

    operator fun invoke(httpClient: HttpClient) {
        httpClient.plugin(HttpSend).intercept { request ->

            val urlString = request.url.buildString()
            val oldETag = readETag()
            // Plain substring match on the whole URL string, so "interactions" anywhere in the
            // path or query turns on the ETag handling.
            if (! urlString.contains("interactions")) {
                // No ETag for non interactions
                return@intercept execute(request)
            }

            // An empty stored value counts as none, so If-None-Match is never sent with an empty
            // value.
            if (oldETag.isNullOrEmpty()) {
                // no ETag stored call normal
                val originalCall = execute(request)
                originalCall.response.etag()?.let { newETag ->
                    storeETag(newETag)
                }

                return@intercept originalCall
            } else {
                request.headers.append(HttpHeaders.IfNoneMatch, oldETag)
                val originalCall = execute(request)
                // A returned ETag replaces the stored one; if the response carries none, the old
                // ETag stays for the next request.
                originalCall.response.etag()?.let { newETag ->
                    storeETag(newETag)
                }
                return@intercept originalCall
            }

        }
    }

    private fun storeETag(eTag: String) {
        settings.putString(CACHE_KEY, eTag)
    }

    private fun readETag(): String? {
        return settings.getStringOrNull(CACHE_KEY)
    }

    companion object {
        /**
         * All matching URLs share this one key, so the next matching request sends the last ETag
         * received.
         */
        const val CACHE_KEY = "cloud_priravo_sdk_cache_etag"
    }
}
