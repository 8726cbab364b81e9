package cloud.priravo.sdkv3.model

import java.util.UUID

data class Action (
    val actionType: ActionType,
    val delayTime: Int?,
    val deliverAt: String?,
    val uuid: String,
    val transition: TransitionType,
    val expiryDate: String?,
    val content: Content,
    /**
     * Randomly generated UUID that differentiates between different instances of the same action
     */
    val instanceUuid: String = UUID.randomUUID().toString(),
)
