/*
 * Looks up geofence strings whose stored geohash begins with the given cell's base32 form. The
 * query runs on the shared IO pool, so callers can suspend without blocking their own thread.
 */
package cloud.priravo.sdkv3.repository

import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.utils.PCSchedulers
import cloud.priravo.sdkv3.utils.geohash.GeoHash
import kotlinx.coroutines.withContext

class DataRepository(
    val api: ApiService,
    val database: ProxiCloudDatabase
){

    suspend fun getGeofences(geoHash: GeoHash): List<String> {
        return withContext(PCSchedulers.IO) {
            // The appended % is the SQL wildcard that turns the geohash into a prefix pattern.
            database.geofenceQueries.selectWithGeohash(geohash = geoHash.toBase32() + "%")
                .executeAsList()
        }
    }

}
