package cloud.priravo.sdkv3.database

/**
 * Row of the TriggerLog table: one reported trigger or custom event.
 */
data class TriggerLog (
  val id: Long,
  val dt: Long,
  val pid: String,
  val geohash: String?,
  val pairingId: String?,
  val lifecycle: Long,
  val locationPermission: Long,
  val locationDetailsId: Long?
)
