/*
 * Callable that hands its stored height to Event.viewportHeight when invoked.
 */
package com.naver.prismplayer.analytics.qoe

internal class ViewportHeightLambda(val height: Int) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyViewportHeight(event)
    }

    fun applyViewportHeight(event: Event) {
        event.viewportHeight(height)
    }
}
