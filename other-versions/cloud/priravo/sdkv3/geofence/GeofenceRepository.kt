/*
 * Finds stored geofences near a position and passes layout and trigger-action calls through to
 * repo. Both helper repositories share the injected database and ApiService, and repo also gets a
 * CheckAidCache built on them. Each geofence query encodes the position as a 4-character geohash
 * and asks dataRepository for the identifiers in that cell. It turns each identifier into a
 * PCGeofence, then either keeps those whose centre lies within the radius or returns the closest
 * ones.
 */
package cloud.priravo.sdkv3.geofence

import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.database.daos.ApiCallsSuppressionTimeStoreDao
import cloud.priravo.sdkv3.database.daos.CheckAidDao
import cloud.priravo.sdkv3.geofence.model.PCGeofence
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.repository.CheckAidCache
import cloud.priravo.sdkv3.repository.DataRepository
import cloud.priravo.sdkv3.utils.LocationUtils
import cloud.priravo.sdkv3.utils.geohash.GeoHash

class GeofenceRepository(
    private val proxiCloudDatabase: ProxiCloudDatabase,
    private val service: ApiService,
    ) {

    val repo: Repository = Repository(
        service,
        proxiCloudDatabase,
        CheckAidCache(
            CheckAidDao(proxiCloudDatabase),
            service,
            ApiCallsSuppressionTimeStoreDao(
                proxiCloudDatabase
            )
    ))

    val dataRepository: DataRepository = DataRepository(service, proxiCloudDatabase)

    suspend fun loadLayout() {
        repo.saveLayout()
    }
    suspend fun getNearestGeofencesToTrigger(latitude: Double, longitude: Double): List<PCGeofence> {
        // Only identifiers returned for this 4-character cell are considered, so the result
        // depends on which cell the position falls in.
        val hash = GeoHash.withCharacterPrecision(latitude, longitude, 4)
        return dataRepository.getGeofences(hash)
            .map { PCGeofence(it) }
            .toMutableList()
            .filter {
                // The comparison is strict, so a geofence whose centre is exactly radius away is
                // dropped.
                LocationUtils.calculateDistance(
                    lat1 = latitude,
                    lon1 = longitude,
                    lat2 = it.latitude,
                    lon2 = it.longitude
                ) < it.radius
        }
    }

    /**
     * take(count) returns fewer items when the cell holds fewer, and returns an empty list when
     * count is 0.
     */
    suspend fun getNearestGeofences(latitude: Double, longitude: Double, count: Int = 20): List<PCGeofence> {
        val hash = GeoHash.withCharacterPrecision(latitude, longitude, 4)
        return dataRepository.getGeofences(hash)
            .map { PCGeofence(it) }
            .toMutableList()
            .sortedBy {
                LocationUtils.calculateDistance(
                    lat1 = latitude,
                    lon1 = longitude,
                    lat2 = it.latitude,
                    lon2 = it.longitude
                )
            }.take(count)
    }

    suspend fun actionsForTrigger(triggerId: String, trigger: Int): List<Action> {
        return repo.getActionsForTrigger(triggerId, trigger)
    }
}
