package com.navercorp.android.selective.live.model.live

/**
 * 라이브 타입
 */
enum class LiveAppType(val loggingMessage: String = "") {
    // 라이브 중이 아닐 때
    NONE(),
    // 첫 리허설 시작 라이브
    OPEN_REHEARSAL("openRehearsal"),
    // 리허설 예약 상태 라이브
    RESERVED_REHEARSAL("reserveRehearsal"),
    // 라이브 시작 상태 라이브
    OPEN_LIVE("openLive"),
    // 라이브 예약 상태 라이브
    RESERVED_OPEN_LIVE("openLive"),
    // 정식 방송 예약 상태 라이브
    RESERVED_REAL_LIVE("planReal"),
    // 테스트 방송 예약 상태 라이브
    RESERVED_TEST_LIVE("planTest");

    /**
     * 라이브 여부
     */
    fun isLive(): Boolean {
        // Rehearsals and RESERVED_TEST_LIVE are not live. OPEN_LIVE and RESERVED_OPEN_LIVE both
        // log "openLive", so logs cannot tell them apart.
        return this == OPEN_LIVE || this == RESERVED_OPEN_LIVE || this == RESERVED_REAL_LIVE
    }

    /**
     * 라이브 중이 아닌지 여부
     */
    fun isNone(): Boolean {
        return this == NONE
    }

    /**
     * 리허설 여부
     */
    fun isRehearsal(): Boolean {
        // Covers both the open and the reserved rehearsal.
        return this == OPEN_REHEARSAL || this == RESERVED_REHEARSAL
    }

    /**
     * 리허설 예약 상태 여부
     */
    fun isReservedRehearsal(): Boolean {
        return this == RESERVED_REHEARSAL
    }
}
