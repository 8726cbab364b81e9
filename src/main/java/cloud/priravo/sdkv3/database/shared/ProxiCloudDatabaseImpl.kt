/*
 * Builds the database object that owns one queries object per table group, and defines the schema
 * that creates the tables. Callers reach it through extensions on ProxiCloudDatabase::class:
 * schema hands the Schema to whoever opens the SqlDriver, and newInstance wraps that driver. Each
 * queries object is built with this database and the same driver, which lets a write in one of
 * them notify listener lists reached through the database. Schema reports version 1 and creates
 * eleven tables with plain statements.
 */
package cloud.priravo.sdkv3.database.shared

import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * Lets callers pass ProxiCloudDatabase::class.schema when opening the driver, so the tables exist
 * before newInstance is used.
 */
internal val KClass<ProxiCloudDatabase>.schema: SqlDriver.Schema
  get() = ProxiCloudDatabaseImpl.Schema

/**
 * Creates no tables; the driver must already hold the schema's tables, or the first statement
 * against a missing table fails.
 */
internal fun KClass<ProxiCloudDatabase>.newInstance(driver: SqlDriver): ProxiCloudDatabase =
    ProxiCloudDatabaseImpl(driver)

/**
 * Properties initialise in declaration order while this object is still being built; each queries
 * object only stores the reference, so reaching another queries object through it works only after
 * construction, as the write methods do at call time.
 */
internal class ProxiCloudDatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), ProxiCloudDatabase {
  public override val actionCappingQueries: ActionCappingQueriesImpl = ActionCappingQueriesImpl(this, driver)

  public override val analyticsActionQueries: AnalyticsActionQueriesImpl = AnalyticsActionQueriesImpl(this, driver)

  public override val apiCallSuppressionTimeStoreQueries: ApiCallSuppressionTimeStoreQueriesImpl = ApiCallSuppressionTimeStoreQueriesImpl(this, driver)

  public override val checkAidCacheQueries: CheckAidCacheQueriesImpl = CheckAidCacheQueriesImpl(this, driver)

  public override val enteredGeofencesQueries: EnteredGeofencesQueriesImpl = EnteredGeofencesQueriesImpl(this, driver)

  public override val geofenceQueries: GeofenceQueriesImpl = GeofenceQueriesImpl(this, driver)

  public override val geofencev2Queries: Geofencev2QueriesImpl = Geofencev2QueriesImpl(this, driver)

  public override val layoutActionModelQueries: LayoutActionModelQueriesImpl = LayoutActionModelQueriesImpl(this, driver)

  // Its getDetailsForId list is the one every LocationDetails write notifies through this
  // property.
  public override val locationDetailsQueries: LocationDetailsQueriesImpl = LocationDetailsQueriesImpl(this, driver)

  public override val triggerLogQueriesQueries: TriggerLogQueriesQueriesImpl = TriggerLogQueriesQueriesImpl(this, driver)

  public override val utilQueries: UtilQueriesImpl = UtilQueriesImpl(this, driver)

  public override val wifiNetworksQueries: WifiNetworksQueriesImpl = WifiNetworksQueriesImpl(this, driver)

