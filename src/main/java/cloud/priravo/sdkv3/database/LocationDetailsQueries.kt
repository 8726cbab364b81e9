/*
 * Declares the SQLDelight queries for location fixes: insert a fix with required position,
 * accuracy and time difference plus optional altitude, speed and bearing values, read back the
 * generated id, fetch one row by id, and delete one or all rows.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface LocationDetailsQueries : Transacter {
  fun lastInsertedRowId(): Query<Long>

  fun <T : Any> getDetailsForId(id: Long, mapper: (id: Long, latitude: Double, longitude: Double, accuracy: Double, timeDiffSinceRefreshInMs: Long, altitude: Double?, verticalAccuracy: Double?, speed: Double?, speedAccuracy: Double?, bearing: Double?, bearingAccuracy: Double?) -> T): Query<T>

  fun getDetailsForId(id: Long): Query<LocationDetails>

  fun delete(id: Long)

  fun deleteAll()

  /**
   * The timeDiff argument sits where getDetailsForId reports timeDiffSinceRefreshInMs.
   */
  fun insert(
    latitude: Double,
    longitude: Double,
    accuracy: Double,
    timeDiff: Long,
    altitude: Double?,
    verticalAccuracy: Double?,
    speed: Double?,
    speedAccuracy: Double?,
    bearing: Double?,
    bearingAccuracy: Double?
  )
}
