package cloud.priravo.sdkv3.database

/**
 * Row of the LocationDetails table; the six optional readings may be null.
 */
data class LocationDetails (
  val id: Long,
  val latitude: Double,
  val longitude: Double,
  val accuracy: Double,
  val timeDiff: Long,
  val altitude: Double?,
  val verticalAccuracy: Double?,
  val speed: Double?,
  val speedAccuracy: Double?,
  val bearing: Double?,
  val bearingAccuracy: Double?
)
