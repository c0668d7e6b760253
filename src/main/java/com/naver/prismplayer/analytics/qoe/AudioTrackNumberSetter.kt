/*
 * Action that writes the track number fixed at construction into each Event it receives.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.audioTrackNumber]를 고정 값으로 설정. */
internal class AudioTrackNumberSetter(
    private val trackNumber: Int,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.audioTrackNumber(trackNumber)
    }
}
