package cloud.priravo.sdk.domain

import cloud.priravo.sdkv3.api.model.CampaignDataApiModel
import cloud.priravo.sdkv3.database.LayoutAction
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.ActionType
import cloud.priravo.sdkv3.model.Content
import cloud.priravo.sdkv3.model.TransitionType
import kotlinx.serialization.json.Json

/**
 * Maps a stored layout action to the model handed to the app; its content is decoded from JSON.
 */
fun LayoutAction.toDomainModel(): Action = Action(
    actionType = ActionType.fromType(type.toInt()),
    delayTime = delay?.toInt(),
    deliverAt = deliveryAt,
    uuid = eid,
    transition = TransitionType.fromType(trigger),
    expiryDate = null,
    content = Content.fromCampaignData(Json.decodeFromString<CampaignDataApiModel>(content))
)
