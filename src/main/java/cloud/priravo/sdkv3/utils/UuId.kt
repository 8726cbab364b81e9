/*
 * Normalizes UUID text by dropping every dash and lowercasing it.
 */
package cloud.priravo.sdkv3.utils

import java.util.Locale

object UuId {

    fun uuidWithoutDashesString(uuid: String): String {
        // Locale.ROOT keeps lowercasing the same on every device, whatever its default locale's
        // case rules.
        return uuid.replace("-", "").toLowerCase(Locale.ROOT)
    }
}
