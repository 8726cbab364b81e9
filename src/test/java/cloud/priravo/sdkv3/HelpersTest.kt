/*
 * Tests the helpers that the geofence jobs use: geohash encoding, decoding and ordering; the
 * checks that refuse bad bit counts, characters, coordinates, identifiers and type codes; where a
 * Geofence takes its position from; and the 15×15 grid that GenerateGeofences lays around a point,
 * measured with LocationUtils.
 */
package cloud.priravo.sdkv3

import cloud.priravo.sdkv3.geofence.model.Geofence
import cloud.priravo.sdkv3.model.ActionType
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.utils.GenerateGeofences
import cloud.priravo.sdkv3.utils.LocationUtils
import cloud.priravo.sdkv3.utils.geohash.GeoHash
import cloud.priravo.sdkv3.utils.geohash.WGS84Point
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The public helpers that the geofence jobs rest on. */
class HelpersTest {

    @Test
    fun geoHashEncodesAPointAndDecodesToItsCellCentre() {
        assertEquals("u3k41hk93tpb", GeoHash.geoHashStringWithCharacterPrecision(52.4064, 16.9252, 12))
        // A 12-character cell is far smaller than the 1e-6 degree tolerance, so its centre matches
        // the encoded point.
        val decoded = GeoHash.fromGeohashString("u3k41hk93tpb").point!!
        assertEquals(52.4064, decoded.latitude, 1e-6)
        assertEquals(16.9252, decoded.longitude, 1e-6)
        // The cell u3k4 spans latitudes 52.3828125..52.55859375 and longitudes 16.875..17.2265625.
        assertEquals(WGS84Point(52.470703125, 17.05078125), GeoHash.fromGeohashString("u3k4").point)
        // The same point at four characters gives the prefix u3k4, which is the cell whose centre
        // is checked above.
        assertEquals("u3k4", GeoHash.withCharacterPrecision(52.4064, 16.9252, 4).toBase32())
        // Hashes sort by their bits as unsigned, then the shorter first.
        val sorted = listOf("h", "u3", "7", "1", "u", "0").map { GeoHash.fromGeohashString(it) }.sorted()
        assertEquals(listOf("0", "1", "7", "h", "u", "u3"), sorted.map { it.toBase32() })
    }

    @Test
    fun invalidInputIsRefused() {
        // Seven bits do not make whole base32 characters.
        val sevenBits = GeoHash::class.java
            .getDeclaredConstructor(Double::class.java, Double::class.java, Int::class.java)
            .apply { isAccessible = true }
            .newInstance(52.4064, 16.9252, 7)
        assertThrows(IllegalStateException::class.java) { sevenBits.toBase32() }
        // 'a' is outside the geohash base32 alphabet, and decoding it throws NullPointerException.
        assertThrows(NullPointerException::class.java) { GeoHash.fromGeohashString("u3a4") }
        // WGS84Point refuses a latitude beyond ±90 and, on the next line, a longitude beyond ±180.
        assertThrows(IllegalArgumentException::class.java) { WGS84Point(90.5, 0.0) }
        assertThrows(IllegalArgumentException::class.java) { WGS84Point(0.0, -180.5) }
        // Geofence refuses both a bare 8-character geohash and an aid_ group name as identifiers.
        assertThrows(IllegalArgumentException::class.java) { Geofence("u3k41hk9") }
        assertThrows(IllegalArgumentException::class.java) { Geofence("aid_vip_group") }
        // Codes with no matching entry throw an exception instead of mapping to null.
        assertThrows(NoSuchElementException::class.java) { ActionType.fromType(5) }
        assertThrows(NoSuchElementException::class.java) { TransitionType.fromType(0) }
    }

    @Test
    fun explicitCoordinatesWinOverTheGeohash() {
        // With only an identifier, the latitude and longitude come from decoding its geohash.
        val fromHash = Geofence("u3k41hkgepd51500")
        assertEquals(52.40678, fromHash.latitude, 1e-5)
        assertEquals(16.92562, fromHash.longitude, 1e-5)
        val explicit = Geofence("u3k41hkgepd51500", 1.5, 2.5)
        assertEquals(1.5, explicit.latitude, 0.0)
        assertEquals(2.5, explicit.longitude, 0.0)
    }

    @Test
    fun generatedGridIs15By15Points135MetresApartAroundThePoint() {
        val points = GenerateGeofences(48.8566, 2.3522)
        assertEquals(225, points.size)
        // 225 is 15 × 15. Index 112 is the middle one (7·15+7) and is the given point itself.
        assertEquals(48.8566, points[112].latitude, 1e-9)
        assertEquals(2.3522, points[112].longitude, 1e-9)
        fun distance(a: Int, b: Int) = LocationUtils.calculateDistance(
            points[a].latitude, points[a].longitude, points[b].latitude, points[b].longitude)
        // 113 is the next index and 127 (112 + 15) is one row on. Each lies 135 m away, within 0.5
        // m.
        assertEquals(135.0, distance(112, 113), 0.5)
        assertEquals(135.0, distance(112, 127), 0.5)
    }
}
