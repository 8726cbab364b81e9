/*
 * Reduces the granted Android location permissions to one LocationPermission value on each call.
 * invoke reads three getters, and each of them queries the Context afresh. It picks the strongest
 * match: fine is checked before coarse, and background access turns when-in-use into always.
 */
package cloud.priravo.sdkv3.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

internal class GetLocationPermissionAndroid(private val context: Context) : GetLocationPermission {
    override operator fun invoke(): LocationPermission {
        // For example, fine and coarse granted without background on Android 10 gives
        // WHEN_IN_USE_FINE, while coarse alone plus background gives ALWAYS_COARSE.
        return when {
            hasFineLocationPermission && hasBackgroundPermission -> LocationPermission.ALWAYS_FINE
            hasFineLocationPermission -> LocationPermission.WHEN_IN_USE_FINE
            hasCoarseLocationPermission && hasBackgroundPermission -> LocationPermission.ALWAYS_COARSE
            hasCoarseLocationPermission -> LocationPermission.WHEN_IN_USE_COARSE
            else -> LocationPermission.NONE
        }
    }

    private val hasBackgroundPermission: Boolean
        get() {
            // Background location became a separate permission on API 29, so older devices report
            // true here.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                checkPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                true
            }
        }

    private val hasFineLocationPermission: Boolean
        get() {
            return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    private val hasCoarseLocationPermission: Boolean
        get() {
            return checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

    private fun checkPermission(permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission)
    }
}
