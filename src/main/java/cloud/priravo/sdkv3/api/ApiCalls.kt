/*
 * Names the four backend calls and gives each one a suppression interval in milliseconds.
 */
package cloud.priravo.sdkv3.api

import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

enum class ApiCalls(
    val callName: String
) {
    CHECK_AID("checkAid"),
    GET_LAYOUT("getLayout"),
    SEND_ANALYTICS("sendAnalytics"),
    GET_SETTINGS("getSettings");

    /**
     * Computed again on each read; CHECK_AID gives 24 hours, which is 86,400,000 ms.
     */
    val suppressionTime: Long
        get() = when (this) {
            CHECK_AID -> 24.hours.inWholeMilliseconds
            GET_LAYOUT -> 8.hours.inWholeMilliseconds
            SEND_ANALYTICS -> 1.minutes.inWholeMilliseconds
            GET_SETTINGS -> 8.hours.inWholeMilliseconds
        }
}
