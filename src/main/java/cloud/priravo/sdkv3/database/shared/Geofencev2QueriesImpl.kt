/*
 * Reads and writes the Geofencev2 table through a SqlDriver and returns its reads as observable
 * Query objects. Each read registers its listeners in its own list: count, selectWithGeohash,
 * selectAll or lastInsertedRowId. After running their statement, insert and deleteAll call
 * notifyQueries with the selectAll, count and selectWithGeohash lists, reached through
 * database.geofencev2Queries, so those live queries re-run. The parameterless selectAll delegates
 * to the generic one, which builds each Geofencev2 from column positions 0 to 4.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.Geofencev2
import cloud.priravo.sdkv3.database.Geofencev2Queries

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class Geofencev2QueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), Geofencev2Queries {
  /**
   * The lists are copy-on-write, so notifyQueries can iterate a stable snapshot while listeners
   * are added or removed.
   */
  internal val count: MutableList<Query<*>> = copyOnWriteList()

  internal val selectWithGeohash: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  public override fun count(): Query<Long> = Query(599329670, count, driver, "Geofencev2.sq",
      "count", "SELECT count(*) FROM Geofencev2") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The geohash is bound into a LIKE pattern. A caller can pass a prefix such as "u33%" to match
   * every geohash starting with u33, while a value without % or _ matches only equal strings.
   */
  public override fun selectWithGeohash(geohash: String): Query<String> =
      SelectWithGeohashQuery(geohash) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * The cursor is read by position in SELECT * order, so the mapper's parameters must follow the
   * table's column order, and each !! assumes that column is never NULL.
   */
  public override fun <T : Any> selectAll(mapper: (
    id: Long,
    geohash: String,
    radius: Double,
    latitude: Double,
    longitude: Double
  ) -> T): Query<T> = Query(-1964408324, selectAll, driver, "Geofencev2.sq", "selectAll",
      "SELECT * FROM Geofencev2") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!
    )
  }

  public override fun selectAll(): Query<Geofencev2> = selectAll { id, geohash, radius, latitude,
      longitude ->
    Geofencev2(
      id,
      geohash,
      radius,
      latitude,
      longitude
    )
  }

  /**
   * Neither write notifies this query's list, so an observer of this query is not re-run after
   * insert or deleteAll.
   */
  public override fun lastInsertedRowId(): Query<Long> = Query(273477470, lastInsertedRowId, driver,
      "Geofencev2.sq", "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  public override fun insert(
    geohash: String,
    radius: Double,
    latitude: Double,
    longitude: Double
  ) {
    // Because of OR IGNORE, a row that violates a table constraint is skipped without an
    // exception.
    driver.execute(1570133794,
        """INSERT OR IGNORE INTO Geofencev2(geohash, radius, latitude, longitude)
        |VALUES(?, ?, ?, ?)""".trimMargin(), 4) {
          bindString(1, geohash)
          bindDouble(2, radius)
          bindDouble(3, latitude)
          bindDouble(4, longitude)
        }
    notifyQueries(1570133794, {database.geofencev2Queries.selectAll + database.geofencev2Queries.count + database.geofencev2Queries.selectWithGeohash})
  }

  public override fun deleteAll() {
    driver.execute(-607142163, """DELETE FROM Geofencev2""", 0)
    notifyQueries(-607142163, {database.geofencev2Queries.selectAll + database.geofencev2Queries.count + database.geofencev2Queries.selectWithGeohash})
  }

  /**
   * The geohash argument is kept on the query so that execute re-binds it each time listeners
   * re-run the query.
   */
  private inner class SelectWithGeohashQuery<out T : Any>(
    public val geohash: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectWithGeohash, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(606034324, """SELECT geohash FROM Geofencev2 WHERE geohash LIKE ?""",
        1) {
      bindString(1, geohash)
    }

    public override fun toString(): String = "Geofencev2.sq:selectWithGeohash"
  }
}
