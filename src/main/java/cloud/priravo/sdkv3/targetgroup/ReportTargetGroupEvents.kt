/*
 * For each stored target group that the check-aid cache approves, this looks up the actions bound
 * to its trigger id for an enter transition and saves one analytics event per action. invoke
 * fetches the groups, filters them one after another, then hands each survivor to reportEvents,
 * which builds the events.
 */
package cloud.priravo.sdkv3.targetgroup

import cloud.priravo.sdk.domain.use_case.GetActionsForTrigger
import cloud.priravo.sdkv3.geofence.AnalyticsRepository
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.Location
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.repository.TargetGroupsRepository

class ReportTargetGroupEvents(
    private val targetGroupsRepository: TargetGroupsRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val getActionsForTrigger: GetActionsForTrigger
) {

    /**
     * Fixed to ENTER and used both for the action lookup and in every saved Event, so the two
     * always agree.
     */
    private val transition = TransitionType.ENTER

    /**
     * A null location is passed through to each Event as it is, as are lifecycle and
     * locationPermission.
     */
    suspend operator fun invoke(location: Location?, lifecycle: Int, locationPermission: Int) {
        // Each target group is checked one at a time through the check-aid cache, so the filter
        // costs at most one request per group in its window, and a failing call aborts the whole
        // report.
        val validTargetGroups = targetGroupsRepository.getTargetGroups()
            .filter { targetGroup -> targetGroupsRepository.checkAId(targetGroup.geofence) }
        // A group with no actions saves nothing; two valid groups with 3 and 0 actions save 3
        // events.
        validTargetGroups.forEach { targetGroup ->
            reportEvents(
                triggerId = targetGroup.geofence,
                actions = getActionsForTrigger(targetGroup.geofence, transition.type),
                location = location, lifecycle = lifecycle, locationPermission = locationPermission
            )
        }
    }

    /*
        Helpers
     */

    private suspend fun reportEvents(
        triggerId: String,
        actions: List<Action>,
        location: Location?,
        lifecycle: Int,
        locationPermission: Int
    ) = actions.forEach { action ->
        analyticsRepository.saveEvent(
            Event(
                action = action,
                transition = transition,
                location = location,
                triggerId = triggerId,
                lifecycle = lifecycle,
                locationPermission = locationPermission,
            )
        )
    }
}
