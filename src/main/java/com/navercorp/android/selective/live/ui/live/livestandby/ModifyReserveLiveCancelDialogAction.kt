/*
 * Cancel handler for the modify-reservation dialog; it only sends the
 * BROADCAST_LIVEREADY_LIVE_CONT click event to LiveCyneMex.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex

internal object ModifyReserveLiveCancelDialogAction : () -> Unit {
    override fun invoke() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_LIVE_CONT)
    }
}
