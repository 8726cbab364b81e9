/*
 * Holds a position fix whose latitude, longitude, accuracy and timestamp are fixed, while the
 * optional motion and geofence fields are mutable and stay null until set.
 */
package cloud.priravo.sdkv3.model

data class Location(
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
     * Empty companion lets extension functions be declared on Location.Companion.
     */
    companion object
}
