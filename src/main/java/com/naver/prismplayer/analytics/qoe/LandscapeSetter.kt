/*
 * Stateless action that sets the screen orientation to the literal "LANDSCAPE" string on each
 * Event.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.screenOrientation]를 LANDSCAPE로 설정. */
internal object LandscapeSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.screenOrientation("LANDSCAPE")
    }
}
