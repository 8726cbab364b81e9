/*
 * invoke has an empty body, so calling it has no effect.
 */
package cloud.priravo.sdkv3.events

class HandleCheckAidEvent() {
    operator fun invoke() {
    }
}
