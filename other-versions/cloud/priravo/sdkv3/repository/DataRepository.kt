package cloud.priravo.sdkv3.repository

import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.utils.geohash.GeoHash

internal class DataRepository(
    val api: ApiService,
    val database: ProxiCloudDatabase
) {

    /**
     * Search for geofences in radius
     *
     * @param geoHash Current geohash location of user
     */
    suspend fun getGeofences(geoHash: GeoHash): List<String> {
        // Appending '%' makes this a prefix match, so every stored geohash that starts with the
        // current cell, including its finer sub-cells, is returned.
        return database.getGeofencev2Queries().selectWithGeohash(geoHash.toBase32() + '%').executeAsList()
    }

}
