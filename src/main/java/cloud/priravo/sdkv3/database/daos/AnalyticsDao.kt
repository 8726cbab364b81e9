/*
 * Wraps ProxiCloudDatabase as the entry point for recording analytics actions.
 */
package cloud.priravo.sdkv3.database.daos

import cloud.priravo.sdkv3.api.model.ActionApiModel
import cloud.priravo.sdkv3.database.ProxiCloudDatabase

class AnalyticsDao(val database: ProxiCloudDatabase) {
    fun insert(actionApiModel: ActionApiModel) {}
}
