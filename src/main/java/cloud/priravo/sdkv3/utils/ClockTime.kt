/*
 * Reads wall-clock time through Ktor's getTimeMillis, in milliseconds or whole seconds.
 */
package cloud.priravo.sdkv3.utils

import io.ktor.util.date.getTimeMillis

internal object ClockTime {

  fun currentTimeMillis(): Long = getTimeMillis()
  /**
   * Integer division truncates, so 1999 ms gives 1 second.
   */
  fun currentTimeSeconds(): Long = getTimeMillis() / 1000

}
