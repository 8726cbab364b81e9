/*
 * Tracks, per API call name, when it was last called and how long further calls stay suppressed.
 * insert stores a row and updateLastCallTime moves its timestamp; both then notify the queries
 * kept in checkIfLastCallTimeWithinSuppressionTime. The check query asks whether a row for the
 * name is still inside its window, so a row must exist before updates matter.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.ApiCallSuppressionTimeStoreQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ApiCallSuppressionTimeStoreQueriesImpl(
  private val database: ProxiCloudDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ApiCallSuppressionTimeStoreQueries {
  internal val checkIfLastCallTimeWithinSuppressionTime: MutableList<Query<*>> =
      copyOnWriteList()

  /**
   * EXISTS yields 1 or 0, so true means some row for the name is still within its window; with no
   * row the result is false.
   */
  public override fun checkIfLastCallTimeWithinSuppressionTime(apiCallName: String,
      lastCallTime: Long): Query<Boolean> =
      CheckIfLastCallTimeWithinSuppressionTimeQuery(apiCallName, lastCallTime) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  public override fun insert(
    apiCallName: String,
    lastCallTime: Long,
    suppressionTime: Long
  ) {
    driver.execute(-663207391, """INSERT INTO ApiCallSuppressionTimeStore (apiCallName, lastCallTime, suppressionTime) VALUES (?, ?, ?)""",
        3) {
          bindString(1, apiCallName)
          bindLong(2, lastCallTime)
          bindLong(3, suppressionTime)
        }
    notifyQueries(-663207391) { database.apiCallSuppressionTimeStoreQueries.checkIfLastCallTimeWithinSuppressionTime }
  }

  /**
   * Only rows whose apiCallName matches change. For an unknown name nothing is updated, so insert
   * must come first.
   */
  public override fun updateLastCallTime(lastCallTime: Long, apiCallName: String) {
    driver.execute(121449938, """
        |UPDATE ApiCallSuppressionTimeStore SET lastCallTime = ? WHERE apiCallName = ?
        """.trimMargin(), 2) {
          bindLong(1, lastCallTime)
          bindString(2, apiCallName)
        }
    notifyQueries(121449938) { database.apiCallSuppressionTimeStoreQueries.checkIfLastCallTimeWithinSuppressionTime }
  }

  /**
   * Keeps the name and time as fields, so that when listeners re-execute the query after a write,
   * the same values are bound again.
   */
  private inner class CheckIfLastCallTimeWithinSuppressionTimeQuery<out T : Any>(
    val apiCallName: String,
    val lastCallTime: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(checkIfLastCallTimeWithinSuppressionTime, mapper) {
    /**
     * A row matches when the elapsed time is below suppressionTime. With lastCallTime 1000 and
     * suppressionTime 500, a check at 1400 gives 400 < 500, which is true, while a check at 1600
     * gives 600, which is false.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1942911959, """
    |SELECT EXISTS (SELECT * FROM ApiCallSuppressionTimeStore WHERE apiCallName = ? AND ? - lastCallTime < suppressionTime)
    """.trimMargin(), 2) {
      bindString(1, apiCallName)
      bindLong(2, lastCallTime)
    }

    public override fun toString(): String =
        "ApiCallSuppressionTimeStore.sq:checkIfLastCallTimeWithinSuppressionTime"
  }
}
