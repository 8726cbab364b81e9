/*
 * Keys for notification settings, each built by adding a suffix to one shared prefix. For example,
 * NOTIFICATION_COLOR becomes "cloud.priravo.notification.color", so changing the prefix renames
 * every key at once.
 */
package cloud.priravo.sdkv3.utils

object MetaDataConstants {
    const val NOTIFICATION: String = "cloud.priravo.notification."
    const val NOTIFICATION_SMALL_ICON: String = "${NOTIFICATION}small_icon"
    const val NOTIFICATION_COLOR: String = "${NOTIFICATION}color"
    const val NOTIFICATION_CHANNEL_ID: String = "${NOTIFICATION}channel_id"
    const val NOTIFICATION_LARGE_ICON: String = "${NOTIFICATION}large_icon"
    const val NOTIFICATION_THUMBNAIL_ENABLED: String = "${NOTIFICATION}thumbnail_enabled"
    const val SYSTEM_NOTIFICATION_IN_FOREGROUND_ENABLED: String = "${NOTIFICATION}system_notification_in_foreground_enabled"
}
