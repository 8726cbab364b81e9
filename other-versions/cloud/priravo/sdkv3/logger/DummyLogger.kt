/*
 * Logger that prints messages to standard output with a fixed prefix and ignores geofence errors.
 */
package cloud.priravo.sdkv3.logger

import io.ktor.util.date.getTimeMillis

internal class DummyLogger : Logger {

    override fun log(message: String) {
        println("Proxi.cloud log: $message")
        getTimeMillis()
    }

    override fun logGeofenceError(errorCode: Int) {
        // no - op
    }
}
