package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

private class DroppedVideoFramesDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Requires a Position event; OxePlayer puts the dropped-frame count in trackIndex and the
        // elapsed time in positionMs.
        val position = event as PlayerEvent2.Position
        listener.onDroppedVideoFrames(snapshot, position.trackIndex, position.positionMs)
    }
}
