/*
 * Reports ENTER events for every target group whose geofence passes the API check. Target groups
 * are read from the repository, and each one is checked remotely. For each one that passes, its
 * actions are looked up and saved as analytics events through AnalyticsRepository.
 */
package cloud.priravo.sdkv3.targetgroup

import cloud.priravo.sdkv3.database.Geofence
import cloud.priravo.sdkv3.geofence.AnalyticsRepository
import cloud.priravo.sdkv3.geofence.GeofenceRepository
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.PCLocation
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.repository.TargetGroupsRepository

internal class ReportTargetGroupEvents(
  private val targetGroupsRepository: TargetGroupsRepository,
  private val analyticsRepository: AnalyticsRepository,
  private val geofenceRepository: GeofenceRepository
) {
  /**
   * Target-group events are always recorded as ENTER, both for the action lookup and on every
   * saved Event.
   */
  private val transition = TransitionType.ENTER

  suspend operator fun invoke(
    location: PCLocation?,
    lifecycle: Int,
    locationPermission: Int
  ) = targetGroupsRepository.run {
    val targetGroups: List<Geofence> = getTargetGroups()

    // checkAid runs once per row, one after another, before distinct. Duplicate rows are therefore
    // still checked twice, but they are reported only once.
    targetGroups
      .filter { checkAid(it.geofence) }
      .distinct()
      .forEach {
        geofenceRepository.run {
          // Duplicate actions are dropped here, so each action gets a single event per trigger.
          val actions = actionsForTrigger(it.geofence, transition.type).distinct()

          reportEvents(
            it.geofence,
            actions,
            location,
            lifecycle,
            locationPermission
          )
        }
      }
  }

  private suspend fun reportEvents(
    triggerId: String,
    actions: List<Action>,
    location: PCLocation?,
    lifecycle: Int,
    locationPermission: Int
  ) {
    // One event is saved per action. An empty action list saves nothing.
    actions.forEach {
      Event(
        action = it,
        transition = transition,
        location = location,
        triggerId = triggerId,
        lifecycle = lifecycle,
        locationPermission = locationPermission
      ).run {
        analyticsRepository.saveEvent(this)
      }
    }
  }
}
