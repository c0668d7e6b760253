package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet

/**
 * 초기 재생 설정 액션: logTime = 재생 시작 시각(snippet.startTimeMs), mediaTime = 0,
 * 라이브 여부에 따라 liveApi() 또는 playApi() 호출.
 */
internal class InitPlaybackSetter(
    private val snippet: EventSnippet,
    private val isLive: Boolean,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        // logTime is the snippet's start time (wall clock), and mediaTime restarts at zero.
        event.logTime = snippet.startTimeMs
        event.mediaTime = 0
        // liveApi and playApi get no argument here, unlike InitMediaTimeSetter.
        if (isLive) {
            event.liveApi()
        } else {
            event.playApi()
        }
    }
}
