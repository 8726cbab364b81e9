package cloud.priravo.sdkv3.analytics

/**
 * Codes passed as the conversion argument of reportConversion.
 */
object Conversion {

    /**
     * Notification is visible to the user.
     */
    const val NOTIFICATION_DISPLAYED = 0

    /**
     * Notification was clicked by user.
     */
    const val NOTIFICATION_CLICKED = 1

    /**
     * Notifications disabled by system permissions.
     */
    const val NOTIFICATIONS_DISABLED = -2
}
