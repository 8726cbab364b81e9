/*
 * Declares queries over stored entered-geofence identifiers: insert a row, check that one exists,
 * and list them all.
 */
package cloud.priravo.sdkv3.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface EnteredGeofencesQueries : Transacter {
  fun selectAll(): Query<String>

  fun checkExists(enteredGeofenceId: String): Query<Boolean>

  fun insert(EnteredGeofences: EnteredGeofences)
}
