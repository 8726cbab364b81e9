/*
 * Exposes the SDK's shared features from one object that is built only through its companion from
 * a PCConfig. Construction order matters: settings feed IdStorage, both feed the Api, the Api
 * feeds ApiService, and the database plus ApiService feed the analytics, geofence and action
 * repositories. Most public calls first read the enabled flag from idStorage and, when it is off,
 * return an empty list or do nothing. The geofence queries, loadLayout and getSettings skip that
 * check. syncWithApi asks analyticsRepository to send events, so it is the step that pushes them
 * to the API.
 */
package cloud.priravo.sdkv3

import cloud.priravo.sdk.data.dao.ActionCappingDao
import cloud.priravo.sdk.data.dao.ActionDao
import cloud.priravo.sdk.data.repository.ActionRepository
import cloud.priravo.sdk.domain.use_case.GetActionsForTrigger
import cloud.priravo.sdkv3.api.Api
import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.api.services.CreateHeaders
import cloud.priravo.sdkv3.config.PCConfig
import cloud.priravo.sdkv3.database.IdStorage
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.geofence.AnalyticsRepository
import cloud.priravo.sdkv3.geofence.GeofenceRepository
import cloud.priravo.sdkv3.geofence.model.Geofence
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.CustomEvent
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.WiFiNetwork
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PCShared private constructor(config: PCConfig) {

    /**
     * The same settings object goes to IdStorage and Api, so both work against one settings
     * instance.
     */
    private val settings = config.settingsManager.createSettings()
    private val idStorage = IdStorage(settings)
    private val api = Api(
        settings,
        idStorage,
        CreateHeaders(
            userAgent = config.userAgent,
            idStorage = idStorage
        )
    )
    private val apiService = ApiService(api, config.logger)
    /**
     * One database instance is shared by the analytics, geofence and action data layers.
     */
    private val database = ProxiCloudDatabase(config.driverFactory.createDriver())
    private val analyticsRepository = AnalyticsRepository(database, apiService)
    private val geofenceRepository = GeofenceRepository(database, apiService, config.logger)
    private val getActionsForTrigger =
        GetActionsForTrigger(ActionRepository(ActionDao(database), ActionCappingDao(database)))

    /**
     * The private constructor reference is the factory handed to SingletonHolder, so callers
     * obtain instances only through the companion.
     */
    companion object : SingletonHolder<PCShared, PCConfig>(::PCShared)

    /**
     * No enabled check here; count defaults to 20.
     */
    suspend fun getNearestGeofences(latitude: Double, longitude: Double, count: Int = 20): List<Geofence> =
        geofenceRepository.getNearestGeofences(latitude, longitude, count)

    /**
     * When disabled, returns an empty list without querying the action repository.
     */
    suspend fun getActionsForTrigger(triggerId: String, transition: Int): List<Action> {
        if (!isEnabled()) return listOf()
        return getActionsForTrigger.invoke(triggerId, transition)
    }

    suspend fun reportEvent(event: Event) {
        if (!isEnabled()) return
        analyticsRepository.saveEvent(event)
    }

    suspend fun sendCustomEvent(customEvent: CustomEvent) {
        if (!isEnabled()) return
        analyticsRepository.saveCustomEvent(customEvent)
    }

    suspend fun setApiKey(apiKey: String) {
        if (!isEnabled()) return
        idStorage.setApiKey(apiKey)
    }

    suspend fun setAdvertisingIdentifier(aid: String) {
        if (!isEnabled()) return
        idStorage.saveAdvertisingIdentifier(aid)
    }

    suspend fun saveWifiNetworks(wiFiNetworks: List<WiFiNetwork>) {
        if (!isEnabled()) return
        analyticsRepository.saveWiFiNetworksSafe(wiFiNetworks)
    }

    suspend fun syncWithApi() {
        if (!isEnabled()) return
        analyticsRepository.sendEvents()
    }

    /**
     * Not gated by isEnabled, so the SDK can be turned back on after being disabled.
     */
    fun setEnabled(enabled: Boolean) = idStorage.setEnabled(enabled)

    fun isEnabled() = idStorage.isEnabled()

    suspend fun loadLayout() = geofenceRepository.loadLayout()

    suspend fun getSettings() = apiService.getSettings()

    suspend fun getNearestGeofencesToTrigger(latitude: Double, longitude: Double): List<Geofence> {
        return geofenceRepository.getNearestGeofencesToTrigger(latitude, longitude)
    }

    @Suppress("COMPATIBILITY")
    suspend fun reportConversion(actionInstanceUuid: UUID, conversion: Int) {
        withContext(Dispatchers.Default) {
            println("Conversion $conversion reported for action $actionInstanceUuid")
        }
    }
}
