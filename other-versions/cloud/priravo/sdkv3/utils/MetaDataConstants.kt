/*
 * Holds constant string keys, each the shared notification prefix plus a suffix, naming the small
 * icon, color, channel id, large icon and thumbnail flag.
 */
package cloud.priravo.sdkv3.utils

internal object MetaDataConstants {
    /**
     * Shared prefix, so NOTIFICATION_COLOR becomes "cloud.priravo.notification.color" at compile
     * time.
     */
    private const val NOTIFICATION = "cloud.priravo.notification."
    /**
     * Joining two constants is still a constant, so each key is inlined as a string literal
     * wherever it is used.
     */
    const val NOTIFICATION_SMALL_ICON = NOTIFICATION + "small_icon"
    const val NOTIFICATION_COLOR = NOTIFICATION + "color"
    const val NOTIFICATION_CHANNEL_ID = NOTIFICATION + "channel_id"
    const val NOTIFICATION_LARGE_ICON = NOTIFICATION + "large_icon"
    const val NOTIFICATION_THUMBNAIL_ENABLED = NOTIFICATION + "thumbnail_enabled"
}
