/*
 * Stateless singleton action that calls adSkip on each Event passed to it.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.adSkip()]. */
internal object AdSkipSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.adSkip()
    }
}
