/*
 * Declares the Geofencev2 row queries: a count, a lookup by geohash, a listing as rows or through
 * a per-column mapper, insert, delete all, and the last inserted row id.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface Geofencev2Queries : Transacter {
  fun count(): Query<Long>

  fun selectWithGeohash(geohash: String): Query<String>

  fun <T : Any> selectAll(mapper: (
    id: Long,
    geohash: String,
    radius: Double,
    latitude: Double,
    longitude: Double
  ) -> T): Query<T>

  fun selectAll(): Query<Geofencev2>

  fun lastInsertedRowId(): Query<Long>

  fun insert(
    geohash: String,
    radius: Double,
    latitude: Double,
    longitude: Double
  )

  fun deleteAll()
}
