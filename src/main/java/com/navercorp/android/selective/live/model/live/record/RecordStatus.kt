package com.navercorp.android.selective.live.model.live.record

enum class RecordStatus {
    NONE,
    RECORDING, // 녹화 진행 중
    TEMPORARY, // 녹화 일시 멈춤
    END; // 녹화 종료

    /**
     * END matches none of these checks and has to be compared directly.
     */
    fun isNone(): Boolean {
        return this == NONE
    }

    fun isPaused(): Boolean {
        return this == TEMPORARY
    }

    fun isStarted(): Boolean {
        return this == RECORDING
    }
}
