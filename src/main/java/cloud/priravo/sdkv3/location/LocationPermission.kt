/*
 * Location permission levels, each with a fixed integer code in value.
 */
package cloud.priravo.sdkv3.location

enum class LocationPermission(val value: Int) {
    NONE(0),
    WHEN_IN_USE_FINE(1),
    ALWAYS_FINE(2),
    WHEN_IN_USE_COARSE(3),
    ALWAYS_COARSE(4),
}
