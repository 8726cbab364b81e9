/*
 * Serializable payload that groups scan events, actions and conversions into one analytics
 * request.
 */
package cloud.priravo.sdkv3.api.model

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

/**
 * The default deviceTimestamp is taken once at construction, as local wall-clock time in the
 * system zone, with no offset stored.
 */
@Serializable
data class AnalyticsRequestApiModel(
    val events: List<ScanApiModel>,
    val actions: List<ActionApiModel>,
    val conversions: List<ConversionApiModel>,
    val deviceTimestamp: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
)
