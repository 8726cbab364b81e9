/*
 * Immutable key-value event record with permission, lifecycle, optional location and optional
 * time.
 */
package cloud.priravo.sdkv3.model

data class CustomEvent(
    val key: String,
    val value: String,
    val locationPermission: Int,
    val lifecycle: Int,
    val location: PCLocation?,
    val time: Long? = null
)
