/*
 * Carries one resolved action for kotlinx.serialization: its trigger, type, beacons, optional
 * timing values and campaign content.
 */
package cloud.priravo.sdkv3.api.model

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * Nullable fields have no defaults, so the input must include them, even as null, unless the Json
 * instance disables explicitNulls.
 */
@Serializable
data class ResolveActionApiModel(
    val eid: String,
    val trigger: Int,
    val type: Int,
    val beacons: List<String>,
    val suppressionTime: Long?,
    val delay: Int?,
    val content: CampaignDataApiModel,
    val deliveryAt: LocalDateTime?,
)
