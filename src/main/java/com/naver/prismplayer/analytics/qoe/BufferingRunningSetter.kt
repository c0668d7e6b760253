/*
 * Stateless action that records buffering time with the RUNNING timing on each Event.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.bufferingTime(Event.Timing.RUNNING)]. */
internal object BufferingRunningSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.bufferingTime(Event.Timing.RUNNING)
    }
}
