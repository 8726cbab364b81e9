/*
 * Keeps per-install values in a key-value Settings store: a generated installation id, an
 * advertising identifier, an API key and an enabled flag. Each accessor reads or writes straight
 * through to settings, so values last as long as the store does and every instance on the same
 * store sees them.
 */
package cloud.priravo.sdkv3.database

import cloud.priravo.sdkv3.utils.UUIDUtils

import com.russhwolf.settings.Settings

import java.util.UUID

class IdStorage(
    private val settings: Settings
) {
    init {
        // appId reads as an empty string until an id is stored, so only the first construction
        // writes a random UUID formatted by UUIDUtils, and later instances keep it.
        if (appId.isEmpty()) {
            settings.putString(
                INSTALLATION_ID_PREFERENCES_KEY,
                UUIDUtils.uuidWithoutDashesString(key = UUID.randomUUID().toString())
            )
        }
    }

    fun saveAdvertisingIdentifier(aid: String) {
        settings.putString(AID_PREFERENCES_KEY, aid)
    }

    fun getAdvertisingIdentifier() = settings.getString(AID_PREFERENCES_KEY, "")

    val appId: String
        get() = settings.getString(INSTALLATION_ID_PREFERENCES_KEY, "")

    var isEnabled: Boolean
        get() = settings.getBoolean(PROXI_CLOUD_SDK_ENABLED_KEY, true)
        set(value) {
            settings.putBoolean(PROXI_CLOUD_SDK_ENABLED_KEY, value)
        }

    var apiKey: String
        get() = settings.getString(API_KEY_PREFERENCES_KEY, "")
        set(value) {
            settings.putString(API_KEY_PREFERENCES_KEY, value)
        }


    companion object {
        private const val AID_PREFERENCES_KEY =
            "cloud.priravo.preferences.network.advertisingIdentifier"
        private const val INSTALLATION_ID_PREFERENCES_KEY =
            "cloud.priravo.preferences.installationUuidIdentifier"
        private const val API_KEY_PREFERENCES_KEY = "cloud.priravo.preferences.apiKey"

        private const val PROXI_CLOUD_SDK_ENABLED_KEY = "PROXI_CLOUD_SDK_ENABLED"
    }
}
