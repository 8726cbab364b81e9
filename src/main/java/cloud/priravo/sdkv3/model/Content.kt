/*
 * Holds the displayable parts of a campaign action, copied field by field from the API model, with
 * url stored as uri.
 */
package cloud.priravo.sdkv3.model

import cloud.priravo.sdkv3.api.model.CampaignDataApiModel
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

data class Content (
    val subject: String?,
    val body: String?,
    val uri: String?,
    val payload: JsonObject?,
) {
    companion object {
        fun fromCampaignData(campaignDataApiModel: CampaignDataApiModel): Content {
            return Content(
                campaignDataApiModel.subject,
                campaignDataApiModel.body,
                campaignDataApiModel.url,
                campaignDataApiModel.payload,
            )
        }
    }

    /**
     * Returns null when the payload, its "image" key or the value is missing or JSON null, but
     * throws if the value is an object or an array.
     */
    fun getImageUri(): String? {
        return payload
            ?.get("image")
            ?.jsonPrimitive
            ?.contentOrNull
    }
}
