/*
 * Logging contract with one informational method, two error overloads and a shared tag.
 */
package cloud.priravo.sdkv3.logger

interface Logger {
    companion object {
        const val TAG = "Proxi.cloud SDK"
    }

    fun log(message: String)
    fun logError(message: String, error: Throwable?)
    fun logError(message: String, errorCode: Int)
}
