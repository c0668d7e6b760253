/*
 * Callable that hands its stored width to Event.viewportWidth when invoked.
 */
package com.naver.prismplayer.analytics.qoe

internal class ViewportWidthLambda(val width: Int) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyViewportWidth(event)
    }

    fun applyViewportWidth(event: Event) {
        event.viewportWidth(width)
    }
}
