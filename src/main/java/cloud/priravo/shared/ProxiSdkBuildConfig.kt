/*
 * Holds the SDK version as a compile-time constant, inlined wherever referenced.
 */
package cloud.priravo.shared

object ProxiSdkBuildConfig {
    const val PROXI_SDK_VERSION: String = "0.0.40-INTERNAL"
}
