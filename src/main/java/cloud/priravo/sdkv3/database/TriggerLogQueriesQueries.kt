/*
 * Declares queries over TriggerLog rows. AnalyticsRepository inserts one per reported event or
 * custom event, lists them all when sending, and removes each with deleteWithId once the API
 * accepts them.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TriggerLogQueriesQueries : Transacter {
  fun <T : Any> selectAll(mapper: (
    id: Long,
    dt: Long,
    pid: String,
    geohash: String?,
    pairingId: String?,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?
  ) -> T): Query<T>

  fun selectAll(): Query<TriggerLog>

  fun insert(
    dt: Long,
    pid: String,
    geohash: String?,
    pairingId: String?,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?
  )

  fun delete()

  fun deleteWithId(id: Long)
}
