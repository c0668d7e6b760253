/*
 * Callback that hands the stored media text to a listener's text-change hook; calling it as a
 * function and calling notifyTextTrackChanged do the same thing.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaText

internal class PublishTextTrackChanged(
    private val mediaText: MediaText
) : (EventListener) -> Unit {
    override fun invoke(reactor: EventListener) = notifyTextTrackChanged(reactor)

    internal fun notifyTextTrackChanged(
        reactor: EventListener
    ) = reactor.onMediaTextChanged(mediaText)
}
