package com.navercorp.android.selective.live.ui.live.livestandby

import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex

internal object LiveCancelDialogAction : () -> Unit {
    override fun invoke() {
        // Its only effect is reporting this click event to LiveCyneMex.
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_LIVE_CONT)
    }
}
