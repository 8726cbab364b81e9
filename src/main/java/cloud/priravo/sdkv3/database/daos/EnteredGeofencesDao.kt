/*
 * Answers whether a geofence id has been recorded as entered by querying the enteredGeofences
 * table.
 */
package cloud.priravo.sdkv3.database.daos

import cloud.priravo.sdkv3.database.ProxiCloudDatabase
import cloud.priravo.sdkv3.geofence.model.PCGeofence

class EnteredGeofencesDao(private val proxiCloudDatabase: ProxiCloudDatabase) {
    fun insert(geofenceId: String) {

    }

    fun delete(geofenceId: String) {

    }

    fun getAll(): List<PCGeofence> = listOf()

    fun contains(geofenceId: String): Boolean {
        // checkExists yields one Boolean row, and executeAsOne throws if there is none or more
        // than one.
        return proxiCloudDatabase.enteredGeofencesQueries.checkExists(geofenceId).executeAsOne()
    }

    companion object {
        const val ENTERED_GEOFENCES_PREFS_KEY = "ENTERED_GEOFENCES"
    }
}
