package com.naver.prismplayer.analytics.qoe

/**
 * 광고 이벤트 설정 액션: logTime 을 [timeMs] 로 설정하고 [amsApi] 를 `true` 로 호출.
 */
internal class AdEventAmsSetter(
    private val timeMs: Long,
) : (Event) -> Unit {
    /**
     * Unlike AdEventTimeSetter, timeMs is used as is, with no ad offset.
     */
    override fun invoke(event: Event) {
        event.logTime = timeMs
        event.amsApi(true)
    }
}
