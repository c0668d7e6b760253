/*
 * Stateless action that sets the screen orientation to the literal "PORTRAIT" string on each
 * Event.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.screenOrientation]를 PORTRAIT로 설정. */
internal object PortraitSetter : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.screenOrientation("PORTRAIT")
    }
}
