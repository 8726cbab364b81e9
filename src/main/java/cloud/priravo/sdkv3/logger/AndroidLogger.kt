/*
 * Logger that writes to Android logcat under the shared tag, with plain messages at info level and
 * errors, with a code or a throwable, at error level.
 */
package cloud.priravo.sdkv3.logger

import android.util.Log
import cloud.priravo.sdkv3.logger.Logger.Companion.TAG

internal class AndroidLogger : Logger {
    override fun log(message: String) {
        Log.i(TAG, message)
    }

    override fun logError(message: String, errorCode: Int) {
        Log.e(TAG, "ERROR: $message with code $errorCode")
    }

    override fun logError(message: String, error: Throwable?) {
        Log.e(TAG, "ERROR: + $message", error)
    }
}
