/*
 * Implements the action-capping queries on a SqlDriver: reading a row by action id and upserting
 * its lastShown time. Reads are Query objects registered in the getActionCapping list, and an
 * upsert calls notifyQueries on that list so registered queries are told their results changed.
 * The UPDATE runs before the INSERT OR IGNORE, so an existing row gets the new lastShown and keeps
 * its capping.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.ActionCapping
import cloud.priravo.sdkv3.database.ActionCappingQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ActionCappingQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ActionCappingQueries {
  /**
   * Registers every live GetActionCappingQuery so upserts can notify it.
   */
  internal val getActionCapping: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position 0 to 2 and force-unwrapped, so a NULL in any of them throws.
   */
  public override fun <T : Any> getActionCapping(actionUuid: String, mapper: (
    actionUuid: String,
    lastShown: Long,
    capping: Long
  ) -> T): Query<T> = GetActionCappingQuery(actionUuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
  }

  public override fun getActionCapping(actionUuid: String): Query<ActionCapping> =
      getActionCapping(actionUuid) { actionUuid_, lastShown, capping ->
    ActionCapping(
      actionUuid_,
      lastShown,
      capping
    )
  }

  // Updates lastShown of an existing row; inserts a new row only if none exists yet.
  public override fun upsertLastShown(
    lastShown: Long,
    actionUuid: String,
    capping: Long
  ) {
    // When no row matches, this changes nothing and the insert below creates the row with the
    // given capping.
    driver.execute(1648666112, """
        |UPDATE ActionCapping
        |SET lastShown = ?
        |WHERE actionUuid = ?
        """.trimMargin(), 2) {
          bindLong(1, lastShown)
          bindString(2, actionUuid)
        }
    // Ignored for an existing row, so the capping argument only takes effect on first insert.
    driver.execute(1648666113, """
        |INSERT OR IGNORE INTO ActionCapping (actionUuid, lastShown, capping)
        |VALUES (?,?,?)
        """.trimMargin(), 3) {
          bindString(1, actionUuid)
          bindLong(2, lastShown)
          bindLong(3, capping)
        }
    // Runs after both statements, so listeners are notified once with the final row in place.
    notifyQueries(-1946885617, { database.actionCappingQueries.getActionCapping })
  }

  private inner class GetActionCappingQuery<out T : Any>(
    public val actionUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getActionCapping, mapper) {
    /**
     * Binds actionUuid on each execution, so re-running the query after a notification reads the
     * current row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1563777909, """SELECT * FROM ActionCapping WHERE actionUuid = ?""", 1) {
      bindString(1, actionUuid)
    }

    override fun toString(): String = "ActionCapping.sq:getActionCapping"
  }
}
