/*
 * Holds one Wi-Fi network record as an immutable value, with a multi-line toString listing every
 * field.
 */
package cloud.priravo.sdkv3.database

data class WifiNetworks (
  val id: Long,
  val dt: Long,
  val pid: String,
  val geohash: String?,
  val locationDetailsId: Long?,
  val rssi: Int,
  val frequency: Int,
  val mac: String,
  val lifecycle: Long,
  val locationPermission: Long
) {
    /**
     * trimMargin strips indentation up to each | marker; a null geohash or locationDetailsId
     * prints as the text null.
     */
    override fun toString(): String = """
  |WifiNetworks [
  |  id: $id
  |  dt: $dt
  |  pid: $pid
  |  geohash: $geohash
  |  locationDetailsId: $locationDetailsId
  |  rssi: $rssi
  |  frequency: $frequency
  |  mac: $mac
  |  lifecycle: $lifecycle
  |  locationPermission: $locationPermission
  |]
  """.trimMargin()
}
