/*
 * Exercises SharedEntryPoint's jobs against the stub: layout loading, geofence lookup by distance
 * and radius, actions per trigger with capping, reporting and sync, settings, location permission
 * and target-group events. Each test starts from sdk(), which re-enables the SDK and loads the
 * demo layout. Tests read the stub's log, or its received bodies through lastSent, list and
 * strings.
 */
package cloud.priravo.sdkv3

import android.Manifest
import android.content.Context
import cloud.priravo.sdkv3.config.AndroidConfig
import cloud.priravo.sdkv3.location.LocationPermission
import cloud.priravo.sdkv3.model.CustomEvent
import cloud.priravo.sdkv3.model.Event
import cloud.priravo.sdkv3.model.Location
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.model.WiFiNetwork
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each job of SharedEntryPoint against the stub. The SDK is a process-wide singleton, so every
 * test sets the state it needs and looks only for its own marks in what the stub received.
 */
@RunWith(RobolectricTestRunner::class)
class SharedEntryPointTest {

    /**
     * Enables the SDK first, because setApiKey is ignored while it is disabled, then loads the
     * demo layout. runBlocking lets non-suspending tests call this helper too.
     */
    private fun sdk(): SharedEntryPoint = runBlocking {
        StubServer.baseUrl
        val app = RuntimeEnvironment.getApplication()
        SharedEntryPoint.getInstance(AndroidConfig(app, app.getSharedPreferences("sdk", Context.MODE_PRIVATE))).apply {
            setEnabled(true)
            setApiKey(KEY)
            setAdvertisingIdentifier(AID)
            loadLayout()
        }
    }

    /** The scans (events) and actions of the newest body the stub received for KEY. */
    private fun lastSent(): JsonObject =
        Json.parseToJsonElement(StubServer.analyticsReceived(KEY)).jsonArray.last().jsonObject

    /**
     * getValue throws if the body lacks the field.
     */
    private fun JsonObject.list(name: String): JsonArray = getValue(name).jsonArray
    /**
     * Elements without the field map to null, so contains and count checks see only values that
     * are present.
     */
    private fun List<JsonElement>.strings(field: String) = map { it.jsonObject[field]?.jsonPrimitive?.content }

    @Test
    fun disabledSdkIgnoresGatedCallsUntilEnabledAgain() = runBlocking {
        val sdk = sdk()
        sdk.setEnabled(false)
        // finally re-enables the shared singleton even when an assertion fails, so later tests do
        // not start disabled.
        try {
            assertFalse(sdk.isEnabled())
            assertEquals(emptyList<Any>(), sdk.getActionsForTrigger(G1, TransitionType.ENTER.type))
            sdk.sendCustomEvent(CustomEvent("while-disabled", "dropped", 0, 0, null))
            // This call is ignored: the sync below still posts to KEY's path.
            sdk.setApiKey("nope")
        } finally {
            sdk.setEnabled(true)
        }
        assertTrue(sdk.isEnabled())
        assertEquals(listOf("act-enter-website"), sdk.getActionsForTrigger(G1, TransitionType.ENTER.type).map { it.uuid })
        sdk.syncWithApi()
        assertTrue(StubServer.awaitLog("POST", "/$KEY/analytics.json", "200"))
        // The custom event sent while disabled was never stored, so no body carries it.
        assertFalse("while-disabled" in StubServer.analyticsReceived(KEY))
    }

    @Test
    fun apiKeyPicksThePathAndTheAidGoesOutAsHeader() = runBlocking {
        val sdk = sdk()
        // The key picks the gateway path and the aid goes out as the X-aid header. The log line
        // records both, with the 404 for the unknown key.
        sdk.setApiKey("unknown-key")
        sdk.setAdvertisingIdentifier("aid-header-check")
        sdk.loadLayout()
        assertTrue(StubServer.awaitLog("GET /api/v2/sdk/gateways/unknown-key/interactions.json -> 404 X-aid=aid-header-check"))
    }

    @Test
    fun loadLayoutKeepsTheStoredLayoutOn304AndOnErrors() = runBlocking {
        val sdk = sdk()
        val stored = sdk.getNearestGeofences(LAT, LON, 10)
        // The demo layout holds four geofences.
        assertEquals(4, stored.size)
        sdk.loadLayout()
        // A second load gets 304 Not Modified, and the stored geofences stay.
        assertTrue(StubServer.awaitLog("/$KEY/interactions.json -> 304"))
        assertEquals(stored, sdk.getNearestGeofences(LAT, LON, 10))
        sdk.setApiKey("unknown-key")
        // A 404 under an unknown key also leaves them unchanged; the next sdk() call restores KEY.
        sdk.loadLayout()
        assertEquals(stored, sdk.getNearestGeofences(LAT, LON, 10))
    }

