/*
 * Strips dashes from UUID strings and lowercases the result.
 */
package cloud.priravo.sdkv3.utils

object UuidUtils {
    /**
     * Input is not validated, so "AB-1" becomes "ab1".
     */
    fun uuidWithoutDashesString(uuid: String): String = uuid.replace("-", "").lowercase()
}
