/*
 * Action that writes the play mode string given at construction into each Event.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.playMode]를 고정 값으로 설정. */
internal class PlayModeSetter(
    private val mode: String,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.playMode(mode)
    }
}
