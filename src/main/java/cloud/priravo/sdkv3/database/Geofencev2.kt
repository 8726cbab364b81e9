package cloud.priravo.sdkv3.database

/**
 * Row of the Geofencev2 table.
 */
data class Geofencev2 (
  val id: Long,
  val geohash: String,
  val radius: Double,
  val latitude: Double,
  val longitude: Double
)
