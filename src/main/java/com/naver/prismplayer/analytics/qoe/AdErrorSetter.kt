/*
 * Stateless singleton action that calls adError on each Event passed to it.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.adError()]. */
internal object AdErrorSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.adError()
    }
}
