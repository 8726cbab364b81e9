/*
 * Reports a file-private debug flag and the JVM default locale as a language tag.
 */
package cloud.priravo.sdkv3.utils

import java.util.Locale

private var isDebug = false

internal fun isDebug(): Boolean {
    return isDebug
}

/**
 * Gives a BCP 47 tag such as en-US.
 */
internal fun locale() : String = Locale.getDefault().toLanguageTag()
