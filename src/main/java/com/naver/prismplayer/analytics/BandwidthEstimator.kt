/*
 * Keeps a running average of samples, each weighted by how many clock milliseconds it stayed the
 * latest value. addSample closes the open span into weightedSum and totalWeight and then opens a
 * new span. setPaused freezes that span into pausedElapsed and later reopens it backdated, so
 * paused time is not weighed. average adds the open or frozen span when it is read.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.utils.Clock
import com.naver.prismplayer.utils.TimeSource

/**
 * 샘플 값의 시간 가중 평균을 계산합니다.
 */
internal class BandwidthEstimator(
    private val clock: Clock = TimeSource(),
) {

    private var weightedSum: Long = 0L
    private var totalWeight: Long = 0L
    private var lastValue: Long = 0L
    /**
     * Zero means there is no open span. addSample and setPaused(false) set it again.
     */
    private var activeSince: Long = 0L
    private var pausedElapsed: Long = 0L
    private var paused: Boolean = false

    /**
     * 시간 가중 평균.
     * 각 샘플은 유지된 시간만큼 가중됩니다.
     *
     * 활성 상태일 때는 현재 스팬을 포함합니다.
     * 일시 중지된 상태일 때는 일시 중지 경과를 포함 하기 위해 평균이 조정됩니다.
     * 없는 경우 0을 반환합니다.
     */
    val average: Long
        get() = if (totalWeight == 0L) {
            0L
        } else if (activeSince > 0L) {
            val elapsed = clock.monotonicMillis() - activeSince
            (weightedSum + lastValue * elapsed) / (totalWeight + elapsed)
        } else if (pausedElapsed > 0L) {
            (weightedSum + lastValue * pausedElapsed) / (totalWeight + pausedElapsed)
        } else {
            weightedSum / totalWeight
        }

    val isPaused: Boolean
        get() = paused

    fun addSample(sample: Long) {
        val now = clock.monotonicMillis()
        if (activeSince > 0L) {
            // For example, sample 100 at t=1000 and then 200 at t=3000 give weightedSum 200100 and
            // totalWeight 2001. At t=4000, average is 400100/3001 = 133.
            val elapsed = now - activeSince
            weightedSum += lastValue * elapsed
            totalWeight += elapsed
        } else if (!paused || totalWeight == 0L) {
            // The first sample seeds a weight of 1, so average returns that sample at once instead
            // of 0.
            weightedSum = sample
            totalWeight = 1L
        }
        lastValue = sample
        activeSince = now
    }

    /**
     * paused is left as it is, so a reset while paused stays paused.
     */
    fun reset() {
        weightedSum = 0L
        totalWeight = 0L
        lastValue = 0L
        activeSince = 0L
        pausedElapsed = 0L
    }

    fun setPaused(value: Boolean) {
        paused = value
        if (value) {
            if (activeSince > 0L) {
                pausedElapsed = clock.monotonicMillis() - activeSince
                activeSince = 0L
            }
        } else {
            if (pausedElapsed > 0L) {
                activeSince = clock.monotonicMillis() - pausedElapsed
                pausedElapsed = 0L
            }
        }
    }
}
