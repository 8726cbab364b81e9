/*
 * Declares the SQLDelight queries over stored analytics actions. AnalyticsRepository inserts one
 * row per reported event, reads every row with selectAll when sending, and deletes each one by its
 * actionInstanceUuid after the API accepts them.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AnalyticsActionQueries : Transacter {
  fun <T : Any> selectAll(mapper: (
    id: Long,
    actionId: String,
    dt: Long,
    trigger: Long,
    pid: String,
    geohash: String?,
    actionInstanceUuid: String,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?
  ) -> T): Query<T>

  fun selectAll(): Query<Action>

  fun insert(
    actionId: String,
    dt: Long,
    trigger: Long,
    pid: String,
    geohash: String?,
    actionInstanceUuid: String,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?
  )

  fun delete(actionInstanceUuid: String)
}
