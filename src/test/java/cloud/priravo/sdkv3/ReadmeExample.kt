/*
 * Walks through the calls an app makes, in order, and prints each result. The key and aid are set
 * before loadLayout. Geofence and action lookups follow. Then come reports built from the SDK's
 * own lifecycle and permission, a sync, and the settings.
 */
package cloud.priravo.sdkv3

import android.content.Context
import cloud.priravo.sdkv3.config.AndroidConfig
import cloud.priravo.sdkv3.model.CustomEvent
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.Location
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.model.WiFiNetwork
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's example: an app's part, under Robolectric, against the stub of stubs/.
 * Run it with: mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun run() = runBlocking {
        StubServer.baseUrl
        val app = RuntimeEnvironment.getApplication()
        val config = AndroidConfig(app, app.getSharedPreferences("example", Context.MODE_PRIVATE))
        val sdk = SharedEntryPoint.getInstance(config)

        // The key and aid are set first, because loadLayout's request uses them.
        sdk.setApiKey("demo-key")
        sdk.setAdvertisingIdentifier("demo-aid-123")
        sdk.loadLayout()

        val nearest = sdk.getNearestGeofences(52.4064, 16.9252, 10)
        println("getNearestGeofences: ${nearest.map { it.identifier }}")
        val triggering = sdk.getNearestGeofencesToTrigger(52.4064, 16.9252)
        println("getNearestGeofencesToTrigger: ${triggering.map { it.identifier }}")
        // first() throws if no geofence holds the point, which ends the example.
        val trigger = triggering.first().identifier
        val actions = sdk.getActionsForTrigger(trigger, TransitionType.ENTER.type)
        println("getActionsForTrigger($trigger, ENTER): ${actions.map { "${it.uuid} ${it.actionType} ${it.content.subject}" }}")

        // The fix is dated two seconds before the reports that use it.
        val here = Location(52.4064, 16.9252, 12.0, System.currentTimeMillis() - 2_000)
        // These are the numeric codes of the current lifecycle and permission, which the reports
        // below carry.
        val lifecycle = sdk.getLifecycle().value
        val permission = sdk.getLocationPermission().value
        println("getLifecycle: ${sdk.getLifecycle()}, getLocationPermission: ${sdk.getLocationPermission()}")
        sdk.reportEvent(Event(actions.first(), TransitionType.ENTER, here, triggerId = trigger, lifecycle = lifecycle, locationPermission = permission))
        // CustomEvent takes the permission before the lifecycle, the reverse of WiFiNetwork's
        // order below.
        sdk.sendCustomEvent(CustomEvent("purchase", "coffee", permission, lifecycle, here))
        val now = System.currentTimeMillis()
        // The two scans have distinct BSSIDs and share one time and location.
        sdk.saveWifiNetworks(listOf(
            WiFiNetwork("CafeWifi", "aa:bb:cc:00:00:01", -52, 2412, now, here, lifecycle, permission),
            WiFiNetwork("Square-Free", "aa:bb:cc:00:00:02", -71, 5180, now, here, lifecycle, permission),
        ))
        println("reportEvent, sendCustomEvent, saveWifiNetworks: stored")
        sdk.syncWithApi()
        // analyticsReceived returns the bodies the stub got under this key.
        println("syncWithApi: the stub received ${StubServer.analyticsReceived("demo-key")}")
        val settings = sdk.getSettings()
        // as? prints null for the body instead of failing when the result is not an HttpResponse.
        println("getSettings: $settings ${(settings as? HttpResponse)?.bodyAsText()}")
    }
}
