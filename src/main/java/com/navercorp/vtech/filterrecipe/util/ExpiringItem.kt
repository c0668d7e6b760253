/*
 * Pairs a value with its duration and absolute deadline; the start time is derived by subtracting
 * the duration.
 */
package com.navercorp.vtech.filterrecipe.util

internal data class ExpiringItem<V>(
    val value: V,
    val cacheDurationMs: Long,
    val expireTimeMs: Long
) {
    val cacheStartTimeMs get() = expireTimeMs - cacheDurationMs
}
