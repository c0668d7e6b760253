package com.naver.prismplayer.analytics.qoe

/**
 * 미디어 시간 초기화 액션: mediaTime = 0으로 설정하고 라이브/VoD API를
 * `true` 로 호출.
 */
internal class InitMediaTimeSetter(
    private val isLive: Boolean,
) : (Event) -> Unit {
    /**
     * Leaves logTime untouched, unlike InitPlaybackSetter, and passes true to the API.
     */
    override fun invoke(event: Event) {
        event.mediaTime = 0
        if (isLive) {
            event.liveApi(true)
        } else {
            event.playApi(true)
        }
    }
}
