package cloud.priravo.sdk.data.dao

import cloud.priravo.sdkv3.database.LayoutAction
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.utils.Schedulers
import kotlinx.coroutines.withContext

class ActionDao(
    private val database: ProxiCloudDatabase
) {
    /**
     * Actions whose ids have no stored row are skipped, so the result can be shorter than the id
     * list, or empty.
     */
    suspend fun getActionsForTrigger(triggerId: String): List<LayoutAction> = withContext(Schedulers.IO) {
        // A non-numeric id in the list makes toLong() throw, failing the whole call.
        val actions = ArrayList<LayoutAction>()
        // First get actionId which is attached to the triggerId, as a comma separated list for each trigger.
        database.geofenceQueries
            .findActionsForTrigger(triggerId)
            .executeAsOneOrNull()
            ?.split(',')
            ?.forEach { actionId ->
                // Fetch the action for each actionId.
                database.layoutActionModelQueries
                    .findTriggersForId(actionId.toLong())
                    .executeAsOneOrNull()
                    ?.let { action ->
                        actions.add(action)
                    }
            }

        return@withContext actions // Return a list of possible actions attached to triggerId.
    }
}
