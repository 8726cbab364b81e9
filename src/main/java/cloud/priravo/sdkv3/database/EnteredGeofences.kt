package cloud.priravo.sdkv3.database

/**
 * Row of the EnteredGeofences table.
 */
data class EnteredGeofences (
  val enteredGeofenceId: String
)
