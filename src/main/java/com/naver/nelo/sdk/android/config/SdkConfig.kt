package com.naver.nelo.sdk.android.config

/**
 * Settings of the SDK: how often a stale buffer is flushed, and the cap of the log store when the app sets one.
 */
class SdkConfig private constructor() {
    /**
     * Least time between two flush requests after network changes, in milliseconds.
     */
    @Volatile
    var flushInterval: Long = 60_000L

    /**
     * Buffered logs that make the logger request a flush at once.
     */
    @Volatile
    var flushBulkSize: Int = 20

    /**
     * Null until the app sets a cap; then StorageAdapter uses it instead of the stored or default size.
     */
    @Volatile
    var maxCacheSizeSetting: Long? = null

    companion object {
        val instance = SdkConfig()

        fun getMaxCacheSize(): Long = instance.maxCacheSizeSetting ?: 16777216L
    }
}
