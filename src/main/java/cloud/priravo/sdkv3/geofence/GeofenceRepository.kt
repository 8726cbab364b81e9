/*
 * Finds geofences for a location by asking DataRepository for the ones in the 4-character geohash
 * cell that contains the point. One path keeps only those whose radius contains the point; the
 * other sorts them by distance and returns the closest few. loadLayout just delegates to
 * Repository.saveLayout, and both repositories share the database and API service passed in.
 */
package cloud.priravo.sdkv3.geofence

import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.geofence.model.Geofence
import cloud.priravo.sdkv3.logger.Logger
import cloud.priravo.sdkv3.repository.DataRepository
import cloud.priravo.sdkv3.utils.LocationUtils
import cloud.priravo.sdkv3.utils.geohash.GeoHash

class GeofenceRepository(
    proxiCloudDatabase: ProxiCloudDatabase,
    service: ApiService,
    private val logger: Logger,
) {
    private val repo: Repository = Repository(proxiCloudDatabase, service)
    private val dataRepository: DataRepository = DataRepository(service, proxiCloudDatabase)

    suspend fun loadLayout() {
        repo.saveLayout()
    }

    /***
     *  Get the geofences in the surrounding geohash area whose radius contains the location.
     * */
    suspend fun getNearestGeofencesToTrigger(latitude: Double, longitude: Double): List<Geofence> {
        val list = dataRepository.getGeofences(GeoHash.withCharacterPrecision(latitude, longitude, 4)).map { Geofence(it) }.toMutableList()

        return list.filter {
            val calculateDistance = LocationUtils.calculateDistance(latitude,longitude,it.latitude,it.longitude)
            // Strict comparison: a point exactly on the edge, distance equal to radius, is left
            // out; distance and radius must be in the same unit.
            calculateDistance < it.radius
        }

    }


    /***
     *  Get up to [count] geofences of the surrounding geohash area, nearest first.
     * */
    suspend fun getNearestGeofences(latitude: Double, longitude: Double, count: Int = 20): List<Geofence> {
        val geoFences = dataRepository.getGeofences(GeoHash.withCharacterPrecision(latitude, longitude, 4)).map { Geofence(it) }.toMutableList()
        logger.log("GeofenceRepository returned ${geoFences.size} nearest geofences for location $latitude, $longitude")
        // Ascending sort puts the nearest first; with 30 results and count 20, take keeps the 20
        // closest, and with fewer than count all are returned.
        geoFences.sortBy { LocationUtils.calculateDistance(latitude, longitude, it.latitude, it.longitude) }
        return geoFences.take(count)
    }

    companion object {
        private const val TAG = "GeofenceRepository"
    }
}
