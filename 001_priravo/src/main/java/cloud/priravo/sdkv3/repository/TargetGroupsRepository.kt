package cloud.priravo.sdkv3.repository

import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.Geofence
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.utils.Schedulers
import kotlinx.coroutines.withContext

class TargetGroupsRepository(
    private val database: ProxiCloudDatabase,
    private val api: ApiService
) {

    /**
     * The database query runs on the IO dispatcher so callers on the main thread are not blocked.
     */
    suspend fun getTargetGroups(): List<Geofence> = withContext(Schedulers.IO) {
        database.geofenceQueries.finAids().executeAsList()
    }

    /**
     * Delegates to the API for each trigger id; each call is a suspending network round trip.
     */
    suspend fun checkAId(triggerId: String): Boolean = api.checkAId(triggerId)

}
