/*
 * Declares rows keyed by API call name that hold the last call time and the suppression time.
 * RulesTest keys one row by the call name followed by a group name.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ApiCallSuppressionTimeStoreQueries : Transacter {
  fun checkIfLastCallTimeWithinSuppressionTime(apiCallName: String, lastCallTime: Long): Query<Boolean>

  fun insert(
    apiCallName: String,
    lastCallTime: Long,
    suppressionTime: Long
  )

  fun updateLastCallTime(lastCallTime: Long, apiCallName: String)
}
