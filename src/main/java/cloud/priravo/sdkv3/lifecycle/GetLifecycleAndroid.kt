/*
 * Maps the process-wide Android lifecycle state to the SDK's foreground or background value each
 * time it is invoked.
 */
package cloud.priravo.sdkv3.lifecycle

import androidx.lifecycle.ProcessLifecycleOwner

internal class GetLifecycleAndroid: GetLifecycle {
    private val lifecycle = ProcessLifecycleOwner.get().lifecycle

    override operator fun invoke(): Lifecycle {
        // STARTED or RESUMED counts as foreground, and CREATED or earlier counts as background.
        return if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            Lifecycle.FOREGROUND
        } else {
            Lifecycle.BACKGROUND
        }
    }
}
