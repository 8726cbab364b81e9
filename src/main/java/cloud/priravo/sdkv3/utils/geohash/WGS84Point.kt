package cloud.priravo.sdkv3.utils.geohash

/**
 * A point on the planet. Stores a latitude and a longitude. Provides an equals() method, and a toString() method which
 * presents the point as a lat/lng pair.
 */
/**
 * Create a new immutable point with latitude and longitude values.
 *
 * @param latitude the latitude of this point
 * @param longitude the longitude of this point
 */
class WGS84Point
(
        /**
         * Latitude of this point represented as a double in degrees.
         */
        val latitude: Double,
        /**
         * Longitude of this point represented as a double in degrees.
         */
        val longitude: Double) {

    init {
        // Limits are inclusive, so ±90 and ±180 are accepted. The message calls toString, which
        // already sees both properties assigned.
        require(!(Math.abs(latitude) > 90) && !(Math.abs(longitude) > 180)) { "The supplied coordinates " + this + " are out of range." }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append('(')
        sb.append(latitude)
        sb.append(',')
        sb.append(longitude)
        sb.append(')')
        return sb.toString()
    }

    // Exact double comparison with no tolerance: 52.5 and 52.5000001 differ.
    override fun equals(other: Any?): Boolean = when (other) {
        is WGS84Point -> latitude == other.latitude && longitude == other.longitude
        else -> false
    }

    override fun hashCode(): Int {
        var result = 42 // any arbitrary constant will do
        val latBits = java.lang.Double.doubleToRawLongBits(latitude)
        val lonBits = java.lang.Double.doubleToRawLongBits(longitude)
        // Fold each coordinate's 64 bits into 32 before mixing.
        result = 31 * result + (latBits xor (latBits ushr 32)).toInt()
        result = 31 * result + (lonBits xor (lonBits ushr 32)).toInt()
        return result
    }
}