    @Test
    fun nearestGeofencesComeNearestFirstUpToCount() = runBlocking {
        val sdk = sdk()
        // The count caps the list: 3 gives three of the four, nearest first, and 10 returns all
        // four.
        assertEquals(listOf(G1, G1_DELAYED, G2), sdk.getNearestGeofences(LAT, LON, 3).map { it.identifier })
        assertEquals(listOf(G1, G1_DELAYED, G2, G3), sdk.getNearestGeofences(LAT, LON, 10).map { it.identifier })
    }

    @Test
    fun geofencesToTriggerAreThoseWhoseRadiusHoldsThePoint() = runBlocking {
        val sdk = sdk()
        assertEquals(setOf(G1, G1_DELAYED, G2), sdk.getNearestGeofencesToTrigger(LAT, LON).map { it.identifier }.toSet())
        // Due north of G3's centre, just inside and just outside its 150 m radius.
        val g3 = sdk.getNearestGeofences(LAT, LON, 10).single { it.identifier == G3 }
        // This is metres per degree of latitude on the 6371000 m sphere that LocationUtils uses,
        // about 111195. So moving d / metresPerDegree degrees north moves d metres.
        val metresPerDegree = 6371000 * Math.PI / 180
        // A point 149.9 m north of G3's centre lies inside G3 only.
        assertEquals(listOf(G3), sdk.getNearestGeofencesToTrigger(g3.latitude + 149.9 / metresPerDegree, g3.longitude).map { it.identifier })
        // At 150.1 m the point is outside, so the 150 m radius holds to within 0.1 m.
        assertEquals(emptyList<Any>(), sdk.getNearestGeofencesToTrigger(g3.latitude + 150.1 / metresPerDegree, g3.longitude))
    }

    @Test
    fun actionsForTriggerMatchTheTransitionOnceEachWithinCapping() = runBlocking {
        val sdk = sdk()
        assertEquals(listOf("act-enter-website"), sdk.getActionsForTrigger(G1, TransitionType.ENTER.type).map { it.uuid })
        assertEquals(listOf("act-exit-deeplink"), sdk.getActionsForTrigger(G1, TransitionType.EXIT.type).map { it.uuid })
        assertEquals(listOf("act-delayed-data"), sdk.getActionsForTrigger(G1_DELAYED, TransitionType.ENTER.type).map { it.uuid })
        // ENTER_EXIT matches an exit; the action is capped for an hour, so a second ask gets nothing.
        val capped = sdk.getActionsForTrigger(G3, TransitionType.EXIT.type)
        assertEquals(listOf("act-capped-inapp"), capped.map { it.uuid })
        // Its content carries the image URI set in the layout.
        assertEquals("https://example.com/museum.png", capped.single().content.getImageUri())
        // The list is empty because the action is capped, not because of the transition: on a
        // fresh database the first ENTER for G3 returns it.
        assertEquals(emptyList<Any>(), sdk.getActionsForTrigger(G3, TransitionType.ENTER.type))
    }

    @Test
    fun reportedEventsGoOutWithTheNextSync() = runBlocking {
        val sdk = sdk()
        val here = Location(LAT, LON, 8.0, System.currentTimeMillis() - 1_000)
        val action = sdk.getActionsForTrigger(G2, TransitionType.ENTER.type).single()
        // Lifecycle 1 and permission 2 match the custom event and the scan below.
        sdk.reportEvent(Event(action, TransitionType.ENTER, here, triggerId = G2, lifecycle = 1, locationPermission = 2))
        sdk.sendCustomEvent(CustomEvent("report-test", "custom-value", 2, 1, here))
        val scan = WiFiNetwork("ReportNet", "de:ad:be:ef:00:01", -60, 2437, System.currentTimeMillis(), here, 1, 2)
        // The same scan twice has the same mac and dt, so only one reaches the stub, as checked at
        // the end.
        sdk.saveWifiNetworks(listOf(scan, scan))
        sdk.syncWithApi()

        val sent = lastSent()
        // In the sent JSON, uuid is the action's instance uuid, eid is the action's uuid, and pid
        // is the trigger.
        val sentAction = sent.list("actions").single { it.jsonObject["uuid"]?.jsonPrimitive?.content == action.instanceUuid }.jsonObject
        assertEquals("act-enter-website", sentAction["eid"]?.jsonPrimitive?.content)
        assertEquals(G2, sentAction["pid"]?.jsonPrimitive?.content)
        assertEquals(LAT.toString(), sentAction["locationDetails"]?.jsonObject?.get("latitude")?.jsonPrimitive?.content)
        val events = sent.list("events")
        // A custom event goes out as a scan, with its value as pairingId and its key as pid.
        assertTrue("custom-value" in events.strings("pairingId"))
        assertTrue("report-test" in events.strings("pid"))
        assertEquals(1, events.strings("mac").count { it == "de:ad:be:ef:00:01" })
    }

