/*
 * Builds a new set of request headers on each invoke, reading the advertising id and app id from
 * idStorage at that moment. Changes to the stored ids therefore show up in the next headers built.
 */
package cloud.priravo.sdkv3.api.services

import cloud.priravo.sdkv3.api.UserAgent
import cloud.priravo.sdkv3.database.IdStorage
import cloud.priravo.sdkv3.utils.UUIDUtils
import cloud.priravo.sdkv3.utils.locale
import io.ktor.http.HeadersBuilder

class CreateHeaders(
    private val userAgent: UserAgent,
    private val idStorage: IdStorage
) {
    /**
     * Returns the HeadersBuilder itself, not built Headers, so the caller must build it or append
     * from it.
     */
    operator fun invoke() = HeadersBuilder().apply {
        append(HEADERS_AID_KEY, idStorage.advertisingIdentifier)
        append(HEADERS_DEVICE_ID_KEY, UUIDUtils.uuidWithoutDashesString(idStorage.appId))
        append(HEADERS_USER_AGENT_KEY, userAgent.get)
        append(HEADERS_DEVICE_LOCALE, locale())
    }

    companion object {
        private const val HEADERS_AID_KEY = "X-aid"
        private const val HEADERS_DEVICE_ID_KEY = "X-iid"
        private const val HEADERS_USER_AGENT_KEY = "User-Agent"
        private const val HEADERS_DEVICE_LOCALE = "X-Device-Locale"
    }
}
