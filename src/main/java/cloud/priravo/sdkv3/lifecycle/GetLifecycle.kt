/*
 * Abstraction that reports whether the application is in the foreground or the background.
 */
package cloud.priravo.sdkv3.lifecycle

fun interface GetLifecycle {
    operator fun invoke(): Lifecycle
}
