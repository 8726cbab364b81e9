/*
 * Stores names in the one-column CheckAidCache table through SQLDelight and answers whether a
 * given name is present. insert and delete run parameterised statements on the driver and then
 * notify the queries registered in checkAidInGroup, so observers re-run them. checkAidInGroup
 * itself returns a query object, and its SELECT EXISTS statement runs on the driver only when that
 * query is executed.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.CheckAidCacheQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class CheckAidCacheQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), CheckAidCacheQueries {
  /**
   * Listeners for live checkAidInGroup queries, which notifyQueries walks after each insert or
   * delete.
   */
  internal val checkAidInGroup: MutableList<Query<*>> = copyOnWriteList()

  public override fun checkAidInGroup(name: String): Query<Boolean> = CheckAidInGroupQuery(name) {
      // EXISTS yields 0 or 1 in column 0, so a stored name maps 1 to true.
      cursor ->
    cursor.getLong(0)!! == 1L
  }

  public override fun insert(name: String) {
    driver.execute(-940344170, """INSERT INTO CheckAidCache(name) VALUES(?)""", 1) {
          bindString(1, name)
      }
    notifyQueries(-940344170) { database.checkAidCacheQueries.checkAidInGroup }
  }

  public override fun delete(name: String) {
    driver.execute(-1092010104, """DELETE FROM CheckAidCache WHERE name = ?""", 1) {
          bindString(1, name)
      }
    notifyQueries(-1092010104) { database.checkAidCacheQueries.checkAidInGroup }
  }

  /**
   * Keeps the name so that execute can bind it when the query runs.
   */
  private inner class CheckAidInGroupQuery<out T : Any>(
    public val name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(checkAidInGroup, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(721031529,
        """SELECT EXISTS (SELECT name FROM CheckAidCache WHERE name = ?)""", 1) {
          bindString(1, name)
        }

    public override fun toString(): String = "CheckAidCache.sq:checkAidInGroup"
  }
}
