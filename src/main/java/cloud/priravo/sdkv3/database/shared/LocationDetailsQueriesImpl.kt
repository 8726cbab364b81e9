/*
 * Reads, inserts and deletes rows of the LocationDetails table through a shared SqlDriver, and
 * keeps live reads current after each write. Each read builds a Query tied to one of the
 * copy-on-write listener lists held here. Each write runs its SQL and then calls notifyQueries
 * with the getDetailsForId list, reached through the owning database, so registered queries
 * re-run. The driver and database are the same ones every other queries object of that database
 * holds.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.LocationDetails
import cloud.priravo.sdkv3.database.LocationDetailsQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class LocationDetailsQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), LocationDetailsQueries {
  /**
   * Listener list for queries built by lastInsertedRowId(); copyOnWriteList lets listeners be
   * added or removed while the list is being iterated.
   */
  internal val lastInsertedRowId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list for getDetailsForId queries; every write method in this class notifies it.
   */
  internal val getDetailsForId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SQLite's last_insert_rowid() is kept per connection, so it gives the id insert() just assigned
   * only when run on the same connection with no other insert in between, for example in one
   * transaction with the insert.
   */
  public override fun lastInsertedRowId(): Query<Long> = Query(-1040923893, lastInsertedRowId,
      driver, "LocationDetails.sq", "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Columns are read by position from SELECT *, so indices 0 to 10 follow the CREATE TABLE order;
   * the first five columns are NOT NULL and asserted with !!, and the last six may be NULL and
   * pass through as null.
   */
  public override fun <T : Any> getDetailsForId(id: Long,
      mapper: (
    id: Long,
    latitude: Double,
    longitude: Double,
    accuracy: Double,
    timeDiff: Long,
    altitude: Double?,
    verticalAccuracy: Double?,
    speed: Double?,
    speedAccuracy: Double?,
    bearing: Double?,
    bearingAccuracy: Double?
  ) -> T): Query<T> = GetDetailsForIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getDouble(1)!!,
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!,
      cursor.getLong(4)!!,
      cursor.getDouble(5),
      cursor.getDouble(6),
      cursor.getDouble(7),
      cursor.getDouble(8),
      cursor.getDouble(9),
      cursor.getDouble(10)
    )
  }

  /**
   * Maps each row straight into LocationDetails with the same eleven values in the same order.
   */
  public override fun getDetailsForId(id: Long): Query<LocationDetails> = getDetailsForId(id) {
      id, latitude, longitude, accuracy, timeDiff, altitude, verticalAccuracy, speed, speedAccuracy,
      bearing, bearingAccuracy ->
    LocationDetails(
      id,
      latitude,
      longitude,
      accuracy,
      timeDiff,
      altitude,
      verticalAccuracy,
      speed,
      speedAccuracy,
      bearing,
      bearingAccuracy
    )
  }

  public override fun delete(id: Long) {
    // Deleting an id with no row affects nothing and raises no error, but listeners are still
    // notified.
    driver.execute(1457770631, """DELETE FROM LocationDetails WHERE id = ?""", 1) {
          bindLong(1, id)
        }
    notifyQueries(1457770631) { database.locationDetailsQueries.getDetailsForId }
  }

  public override fun deleteAll() {
    driver.execute(2030604186, """DELETE FROM LocationDetails""", 0)
    notifyQueries(2030604186) { database.locationDetailsQueries.getDetailsForId }
  }

  public override fun insert(
    latitude: Double,
    longitude: Double,
    accuracy: Double,
    timeDiff: Long,
    altitude: Double?,
    verticalAccuracy: Double?,
    speed: Double?,
    speedAccuracy: Double?,
    bearing: Double?,
    bearingAccuracy: Double?
  ) {
    // The id column is left out so AUTOINCREMENT assigns it; null optional values are bound as SQL
    // NULL.
    driver.execute(1609436565,
        """
    |INSERT INTO LocationDetails(latitude,longitude,accuracy,timeDiff,altitude,verticalAccuracy,speed,speedAccuracy,bearing,bearingAccuracy)
    |VALUES (?,?,?,?,?,?,?,?,?,?)
    """.trimMargin(), 10) {
          bindDouble(1, latitude)
          bindDouble(2, longitude)
          bindDouble(3, accuracy)
          bindLong(4, timeDiff)
          bindDouble(5, altitude)
          bindDouble(6, verticalAccuracy)
          bindDouble(7, speed)
          bindDouble(8, speedAccuracy)
          bindDouble(9, bearing)
          bindDouble(10, bearingAccuracy)
        }
    notifyQueries(1609436565) { database.locationDetailsQueries.getDetailsForId }
  }

  /**
   * Query for one row by id, tied to the getDetailsForId list so any write here makes it re-run;
   * execute() binds the stored id again on every run.
   */
  private inner class GetDetailsForIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getDetailsForId, mapper) {
    /**
     * LIMIT 1 caps the result at one row, which matches id being the primary key.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(880967100, """SELECT * FROM LocationDetails WHERE id = ? LIMIT 1""", 1) {
          bindLong(1, id)
        }

    public override fun toString(): String = "LocationDetails.sq:getDetailsForId"
  }
}
