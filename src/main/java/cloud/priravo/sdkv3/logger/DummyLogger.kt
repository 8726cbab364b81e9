/*
 * Logger whose methods all do nothing, so every message is discarded.
 */
package cloud.priravo.sdkv3.logger

internal class DummyLogger: Logger {
    override fun log(message: String) {}
    override fun logError(message: String, errorCode: Int) {}
    override fun logError(message: String, error: Throwable?) {}
}
