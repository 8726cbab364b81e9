/*
 * Models a circular geofence whose centre comes from its geohash identifier unless explicit
 * coordinates are passed. The first nine identifier characters are decoded at construction, and
 * any failure there becomes an IllegalArgumentException. Radius and dwell are fixed, and equality
 * and hashing use only identifier, lat and lon.
 */
package cloud.priravo.sdkv3.geofence.model

import cloud.priravo.sdkv3.utils.geohash.GeoHash

data class PCGeofence(
    var identifier: String,
    var lat: Double? = null,
    var lon: Double? = null,
) {

    val radius: Double = 150.0
    val latitude: Double
    val longitude: Double
    /**
     * setDwell ignores its argument and returns 0, so dwell starts at 0 and can be changed only
     * from inside this class.
     */
    var dwell: Long = setDwell(identifier)
        private set

    private fun setDwell(identifier: String): Long {
        return 0
    }

    init {
        try {
            // An identifier shorter than nine characters makes substring throw, and the catch
            // turns that into IllegalArgumentException.
            val geoHash = GeoHash.fromGeohashString(identifier.substring(0, 9))
            // Explicit coordinates win only when a latitude is given; otherwise the geohash centre is used
            latitude = if (lat != null) lat!! else geoHash.point!!.latitude
            // If lat is set but lon is null, lon!! throws and is reported as an invalid geohash.
            longitude = if (lat != null) lon!! else geoHash.point!!.longitude
        } catch (e: Exception) {
            throw IllegalArgumentException("Invalid geofence geohash: $identifier")
        }
    }

    override fun toString(): String {
        return "[" +
                "identifier=$identifier, " +
                "latitude=${latitude}, " +
                "longitude=${longitude}, " +
                "radius=$radius, " +
                "dwellSeconds=$dwell" +
                "]"
    }
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (lon?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PCGeofence) return false

        if (identifier != other.identifier) return false
        if (lat != other.lat) return false
        if (lon != other.lon) return false

        return true
    }
}
