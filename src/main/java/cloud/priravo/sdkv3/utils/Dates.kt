package cloud.priravo.sdkv3.utils

import java.util.Date

internal object Dates {

    /**
     * Formatted by Date.toString in the default time zone, not as ISO 8601.
     */
    fun now(): String = Date(System.currentTimeMillis()).toString()

    /**
     * Returns the current time in milliseconds since the epoch.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()

}
