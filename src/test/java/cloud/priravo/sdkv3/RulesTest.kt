/*
 * Builds the SDK's parts directly over one database and an ApiService from apiService(key), then
 * checks four rules. An unknown key stores no layout. A disabled SDK posts no analytics. A capped
 * action returns only after its window. CheckAidCache reuses a group answer until its suppression
 * window ends.
 */
package cloud.priravo.sdkv3

import android.content.Context
import cloud.priravo.sdk.data.dao.ActionCappingDao
import cloud.priravo.sdk.data.dao.ActionDao
import cloud.priravo.sdk.data.repository.ActionRepository
import cloud.priravo.sdkv3.api.AndroidUserAgent
import cloud.priravo.sdkv3.api.ApiCalls
import cloud.priravo.sdkv3.api.Api
import cloud.priravo.sdkv3.api.model.AnalyticsRequestApiModel
import cloud.priravo.sdkv3.api.model.ApiResult
import cloud.priravo.sdkv3.api.services.ApiService
import cloud.priravo.sdkv3.api.services.CreateHeaders
import cloud.priravo.sdkv3.database.IdStorage
import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.database.daos.ApiCallsSuppressionTimeStoreDao
import cloud.priravo.sdkv3.database.daos.CheckAidDao
import cloud.priravo.sdkv3.geofence.Repository
import cloud.priravo.sdkv3.logger.DummyLogger
import cloud.priravo.sdkv3.model.TransitionType
import cloud.priravo.sdkv3.repository.CheckAidCache
import cloud.priravo.sdkv3.utils.ClockTime
import com.russhwolf.settings.SharedPreferencesSettings
import com.squareup.sqldelight.android.AndroidSqliteDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules under the jobs, each on a fresh in-memory database, with the stub as the API.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A null name gives an in-memory SQLite database. JUnit makes a new instance for each test, so
     * each test starts empty.
     */
    private val database = ProxiCloudDatabase(AndroidSqliteDriver(ProxiCloudDatabase.Schema, app, null))
    /**
     * The ApiService reads its key, aid and enabled flag from this storage, so the tests change
     * them here.
     */
    private val idStorage = IdStorage(SharedPreferencesSettings(app.getSharedPreferences("rules", Context.MODE_PRIVATE)))

    private fun apiService(apiKey: String): ApiService {
        StubServer.baseUrl
        // The key is stored before the service that uses it is built.
        idStorage.setApiKey(apiKey)
        val settings = SharedPreferencesSettings(app.getSharedPreferences("rules-cache", Context.MODE_PRIVATE))
        return ApiService(Api(settings, idStorage, CreateHeaders(AndroidUserAgent(app), idStorage)), DummyLogger())
    }

    @Test
    fun unknownApiKeyLeavesTheLayoutEmpty() = runBlocking {
        // saveLayout under a key the stub does not know stores no geofences.
        Repository(database, apiService("unknown-key")).saveLayout()
        assertEquals(0L, database.geofenceQueries.count().executeAsOne())
    }

    @Test
    fun disabledSdkSendsNoAnalytics() = runBlocking {
        val service = apiService("disabled-key")
        val request = AnalyticsRequestApiModel(emptyList(), emptyList(), emptyList())
        // While the SDK is disabled, sendAnalytics returns IOError. The count below shows that
        // this call never reached the stub.
        idStorage.setEnabled(false)
        assertTrue(service.sendAnalytics(request) is ApiResult.IOError)
        idStorage.setEnabled(true)
        service.sendAnalytics(request)
        assertTrue(StubServer.awaitLog("POST /api/v2/sdk/gateways/disabled-key/analytics.json"))
        // Exactly one request is logged: the one sent while enabled.
        assertEquals(1, StubServer.log.count { "/disabled-key/analytics.json" in it })
    }

    @Test
    fun cappedActionIsSuppressedInsideItsWindowAndShownAfterIt() = runBlocking {
        Repository(database, apiService("demo-key")).saveLayout()
        val actions = ActionRepository(ActionDao(database), ActionCappingDao(database))
        val trigger = "u3k41m64p2zy1500"
        // The first ENTER shows the capped action; the second falls inside its window and gets
        // none.
        assertEquals(1, actions.getActionsForTrigger(trigger, TransitionType.ENTER.type).size)
        assertEquals(0, actions.getActionsForTrigger(trigger, TransitionType.ENTER.type).size)
        // Shown 3601 s ago, with a capping of 3600 s: the window has passed.
        database.actionCappingQueries.upsertLastShown(ClockTime.currentTimeSeconds() - 3601, "act-capped-inapp", 3600)
        // The cap applies per action, not per transition: EXIT now shows the action once and is
        // then capped again.
        assertEquals(1, actions.getActionsForTrigger(trigger, TransitionType.EXIT.type).size)
        assertEquals(0, actions.getActionsForTrigger(trigger, TransitionType.EXIT.type).size)
    }

    @Test
    fun checkAidAsksAgainOnceItsWindowHasPassed() = runBlocking {
        val cache = CheckAidCache(CheckAidDao(database), apiService("demo-key"), ApiCallsSuppressionTimeStoreDao(database))
        idStorage.saveAdvertisingIdentifier("vip-aid-456")
        assertTrue(cache.checkAid("aid_vip"))
        idStorage.saveAdvertisingIdentifier("stranger")
        // Another aid still gets true, because inside the window the stored answer is used and the
        // API is not asked.
        assertTrue(cache.checkAid("aid_vip"))
        // Backdating the last call by the full suppression time ends the window. The row key is
        // the call name followed by the group name.
        database.apiCallSuppressionTimeStoreQueries.updateLastCallTime(
            System.currentTimeMillis() - ApiCalls.CHECK_AID.suppressionTime, ApiCalls.CHECK_AID.callName + "aid_vip")
        // With the window over, the API is asked again for stranger, which is not in the group.
        assertFalse(cache.checkAid("aid_vip"))
        idStorage.saveAdvertisingIdentifier("vip-aid-456")
        // The false answer is now stored, so vip-aid-456 also gets false until that window ends.
        assertFalse(cache.checkAid("aid_vip"))
    }
}
