/*
 * Holds one presented action for kotlinx.serialization, mapping properties to short JSON keys such
 * as "eid", "dt" and "pid"; only geohash and locationDetails may be null.
 */
package cloud.priravo.sdkv3.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActionApiModel(
        @SerialName("eid")
        val actionId: String,
        @SerialName("dt")
        val timeOfPresentation: Long,
        @SerialName("trigger")
        val trigger: Int,
        @SerialName("pid")
        val pid: String,
        @SerialName("location")
        val geohash: String?,
        @SerialName("uuid")
        val actionInstanceUuid: String,

        @SerialName("locationDetails")
        val locationDetails: LocationDetailsApiModel?,
        val lifecycle: Int,
        val locationPermission: Int
)
