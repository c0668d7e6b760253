package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.videoadvertise.AdInfo2

/**
 * 광고 이벤트 시간 설정 액션.
 *
 * [timeMs] 에서 [AdInfo2.offsetMs] 를 뺀 값을 logTime 으로 설정하고 [amsApi] 호출.
 */
internal class AdEventTimeSetter(
    private val timeMs: Long,
    private val ad: AdInfo2,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        // Shifted back by the ad offset: timeMs 30000 with offsetMs 5000 gives 25000.
        event.logTime = timeMs - ad.offsetMs
        event.amsApi()
    }
}
