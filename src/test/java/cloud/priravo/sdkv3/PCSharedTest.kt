/*
 * Drives one app's whole path through PCShared against the stub server. It enables the SDK, sets
 * the key and aid, loads the layout, reads the settings, finds geofences and their actions, and
 * reports an event, a custom event and a Wi-Fi scan. It then syncs and looks for each report's
 * mark in what the stub received.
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PCSharedTest {
    @Test
    fun anAppsPathThroughPCShared() = runBlocking {
        // Evaluated before the SDK is built; the value itself is not used.
        StubServer.baseUrl
        val app = RuntimeEnvironment.getApplication()
        val sdk = PCShared.getInstance(AndroidConfig(app, app.getSharedPreferences("pcshared", Context.MODE_PRIVATE)))
        sdk.setEnabled(true)
        sdk.setApiKey("demo-key")
        sdk.setAdvertisingIdentifier("demo-aid-123")
        sdk.loadLayout()
        val settings = sdk.getSettings() as HttpResponse
        assertEquals(200, settings.status.value)
        // The settings body must match the stub's demo-key settings file exactly.
        assertEquals(File("stubs/data/demo-key/settings.json").readText(), settings.bodyAsText())

        val nearest = sdk.getNearestGeofences(52.4064, 16.9252, 3).map { it.identifier }
        // Results come nearest first, cut to the requested three.
        assertEquals(listOf("u3k41hkgepd51500", "u3k41hkgepd515030", "u3k41hhjcmjv1500"), nearest)
        // single() fails unless exactly one geofence's radius holds this point.
        val trigger = sdk.getNearestGeofencesToTrigger(52.4050, 16.9240).single().identifier
        assertEquals("u3k41hhjcmjv1500", trigger)
        val action = sdk.getActionsForTrigger(trigger, TransitionType.ENTER.type).single()
        assertEquals("act-enter-website", action.uuid)

        val here = Location(52.4050, 16.9240, 6.0, System.currentTimeMillis())
        sdk.reportEvent(Event(action, TransitionType.ENTER, here, triggerId = trigger, lifecycle = 0, locationPermission = 1))
        sdk.sendCustomEvent(CustomEvent("pcshared-test", "pcshared-value", 1, 0, here))
        sdk.saveWifiNetworks(listOf(WiFiNetwork("PCNet", "0a:0b:0c:0d:0e:0f", -48, 5200, System.currentTimeMillis(), here, 0, 1)))
        sdk.syncWithApi()

        val received = StubServer.analyticsReceived("demo-key")
        // The marks are the event's action instance uuid, the custom value sent as pairingId, and
        // the network's mac.
        listOf(action.instanceUuid, "pcshared-value", "0a:0b:0c:0d:0e:0f").forEach { assertTrue(it, it in received) }
    }
}
