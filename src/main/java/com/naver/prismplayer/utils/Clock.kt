package com.naver.prismplayer.utils

/**
 * A time source: a monotonic count for measuring durations and the wall clock for time stamps,
 * both in milliseconds.
 */
interface Clock {
    fun monotonicMillis(): Long

    fun currentMillis(): Long
}
