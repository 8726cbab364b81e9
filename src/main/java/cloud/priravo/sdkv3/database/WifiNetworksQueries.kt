/*
 * Declares the SQLDelight queries for Wi-Fi network observations: insert a row with signal
 * strength, frequency, MAC and optional geohash and location-details id, query a Long for a MAC
 * through checkLastInserted, list all rows, and delete through delete() or by id.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface WifiNetworksQueries : Transacter {
  fun checkLastInserted(mac: String): Query<Long>

  fun <T : Any> selectAll(mapper: (
    id: Long,
    dt: Long,
    pid: String,
    geohash: String?,
    locationDetailsId: Long?,
    rssi: Int,
    frequency: Int,
    mac: String,
    lifecycle: Long,
    locationPermission: Long
  ) -> T): Query<T>

  fun selectAll(): Query<WifiNetworks>

  fun insert(
    dt: Long,
    pid: String,
    geohash: String?,
    locationDetailsId: Long?,
    rssi: Int,
    frequency: Int,
    mac: String,
    lifecycle: Long,
    locationPermission: Long
  )

  fun delete()

  fun deleteWithId(id: Long)
}
