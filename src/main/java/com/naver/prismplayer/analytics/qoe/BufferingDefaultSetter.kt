/*
 * Stateless action that calls bufferingTime without a timing argument, so the default applies.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.bufferingTime()] (기본 인자). */
internal object BufferingDefaultSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.bufferingTime()
    }
}
