/*
 * Holds one shared ten-thread coroutine dispatcher for blocking IO work.
 */
package cloud.priravo.sdkv3.utils

import kotlinx.coroutines.newFixedThreadPoolContext

object PCSchedulers {

    val IO  = newFixedThreadPoolContext(10, "IO")
}
