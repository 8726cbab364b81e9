package cloud.priravo.sdkv3.api.model

import kotlinx.serialization.Serializable

/**
 * The stored LocationDetails of a reported event, action or scan.
 */
@Serializable
data class LocationDetailsApiModel(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val timeDiff: Long,
    val altitude: Double?,
    val verticalAccuracy: Double?,
    val speed: Double?,
    val speedAccuracy: Double?,
    val bearing: Double?,
    val bearingAccuracy: Double?
)
