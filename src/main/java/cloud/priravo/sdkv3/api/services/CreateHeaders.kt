/*
 * Builds a fresh header set on each invocation. The advertising identifier, app id, user agent and
 * locale are all read at call time, so the next request picks up changed stored values. The app id
 * is sent without dashes under X-iid.
 */
package cloud.priravo.sdkv3.api.services

import cloud.priravo.sdkv3.api.UserAgent
import cloud.priravo.sdkv3.database.IdStorage
import cloud.priravo.sdkv3.utils.UuId
import cloud.priravo.sdkv3.utils.locale
import io.ktor.http.HeadersBuilder

class CreateHeaders(
    private val userAgent: UserAgent,
    private val idStorage: IdStorage
) {

    companion object {
        private const val HEADERS_AID_KEY = "X-aid"
        private const val HEADERS_DEVICE_ID_KEY = "X-iid"
        private const val HEADERS_USER_AGENT_KEY = "User-Agent"
        private const val HEADERS_DEVICE_LOCALE = "X-Device-Locale"
    }

    /**
     * Each call returns a new HeadersBuilder, which the caller applies to its request.
     */
    operator fun invoke(): HeadersBuilder {
        return HeadersBuilder().apply {
            append(HEADERS_AID_KEY, idStorage.getAdvertisingIdentifier())
            append(HEADERS_DEVICE_ID_KEY, UuId.uuidWithoutDashesString(idStorage.getAppId()))
            append(HEADERS_USER_AGENT_KEY, userAgent.get)
            append(HEADERS_DEVICE_LOCALE, locale())
        }
    }
}
