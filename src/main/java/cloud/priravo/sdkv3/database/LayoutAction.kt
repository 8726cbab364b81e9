package cloud.priravo.sdkv3.database

/**
 * Row of the LayoutAction table: one action of the loaded layout, its content kept as JSON text.
 */
data class LayoutAction (
  val id: Long,
  val eid: String,
  val trigger: Int,
  val type: Long,
  val suppressionTime: Long?,
  val delay: Long?,
  val content: String,
  val deliveryAt: String?
)
