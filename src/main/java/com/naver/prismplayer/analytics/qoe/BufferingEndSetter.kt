/*
 * Stateless action that records buffering time with the END timing on each Event.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.bufferingTime(Event.Timing.END)]. */
internal object BufferingEndSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.bufferingTime(Event.Timing.END)
    }
}
