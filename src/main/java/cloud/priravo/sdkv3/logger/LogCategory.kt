/*
 * Categories for tagging log output; each value string matches its constant name.
 */
package cloud.priravo.sdkv3.logger

internal enum class LogCategory(val value: String) {
    WIFI("WIFI"),
    GEOFENCE("GEOFENCE"),
    LOCATION("LOCATION"),
    API("API"),
    DATABASE("DATABASE"),
    JOB("JOB"),
    BROADCAST_RECEIVER("BROADCAST_RECEIVER")
}
