/*
 * Stores per-installation values in a Settings key-value store: an installation id, an advertising
 * identifier, an API key and an enabled flag. Construction writes an installation id whenever the
 * stored one is empty, so values from earlier runs are kept and read back through the getters.
 */
package cloud.priravo.sdkv3.database

import cloud.priravo.sdkv3.utils.UuId
import com.russhwolf.settings.Settings
import java.util.UUID

class IdStorage(private val settings: Settings) {

    /**
     * Runs on every construction, but only a missing or empty id is replaced, built by passing a
     * random UUID string through UuId.uuidWithoutDashesString.
     */
    init {
        if (getAppId().isEmpty()) {
            settings.putString(
                INSTALLATION_ID_PREFERENCES_KEY,
                UuId.uuidWithoutDashesString(UUID.randomUUID().toString())
            )
        }
    }

    fun saveAdvertisingIdentifier(aid: String) {
        settings.putString(AID_PREFERENCES_KEY, aid)
    }

    fun getAdvertisingIdentifier(): String {
        // Returns an empty string until an identifier has been saved.
        return settings.getString(AID_PREFERENCES_KEY, "")
    }

    fun getAppId(): String {
        return settings.getString(INSTALLATION_ID_PREFERENCES_KEY, "")
    }

    fun getApiKey(): String {
        return settings.getString(API_KEY_PREFERENCES_KEY, "")
    }

    fun setApiKey(apiKey: String) {
        settings.putString(API_KEY_PREFERENCES_KEY, apiKey)
    }

    fun isEnabled(): Boolean {
        // A flag that was never written counts as enabled, so the enabled state needs no write.
        return settings.getBoolean(PROXI_CLOUD_SDK_ENABLED_KEY, true)
    }

    fun setEnabled(enabled: Boolean) {
        settings.putBoolean(PROXI_CLOUD_SDK_ENABLED_KEY, enabled)
    }

    companion object {
        private const val AID_PREFERENCES_KEY = "cloud.priravo.preferences.network.advertisingIdentifier"
        private const val INSTALLATION_ID_PREFERENCES_KEY = "cloud.priravo.preferences.installationUuidIdentifier"
        private const val API_KEY_PREFERENCES_KEY = "cloud.priravo.preferences.apiKey"
        private const val PROXI_CLOUD_SDK_ENABLED_KEY = "PROXI_CLOUD_SDK_ENABLED"
    }
}
