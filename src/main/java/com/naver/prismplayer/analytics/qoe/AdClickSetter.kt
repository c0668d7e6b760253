/*
 * Stateless singleton action that calls adClick on each Event passed to it.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.adClick()]. */
internal object AdClickSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.adClick()
    }
}
