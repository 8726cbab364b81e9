/*
 * Builds the SDK's shared services once and then passes calls through to them. init must run
 * before any other member, because each property is lateinit and reading it before assignment
 * throws UninitializedPropertyAccessException. Events, custom events and WiFi networks are saved
 * through analyticsRepository and later uploaded by syncWithApi. Geofence and action lookups go to
 * geofenceRepository, while the API key, advertising identifier and enabled flag are written to
 * idStorage.
 */
package cloud.priravo.sdkv3

import cloud.priravo.sdkv3.api.Api
import cloud.priravo.sdkv3.api.UserAgent
import cloud.priravo.sdkv3.api.services.CreateHeaders
import cloud.priravo.sdkv3.database.DriverFactory
import cloud.priravo.sdkv3.database.IdStorage
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.database.SettingsManager
import cloud.priravo.sdkv3.database.createDatabase
import cloud.priravo.sdkv3.geofence.AnalyticsRepository
import cloud.priravo.sdkv3.geofence.GeofenceRepository
import cloud.priravo.sdkv3.geofence.model.PCGeofence
import cloud.priravo.sdkv3.logger.DummyLogger
import cloud.priravo.sdkv3.logger.Logger
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.CustomEvent
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.WiFiNetwork
import com.russhwolf.settings.Settings

internal object PCShared {

    lateinit var api: Api
    lateinit var geofenceRepository: GeofenceRepository
    lateinit var analyticsRepository: AnalyticsRepository
    lateinit var settings: Settings
    lateinit var idStorage: IdStorage
    lateinit var database: ProxiCloudDatabase
    lateinit var logger: Logger

    fun init(
        driverFactory: DriverFactory,
        settingsManager: SettingsManager,
        userAgent: UserAgent,
        logger: Logger = DummyLogger(),
    ) {

        // The order matters: idStorage reads settings, api needs both idStorage and settings, and
        // the database must exist before either repository is built.
        settings = settingsManager.createSettings()
        idStorage = IdStorage(settings)
        api = Api(idStorage, CreateHeaders(userAgent), settings)
        database = createDatabase(driverFactory)

        analyticsRepository = AnalyticsRepository(database, api)
        geofenceRepository = GeofenceRepository(database, api)

        // Assigned last, so if an earlier step throws, logger is never set. When no logger is
        // passed, DummyLogger is used.
        this.logger = logger
    }

    /**
     * If the caller passes no count, up to the default of 20 geofences are requested.
     */
    suspend fun getNearestGeofences(latitude: Double, longitude: Double, count: Int = 20): List<PCGeofence> =
        geofenceRepository.getNearestGeofences(latitude, longitude, count)

    /**
     * A null result from the repository becomes an empty list, so callers never receive null.
     */
    suspend fun getActionsForTrigger(triggerId: String): List<Action> =
        geofenceRepository.actionsForTrigger(triggerId) ?: emptyList()

    suspend fun reportEvent(event: Event) {
        analyticsRepository.saveEvent(event)
    }

    suspend fun sendCustomEvent(customEvent: CustomEvent) {
        analyticsRepository.saveCustomEvent(customEvent)
    }

    fun setApiKey(apiKey: String) {
        idStorage.setApiKey(apiKey)
    }

    fun setAdvertisingIdentifier(aid: String) {
        idStorage.saveAdvertisingIdentifier(aid)
    }

    suspend fun saveWifiNetworks(wiFiNetworks: List<WiFiNetwork>) {
        analyticsRepository.saveWiFiNetworks(wiFiNetworks)
    }

    /**
     * Calls only sendEvents on analyticsRepository; geofence data is not refreshed here.
     */
    suspend fun syncWithApi() {
        analyticsRepository.sendEvents()
    }

    fun setEnabled(enabled: Boolean) {
        idStorage.setEnabled(enabled)
    }
}