    @Test
    fun syncRemovesWhatA2xxAcceptedAndKeepsItAfterAnError() = runBlocking {
        val sdk = sdk()
        sdk.sendCustomEvent(CustomEvent("sync-test", "first", 0, 0, null))
        sdk.syncWithApi()
        assertTrue("first" in lastSent().list("events").strings("pairingId"))
        sdk.sendCustomEvent(CustomEvent("sync-test", "second", 0, 0, null))
        // Under an unknown key the post gets a 404, and second stays stored.
        sdk.setApiKey("unknown-key")
        sdk.syncWithApi()
        assertTrue(StubServer.awaitLog("POST /api/v2/sdk/gateways/unknown-key/analytics.json -> 404"))
        sdk.setApiKey(KEY)
        sdk.syncWithApi()
        // Only second is resent: first was removed after its 2xx, and second was kept after the
        // 404.
        assertEquals(listOf("second"), lastSent().list("events").filter { it.jsonObject["pid"]?.jsonPrimitive?.content == "sync-test" }.strings("pairingId"))
    }

    @Test
    fun getSettingsReturnsWhatTheGatewayServes() = runBlocking {
        val response = sdk().getSettings() as HttpResponse
        assertEquals(200, response.status.value)
        assertTrue("wifiScanIntervalSeconds" in response.bodyAsText())
    }

    @Test
    fun locationPermissionIsTheStrongestGrant() {
        val sdk = sdk()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(LocationPermission.NONE, sdk.getLocationPermission())
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(LocationPermission.WHEN_IN_USE_COARSE, sdk.getLocationPermission())
        app.grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // A background grant turns when-in-use into ALWAYS.
        assertEquals(LocationPermission.ALWAYS_COARSE, sdk.getLocationPermission())
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Fine outranks coarse once both are granted.
        assertEquals(LocationPermission.ALWAYS_FINE, sdk.getLocationPermission())
        app.denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Denying background falls back to when-in-use and keeps fine.
        assertEquals(LocationPermission.WHEN_IN_USE_FINE, sdk.getLocationPermission())
    }

    @Test
    fun targetGroupEventsAreReportedForConfirmedGroupsOnly() = runBlocking {
        val sdk = sdk()
        val here = Location(LAT, LON, 5.0, System.currentTimeMillis())
        // Two rounds run, and the second must give the same result from the cached group answers.
        repeat(2) {
            sdk.reportTargetGroupEvents(here)
            sdk.syncWithApi()
            val actions = lastSent().list("actions")
            // act-vip-website goes out with its group as pid, since the aid is confirmed in
            // aid_vip.
            assertEquals(listOf("aid_vip"), actions.filter { it.jsonObject["eid"]?.jsonPrimitive?.content == "act-vip-website" }.strings("pid"))
            // The stub answers 404 for aid_staff, so that group's action is never reported.
            assertFalse("act-staff-data" in actions.strings("eid"))
        }
        // The second report read both answers from CheckAidCache: one API call per group.
        assertEquals(1, StubServer.log.count { "/triggers/aid_vip/$AID.json -> 200" in it })
        // The 404 is cached like the 200, so aid_staff is also asked only once.
        assertEquals(1, StubServer.log.count { "/triggers/aid_staff/$AID.json -> 404" in it })
    }

    companion object {
        const val KEY = "demo-key"
        const val AID = "demo-aid-123"
        /**
         * The reference point lies inside G1, G1_DELAYED and G2, but not G3.
         */
        const val LAT = 52.4064
        const val LON = 16.9252
        const val G1 = "u3k41hkgepd51500"
        const val G1_DELAYED = "u3k41hkgepd515030"
        const val G2 = "u3k41hhjcmjv1500"
        /**
         * G3 has a 150 m radius and holds the capped action.
         */
        const val G3 = "u3k41m64p2zy1500"
    }
}
