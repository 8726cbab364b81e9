/*
 * Location fix with required coordinates, accuracy and timestamp; optional motion and geofence
 * fields are mutable and start null.
 */
package cloud.priravo.sdkv3.model

data class PCLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val timestamp: Long,
    var altitude: Double? = null,
    var verticalAccuracy: Double? = null,
    var speed: Double? = null,
    var speedAccuracy: Double? = null,
    var bearing: Double? = null,
    var bearingAccuracy: Double? = null,
    var enteredGeofence: Boolean? = null,
    var geoId: Set<String>? = null
) {
    /**
     * Empty companion, so extension functions can be declared on PCLocation.Companion.
     */
    companion object
}
