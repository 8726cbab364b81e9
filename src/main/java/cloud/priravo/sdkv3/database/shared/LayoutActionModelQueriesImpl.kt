/*
 * Reads and writes the LayoutAction table through a SqlDriver, wrapping reads in observable Query
 * objects. findTriggersForId returns rows whose id equals the argument. Its parameterless-mapper
 * form delegates to the generic version, which builds LayoutAction values. insert and deleteAll
 * run their statement and then notify only the findTriggersForId listener list, so
 * lastInsertedRowId observers are not re-run by these writes.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.LayoutAction
import cloud.priravo.sdkv3.database.LayoutActionModelQueries

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class LayoutActionModelQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), LayoutActionModelQueries {
  internal val findTriggersForId: MutableList<Query<*>> = copyOnWriteList()

  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position. trigger is stored as an integer and narrowed with toInt, so a
   * stored value outside Int range wraps. suppressionTime, delay and deliveryAt are read without
   * !! and may be null.
   */
  public override fun <T : Any> findTriggersForId(id: Long, mapper: (
    id: Long,
    eid: String,
    trigger: Int,
    type: Long,
    suppressionTime: Long?,
    delay: Long?,
    content: String,
    deliveryAt: String?
  ) -> T): Query<T> = FindTriggersForIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6)!!,
      cursor.getString(7)
    )
  }

  public override fun findTriggersForId(id: Long): Query<LayoutAction> = findTriggersForId(id) {
      id, eid, trigger, type, suppressionTime, delay, content, deliveryAt ->
    LayoutAction(
      id,
      eid,
      trigger,
      type,
      suppressionTime,
      delay,
      content,
      deliveryAt
    )
  }

  public override fun lastInsertedRowId(): Query<Long> = Query(1897038991, lastInsertedRowId,
      driver, "LayoutActionModel.sq", "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * trigger is widened to Long for binding, and a null suppressionTime, delay or deliveryAt is
   * bound as SQL NULL. The statement's seven placeholders match the parameter count of 7 passed to
   * execute.
   */
  public override fun insert(
    eid: String,
    trigger: Int,
    type: Long,
    suppressionTime: Long?,
    delay: Long?,
    content: String,
    deliveryAt: String?
  ) {
    // With OR IGNORE, a row that violates a constraint is dropped silently instead of throwing.
    driver.execute(1968838289,
        """INSERT OR IGNORE INTO LayoutAction (eid, trigger, type, suppressionTime, delay, content, deliveryAt)
        |VALUES (?,?,?,?,?,?, ?)""".trimMargin(), 7) {
          bindString(1, eid)
          bindLong(2, trigger.toLong())
          bindLong(3, type)
          bindLong(4, suppressionTime)
          bindLong(5, delay)
          bindString(6, content)
          bindString(7, deliveryAt)
        }
    notifyQueries(1968838289, {database.layoutActionModelQueries.findTriggersForId})
  }

  /**
   * This removes every row without a WHERE clause, and only then are findTriggersForId listeners
   * told to re-query.
   */
  public override fun deleteAll() {
    driver.execute(1613894942, """DELETE FROM LayoutAction""", 0)
    notifyQueries(1613894942, {database.layoutActionModelQueries.findTriggersForId})
  }

  /**
   * The id is kept on the query so that every re-execution after a notification binds the same
   * value again.
   */
  private inner class FindTriggersForIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(findTriggersForId, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(-2079689032, """SELECT * FROM LayoutAction WHERE id = ?""", 1) {
      bindLong(1, id)
    }

    public override fun toString(): String = "LayoutActionModel.sq:findTriggersForId"
  }
}
