/*
 * Holds the current LiveStatus process-wide. A non-null status means a live screen is active, and
 * onFinishLive clears it.
 */
package com.navercorp.android.selective.live.ui.live.live

import com.navercorp.android.selective.live.model.live.LiveStatus
import kotlin.jvm.JvmStatic

object LiveStatusManager {

    var liveStatus: LiveStatus? = null

    @JvmStatic
    fun isLiveOnAir(): Boolean {
        // A null status counts as not on air.
        return liveStatus?.isLiveOnAir() == true
    }

    fun isLiveEnded(): Boolean {
        return liveStatus?.isEnded() == true
    }

    fun onFinishLive() {
        liveStatus = null
    }

    fun isOnLiveScreen(): Boolean {
        return liveStatus != null
    }

}
