@file:JvmName("ProxiCloudDatabaseImplKt")

package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * Lets callers write ProxiCloudDatabase::class.schema when creating a driver.
 */
internal val KClass<ProxiCloudDatabase>.schema: SqlDriver.Schema
  get() = ProxiCloudDatabaseImpl.Schema

/**
 * Builds a new implementation on every call; each instance keeps its own query listener lists.
 */
internal fun KClass<ProxiCloudDatabase>.newInstance(driver: SqlDriver): ProxiCloudDatabase =
    ProxiCloudDatabaseImpl(driver)
