/*
 * Immutable geofence row that holds its id, geofence text and actions text.
 */
package cloud.priravo.sdkv3.database

data class Geofence (
    val id: Long,
    val geofence: String,
    val actions: String
) {
  override fun toString(): String = """
  |Geofence [
  |  id: $id
  |  geofence: $geofence
  |  actions: $actions
  |]
  """.trimMargin()
}
