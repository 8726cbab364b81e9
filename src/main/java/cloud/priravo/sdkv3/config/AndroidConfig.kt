/*
 * Supplies the Android versions of the dependencies PCConfig asks for, each built once when the
 * config is constructed and then shared by every reader. The context feeds the driver factory,
 * user agent and location-permission check, the shared preferences back the settings manager, and
 * lifecycle access needs neither. The logger defaults to DummyLogger when the caller passes none.
 */
package cloud.priravo.sdkv3.config

import android.content.Context
import android.content.SharedPreferences

import cloud.priravo.sdkv3.api.AndroidUserAgent
import cloud.priravo.sdkv3.api.UserAgent
import cloud.priravo.sdkv3.database.AndroidSettingsManager
import cloud.priravo.sdkv3.database.DriverFactory
import cloud.priravo.sdkv3.database.SettingsManager
import cloud.priravo.sdkv3.lifecycle.GetLifecycle
import cloud.priravo.sdkv3.lifecycle.GetLifecycleAndroid
import cloud.priravo.sdkv3.location.GetLocationPermission
import cloud.priravo.sdkv3.location.GetLocationPermissionAndroid
import cloud.priravo.sdkv3.logger.DummyLogger
import cloud.priravo.sdkv3.logger.Logger

class AndroidConfig(
    context: Context,
    sharedPreferences: SharedPreferences,
    override val logger: Logger = DummyLogger()
) : PCConfig {

    override val driverFactory: DriverFactory = DriverFactory(context)
    override val userAgent: UserAgent = AndroidUserAgent(context)
    override val settingsManager: SettingsManager = AndroidSettingsManager(sharedPreferences)
    override val getLocationPermission: GetLocationPermission = GetLocationPermissionAndroid(context)
    override val getLifecycle: GetLifecycle = GetLifecycleAndroid()
}
