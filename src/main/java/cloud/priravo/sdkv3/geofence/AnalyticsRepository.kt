package cloud.priravo.sdkv3.geofence

import cloud.priravo.sdkv3.api.model.ActionApiModel
import cloud.priravo.sdkv3.api.model.AnalyticsRequestApiModel
import cloud.priravo.sdkv3.api.model.ApiResult
import cloud.priravo.sdkv3.api.model.LocationDetailsApiModel
import cloud.priravo.sdkv3.api.model.ScanApiModel
import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.database.runGettingLastId
import cloud.priravo.sdkv3.model.CustomEvent
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.Location
import cloud.priravo.sdkv3.model.WiFiNetwork
import cloud.priravo.sdkv3.utils.ClockTime
import cloud.priravo.sdkv3.utils.Schedulers
import cloud.priravo.sdkv3.utils.geohash.GeoHash
import kotlinx.coroutines.withContext

/**
 * The SDK's analytics store: what is reported is kept in the database until sendEvents has
 * delivered it to the API.
 */
class AnalyticsRepository(
    private val database: ProxiCloudDatabase,
    private val apiService: ApiService
) {

    /**
     * An event is kept as a TriggerLog row for its trigger and an Action row for its action.
     */
    suspend fun saveEvent(event: Event) = withContext(Schedulers.IO) {
        // One transaction, so the location, trigger log and action rows are stored together or not
        // at all.
        database.transaction {
            // The location is inserted first because both rows below store its id. The id is null
            // when the event has no location.
            val locationDetailsId = saveLocation(event.location, event.time)
            val geohash = event.location?.geohash()
            database.triggerLogQueriesQueries.insert(
                event.time, event.triggerId, geohash, event.pairingId,
                event.lifecycle.toLong(), event.locationPermission.toLong(), locationDetailsId
            )
            database.analyticsActionQueries.insert(
                event.action.uuid, event.time, event.transition.type.toLong(), event.triggerId, geohash,
                event.action.instanceUuid, event.lifecycle.toLong(), event.locationPermission.toLong(),
                locationDetailsId
            )
        }
    }

    /**
     * A custom event is kept as a TriggerLog row: its key as pid, its value as pairingId.
     */
    suspend fun saveCustomEvent(customEvent: CustomEvent) = withContext(Schedulers.IO) {
        // The time is taken once, so the trigger row and the location's timeDiff use the same
        // value.
        val time = customEvent.time ?: ClockTime.currentTimeMillis()
        database.transaction {
            database.triggerLogQueriesQueries.insert(
                time, customEvent.key, customEvent.location?.geohash(), customEvent.value,
                customEvent.lifecycle.toLong(), customEvent.locationPermission.toLong(),
                saveLocation(customEvent.location, time)
            )
        }
    }

    /**
     * A network whose mac already has a row at the same time or later is skipped, so a scan
     * reported twice is stored once.
     */
    suspend fun saveWiFiNetworksSafe(wiFiNetworks: List<WiFiNetwork>) = withContext(Schedulers.IO) {
        database.transaction {
            wiFiNetworks.forEach { network ->
                val lastInserted = database.wifiNetworksQueries.checkLastInserted(network.bssid).executeAsOneOrNull()
                // The comparison is strict, so a network with the same dt as the stored one is
                // skipped. Null means the mac has no row yet.
                if (lastInserted == null || lastInserted < network.dt) {
                    // ssid goes into the pid column and bssid into mac.
                    database.wifiNetworksQueries.insert(
                        network.dt, network.ssid, network.location.geohash(),
                        saveLocation(network.location, network.dt), network.rssi, network.frequency,
                        network.bssid, network.lifecycle.toLong(), network.locationPermission.toLong()
                    )
                }
            }
        }
    }

    /**
     * Posts everything stored as one request; the sent rows are removed only when the API answers
     * with success, so after an error they go out again with the next call.
     */
    suspend fun sendEvents() = withContext(Schedulers.IO) {
        // These reads are not in a transaction. Rows saved after them are not in the request, and
        // since deletion goes by what was read, they stay for the next send.
        val triggerLogs = database.triggerLogQueriesQueries.selectAll().executeAsList()
        val wifiNetworks = database.wifiNetworksQueries.selectAll().executeAsList()
        val actions = database.analyticsActionQueries.selectAll().executeAsList()
        val request = AnalyticsRequestApiModel(
            events = triggerLogs.map {
                ScanApiModel(
                    it.dt, it.pid, it.geohash, it.pairingId, locationDetails(it.locationDetailsId),
                    it.lifecycle.toInt(), it.locationPermission.toInt()
                )
            } + wifiNetworks.map {
                ScanApiModel(
                    it.dt, it.pid, it.geohash, null, locationDetails(it.locationDetailsId),
                    it.lifecycle.toInt(), it.locationPermission.toInt(), it.rssi, it.frequency, it.mac
                )
            },
            actions = actions.map {
                ActionApiModel(
                    it.actionId, it.dt, it.trigger.toInt(), it.pid, it.geohash, it.actionInstanceUuid,
                    locationDetails(it.locationDetailsId), it.lifecycle.toInt(), it.locationPermission.toInt()
                )
            },
            conversions = emptyList()
        )
        // Any result other than Success leaves the rows in place.
        if (apiService.sendAnalytics(request) is ApiResult.Success) {
            database.transaction {
                triggerLogs.forEach { database.triggerLogQueriesQueries.deleteWithId(it.id) }
                wifiNetworks.forEach { database.wifiNetworksQueries.deleteWithId(it.id) }
                // Actions are removed by actionInstanceUuid rather than by row id.
                actions.forEach { database.analyticsActionQueries.delete(it.actionInstanceUuid) }
                (triggerLogs.map { it.locationDetailsId } + wifiNetworks.map { it.locationDetailsId } +
                        actions.map { it.locationDetailsId })
                    .filterNotNull()
                    .forEach { database.locationDetailsQueries.delete(it) }
            }
        }
    }

    /**
     * Stores the location's details and returns their row id, or null when there is no location.
     */
    private fun saveLocation(location: Location?, time: Long): Long? = location?.let {
        database.runGettingLastId {
            // timeDiff is the fix's age at the event: an event at 10 000 ms with a fix at 7 500 ms
            // stores 2 500.
            database.locationDetailsQueries.insert(
                it.latitude, it.longitude, it.accuracy, time - it.timestamp, it.altitude,
                it.verticalAccuracy, it.speed, it.speedAccuracy, it.bearing, it.bearingAccuracy
            )
        }
    }

    /**
     * A null id and an id with no stored row both give null, so a request may carry an event
     * without location details.
     */
    private fun locationDetails(id: Long?): LocationDetailsApiModel? = id?.let {
        database.locationDetailsQueries.getDetailsForId(it).executeAsOneOrNull()
    }?.let {
        LocationDetailsApiModel(
            it.latitude, it.longitude, it.accuracy, it.timeDiff, it.altitude, it.verticalAccuracy,
            it.speed, it.speedAccuracy, it.bearing, it.bearingAccuracy
        )
    }

    // Reported positions are kept at the 9-character precision that geofence identifiers use.
    private fun Location.geohash(): String =
        GeoHash.geoHashStringWithCharacterPrecision(latitude, longitude, 9)
}
