/*
 * Runs SQL against a Geofence table whose rows hold an id, a geofence string and an actions
 * string, and returns read results as SQLDelight Query objects. Each read type has its own
 * listener list, and a Query adds its listeners to that list. Every write runs its statement
 * through the driver and then calls notifyQueries with the lists of the reads it may change, so
 * their listeners re-run. The variants that take a mapper read columns 0, 1 and 2 from the cursor,
 * and the no-argument variants pass them into Geofence.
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
   * Each list holds the queries of one read type that have listeners; writes fetch these lists
   * through database.geofenceQueries.
   */
  internal val getActions: MutableList<Query<*>> = copyOnWriteList()

  internal val count: MutableList<Query<*>> = copyOnWriteList()

  internal val selectWithGeohash: MutableList<Query<*>> = copyOnWriteList()

  internal val findActionsForTrigger: MutableList<Query<*>> = copyOnWriteList()

  internal val getTargetGroups: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The !! throws if the selected actions column is null.
   */
  override fun getActions(geofence: String): Query<String> = GetActionsQuery(geofence) { cursor ->
    cursor.getString(0)!!
  }

  override fun count(): Query<Long> = Query(681243330, count, driver, "Geofence.sq", "count", "SELECT count(*) FROM Geofence", { cursor ->
    cursor.getLong(0)!!
  })

  override fun selectWithGeohash(geohash: String): Query<String> = SelectWithGeohashQuery(geohash) { cursor ->
    cursor.getString(0)!!
  }

  override fun findActionsForTrigger(geofence: String): Query<String> = FindActionsForTriggerQuery(geofence) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * In LIKE, _ matches any single character, so 'aid_%' matches any geofence of four or more
   * characters starting with aid.
   */
  override fun <T : Any> getTargetGroups(mapper: (id: Long, geofence: String, actions: String) -> T): Query<T> = Query(1806300974, getTargetGroups, driver, "Geofence.sq", "getTargetGroups", "SELECT * FROM Geofence WHERE geofence LIKE 'aid_%'") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun getTargetGroups(): Query<Geofence> = getTargetGroups { id, geofence, actions ->
    Geofence(
      id,
      geofence,
      actions
    )
  }

  override fun <T : Any> selectAll(mapper: (
    id: Long,
    geofence: String,
    actions: String
  ) -> T): Query<T> = Query(-238195912, selectAll, driver, "Geofence.sq", "selectAll", "SELECT * FROM Geofence") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun selectAll(): Query<Geofence> = selectAll { id, geofence, actions ->
    Geofence(
      id,
      geofence,
      actions
    )
  }

  override fun lastInsertedRowId(): Query<Long> = Query(-314450790, lastInsertedRowId, driver, "Geofence.sq", "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Takes no id; the table supplies it, and lastInsertedRowId can read it back.
   */
  override fun insert(
    geofence: String,
    actions: String
  ) {
    // Under OR IGNORE, a row that breaks a constraint is skipped without an error.
    driver.execute(-185510042, """
        |INSERT OR IGNORE INTO Geofence(geofence, actions)
        |VALUES(?, ?)
        """.trimMargin(), 2) {
          bindString(1, geofence)
          bindString(2, actions)
        }
    // Re-runs listening reads of every type except lastInsertedRowId.
    notifyQueries(-185510042) { database.geofenceQueries.getActions + database.geofenceQueries.selectAll + database.geofenceQueries.selectWithGeohash + database.geofenceQueries.count + database.geofenceQueries.getTargetGroups + database.geofenceQueries.findActionsForTrigger }
  }

  // Appends the value to the comma-separated action list of the geofence.
  override fun update(value: String, geofence: String) {
    // With actions "a,b" and value "c", the stored value becomes "a,b,c"; if no row matches
    // geofence, nothing changes.
    driver.execute(159436150, """
        |UPDATE Geofence SET actions = actions || ',' || ?
        |WHERE geofence = ?
        """.trimMargin(), 2) {
          bindString(1, value)
          bindString(2, geofence)
        }
    notifyQueries(159436150) { database.geofenceQueries.getActions + database.geofenceQueries.selectAll + database.geofenceQueries.selectWithGeohash + database.geofenceQueries.count + database.geofenceQueries.getTargetGroups + database.geofenceQueries.findActionsForTrigger }
  }

  override fun deleteAll() {
    // The statement has no parameters, so it is passed a count of 0 and no binder.
    driver.execute(1119070249, """DELETE FROM Geofence""", 0)
    notifyQueries(1119070249) { database.geofenceQueries.getActions + database.geofenceQueries.selectAll + database.geofenceQueries.selectWithGeohash + database.geofenceQueries.count + database.geofenceQueries.getTargetGroups + database.geofenceQueries.findActionsForTrigger }
  }

  /**
   * An inner class, so execute can use the driver, and each call re-queries with the bound
   * geofence.
   */
  private inner class GetActionsQuery<out T : Any>(
    val geofence: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getActions, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1557529868, """SELECT actions FROM Geofence WHERE geofence = ?""", 1) {
      bindString(1, geofence)
    }

    override fun toString(): String = "Geofence.sq:getActions"
  }

  private inner class SelectWithGeohashQuery<out T : Any>(
    val geohash: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectWithGeohash, mapper) {
    /**
     * The argument is bound as the LIKE pattern, so wildcards in it apply; for example, "u33%"
     * matches every geofence starting with u33.
     */
    override fun execute(): SqlCursor = driver.executeQuery(18106064, """SELECT geofence FROM Geofence WHERE geofence LIKE ?""", 1) {
      bindString(1, geohash)
    }

    override fun toString(): String = "Geofence.sq:selectWithGeohash"
  }

  private inner class FindActionsForTriggerQuery<out T : Any>(
    val geofence: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findActionsForTrigger, mapper) {
    /**
     * Runs the same SQL as getActions, but its listeners sit in the separate findActionsForTrigger
     * list.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1891571846, """SELECT actions FROM Geofence WHERE geofence = ?""", 1) {
      bindString(1, geofence)
    }

    override fun toString(): String = "Geofence.sq:findActionsForTrigger"
  }
}
