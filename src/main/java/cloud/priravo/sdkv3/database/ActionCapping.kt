/*
 * Immutable row that links an action uuid to its last shown time and capping.
 */
package cloud.priravo.sdkv3.database

data class ActionCapping (
    val actionUuid: String,
    val lastShown: Long,
    val capping: Long
) {
  override fun toString(): String = """
  |ActionCapping [
  |  actionUuid: $actionUuid
  |  lastShown: $lastShown
  |  capping: $capping
  |]
  """.trimMargin()
}
