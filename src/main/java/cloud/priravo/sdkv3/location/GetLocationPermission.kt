/*
 * Abstraction that reports the app's current location permission level as one enum value.
 */
package cloud.priravo.sdkv3.location

fun interface GetLocationPermission {
    operator fun invoke(): LocationPermission
}
