package cloud.priravo.sdkv3.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One stored trigger scan: a TriggerLog row, or a WifiNetworks row with its rssi, frequency and
 * mac.
 */
@Serializable
data class ScanApiModel(
    @SerialName("dt")
    val dt: Long,
    @SerialName("pid")
    val pid: String,
    @SerialName("location")
    val geohash: String?,
    val pairingId: String?,
    val locationDetails: LocationDetailsApiModel?,
    val lifecycle: Int,
    val locationPermission: Int,
    val rssi: Int? = null,
    val frequency: Int? = null,
    val mac: String? = null
)
