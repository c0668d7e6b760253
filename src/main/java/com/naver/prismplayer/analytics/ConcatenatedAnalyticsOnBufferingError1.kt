/*
 * Holds a Boolean flag and a PrismPlayerException and passes both to onBufferingError, in that
 * order after the snippet, whenever it is invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnBufferingError1(
        private val flag: Boolean,
        private val error: PrismPlayerException
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onBufferingError(snapshot, flag, error)
}
