/*
 * Logging contract for free-text messages and numeric geofence error codes.
 */
package cloud.priravo.sdkv3.logger

interface Logger {

    fun log(message: String)

    fun logGeofenceError(errorCode: Int)

    companion object {
        const val TAG = "Proxi.cloud SDK"
    }
}
