/*
 * Wraps the action repository's trigger lookup as a callable use case, passing the trigger id and
 * integer trigger through unchanged.
 */
package cloud.priravo.sdk.domain.use_case

import cloud.priravo.sdk.data.repository.ActionRepository
import cloud.priravo.sdkv3.model.Action

class GetActionsForTrigger(private val actionRepository: ActionRepository) {

    suspend operator fun invoke(triggerId: String, trigger: Int): List<Action> {
        return actionRepository.getActionsForTrigger(triggerId, trigger)
    }
}
