package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ActionCappingQueries : Transacter {
  fun findLastShownForActionId(actionUuid: String): Query<ActionCapping>

  /**
   * The mapper receives the three columns in table order and builds any non-null row type.
   */
  fun <T : Any> findLastShownForActionId(actionUuid: String, mapper: (
    actionUuid: String,
    lastShown: Long,
    capping: Long
  ) -> T): Query<T>

  fun insertLastShown(
    actionUuid: String,
    lastShown: Long,
    capping: Long
  )

  /**
   * Argument order is lastShown first, then the uuid that selects the row.
   */
  fun updateLastShown(lastShown: Long, actionUuid: String)
}
