/*
 * Lazily creates one instance from the first argument it receives, using double-checked locking on
 * a volatile field. Later arguments are ignored, and the creator is dropped once it has been used.
 */
package cloud.priravo.sdkv3

open class SingletonHolder<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
