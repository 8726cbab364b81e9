/*
 * Provides one shared coroutine dispatcher for blocking work.
 */
package cloud.priravo.sdkv3.utils

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newFixedThreadPoolContext

object Schedulers {
    /**
     * Ten fixed threads start when Schedulers is first used and run until the dispatcher is
     * closed.
     */
    val IO: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(10, "IO")
}
