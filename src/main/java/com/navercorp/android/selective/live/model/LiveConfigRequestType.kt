/*
 * Two request modes for live config. isMemoryCache is true only for MEMORY_CACHE, and REFRESH
 * gives false.
 */
package com.navercorp.android.selective.live.model

enum class LiveConfigRequestType {
    REFRESH,
    MEMORY_CACHE;

    fun isMemoryCache() = this == MEMORY_CACHE
}
