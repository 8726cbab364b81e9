/*
 * Records the IDs of entered geofences in a one-column table. selectAll and checkExists return
 * query objects whose listeners are kept in two separate lists. insert writes an ID and then
 * notifies both lists, so observers of the full listing and of single-ID existence checks both
 * re-query. No update or delete is defined here.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.EnteredGeofences
import cloud.priravo.sdkv3.database.EnteredGeofencesQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class EnteredGeofencesQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), EnteredGeofencesQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val checkExists: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each row's column 0 is read as the ID, and the non-null assertion throws if that column is
   * NULL.
   */
  public override fun selectAll(): Query<String> = Query(743209468, selectAll, driver,
      "EnteredGeofences.sq", "selectAll", """SELECT * FROM EnteredGeofences""") { cursor ->
    cursor.getString(0)!!
  }

  public override fun checkExists(enteredGeofenceId: String): Query<Boolean> = CheckExistsQuery(enteredGeofenceId) {
      // The EXISTS subquery returns 0 or 1, so an ID that is present gives 1 and maps to true.
      cursor ->
    cursor.getLong(0)!! == 1L
  }

  public override fun insert(EnteredGeofences: EnteredGeofences) {
    driver.execute(-1747558622, """INSERT INTO EnteredGeofences (enteredGeofenceId) VALUES (?)""", 1) {
          bindString(1, EnteredGeofences.enteredGeofenceId)
      }
    // A new row changes both the listing and any existence result, so both listener lists are
    // joined and notified.
    notifyQueries(-1747558622) { database.enteredGeofencesQueries.selectAll +
        database.enteredGeofencesQueries.checkExists }
  }

  /**
   * Binds the stored ID only when execute runs, so re-running after a notification repeats the
   * same lookup.
   */
  private inner class CheckExistsQuery<out T : Any>(
    public val enteredGeofenceId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(checkExists, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1443470523,
        """SELECT EXISTS(SELECT * FROM EnteredGeofences WHERE enteredGeofenceId = ?)""", 1) {
          bindString(1, enteredGeofenceId)
        }

    public override fun toString(): String = "EnteredGeofences.sq:checkExists"
  }
}
