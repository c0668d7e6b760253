/*
 * Records how long named playback events take. restart() clears earlier data and opens a span
 * under the title. mark() opens a span by name, and end() closes the matching open span and moves
 * it to the finished list. finish() closes the title span and stops recording. Calls made before
 * restart() or after finish() are ignored, because recording needs a nonzero startTime. snapshot()
 * returns copies of the finished spans, sorted and shifted to start at zero. Span instances are
 * reused through a shared pool that holds at most 50.
 */
package com.naver.prismplayer.utils

import java.util.LinkedList

/**
 * 플레이어의 재생 과정에서 발생하는 각각의 이벤트에 소요된 시간을 기록하여 시점별 소요시간을
 * 추적할 수 있도록 지원하는 클래스입니다.
 *
 * @property title 측정 타이틀
 */
class Footprint(val title: String) {
    companion object {
        @JvmStatic
        @get:JvmName("PLAYBACK_START_TIME")
        val playbackStart = Footprint("Playback start time")

        /** 현재 시각(ms)을 반환합니다. */
        @JvmStatic
        fun now(): Long = System.currentTimeMillis()
    }

    private var startTime = 0L

    private var firstEventTime = 0L

    private val openSpans: MutableMap<String, Span> = LinkedHashMap()

    private val spans: MutableList<Span> = ArrayList()

    /** 측정 시작 여부 */
    val isActive: Boolean
        @Synchronized
        get() = startTime > 0L

    private fun startInternal() {
        // An active measurement is finished first, and all of its spans are then released back to
        // the pool.
        if (startTime > 0L) {
            finishPlayback()
        }
        startTime = now()
        firstEventTime = 0L
        if (openSpans.isNotEmpty()) {
            for (span in openSpans.values) {
                span.release()
            }
            openSpans.clear()
        }
        if (spans.isNotEmpty()) {
            spans.removeAll {
                it.release()
                true
            }
        }
        recordSpan(title, now(), false)
    }

    private fun finishPlayback() {
        if (startTime == 0L) {
            return
        }
        recordSpan(title, now(), true)
        startTime = 0L
    }

    private fun recordSpan(type: String, time: Long, isEnd: Boolean) {
        if (this.startTime == 0L) {
            return
        }
        // The first recorded event is the title mark made in startInternal. Its time is the
        // fill-in start for the first unmatched end.
        if (this.firstEventTime == 0L) {
            this.firstEventTime = now()
        }
        if (!isEnd) {
            // Marking a name that is already open replaces the open span, so only the later start
            // is kept.
            openSpans[type] = Span.obtain(type, time)
        } else {
            val openSpan = openSpans.remove(type)
            if (openSpan != null) {
                openSpan.endTime = time
                spans.add(openSpan)
            } else {
                // An end with no matching mark is stored under the name prefixed with "*" and a
                // zero start, which snapshot() fills in later.
                spans.add(Span.obtain("*$type", 0, time))
            }
        }
    }

    /**
     * 이벤트 시점별 소요시간의 현재 스냅샷을 반환합니다.
     */
    @Synchronized
    fun snapshot(): List<Span> {
        if (spans.isEmpty()) {
            return emptyList()
        }

        val snapshot = ArrayList<Span>()
        var lastEndTime = firstEventTime
        spans.forEach { originalSpan ->
            Span.obtain(originalSpan.name, originalSpan.startTime, originalSpan.endTime).apply {
                val startTime = startTime
                // Example: firstEventTime is 1000 and "*a" ends at 1200. The copy starts at 1000,
                // and the next unmatched span will start at 1200.
                if (startTime == 0L) {
                    this.startTime = lastEndTime
                    lastEndTime = endTime
                }
                snapshot.add(this)
            }
        }
        if (snapshot.size > 1) {
            snapshot.sortWith(compareBy { it.startTime })
        }
        // After sorting, the earliest start becomes zero. With that start at 1000, a span from
        // 1000 to 1200 becomes 0 to 200.
        val baseStartTime = snapshot[0].startTime
        snapshot.forEach {
            it.startTime -= baseStartTime
            it.endTime -= baseStartTime
        }

        return snapshot
    }

    /** 해당 이벤트가 발생한 시점을 표시합니다. */
    @JvmOverloads
    @Synchronized
    fun mark(name: String, time: Long = now()) {
        recordSpan(name, time, false)
    }

    /** 해당 타입으로 예약된 이벤트가 끝났음을 표시합니다. */
    @JvmOverloads
    @Synchronized
    fun end(name: String, time: Long = now()) {
        recordSpan(name, time, true)
    }

    /** 측정을 재시작합니다. */
    @Synchronized
    fun restart() = startInternal()

    /** 측정을 종료합니다. */
    @Synchronized
    fun finish() = finishPlayback()

    /** 이벤트 구간(이름, 시작 시각, 종료 시각)을 나타내며 풀에서 재사용됩니다. */
    class Span private constructor(var name: String, var startTime: Long, var endTime: Long) {
        companion object SpanPool {
            private const val MAX_POOL_SIZE = 50

            private val pool = LinkedList<Span>()

            @JvmStatic
            @JvmOverloads
            @Synchronized
            fun obtain(name: String, startTime: Long, endTime: Long = 0): Span {
                // If the pool is empty, a new Span is allocated; otherwise a pooled one is reset
                // with the given values.
                if (pool.isEmpty()) {
                    return Span(name, startTime, endTime)
                }
                return pool.poll()!!.apply {
                    this.name = name
                    this.startTime = startTime
                    this.endTime = endTime
                }
            }

            @Synchronized
            private fun Span.returnToPool() {
                // Once the pool holds 50 spans, further released spans are not kept.
                if (pool.size < MAX_POOL_SIZE) {
                    pool.add(this)
                }
            }
        }

        // Both ends count, so a span from 0 to 200 has a duration of 201.
        val duration: Long
            get() = endTime - startTime + 1

        fun release() {
            returnToPool()
        }
    }
}
