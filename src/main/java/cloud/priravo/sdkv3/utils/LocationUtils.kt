/*
 * Computes the haversine distance in metres between two points on a sphere of radius 6371000 m.
 */
package cloud.priravo.sdkv3.utils

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object LocationUtils {
    private const val EARTH_RADIUS = 6371000.0 // in meters

    /**
     * Great-circle (haversine) distance between two points, in metres.
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        // a is the haversine of the central angle, so 2·asin(√a) is that angle. One degree of
        // latitude gives R·π/180, about 111195 m.
        return 2 * EARTH_RADIUS * asin(sqrt(a))
    }
}
