/*
 * Groups the query interfaces for each table of the SDK database behind a single Transacter, so
 * callers reach every table from one object and can wrap calls on several tables in one
 * transaction. The companion exposes the schema and builds an instance from a SqlDriver, both
 * through extension functions on the class.
 */
package cloud.priravo.sdkv3.database

import cloud.priravo.sdkv3.database.shared.newInstance
import cloud.priravo.sdkv3.database.shared.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface ProxiCloudDatabase : Transacter {
  val actionCappingQueries: ActionCappingQueries

  val analyticsActionQueries: AnalyticsActionQueries

  val apiCallSuppressionTimeStoreQueries: ApiCallSuppressionTimeStoreQueries

  val checkAidCacheQueries: CheckAidCacheQueries

  val enteredGeofencesQueries: EnteredGeofencesQueries

  val geofenceQueries: GeofenceQueries

  val geofencev2Queries: Geofencev2Queries

  val layoutActionModelQueries: LayoutActionModelQueries

  val locationDetailsQueries: LocationDetailsQueries

  val triggerLogQueriesQueries: TriggerLogQueriesQueries

  val utilQueries: UtilQueries

  val wifiNetworksQueries: WifiNetworksQueries

  companion object {
    val Schema: SqlDriver.Schema
      get() = ProxiCloudDatabase::class.schema

    /**
     * Lets callers write ProxiCloudDatabase(driver) as if the interface had a constructor.
     */
    operator fun invoke(driver: SqlDriver): ProxiCloudDatabase = ProxiCloudDatabase::class.newInstance(driver)
  }
}
