/*
 * Turns the actions attached to a trigger into domain models, keeping only those that may fire
 * now. Each list step finishes before the next begins, so all capping checks read the stored rows
 * before any capped action's last-shown time is rewritten. One seconds timestamp, read once per
 * call, is shared by the check and the write.
 */
package cloud.priravo.sdk.data.repository

import cloud.priravo.sdk.data.dao.ActionCappingDao
import cloud.priravo.sdk.data.dao.ActionDao
import cloud.priravo.sdk.domain.toDomainModel
import cloud.priravo.sdkv3.database.LayoutAction
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.utils.ClockTime

class ActionRepository(
    private val actionDao: ActionDao,
    private val actionCappingDao: ActionCappingDao
) {

    suspend fun getActionsForTrigger(triggerId: String, transition: Int): List<Action> {
        val currentTimeSeconds = ClockTime.currentTimeSeconds()
        return actionDao
            .getActionsForTrigger(triggerId)
            // Check if action matches the correct transition type.
            .filter { action -> checkTransitionMatch(action, transition) }

            // Check if action is capped.
            .filter { action -> checkActionNotCapped(action, currentTimeSeconds) }

            // Update cache entry for capped action.
            .onEach { action -> updateWhenCappedActionWasHandled(action, currentTimeSeconds) }

            // Map to domain model.
            .map { action ->
                action.toDomainModel()
            }
    }

    private suspend fun checkActionNotCapped(action: LayoutAction, currentTimeSeconds: Long): Boolean {
        return if (action.suppressionTime != null) {
            val actionCapping = actionCappingDao.get(action.eid)

            // Example: with lastShown 100 and capping 60, at time 160 the difference 60 is not
            // greater, so the action stays capped; at 161 it passes. With no stored row, the
            // action passes.
            actionCapping == null || (currentTimeSeconds - actionCapping.lastShown) > actionCapping.capping
        } else {
            // Action does not have capping enabled.
            true
        }
    }

    private suspend fun updateWhenCappedActionWasHandled(action: LayoutAction, currentTimeSeconds: Long) {
        if (action.suppressionTime != null) {
            actionCappingDao.upsert(action, currentTimeSeconds)
        }
    }

    private fun checkTransitionMatch(action: LayoutAction, transition: Int): Boolean {
        // An ENTER_EXIT action matches any transition value.
        return action.trigger == transition || action.trigger == TransitionType.ENTER_EXIT.type
    }
}
