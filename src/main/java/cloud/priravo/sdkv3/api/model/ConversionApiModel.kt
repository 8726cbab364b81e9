package cloud.priravo.sdkv3.api.model

import kotlinx.serialization.Serializable

/**
 * A reported conversion; none is stored, so analytics requests carry an empty list of these.
 */
@Serializable
class ConversionApiModel
