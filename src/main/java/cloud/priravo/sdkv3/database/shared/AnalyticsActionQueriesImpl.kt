/*
 * Reads, adds and removes rows of the Action table through a SqlDriver. selectAll builds a Query
 * that is registered in the selectAll listener list. insert and delete run their statements
 * directly, then call notifyQueries with the list held by database.analyticsActionQueries, so
 * queries listening there are told to refresh after each write. The overload without a mapper
 * turns each row into an Action.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.Action
import cloud.priravo.sdkv3.database.AnalyticsActionQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class AnalyticsActionQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AnalyticsActionQueries {
  /**
   * Queries built by selectAll are tracked here so that writes can notify them; the copy-on-write
   * list lets notification iterate while queries are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position in the table's SELECT * order. Only geohash (5) and
   * locationDetailsId (9) may be null; every other read asserts non-null and throws on a NULL.
   */
  public override fun <T : Any> selectAll(mapper: (
    id: Long,
    actionId: String,
    dt: Long,
    trigger: Long,
    pid: String,
    geohash: String?,
    actionInstanceUuid: String,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?,
  ) -> T): Query<T> = Query(-661361030, selectAll, driver, "AnalyticsAction.sq", "selectAll",
      "SELECT *\nFROM Action",
      { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)
    )
  })

  public override fun selectAll(): Query<Action> = selectAll { id, actionId, dt, trigger, pid, geohash,
      actionInstanceUuid, lifecycle, locationPermission, locationDetailsId ->
    Action(
      id,
      actionId,
      dt,
      trigger,
      pid,
      geohash,
      actionInstanceUuid,
      lifecycle,
      locationPermission,
      locationDetailsId
    )
  }

  public override fun insert(
    actionId: String,
    dt: Long,
    trigger: Long,
    pid: String,
    geohash: String?,
    actionInstanceUuid: String,
    lifecycle: Long,
    locationPermission: Long,
    locationDetailsId: Long?
  ) {
    // The nine placeholders bind in the order of the column list, so index 1 is actionId and index
    // 9 is locationDetailsId; id is left out of the list.
    driver.execute(-384767132, """
        |INSERT INTO Action(actionId, dt, trigger,pid,geohash,actionInstanceUuid, lifecycle, locationPermission, locationDetailsId)
        |VALUES(?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 9) {
          bindString(1, actionId)
          bindLong(2, dt)
          bindLong(3, trigger)
          bindString(4, pid)
          bindString(5, geohash)
          bindString(6, actionInstanceUuid)
          bindLong(7, lifecycle)
          bindLong(8, locationPermission)
          bindLong(9, locationDetailsId)
        }
    notifyQueries(-384767132) { database.analyticsActionQueries.selectAll }
  }

  public override fun delete(actionInstanceUuid: String) {
    // Removes every row with that actionInstanceUuid; when nothing matches, nothing is deleted but
    // listeners are still notified.
    driver.execute(-536433066, """
        |DELETE FROM Action
        |WHERE actionInstanceUuid = ?
        """.trimMargin(), 1) {
          bindString(1, actionInstanceUuid)
        }
    notifyQueries(-536433066) { database.analyticsActionQueries.selectAll }
  }
}
