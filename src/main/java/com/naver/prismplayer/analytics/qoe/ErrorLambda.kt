/*
 * Callable that records its PrismPlayerException on any Event passed to it; invoke only forwards
 * to applyError.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PrismPlayerException

internal class ErrorLambda(val exception: PrismPlayerException) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyError(event)
    }

    fun applyError(event: Event) {
        event.error(exception)
    }
}
