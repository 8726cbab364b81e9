/*
 * Builds a 15×15 grid of points centred on a coordinate, spaced 135 m apart, as centres for 150 m
 * circles so that neighbouring circles overlap.
 */
package cloud.priravo.sdkv3.utils

import java.util.ArrayList

object GenerateGeofences {

    class Point(val latitude: Double, val longitude : Double) {}

    operator fun invoke(latitude: Double, longitude : Double) :List<Point>{
        val circleRadius = 150.0
        val distanceBetweenCircles = circleRadius * 0.9

        val earthRadius = 6371000 // in meters
        val latDistPerDeg = 2 * Math.PI * earthRadius / 360
        // A degree of longitude shrinks with cos(latitude), so the same metre step needs more
        // degrees away from the equator.
        val lonDistPerDeg = 2 * Math.PI * earthRadius * Math.cos(Math.toRadians(latitude)) / 360

        val numRows = 15
        val numCols = 15

        val circleCenters = ArrayList<Point>()

        for (i in 0 until numRows) {
            // Offsets run from -7 to +7 steps; for i = 0, -7 × 135 m = -945 m, about -0.0085° at
            // 111,195 m per degree.
            val latitude = latitude + (i - (numRows - 1) / 2.0) * distanceBetweenCircles / latDistPerDeg
            for (j in 0 until numCols) {
                val longitude = longitude + (j - (numCols - 1) / 2.0) * distanceBetweenCircles / lonDistPerDeg
                circleCenters.add(Point(latitude, longitude))
            }
        }

        return circleCenters
    }
}
