package cloud.priravo.sdkv3.utils

import java.text.Normalizer

/**
 * Letters with no NFD decomposition, such as "ł" or "ß", are dropped entirely, not replaced.
 */
object StringUtils {
    /**
     * Strips accents ("Zażółć" becomes "Zazolc") and drops every character still outside ASCII.
     */
    fun normalizeToAscii(value: String): String =
        Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .replace(Regex("[^\\x00-\\x7F]"), "")
}
