/*
 * Groups scan events, actions and conversions with a device timestamp into one serializable
 * analytics request.
 */
package cloud.priravo.sdkv3.api.model

import cloud.priravo.sdkv3.utils.PCDate
import kotlinx.serialization.Serializable

/**
 * deviceTimestamp defaults to PCDate.now(), called for each new instance unless a value is passed.
 */
@Serializable
internal data class AnalyticsRequestApiModel(
    val events: List<ScanApiModel>,
    val actions: List<ActionApiModel>,
    val conversions: List<ConversionApiModel>,
    val deviceTimestamp: String = PCDate.now()
)
