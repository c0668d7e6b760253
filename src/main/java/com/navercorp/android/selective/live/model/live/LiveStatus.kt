package com.navercorp.android.selective.live.model.live

enum class LiveStatus {
    NONE,
    STANDBY,        // LiveReady
    ONAIR,          // 라이브 방송 중
    TEMPORARY,      // 라이브 OnAir -> 일시정지
    END,            // 라이브 종료
    BLOCK,          // 라이브 위반 -> 차단
    RESUME;         // 라이브 OnAir <- 다시 시작

    fun isNone() = this == NONE
    fun isStarted() = this == ONAIR
    fun isPaused() = this == TEMPORARY
    fun isResumed() = this == RESUME
    fun isEnded() = this == END
    fun isBlocked() = this == BLOCK
    /**
     * A paused broadcast counts as on air here and also as stopped in isLiveStop.
     */
    fun isLiveOnAir() = isStarted() || isPaused() || isResumed()
    fun isLiveStandBy() = this == STANDBY
    fun isLiveStop() = isPaused() || isEnded()
}
