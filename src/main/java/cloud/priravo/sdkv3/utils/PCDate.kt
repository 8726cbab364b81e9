/*
 * Gives the current time as epoch milliseconds or as a Date string.
 */
package cloud.priravo.sdkv3.utils

import java.util.Date

object PCDate {

    fun now(): String {
        return Date(System.currentTimeMillis()).toString()
    }

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
