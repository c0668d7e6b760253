package com.naver.prismplayer.utils

/**
 * 시작/멈춤을 통해 유효한 구간의 경과 시간만 누적시키는 클래스
 */
class ElapsedTimer(private val wallClock: Clock) {
    /**
     * Zero means not running; while running this holds the start reading, so elapsed and pause
     * only add time when it is positive.
     */
    private var startTime: Long = 0
    private var accumulated: Long = 0

    /**
     * Returns currnet time
     */
    private val now: Long
        get() = wallClock.monotonicMillis()

    constructor() : this(TimeSource())

    /**
     * Returns elapsed time
     *
     * @return elapsed time
     */
    val elapsed: Long
        get() = accumulated + if (startTime > 0) now - startTime else 0

    /**
     * Pause counting and keep the elapsed time so far
     */
    fun pause() {
        if (startTime == 0L) {
            return
        }
        accumulated += now - startTime
        startTime = 0
    }

    /**
     * Start counting
     *
     * @param force if 'true', reset elapsed time
     */
    fun start(force: Boolean = false) {
        if (force) {
            reset()
        }
        // Calling start while already running keeps the earlier start reading, so no time is lost
        // or counted twice.
        if (startTime > 0) {
            return
        }
        startTime = now
    }

    /**
     * Reset elapsed time
     */
    fun reset() {
        startTime = 0
        accumulated = 0
    }

}
