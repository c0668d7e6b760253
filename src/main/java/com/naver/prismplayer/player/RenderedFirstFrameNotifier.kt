/*
 * Stateless singleton that tells one listener the first frame has been rendered.
 */
package com.naver.prismplayer.player

internal object RenderedFirstFrameNotifier : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyRenderedFirstFrame(listener)

    fun notifyRenderedFirstFrame(listener: EventListener) {
        listener.onRenderedFirstFrame()
    }
}
