/*
 * Callable that sets an Event's video height through videoHeight from its stored Int.
 */
package com.naver.prismplayer.analytics.qoe

internal class VideoHeightLambda(val height : Int) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyVideoHeight(event)
    }

    fun applyVideoHeight(event: Event) {
        event.videoHeight(height)
    }
}
