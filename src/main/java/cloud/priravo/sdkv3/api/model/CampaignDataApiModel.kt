package cloud.priravo.sdkv3.api.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Content of a layout action, as the layout delivers it and as LayoutAction.content stores it.
 */
@Serializable
data class CampaignDataApiModel(
    val subject: String?,
    val body: String?,
    val url: String?,
    val payload: JsonObject?
)
