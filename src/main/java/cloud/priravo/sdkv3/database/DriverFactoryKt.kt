package cloud.priravo.sdkv3.database

/**
 * Opens a database on a new driver each call, with no caching.
 */
fun createDatabase(driverFactory: DriverFactory): ProxiCloudDatabase {
  val driver = driverFactory.createDriver()
  val database = ProxiCloudDatabase(driver)
  return database
}
