/*
 * Reports a debug flag and the default locale as a language tag.
 */
package cloud.priravo.sdkv3.utils

import java.util.Locale

private var isDebug: Boolean = false

fun isDebug(): Boolean = isDebug

fun locale(): String {
    return Locale.getDefault().toLanguageTag()
}
