/*
 * Declares a stored set of names, with insert, delete and a Boolean membership check.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CheckAidCacheQueries : Transacter {
  fun checkAidInGroup(name: String): Query<Boolean>

  fun insert(name: String)

  fun delete(name: String)
}
