/*
 * Reads and writes per-action rows of the ActionCapping table (action UUID, last shown time,
 * capping value) through a SQLDelight driver. The read returns a lazy Query that runs its SELECT
 * each time it is executed. Both writes run their statement and then call notifyQueries with the
 * findLastShownForActionId list, so listeners on those queries learn that the data changed.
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
   * Holds the live findLastShownForActionId queries that notifyQueries walks after each write; the
   * copy-on-write list lets listeners be added while a notification is iterating it.
   */
  internal val findLastShownForActionId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position from SELECT *, so this mapping depends on the table's column
   * order being actionUuid, lastShown, capping; a NULL in any of them throws at the !!.
   */
  public override fun <T : Any> findLastShownForActionId(actionUuid: String, mapper:
      (actionUuid: String, lastShown: Long, capping: Long) -> T): Query<T> =
      FindLastShownForActionIdQuery(actionUuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
  }

  public override fun findLastShownForActionId(actionUuid: String): Query<ActionCapping> =
      findLastShownForActionId(actionUuid) { actionUuid_, lastShown, capping ->
    cloud.priravo.sdkv3.database.ActionCapping(
      actionUuid_,
      lastShown,
      capping
    )
  }

  public override fun insertLastShown(
    actionUuid: String,
    lastShown: Long,
    capping: Long
  ) {
    driver.execute(-1846520891, """
        |INSERT INTO ActionCapping (actionUuid, lastShown, capping)
        |VALUES (?,?,?)
        """.trimMargin(), 3) {
          bindString(1, actionUuid)
          bindLong(2, lastShown)
          bindLong(3, capping)
        }
    notifyQueries(-1846520891, {database.actionCappingQueries.findLastShownForActionId})
  }

  /**
   * Changes only lastShown and keeps the stored capping; if no row has that actionUuid, nothing
   * changes and no error is raised.
   */
  public override fun updateLastShown(lastShown: Long, actionUuid: String) {
    driver.execute(1291628469, """UPDATE ActionCapping SET lastShown = ? WHERE actionUuid = ?""",
        2) {
          bindLong(1, lastShown)
          bindString(2, actionUuid)
        }
    notifyQueries(1291628469, {database.actionCappingQueries.findLastShownForActionId})
  }

  private inner class FindLastShownForActionIdQuery<out T : Any>(
    public val actionUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findLastShownForActionId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-149840107,
        """SELECT * FROM ActionCapping WHERE actionUuid = ?""", 1) {
      bindString(1, actionUuid)
    }

    public override fun toString(): String = "ActionCapping.sq:findLastShownForActionId"
  }
}
