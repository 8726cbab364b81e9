/*
 * Declares an empty interface as the type for geofence data access.
 */
package cloud.priravo.sdkv3.database.daos

interface GeofencingDao {
}
