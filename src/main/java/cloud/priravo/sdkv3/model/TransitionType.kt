/*
 * Maps each transition kind to its integer code 1, 2 or 3.
 */
package cloud.priravo.sdkv3.model

enum class TransitionType(val type: Int) {
    ENTER(1),
    EXIT(2),
    ENTER_EXIT(3);

    companion object {
        fun fromType(type: Int): TransitionType {
            // Throws NoSuchElementException for any code without a constant, such as 0 or 4.
            return TransitionType.values().first { it.type == type }
        }
    }
}
