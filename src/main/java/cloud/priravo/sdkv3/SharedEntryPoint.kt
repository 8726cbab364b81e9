/*
 * Builds the SDK's single shared façade from a PCConfig: settings, id storage, the API client, the
 * local database, repositories and use cases are created once, in dependency order, and kept for
 * the life of the instance. Most public methods pass straight through to one repository, use case
 * or config provider. The methods that look up actions, report or send events, set the API key or
 * advertising identifier, save Wi-Fi networks or sync first check the enabled flag held in
 * IdStorage. When that flag is off they return early, or return an empty list. The geofence,
 * layout, settings, permission, lifecycle and target-group methods do not check it. The companion
 * hands out the single instance.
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
import cloud.priravo.sdkv3.lifecycle.Lifecycle
import cloud.priravo.sdkv3.location.LocationPermission
import cloud.priravo.sdkv3.model.Action
import cloud.priravo.sdkv3.model.CustomEvent
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.Location
import cloud.priravo.sdkv3.model.WiFiNetwork
import cloud.priravo.sdkv3.repository.TargetGroupsRepository
import cloud.priravo.sdkv3.targetgroup.ReportTargetGroupEvents

/**
 * The constructor is private, so the companion's getInstance is the only way to get an instance.
 */
class SharedEntryPoint private constructor(config: PCConfig) {

    // Settings
    private val settings = config.settingsManager.createSettings()
    /**
     * This one IdStorage is passed to both Api and CreateHeaders, and isEnabled below reads from
     * it too.
     */
    private val idStorage = IdStorage(settings)
    private val api = Api(
        settings,
        idStorage,
        CreateHeaders(config.userAgent, idStorage)
    )
    private val apiService = ApiService(api, config.logger)

    // Database
    private val database = ProxiCloudDatabase(config.driverFactory.createDriver())

    // Repositories & Utils
    private val analyticsRepository = AnalyticsRepository(database, apiService)
    private val targetGroupsRepository = TargetGroupsRepository(database, apiService)
    private val getLocationPermission = config.getLocationPermission
    private val getLifecycle = config.getLifecycle
    private val geofenceRepository = GeofenceRepository(database, apiService, config.logger)
    private val actionCappingDao = ActionCappingDao(database)
    private val actionDao = ActionDao(database)
    /**
     * Both DAOs wrap the same database instance as the other repositories.
     */
    private val actionRepository = ActionRepository(actionDao, actionCappingDao)

    // Use cases
    private val getActionsForTrigger = GetActionsForTrigger(actionRepository)
    /**
     * This takes the use case object itself, not this class's getActionsForTrigger method, so its
     * lookups do not go through the isEnabled check.
     */
    private val reportTargetGroupEvents = ReportTargetGroupEvents(
        targetGroupsRepository = targetGroupsRepository,
        analyticsRepository = analyticsRepository,
        getActionsForTrigger = getActionsForTrigger
    )

    /**
     * The default of 20 applies only when the caller leaves count out; the value is passed on
     * unchanged.
     */
    suspend fun getNearestGeofences(
        latitude: Double,
        longitude: Double,
        count: Int = 20
    ): List<Geofence> {
        return geofenceRepository.getNearestGeofences(latitude, longitude, count)
    }

    suspend fun getActionsForTrigger(triggerId: String, transition: Int): List<Action> {
        // When the SDK is disabled, callers get an empty list rather than an error.
        if (!isEnabled()) return emptyList()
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
     * This is left unguarded so that a disabled SDK can be enabled again.
     */
    fun setEnabled(enabled: Boolean) {
        idStorage.setEnabled(enabled)
    }

    fun isEnabled(): Boolean {
        return idStorage.isEnabled()
    }

    suspend fun loadLayout() {
        geofenceRepository.loadLayout()
    }

    suspend fun getSettings() = apiService.getSettings()

    fun getLocationPermission(): LocationPermission {
        return getLocationPermission.invoke()
    }

    suspend fun getNearestGeofencesToTrigger(latitude: Double, longitude: Double): List<Geofence> {
        return geofenceRepository.getNearestGeofencesToTrigger(latitude, longitude)
    }

    fun getLifecycle(): Lifecycle {
        return getLifecycle.invoke()
    }

    suspend fun reportTargetGroupEvents(location: Location?) {
        // Lifecycle and permission are fetched again from the config providers on each call, so
        // the current values are reported.
        reportTargetGroupEvents.invoke(location, getLifecycle().value, getLocationPermission().value)
    }

    /**
     * The first getInstance call builds the instance with its config; configs passed on later
     * calls are ignored.
     */
    companion object : SingletonHolder<SharedEntryPoint, PCConfig>(::SharedEntryPoint)
}
