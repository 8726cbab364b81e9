/*
 * Internal event record whose time defaults to the SDK clock and whose pairingId defaults to a
 * fresh random UUID.
 */
package cloud.priravo.sdkv3.model

import cloud.priravo.sdkv3.utils.PCClock
import java.util.UUID

internal class Event(
    val action: Action,
    val transition: TransitionType,
    val location: PCLocation?,
    val time: Long = PCClock.currentTimeMillis(),
    val triggerId: String,
    val lifecycle: Int,
    val locationPermission: Int,
    val pairingId: String = UUID.randomUUID().toString()
)
