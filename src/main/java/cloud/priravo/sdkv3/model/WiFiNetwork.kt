/*
 * Immutable record of one Wi-Fi network's identifiers, signal and frequency, tied to a non-null
 * Location plus lifecycle and permission codes.
 */
package cloud.priravo.sdkv3.model

data class WiFiNetwork(
        val ssid: String,
        val bssid: String,
        val rssi: Int,
        val frequency: Int,
        val dt: Long,
        val location: Location,
        val lifecycle: Int,
        val locationPermission: Int
)
