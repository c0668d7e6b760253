package com.navercorp.vtech.livesdk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;

/**
 * 일정 기간(기본 1초) 동안의 FPS를 계산하는 카운터.
 * {@link #record()}로 프레임 타임스탬프를 기록하고, {@link #getFrameRate()}로 최근 기간의 평균 FPS를 조회할 수 있다.
 * FPS 계산에는 기록된 최초와 최후의 프레임 타임스탬프 사이의 기간만 고려한다.
 * 유지하는 타임스탬프는 항상 [periodNs] * [periodMaxNum] 내의 시간으로 한다.
 */
public final class FrameRateCounter {

    /**
     * Length of one period in ns. If the recorded span is shorter than this, no rate is reported.
     */
    public final long periodNs;

    /**
     * Retention window. Example: periodNs 1,000,000,000 and periodMaxNum 3 keep the last 3 s of
     * timestamps.
     */
    public final long windowNs;

    /**
     * record appends System.nanoTime values in call order, so the list stays oldest-first.
     */
    public final List<Long> timestamps;
    /**
     * Reentrant, so record and getFrameRate can call trimBefore while already holding it.
     */
    public final ReentrantLock lock;

    /**
     * @param periodNs 시간을 묶어서 FPS 계산을 할 단위 [ns]. 1ms 이상이어야 한다.
     * @param periodMaxNum 유지할 기간의 개수. 1보다 커야 한다.
     */
    public FrameRateCounter(long periodNs, int periodMaxNum) {
        this.periodNs = periodNs;
        if (periodNs < 1000000L) {
            throw new IllegalArgumentException("periodDurationNs than or equal to 1 ms");
        }
        if (periodMaxNum <= 1) {
            throw new IllegalArgumentException("periodMaxNum must be greater than 1");
        }
        windowNs = periodNs * periodMaxNum;
        timestamps = new ArrayList<>();
        lock = new ReentrantLock();
    }

    /**
     * defaultsMask의 비트가 설정된 인자는 기본값으로 대체한다. (1: periodNs = 1초, 2: periodMaxNum = 3)
     */
    public FrameRateCounter(long periodNs, int periodMaxNum, int defaultsMask) {
        this((defaultsMask & 1) != 0 ? 1000000000L : periodNs, (defaultsMask & 2) != 0 ? 3 : periodMaxNum);
    }

    public final double getFrameRate() {
        lock.lock();
        long span;
        int size;
        try {
            // Stale entries are dropped first, so a stream that stopped recording eventually
            // reports no rate.
            trimBefore(System.nanoTime());
            if (timestamps.isEmpty()) {
                // -1.0 means no rate is available.
                return -1.0;
            }
            span = CollectionsKt.last(timestamps) - CollectionsKt.first(timestamps);
            // 기록된 구간이 한 주기보다 짧으면 계산하지 않는다.
            if (span < periodNs) {
                return -1.0;
            }
            // Example: 31 timestamps spanning exactly 1 s give 30 intervals, which is 30.0 FPS.
            // The division runs after unlocking, using the copied values.
            size = timestamps.size();
        } finally {
            lock.unlock();
        }
        // 구간 내 프레임 간격의 개수 / 구간 길이[s]
        return (double) (size - 1) * 1000000000L / span;
    }

    /**
     * 특정 시각 기준으로 유지 기간보다 오래된 타임스탬프를 제거한다.
     */
    public final void trimBefore(long timeNs) {
        lock.lock();
        try {
            long cutoffTimeNs = timeNs - windowNs;
            Iterator<Long> iterator = timestamps.iterator();
            // Stops at the first timestamp at or after the cutoff. This relies on the list being
            // oldest-first.
            while (iterator.hasNext() && iterator.next() < cutoffTimeNs) {
                iterator.remove();
            }
        } finally {
            lock.unlock();
        }
    }

    public final void record() {
        lock.lock();
        try {
            long tsNs = System.nanoTime();
            trimBefore(tsNs);
            timestamps.add(tsNs);
        } finally {
            lock.unlock();
        }
    }
}
