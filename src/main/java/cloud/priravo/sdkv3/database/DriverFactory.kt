/*
 * Opens the app's SQLite file through the Android driver, which creates or upgrades it from the
 * generated schema.
 */
package cloud.priravo.sdkv3.database

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

class DriverFactory(private val context: Context) {
  fun createDriver(): SqlDriver {
    return AndroidSqliteDriver(ProxiCloudDatabase.Schema, context, "ProxiCloud.db")
  }
}

/**
 * Each call opens a new driver and database object over the same file.
 */
fun createDatabase(driverFactory: DriverFactory): ProxiCloudDatabase {
  val driver = driverFactory.createDriver()
  return ProxiCloudDatabase(driver)
}
