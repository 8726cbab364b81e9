package cloud.priravo.sdkv3.repository

import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.Geofence
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.database.daos.ApiCallsSuppressionTimeStoreDao
import cloud.priravo.sdkv3.database.daos.CheckAidDao
import cloud.priravo.sdkv3.utils.Schedulers
import kotlinx.coroutines.withContext

class TargetGroupsRepository(
    private val database: ProxiCloudDatabase,
    private val api: ApiService
) {
    private val checkAidCache = CheckAidCache(CheckAidDao(database), api, ApiCallsSuppressionTimeStoreDao(database))

    /**
     * The database query runs on the IO dispatcher so callers on the main thread are not blocked.
     */
    suspend fun getTargetGroups(): List<Geofence> = withContext(Schedulers.IO) {
        database.geofenceQueries.finAids().executeAsList()
    }

    /**
     * Asks the API through CheckAidCache, so each trigger id costs at most one network round trip
     * in its suppression window.
     */
    suspend fun checkAId(triggerId: String): Boolean = checkAidCache.checkAid(triggerId)

}
