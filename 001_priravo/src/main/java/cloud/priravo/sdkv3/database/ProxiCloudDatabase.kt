package cloud.priravo.sdkv3.database

import cloud.priravo.sdkv3.database.shared.newInstance
import cloud.priravo.sdkv3.database.shared.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Single entry point to every query group; all groups share one driver.
 */
interface ProxiCloudDatabase : Transacter {
  fun getActionCappingQueries(): ActionCappingQueries

  fun getAnalyticsActionQueries(): AnalyticsActionQueries

  fun getApiCallSuppressionTimeStoreQueries(): ApiCallSuppressionTimeStoreQueries

  fun getCheckAidCacheQueries(): CheckAidCacheQueries

  fun getEnteredGeofencesQueries(): EnteredGeofencesQueries

  fun getGeofenceQueries(): GeofenceQueries

  fun getGeofencev2Queries(): Geofencev2Queries

  fun getLayoutActionModelQueries(): LayoutActionModelQueries

  fun getLocationDetailsQueries(): LocationDetailsQueries

  fun getTriggerLogQueriesQueries(): TriggerLogQueriesQueries

  fun getUtilQueries(): UtilQueries

  fun getWifiNetworksQueries(): WifiNetworksQueries

  companion object {
    /**
     * Schema and instance come from generated extensions on this class.
     */
    val Schema: SqlDriver.Schema
      get() = ProxiCloudDatabase::class.schema

    /**
     * Lets callers write ProxiCloudDatabase(driver) to get the generated implementation.
     */
    operator fun invoke(driver: SqlDriver): ProxiCloudDatabase = ProxiCloudDatabase::class.newInstance(driver)
  }
}
