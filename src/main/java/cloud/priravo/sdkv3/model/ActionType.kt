/*
 * Action kinds keyed by an integer code, where fromType throws NoSuchElementException for an
 * unknown code.
 */
package cloud.priravo.sdkv3.model

enum class ActionType(val type: Int) {
    DEEPLINK(1),
    WEBSITE(2),
    IN_APP(3),
    DATA(4);

    companion object {
        fun fromType(type: Int): ActionType {
            return values().first {
                it.type == type
            }
        }
    }
}
