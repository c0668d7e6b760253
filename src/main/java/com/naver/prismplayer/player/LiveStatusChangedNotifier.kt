/*
 * Reports a live status change to one listener, passing the old status first and the new status
 * second.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.live.LiveStatus

internal class LiveStatusChangedNotifier(
    private val oldStatus: LiveStatus,
    private val newStatus: LiveStatus
) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyLiveStatusChanged(listener)

    fun notifyLiveStatusChanged(listener: EventListener) {
        listener.onLiveStatusChanged(oldStatus, newStatus)
    }
}
