/*
 * Holds one action row as an immutable value whose equality and hash come from all ten columns.
 */
package cloud.priravo.sdkv3.database

data class Action (
    val id: Long,
    val actionId: String,
    val dt: Long,
    val trigger: Long,
    val pid: String,
    val geohash: String?,
    val actionInstanceUuid: String,
    val lifecycle: Long,
    val locationPermission: Long,
    val locationDetailsId: Long?
) {
  /**
   * Prints one field per line, because trimMargin removes everything up to each bar so source
   * indentation is dropped.
   */
  override fun toString(): String = """
  |Action [
  |  id: $id
  |  actionId: $actionId
  |  dt: $dt
  |  trigger: $trigger
  |  pid: $pid
  |  geohash: $geohash
  |  actionInstanceUuid: $actionInstanceUuid
  |  lifecycle: $lifecycle
  |  locationPermission: $locationPermission
  |  locationDetailsId: $locationDetailsId
  |]
  """.trimMargin()
}
