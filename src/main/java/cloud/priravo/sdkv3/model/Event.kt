/*
 * Immutable record of one action and transition with an optional location; when omitted, time
 * comes from ClockTime and pairingId is a fresh random UUID for each construction.
 */
package cloud.priravo.sdkv3.model

import cloud.priravo.sdkv3.utils.ClockTime
import java.util.UUID

data class Event(
        val action: Action,
        val transition: TransitionType,
        val location: Location?,
        val time: Long = ClockTime.currentTimeMillis(),
        val triggerId: String,
        val lifecycle: Int,
        val locationPermission: Int,
        val pairingId: String = UUID.randomUUID().toString()
        )
