/*
 * Maps the WifiNetworks table to queries and statements run through the SqlDriver: selectAll reads
 * every row into a caller's mapper or a WifiNetworks object, checkLastInserted reads the newest dt
 * for one mac, and insert, delete and deleteWithId change rows. Each write then calls
 * notifyQueries with the listener lists of checkLastInserted and selectAll held by
 * database.wifiNetworksQueries, so observers of either query re-run after any change to the table.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.WifiNetworks
import cloud.priravo.sdkv3.database.WifiNetworksQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class WifiNetworksQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), WifiNetworksQueries {
  /**
   * Shared by every CheckLastInsertedQuery whatever its mac, so one notification reaches all of
   * them at once.
   */
  internal val checkLastInserted: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  public override fun checkLastInserted(mac: String): Query<Long> =
      CheckLastInsertedQuery(mac) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Cursor indexes 0 to 9 follow the table's column order as SELECT * returns it; only geohash and
   * locationDetailsId may be null, and rssi and frequency are read as Long and narrowed with
   * toInt.
   */
  public override fun <T : Any> selectAll(mapper: (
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
  ) -> T): Query<T> = Query(1494327870, selectAll, driver, "WifiNetworks.sq", "selectAll", """
  |SELECT *
  |FROM WifiNetworks
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!.toInt(),
      cursor.getLong(6)!!.toInt(),
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  public override fun selectAll(): Query<WifiNetworks> = selectAll { id, dt, pid, geohash,
      locationDetailsId, rssi, frequency, mac, lifecycle, locationPermission ->
    WifiNetworks(
      id,
      dt,
      pid,
      geohash,
      locationDetailsId,
      rssi,
      frequency,
      mac,
      lifecycle,
      locationPermission
    )
  }

  public override fun insert(
    dt: Long,
    pid: String,
    geohash: String?,
    locationDetailsId: Long?,
    rssi: Int,
    frequency: Int,
    mac: String,
    lifecycle: Long,
    locationPermission: Long
  ) {
    // The nine placeholders bind in the order of the column list; geohash and locationDetailsId
    // are passed as they are, so a null is stored as NULL, and id is not in the column list.
    driver.execute(-902697440, """
    |INSERT INTO WifiNetworks(dt, pid, geohash, locationDetailsId, rssi, frequency, mac, lifecycle, locationPermission)
    |VALUES(?,?,?,?,?, ?, ?,?,?)
    """.trimMargin(), 9) {
      bindLong(1, dt)
      bindString(2, pid)
      bindString(3, geohash)
      bindLong(4, locationDetailsId)
      // Int values widen to Long because the statement only offers bindLong for integers.
      bindLong(5, rssi.toLong())
      bindLong(6, frequency.toLong())
      bindString(7, mac)
      bindLong(8, lifecycle)
      bindLong(9, locationPermission)
    }
    notifyQueries(-902697440, {database.wifiNetworksQueries.checkLastInserted +
        database.wifiNetworksQueries.selectAll})
  }

  public override fun `delete`() {
    // No arguments are bound, hence the count of 0; listeners are notified even when the table was
    // already empty.
    driver.execute(-1054363374, """DELETE FROM WifiNetworks""", 0)
    notifyQueries(-1054363374, {database.wifiNetworksQueries.checkLastInserted +
        database.wifiNetworksQueries.selectAll})
  }

  public override fun deleteWithId(id: Long) {
    // An id that matches no row deletes nothing, yet the notification below still fires.
    driver.execute(-1987925965, """
    |DELETE FROM WifiNetworks
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindLong(1, id)
    }
    notifyQueries(-1987925965, {database.wifiNetworksQueries.checkLastInserted +
        database.wifiNetworksQueries.selectAll})
  }

  /**
   * Keeps mac as a field so execute binds it afresh on every run, including re-runs triggered by
   * notifications.
   */
  private inner class CheckLastInsertedQuery<out T : Any>(
    public val mac: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(checkLastInserted, mapper) {
    /**
     * Returns at most one row, the dt of this mac's newest entry; with no matching row the cursor
     * is empty and the mapper is never called.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1586073297,
        """SELECT dt FROM WifiNetworks WHERE mac = ? ORDER BY dt DESC LIMIT 1""", 1) {
      bindString(1, mac)
    }

    public override fun toString(): String = "WifiNetworks.sq:checkLastInserted"
  }
}
