/*
 * Replaces the stored layout with the one the API service returns, and keeps the old one when the
 * call brings nothing new or fails. Only a success result is saved. One database transaction
 * clears the action and trigger rows, inserts each action, and then links its id to each of its
 * triggers.
 */
package cloud.priravo.sdkv3.geofence

import cloud.priravo.sdkv3.api.model.ApiResult
import cloud.priravo.sdkv3.api.model.LayoutApiModel
import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.database.runGettingLastId
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class Repository(
    val database: ProxiCloudDatabase,
    private val apiService: ApiService
) {
    suspend fun saveLayout() {
        val result = apiService.retrieveLayout()

        when (result) {
            is ApiResult.Success -> handleSuccessSafe(result.data)

            // When no layout is returned, keep the old one.
            is ApiResult.NotModified -> Unit
            is ApiResult.HttpError -> Unit
            is ApiResult.IOError -> Unit
        }
    }

    /**
     * Any exception from saving is printed and not rethrown, so saveLayout returns normally even
     * when the write fails.
     */
    private suspend fun handleSuccessSafe(layoutApiModel: LayoutApiModel) {
        try {
            handleSuccess(layoutApiModel)
        } catch (e: Exception) {
            println("Error while saving layout: $e")
        }
    }

    private suspend fun handleSuccess(layoutApiModel: LayoutApiModel) {
        // Deleting and then reinserting inside one transaction means the stored layout is fully
        // replaced, and no rows from the previous layout are kept.
        database.transaction {
            database.layoutActionModelQueries.deleteAll()
            database.geofenceQueries.deleteAll()

            layoutApiModel.actions.forEach {
                    // The id returned for the new action row is what the trigger rows below
                    // reference, stored as text.
                    val actionId = database.runGettingLastId {
                        database.layoutActionModelQueries.insert(
                            eid = it.eid,
                            trigger = it.trigger,
                            type = it.type.toLong(),
                            suppressionTime = it.suppressionTime,
                            delay = it.delay?.toLong() ?: 0L,
                            content = Json.encodeToString(it.content),
                            deliveryAt = it.deliveryAt?.toString()
                        )
                    }
                    it.beacons.forEach { beacon ->
                        val identifier = if (beacon.isGeofence()) {
                            // For geofence triggers the action delay is appended as text, so the
                            // same trigger with different delays gives separate rows. A
                            // 14-character trigger with delay 30 becomes that string followed by
                            // "30", and a null delay appends "0".
                            beacon + (it.delay?.toLong() ?: 0L)
                        } else beacon
                        // A new trigger row starts with this action id; a trigger that an earlier
                        // action already stored gets the id appended, so each id is listed once.
                        if (database.geofenceQueries.findActionsForTrigger(identifier).executeAsOneOrNull() == null) {
                            database.geofenceQueries.insert(identifier, actions = actionId.toString())
                        } else {
                            database.geofenceQueries.update(value = actionId.toString(), geofence = identifier)
                        }
                    }
            }
        }
    }

    // Geohash triggers are 14 to 41 characters long and carry none of the other trigger prefixes.
    private fun String.isGeofence() = this.length in 14..41 &&
            !startsWith("aid_") &&
            !startsWith("ssid_") &&
            !startsWith("fcm_")
}
