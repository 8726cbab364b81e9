/*
 * Builds a User-Agent string from the host app's label, package name, version name and version
 * code, then the Android release, primary ABI, device manufacturer, model and product, and finally
 * the SDK version, and normalizes the result to ASCII. App fields are URL-encoded, and any lookup
 * that throws is replaced by a fixed placeholder.
 */
package cloud.priravo.sdkv3.api

import android.content.Context
import android.os.Build
import cloud.priravo.sdkv3.utils.StringUtils
import cloud.priravo.shared.ProxiSdkBuildConfig
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class AndroidUserAgent(private val context: Context) : UserAgent {

    /**
     * The value is rebuilt on every read, in the form label/package/versionName/versionCode
     * (Android release abi) (manufacturer:model:product) followed by the SDK suffix.
     */
    override val get: String
        get() {
            val packageName = encode(context.packageName)
            return StringUtils.normalizeToAscii(
                buildString {
                    append(getAppLabel(), '/')
                    append(packageName, '/')
                    append(getAppVersion())
                    append(" (Android ", Build.VERSION.RELEASE, ' ')
                    // The first entry is the device's most preferred ABI.
                    append(Build.SUPPORTED_ABIS[0], ')')
                    append(" (${Build.MANUFACTURER}:${Build.MODEL}:${Build.PRODUCT})")
                    append(" Proxi.cloud SDK ", ProxiSdkBuildConfig.PROXI_SDK_VERSION)
                })
        }

    private fun getAppLabel(): String {
        return try {
            val pm = context.packageManager
            encode(pm.getApplicationLabel(context.applicationInfo).toString())
        } catch (e: Exception) { UNKNOWN }
    }

    private fun getAppVersion(): String {
        return try {
            // If either the name lookup or the code lookup throws, the whole version part, code
            // included, becomes the placeholder.
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            "${encode(pi.versionName)}/${getVersionCode()}"
        } catch (e: Exception) { UNKNOWN }
    }

    private fun getVersionCode(): Long {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from API 28; older releases fall back to the deprecated int
        // field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pi.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            pi.versionCode.toLong()
        }
    }

    private fun encode(value: String?): String {
        return try {
            // A null value, such as a missing versionName, makes encode throw, so it yields the
            // placeholder.
            URLEncoder.encode(value, StandardCharsets.UTF_8.toString())
        } catch (e: Exception) {
            UNKNOWN
        }
    }

    private companion object {
        private const val UNKNOWN = "<unknown>"
    }
}
