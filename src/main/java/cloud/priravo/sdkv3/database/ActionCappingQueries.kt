/*
 * Declares the read and upsert of per-action capping rows, keyed by action uuid.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ActionCappingQueries : Transacter {
  fun getActionCapping(actionUuid: String): Query<ActionCapping>

  /**
   * The mapper overload hands the three columns to a caller function instead of building
   * ActionCapping.
   */
  fun <T : Any> getActionCapping(actionUuid: String, mapper: (
    actionUuid: String,
    lastShown: Long,
    capping: Long
  ) -> T): Query<T>

  fun upsertLastShown(
    lastShown: Long,
    actionUuid: String,
    capping: Long
  )
}
