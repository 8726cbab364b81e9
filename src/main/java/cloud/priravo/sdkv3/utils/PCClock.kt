/*
 * Returns the current time in milliseconds through Ktor's getTimeMillis.
 */
package cloud.priravo.sdkv3.utils

import io.ktor.util.date.getTimeMillis

object PCClock {

    fun currentTimeMillis(): Long {
        return getTimeMillis()
    }
}
