/*
 * Stores geofence keys, each with a comma-separated actions string, in the Geofence table and
 * offers lookups over it through SQLDelight. Each read returns a lazy Query tied to one of the
 * listener lists declared at the top. Each write (insert, update, deleteAll) runs its statement
 * and then notifies the lists of getActions, selectAll, selectWithGeohash, finAids, count and
 * findActionsForTrigger, so observers of those queries re-read.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.Geofence
import cloud.priravo.sdkv3.database.GeofenceQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class GeofenceQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), GeofenceQueries {
  /**
   * Each list below collects the active queries of the method with the same name, so a write can
   * choose which listeners to notify.
   */
  internal val getActions: MutableList<Query<*>> = copyOnWriteList()

  internal val count: MutableList<Query<*>> = copyOnWriteList()

  internal val selectWithGeohash: MutableList<Query<*>> = copyOnWriteList()

  internal val findActionsForTrigger: MutableList<Query<*>> = copyOnWriteList()

  internal val finAids: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  public override fun getActions(geofence: String): Query<String> = GetActionsQuery(geofence) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Takes no argument, so the plain Query constructor with a fixed SQL string is enough; the reads
   * that take an argument use inner classes that bind it in execute.
   */
  public override fun count(): Query<Long> = Query(681243330, count, driver, "Geofence.sq",
      "count", "SELECT count(*) FROM Geofence") { cursor ->
    cursor.getLong(0)!!
  }

  public override fun selectWithGeohash(geohash: String): Query<String> =
      SelectWithGeohashQuery(geohash) { cursor ->
    cursor.getString(0)!!
  }

  public override fun findActionsForTrigger(geofence: String): Query<String> =
      FindActionsForTriggerQuery(geofence) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * In LIKE, '_' matches any single character, so this selects any geofence that starts with "aid"
   * and has at least four characters, such as "aid_3" and also "aidX".
   */
  public override fun <T : Any> finAids(mapper: (id: Long, geofence: String, actions: String) ->
      T): Query<T> = Query(27767381, finAids, driver, "Geofence.sq", "finAids", "SELECT * FROM Geofence WHERE geofence LIKE 'aid_%'"
  ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public override fun finAids(): Query<Geofence> = finAids { id, geofence, actions ->
    Geofence(
      id,
      geofence,
      actions
    )
  }

  public override fun <T : Any> selectAll(mapper: (id: Long, geofence: String, actions: String) ->
      T): Query<T> = Query(-238195912, selectAll, driver, "Geofence.sq", "selectAll", "SELECT * FROM Geofence"
  ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public override fun selectAll(): Query<Geofence> = selectAll { id, geofence, actions ->
    Geofence(
      id,
      geofence,
      actions
    )
  }

  /**
   * SQLite's last_insert_rowid() gives the rowid of the latest successful insert on the same
   * connection; an insert skipped by OR IGNORE leaves it unchanged.
   */
  public override fun lastInsertedRowId(): Query<Long> = Query(-314450790, lastInsertedRowId,
      driver, "Geofence.sq", "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * With OR IGNORE, a row that would break a table constraint is dropped without an error, and
   * listeners are still notified.
   */
  public override fun insert(geofence: String, actions: String) {
    driver.execute(-185510042, """
        |INSERT OR IGNORE INTO Geofence(geofence, actions)
        |VALUES(?, ?)
        """.trimMargin(), 2) {
          bindString(1, geofence)
          bindString(2, actions)
        }
    notifyQueries(-185510042, {database.geofenceQueries.getActions +
        database.geofenceQueries.selectAll + database.geofenceQueries.selectWithGeohash +
        database.geofenceQueries.finAids + database.geofenceQueries.count +
        database.geofenceQueries.findActionsForTrigger})
  }

  /**
   * Appends to the stored actions instead of replacing them: actions "a1" with value "a2" becomes
   * "a1,a2". Only rows whose geofence equals the argument exactly are changed.
   */
  public override fun update(value: String, geofence: String) {
    driver.execute(159436150, """
        |UPDATE Geofence SET actions = actions || ',' || ?
        |WHERE geofence = ?
        """.trimMargin(), 2) {
          bindString(1, value)
          bindString(2, geofence)
        }
    notifyQueries(159436150, {database.geofenceQueries.getActions +
        database.geofenceQueries.selectAll + database.geofenceQueries.selectWithGeohash +
        database.geofenceQueries.finAids + database.geofenceQueries.count +
        database.geofenceQueries.findActionsForTrigger})
  }

  public override fun deleteAll() {
    driver.execute(1119070249, """DELETE FROM Geofence""", 0)
    notifyQueries(1119070249, {database.geofenceQueries.getActions +
        database.geofenceQueries.selectAll + database.geofenceQueries.selectWithGeohash +
        database.geofenceQueries.finAids + database.geofenceQueries.count +
        database.geofenceQueries.findActionsForTrigger})
  }

  private inner class GetActionsQuery<out T : Any>(
    public val geofence: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getActions, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1557529868, """SELECT actions FROM Geofence WHERE geofence = ?""",
        1) {
      bindString(1, geofence)
    }

    public override fun toString(): String = "Geofence.sq:getActions"
  }

  /**
   * The argument is itself the LIKE pattern, so callers supply any wildcards: "u33d%" matches
   * every geofence starting with u33d, while a pattern without % or _ matches only the whole
   * value.
   */
  private inner class SelectWithGeohashQuery<out T : Any>(
    public val geohash: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectWithGeohash, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(18106064, """SELECT geofence FROM Geofence WHERE geofence LIKE ?""",
        1) {
      bindString(1, geohash)
    }

    public override fun toString(): String = "Geofence.sq:selectWithGeohash"
  }

  /**
   * Runs the same SELECT as GetActionsQuery but registers in its own listener list, so the two can
   * be observed separately while each write notifies both.
   */
  private inner class FindActionsForTriggerQuery<out T : Any>(
    public val geofence: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActionsForTrigger, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1891571846, """SELECT actions FROM Geofence WHERE geofence = ?""",
        1) {
      bindString(1, geofence)
    }

    public override fun toString(): String = "Geofence.sq:findActionsForTrigger"
  }
}
