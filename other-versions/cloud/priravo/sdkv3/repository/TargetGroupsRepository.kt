/*
 * Stores target-group geofences in the local database and asks the API whether a trigger ID passes
 * its check. Reading target groups runs on an IO scheduler, and the API call is a suspending
 * pass-through.
 */
package cloud.priravo.sdkv3.repository

import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.Geofence
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.utils.PCSchedulers
import kotlinx.coroutines.withContext

class TargetGroupsRepository constructor(
  private val database: ProxiCloudDatabase,
  private val api: ApiService
) {
  /**
   * The result of api.checkAid is passed back unchanged. ReportTargetGroupEvents uses it as a
   * filter predicate.
   */
  suspend fun checkAid(
    triggerId: String
  ) = api.checkAid(
    triggerId = triggerId
  )

  suspend fun getTargetGroups(): List<Geofence> {
    return withContext(PCSchedulers.IO) {
      database.geofenceQueries.getTargetGroups().executeAsList()
    }
  }
}
