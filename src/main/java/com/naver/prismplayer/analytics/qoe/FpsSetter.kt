package com.naver.prismplayer.analytics.qoe

/** [event.fps]를 고정 값으로 설정. */
internal class FpsSetter(
    private val fps: Int,
) : (Event) -> Unit {
    /**
     * The fps is fixed at construction; every event gets the same value.
     */
    override fun invoke(event: Event) {
        event.fps(fps)
    }
}
