/*
 * Reads and writes per-action capping rows, switching to Schedulers.IO for each query. get returns
 * the stored row for an action id, or null if there is none; upsert writes the current time and
 * the action's suppression time under its eid.
 */
package cloud.priravo.sdk.data.dao

import cloud.priravo.sdkv3.database.ActionCapping
import cloud.priravo.sdkv3.database.LayoutAction
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.utils.Schedulers
import kotlinx.coroutines.withContext

class ActionCappingDao(
    private val database: ProxiCloudDatabase
) {

    suspend fun get(actionId: String): ActionCapping? {
        return withContext(Schedulers.IO) {
            database.actionCappingQueries
                .getActionCapping(actionId)
                .executeAsOneOrNull()
        }
    }

    suspend fun upsert(layoutAction: LayoutAction, currentTime: Long) {
        withContext(Schedulers.IO) {
            // Actions without a suppression time are uncapped, so nothing is written for them.
            if (layoutAction.suppressionTime != null) {
                // Action is capped, update database.
                database.actionCappingQueries.upsertLastShown(
                    currentTime,
                    layoutAction.eid,
                    layoutAction.suppressionTime ?: 0
                )
            }
        }
    }
}
