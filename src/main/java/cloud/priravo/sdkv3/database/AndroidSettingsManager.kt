/*
 * Adapts Android SharedPreferences to the SettingsManager interface.
 */
package cloud.priravo.sdkv3.database

import android.content.SharedPreferences

import com.russhwolf.settings.SharedPreferencesSettings
import com.russhwolf.settings.Settings

class AndroidSettingsManager(
    private val sharedPreferences: SharedPreferences
    ) : SettingsManager {
    override fun createSettings(): Settings {
        // Each call wraps the same preferences in a new Settings, and true makes the library
        // commit writes synchronously.
        return SharedPreferencesSettings(sharedPreferences, true)
    }

}
