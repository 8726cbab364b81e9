/*
 * Declares one query, which returns the row id of the latest insert.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface UtilQueries : Transacter {
  fun lastInsertedRowId(): Query<Long>
}
