package cloud.priravo.sdkv3.lifecycle

/**
 * The value field is the number stored in CustomEvent.lifecycle, so the numbers must stay fixed.
 */
enum class Lifecycle(val value: Int) {
    /**
     * Application is in foreground (launched and visible)
     */
    FOREGROUND(0),

    /**
     * Application is in background (launched and not visible)
     */
    BACKGROUND(1),
}
