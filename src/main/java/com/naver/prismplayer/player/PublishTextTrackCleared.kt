/*
 * Stateless singleton callback that tells a listener the media text is gone by passing null to the
 * text-change hook.
 */
package com.naver.prismplayer.player

internal object PublishTextTrackCleared : (EventListener) -> Unit {
    override fun invoke(reactor: EventListener) = notifyTextTrackCleared(reactor)

    internal fun notifyTextTrackCleared(
        reactor: EventListener
    ) = reactor.onMediaTextChanged(null)
}
