/*
 * Abstracts how the SDK obtains its Settings key-value store.
 */
package cloud.priravo.sdkv3.database

import com.russhwolf.settings.Settings

interface SettingsManager {
    fun createSettings(): Settings
}
