/*
 * Holds one location fix: required position, accuracy and timestamp, plus optional altitude, speed
 * and bearing readings with their accuracies.
 */
package cloud.priravo.sdkv3.model

/**
 * Optional fields default to null and are var, so callers can fill them in after construction.
 */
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
    var bearingAccuracy: Double? = null
) {
    companion object {
    }
}
