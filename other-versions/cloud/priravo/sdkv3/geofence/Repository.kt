/*
 * Downloads a layout through ApiService, replaces the stored actions and their trigger links in
 * the database, and answers which actions a trigger id should fire. In saveLayout, a successful
 * response goes to handleSuccess, which writes both tables in one transaction, and then to
 * checkAid, which logs analytics rows for triggers accepted by CheckAidCache. Lookups read a
 * comma-separated list of action ids for a trigger id, load each action and keep those whose
 * transition matches and whose capping window has passed. checkAction writes the actionCapping
 * table, so every lookup, including those made by checkAid, changes the result of later lookups.
 */
package cloud.priravo.sdkv3.geofence

import cloud.priravo.sdkv3.api.model.ApiResult
import cloud.priravo.sdkv3.api.model.CampaignDataApiModel
import cloud.priravo.sdkv3.api.model.LayoutApiModel
import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.LayoutAction
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.database.runGettingLastId
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.ActionType
import cloud.priravo.sdkv3.model.Content
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.repository.CheckAidCache
import cloud.priravo.sdkv3.utils.PCClock
import cloud.priravo.sdkv3.utils.PCSchedulers
import java.util.UUID
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Repository(val apiService: ApiService,
                 val database: ProxiCloudDatabase,
                 val checkAidCache: CheckAidCache) {

    private val mutex = Mutex()

    /**
     * Runs on PCSchedulers.IO. Because checkAction stamps the show time, repeating the same call
     * inside an action's suppression window returns fewer actions.
     */
    suspend fun getActionsForTrigger(triggerId: String, trigger: Int): ArrayList<Action> {
        return withContext(PCSchedulers.IO) {
            getActionsForTriggerFromDatabase(triggerId, trigger)
        }
    }

    /**
     * Only ApiResult.Success changes stored data. HttpError, IOError and NotModified leave the
     * previous layout in place.
     */
    suspend fun saveLayout() {
        val result = apiService.retrieveLayout()

        when (result) {
            is ApiResult.HttpError -> {}
            is ApiResult.IOError -> {}
            is ApiResult.NotModified -> {}
            is ApiResult.Success -> {
                // checkAid runs after the write attempt even when it failed, because
                // handleSuccessSafe catches the exception.
                handleSuccessSafe(result.data).also {
                    checkAid()
                }
            }
        }

        if (database.geofencev2Queries.count().executeAsOne() > 0) {
            return
        }
    }

    /**
     * Any exception from the database write is printed and dropped, so saveLayout never fails
     * because of a bad layout.
     */
    private suspend fun handleSuccessSafe(layoutApiModel: LayoutApiModel) {
        try {
            handleSuccess(layoutApiModel)
        } catch (e: Exception) {
            println("Error while saving layout: $e")
        }
    }

    private suspend fun handleSuccess(layoutApiModel: LayoutApiModel) {
        withContext(PCSchedulers.IO) {
            // Both tables are cleared and refilled inside one transaction, so the layout is
            // replaced as a whole and not merged with the old one.
            database.transaction {
                database.layoutActionModelQueries.deleteAll()
                database.geofenceQueries.deleteAll()
                // Each action gets one row, and the id returned by runGettingLastId links every
                // one of its beacons to that row.
                layoutApiModel.actions.forEach { campaignActionApiModel ->
                    val lastInsertedId = runGettingLastId(database) {
                        // A null delay is stored as 0. Content is stored as JSON text and decoded
                        // again in getActionsForTriggerFromDatabase.
                        database.layoutActionModelQueries.insert(
                            eid = campaignActionApiModel.eid,
                            trigger = campaignActionApiModel.trigger,
                            type = campaignActionApiModel.type,
                            suppressionTime = campaignActionApiModel.suppressionTime,
                            delay = campaignActionApiModel.delay?.toLong() ?: 0L,
                            content = Json.encodeToString<CampaignDataApiModel>(campaignActionApiModel.content),
                            deliveryAt = campaignActionApiModel.deliveryAt?.toString()
                        )
                    }
                    database.geofenceQueries.transaction {
                        // For example, a 14-character id with delay 30 is stored as that id plus
                        // "30", while an "aid_" trigger is stored unchanged. Lookups must pass the
                        // key in the same form.
                        campaignActionApiModel.beacons.forEach { trigger ->
                            // Geofence triggers are stored with the action delay appended to their id
                            database.geofenceQueries.insert(
                                geofence = if (isGeofence(trigger)) "$trigger${campaignActionApiModel.delay?.toLong() ?: 0L}" else trigger,
                                actionId = lastInsertedId.toString()
                            )
                            database.geofenceQueries.update(
                                actionId = lastInsertedId.toString(),
                                geofence = if (isGeofence(trigger)) "$trigger${campaignActionApiModel.delay?.toLong() ?: 0L}" else trigger
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Action type 3 matches any requested trigger. With trigger 1 requested, actions stored with 1
     * or 3 qualify and those with 2 do not.
     */
    private fun getActionsForTriggerFromDatabase(triggerId: String, trigger: Int): ArrayList<Action> {
        val result = ArrayList<Action>()
        database.geofenceQueries.findActionsForTrigger(triggerId)
            .executeAsOneOrNull()?.let {
                // toLong throws on any id that is not numeric. Ids with no matching action row are
                // skipped.
                it.split(",").forEach { actionsId ->
                    database.layoutActionModelQueries.findTriggersForId(actionsId.toLong())
                        .executeAsOneOrNull()?.let { beaconAction ->
                            if (beaconAction.trigger == trigger || beaconAction.trigger == 3) {
                                // Capping is checked, and stamped, only for actions whose trigger
                                // already matched.
                                if (checkAction(beaconAction)) {
                                    val actionFromBeacon = Action(
                                        ActionType.fromInt(beaconAction.type.toInt()),
                                        beaconAction.delay?.toInt(),
                                        beaconAction.deliveryAt,
                                        beaconAction.eid,
                                        TransitionType.fromInt(beaconAction.trigger),
                                        null,
                                        Content.fromCampaignData(
                                            Json.decodeFromString<CampaignDataApiModel>(
                                                beaconAction.content
                                            )
                                        )
                                    )
                                    result.add(actionFromBeacon)
                                }
                            }
                        }
                }
            }

        return result
    }

    /**
     * On the first check, the action's suppressionTime (null becomes 0) is saved as its capping,
     * and the action passes. Later checks update only last_shown, so the capping saved on first
     * show stays in force. A capping of 0 lets every call pass.
     */
    fun checkAction(action: LayoutAction): Boolean {
        val last = database.actionCappingQueries.findLastShownForActionId(action.eid).executeAsOneOrNull()
        val currentTime = PCClock.currentTimeMillis()

        return if (last == null) {
            database.actionCappingQueries.insertLastShown(
                eid = action.eid,
                last_shown = currentTime,
                capping_in_millis = action.suppressionTime ?: 0L
            )
            true
        } else {
            // Only a pass stamps the current time, so suppression measures from the last real
            // show; e.g. with capping 60000, calls at 0, 50000 and 100000 show the first and last.
            val shown = currentTime - last.lastShown >= last.capping
            if (shown) database.actionCappingQueries.updateLastShown(last_shown = currentTime, eid = action.eid)
            shown
        }
    }

    /**
     * Each distinct stored trigger that CheckAidCache accepts is looked up with trigger 1. One
     * analytics row is written per distinct action uuid, with event type 1, read and sent set, and
     * a new random messageId.
     */
    private suspend fun checkAid() {
        database.geofenceQueries.finAids().executeAsList()
            .distinctBy { it.geofence }
            .filter { aid -> checkAidCache.checkAid(aid.geofence) }.forEach {
                // This lookup goes through checkAction, so it both obeys and stamps capping. A
                // later getActionsForTrigger call for the same trigger may then be suppressed.
                getActionsForTriggerFromDatabase(it.geofence, 1)
                    .distinctBy { it.uuid }
                    .forEach { action ->
                        database.analyticsActionQueries.insert(
                            uuid = action.uuid,
                            timestamp = PCClock.currentTimeMillis(),
                            eventType = 1L,
                            beaconId = it.geofence,
                            fcmMessageId = null,
                            messageId = UUID.randomUUID().toString(),
                            read = 1L,
                            sent = 1L,
                            error = null
                        )
                    }
            }
    }

    // Geofence ids fall in this length range; aid, ssid and fcm triggers are excluded by prefix
    private fun isGeofence(trigger: String) =
        trigger.length in 14..41 && (!trigger.startsWith("aid_") && !trigger.startsWith("ssid_") && !trigger.startsWith("fcm_"))
}
