/*
 * Reads SQLite's last_insert_rowid() through the driver and maps the single column to a non-null
 * Long; the value belongs to the connection, so it reflects the most recent insert made on that
 * connection.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.UtilQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UtilQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UtilQueries {
  /**
   * Listener list handed to every lastInsertedRowId Query, so observers attached to that query are
   * registered here.
   */
  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  public override fun lastInsertedRowId(): Query<Long> = Query(1935767000,
      lastInsertedRowId, driver, "Util.sq", "lastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }
}
