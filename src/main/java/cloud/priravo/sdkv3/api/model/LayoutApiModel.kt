/*
 * Wraps a list of resolve actions in a kotlinx-serializable data holder.
 */
package cloud.priravo.sdkv3.api.model

import kotlinx.serialization.Serializable

/**
 * Serialized key is the property name actions.
 */
@Serializable
data class LayoutApiModel(
    val actions: List<ResolveActionApiModel>
)
