/*
 * Builds the User-Agent string that identifies the host app and device to the SDK's API. The get
 * property fills a fixed format with the app label, package name and version (each URL-encoded),
 * the Android release, the first supported ABI and the build manufacturer, model and product, then
 * normalizes the result to ASCII. Any lookup or encoding that throws yields UNKNOWN for that part
 * instead of failing the whole string.
 */
package cloud.priravo.sdkv3.api

import android.content.Context
import android.os.Build
import cloud.priravo.sdkv3.utils.StringUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class AndroidUserAgent(private val context: Context) : UserAgent {
    companion object {
        const val UNKNOWN = "<unknown>"
    }

    /**
     * A getter with no backing field, so the string is rebuilt on every read; for example, a label
     * "My App" appears as "My+App" because URLEncoder turns spaces into plus signs.
     */
    override val get: String
        get() {
            val appPackage = encode(context.packageName)
            val userAgent = String.format(
                "%s/%s/%s (Android %s %s) (%s:%s:%s) Proxi.cloud SDK %s",
                appLabel,
                appPackage,
                appVersion,
                Build.VERSION.RELEASE,
                Build.SUPPORTED_ABIS[0],
                Build.MANUFACTURER,
                Build.MODEL,
                Build.PRODUCT,
                "3.0.7"
            )
            return StringUtils.normalizeToAscii(userAgent)
        }

    private val appLabel: String
        get() = try {
            val packageManager = context.packageManager
            val appInfo = context.applicationInfo
            encode(packageManager.getApplicationLabel(appInfo).toString())
        } catch (ignored: Exception) {
            UNKNOWN
        }

    /**
     * Produces "versionName/versionCode", for example "1.2/42"; an exception from the package
     * lookup, the encoding or the version code makes the whole value UNKNOWN.
     */
    private val appVersion: String
        get() = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            "${encode(packageInfo.versionName)}/${getVersionCode()}"
        } catch (ignored: Exception) {
            UNKNOWN
        }

    private fun getVersionCode(): Long {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from API 28 (P); older releases fall back to the int
        // versionCode, widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
    }

    private fun encode(string: String): String = try {
        URLEncoder.encode(string, StandardCharsets.UTF_8.toString())
    } catch (ignored: Exception) {
        UNKNOWN
    }
}
