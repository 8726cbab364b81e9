package cloud.priravo.sdkv3.model

data class CustomEvent (
    val key: String,
    val value: String,
    val locationPermission: Int,// Internal types are 0,1,2,3,4
    val lifecycle: Int,// Internal types are 0 for foreground, 1 for background
    val location: Location?,
    val time: Long? = null,
)