  // A single Schema object serves every database instance; version 1 is the value a driver records
  // and compares when opening the database.
  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver) {
      // A null identifier runs each statement without statement caching, which suits one-time
      // creation; no table has a REFERENCES clause, so these statements can run in any order. In
      // LayoutAction, eid is UNIQUE and delay is 0 when an insert leaves it out.
      driver.execute(null, """
          |CREATE TABLE LayoutAction (
          |  id INTEGER PRIMARY KEY,
          |  eid TEXT NOT NULL UNIQUE,
          |  trigger INTEGER NOT NULL,
          |  type INTEGER NOT NULL,
          |  suppressionTime INTEGER,
          |  delay INTEGER DEFAULT 0,
          |  content TEXT NOT NULL,
          |  deliveryAt TEXT
          |)
          """.trimMargin(), 0)
      // AUTOINCREMENT keeps SQLite from reusing an id after rows are deleted, so a stored
      // locationDetailsId in another table never comes to point at a newer row.
      driver.execute(null, """
          |CREATE TABLE LocationDetails(
          |id INTEGER PRIMARY KEY AUTOINCREMENT,
          |latitude REAL NOT NULL,
          |longitude REAL NOT NULL,
          |accuracy REAL NOT NULL,
          |timeDiff INTEGER NOT NULL,
          |altitude REAL DEFAULT NULL,
          |verticalAccuracy REAL DEFAULT NULL,
          |speed REAL DEFAULT NULL,
          |speedAccuracy REAL DEFAULT NULL,
          |bearing REAL DEFAULT NULL,
          |bearingAccuracy REAL DEFAULT NULL
          |)
          """.trimMargin(), 0)
      // locationDetailsId is a plain nullable INTEGER with no foreign key, so deleting a
      // LocationDetails row leaves this value unchanged.
      driver.execute(null, """
          |CREATE TABLE TriggerLog (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  dt INTEGER NOT NULL,
          |  pid TEXT NOT NULL,
          |  geohash TEXT,
          |  pairingId Text,
          |  lifecycle INTEGER NOT NULL,
          |  locationPermission INTEGER NOT NULL,
          |  locationDetailsId INTEGER
          |)
          """.trimMargin(), 0)
      // The name is the key, so each name is stored at most once.
      driver.execute(null, """
          |CREATE TABLE CheckAidCache(
          |    name TEXT PRIMARY KEY NOT NULL
          |)
          """.trimMargin(), 0)
      // One row per actionUuid, since it is the primary key.
      driver.execute(null, """
          |CREATE TABLE ActionCapping (
          |  actionUuid TEXT NOT NULL PRIMARY KEY,
          |  lastShown INTEGER NOT NULL,
          |  capping INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE WifiNetworks (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  dt INTEGER NOT NULL,
          |  pid TEXT NOT NULL,
          |  geohash TEXT,
          |  locationDetailsId INTEGER,
          |  rssi INTEGER NOT NULL ,
          |  frequency INTEGER NOT NULL,
          |  mac TEXT NOT NULL,
          |  lifecycle INTEGER NOT NULL,
          |  locationPermission INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE Geofencev2 (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  geohash TEXT NOT NULL,
          |  radius REAL NOT NULL,
          |  latitude REAL NOT NULL,
          |  longitude REAL NOT NULL
          | )
          """.trimMargin(), 0)
      // ON CONFLICT REPLACE makes an insert of an id already present replace that row instead of
      // failing, so repeated inserts of one id keep a single row.
      driver.execute(null, """
          |CREATE TABLE EnteredGeofences (
          |    enteredGeofenceId TEXT NOT NULL PRIMARY KEY ON CONFLICT REPLACE
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE Action (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  actionId TEXT NOT NULL,
          |  dt INTEGER NOT NULL,
          |  trigger INTEGER NOT NULL,
          |  pid TEXT NOT NULL,
          |  geohash TEXT,
          |  actionInstanceUuid TEXT NOT NULL,
          |  lifecycle INTEGER NOT NULL,
          |  locationPermission INTEGER NOT NULL,
          |  locationDetailsId INTEGER
          |)
          """.trimMargin(), 0)
      // UNIQUE on geofence rejects a second row with the same value.
      driver.execute(null, """
          |CREATE TABLE Geofence (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  geofence TEXT NOT NULL UNIQUE,
          |  actions TEXT NOT NULL)
          """.trimMargin(), 0)
      // apiCallName as primary key keeps a single row per name.
      driver.execute(null, """
          |CREATE TABLE ApiCallSuppressionTimeStore(
          |    apiCallName TEXT PRIMARY KEY NOT NULL,
          |    lastCallTime INTEGER NOT NULL,
          |    suppressionTime INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}
