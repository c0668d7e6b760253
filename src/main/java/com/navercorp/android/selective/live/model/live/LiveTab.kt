/*
 * Lists the tabs in position order, each with a title string and an optional event; the head and
 * tail entries carry resource id 0 and no event.
 */
package com.navercorp.android.selective.live.model.live

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent

enum class LiveTab(@StringRes val resId: Int, val aceEvent: LiveAceEvent?) {
    DUMMY_HEAD(0, null) , // 여백 용
    REHEARSAL(R.string.live_rehearsal, LiveAceEvent.BROADCAST_LIVEREADY_REHEARSAL),
    LIVE(R.string.live, LiveAceEvent.BROADCAST_LIVEREADY_LIVE),
    RESERVE(R.string.live_reserve, LiveAceEvent.BROADCAST_LIVEREADY_RESERVE),
    DUMMY_TAIL(0, null); // 여백 용

    val isRehearsal
        get() = this == REHEARSAL
    val isLive
        get() = this == LIVE
    val isReserve
        get() = this == RESERVE

    companion object {
        /**
         * Maps a position to the tab with that ordinal; any position outside 0 to 3, including
         * negatives and 4, falls through to DUMMY_TAIL.
         */
        fun getTab(position: Int) = when (position) {
            DUMMY_HEAD.ordinal -> DUMMY_HEAD
            REHEARSAL.ordinal -> REHEARSAL
            LIVE.ordinal -> LIVE
            RESERVE.ordinal -> RESERVE
            else -> DUMMY_TAIL
        }
    }
}
