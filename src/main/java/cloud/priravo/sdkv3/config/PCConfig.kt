/*
 * Groups the platform services the SDK depends on behind one interface, so a platform class such
 * as AndroidConfig can supply storage, user agent, logging, location permission and lifecycle
 * access together.
 */
package cloud.priravo.sdkv3.config

import cloud.priravo.sdkv3.api.UserAgent
import cloud.priravo.sdkv3.database.DriverFactory
import cloud.priravo.sdkv3.database.SettingsManager
import cloud.priravo.sdkv3.lifecycle.GetLifecycle
import cloud.priravo.sdkv3.location.GetLocationPermission
import cloud.priravo.sdkv3.logger.Logger

interface PCConfig {
    val driverFactory: DriverFactory
    val userAgent: UserAgent
    val settingsManager: SettingsManager
    val logger: Logger
    val getLocationPermission: GetLocationPermission
    val getLifecycle: GetLifecycle
}
