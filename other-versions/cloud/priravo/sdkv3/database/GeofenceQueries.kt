/*
 * Declares the geofence table's queries on a Transacter, so callers can group calls such as insert
 * and lastInsertedRowId in one transaction.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface GeofenceQueries : Transacter {
  fun count(): Query<Long>

  fun selectAll(): Query<Geofence>

  /**
   * The mapper overload passes the raw id, geofence and actions columns to any builder instead of
   * making Geofence.
   */
  fun <T : Any> selectAll(mapper: (
    id: Long,
    geofence: String,
    actions: String
  ) -> T): Query<T>

  fun selectWithGeohash(geohash: String): Query<String>

  fun findActionsForTrigger(geofence: String): Query<String>

  fun lastInsertedRowId(): Query<Long>

  fun insert(geofence: String, actions: String)

  fun update(value: String, geofence: String)
}
