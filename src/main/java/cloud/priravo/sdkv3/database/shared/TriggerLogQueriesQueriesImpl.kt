/*
 * Stores and removes TriggerLog rows and reads them all back, keeping live reads current.
 * selectAll builds a Query tied to the selectAll listener list. insert, delete and deleteWithId
 * each run their statement and then notify that list through the owning database, so any listening
 * selectAll query re-runs.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.TriggerLog
import cloud.priravo.sdkv3.database.TriggerLogQueriesQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TriggerLogQueriesQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TriggerLogQueriesQueries {
  /**
   * Listener list that every write method here notifies.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position from SELECT * in CREATE TABLE order; id, dt, pid, lifecycle and
   * locationPermission are NOT NULL and asserted with !!, while geohash, pairingId and
   * locationDetailsId may come back null.
   */
  public override fun <T : Any> selectAll(mapper: (
    id: Long,
    dt: Long,
    pid: String,
    geohash: String?,
    pairingId: String?,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?
  ) -> T): Query<T> = Query(1778290044, selectAll, driver, "TriggerLogQueries.sq", "selectAll", """
  |SELECT *
  |FROM TriggerLog
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)
    )
  }

  /**
   * The constructor reference works because TriggerLog takes the same eight values in the same
   * order as the mapper.
   */
  public override fun selectAll(): Query<TriggerLog> = selectAll(::TriggerLog)

  public override fun insert(
    dt: Long,
    pid: String,
    geohash: String?,
    pairingId: String?,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?
  ) {
    // id is left out so AUTOINCREMENT assigns it; a null geohash, pairingId or locationDetailsId
    // is bound as SQL NULL.
    driver.execute(-603391070, """
        |INSERT INTO TriggerLog(dt, pid, geohash, pairingId, lifecycle, locationPermission, locationDetailsId)
        |VALUES(?,?,?,?, ?,?,?)
        """.trimMargin(), 7) {
          bindLong(1, dt)
          bindString(2, pid)
          bindString(3, geohash)
          bindString(4, pairingId)
          bindLong(5, lifecycle)
          bindLong(6, locationPermission)
          bindLong(7, locationDetailsId)
        }
    notifyQueries(-603391070) { database.triggerLogQueriesQueries.selectAll }
  }

  public override fun delete() {
    driver.execute(-755057004, """DELETE FROM TriggerLog""", 0)
    notifyQueries(-755057004) { database.triggerLogQueriesQueries.selectAll }
  }

  public override fun deleteWithId(id: Long) {
    // An id with no row deletes nothing, and selectAll listeners are still notified.
    driver.execute(738593845, """
        |DELETE FROM TriggerLog
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindLong(1, id)
        }
    notifyQueries(738593845) { database.triggerLogQueriesQueries.selectAll }
  }
}
