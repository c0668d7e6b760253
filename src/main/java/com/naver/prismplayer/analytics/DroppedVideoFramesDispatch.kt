package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

private class DroppedVideoFramesDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Requires a Position event; trackIndex then positionMs go to the listener.
        val position = event as PlayerEvent2.Position
        listener.onDroppedVideoFrames(snapshot, position.trackIndex, position.positionMs)
    }
}
