/*
 * Describes a circular geofence with a fixed radius of 150, centred on explicit coordinates or,
 * without them, on the geohash in the first nine characters of its identifier. Construction fails
 * with IllegalArgumentException when no centre can be derived.
 */
package cloud.priravo.sdkv3.geofence.model

import cloud.priravo.sdkv3.utils.geohash.GeoHash

data class Geofence(
    val identifier: String,
    val lat: Double? = null,
    val lon: Double? = null
) {
    val radius: Double = 150.0
    var dwell = setDwell()
        private set

    private fun setDwell(): Long {
        return 0L
    }

    val latitude: Double
    val longitude: Double

    init {
        try {
            // The prefix is parsed even when coordinates are given, so an identifier shorter than
            // nine characters, or one whose prefix GeoHash rejects, fails either way.
            val hash = GeoHash.fromGeohashString(
                identifier.substring(0, 9)
            )

            // A given lat requires lon too, while a lon given without lat is ignored in favour of
            // the geohash point.
            if (lat != null) {
                latitude = lat
                longitude = lon!!
            } else {
                latitude = hash.point!!.latitude
                longitude = hash.point!!.longitude
            }
        } catch (e: Exception) {
            throw IllegalArgumentException("Invalid geofence geohash: $identifier")
        }
    }

    override fun toString(): String {
        return "[identifier=$identifier, latitude=$latitude, longitude=$longitude, radius=$radius, dwellSeconds=$dwell]"
    }

    /**
     * Equality and hashing use the constructor values, not the derived latitude and longitude.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (lon?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Geofence) return false

        if (identifier != other.identifier) return false
        if (lat != other.lat) return false
        if (lon != other.lon) return false

        return true
    }
}
