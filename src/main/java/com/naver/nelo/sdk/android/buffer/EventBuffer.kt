package com.naver.nelo.sdk.android.buffer

import com.naver.nelo.sdk.android.logger.warn
import com.naver.nelo.sdk.android.utils.LogTag
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The SDK's one worker thread: logs are stored and basic info is refreshed on it, in the order recorded, so
 * callers never wait for the store.
 */
class EventBuffer private constructor() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "NeloEventBuffer").apply { isDaemon = true }
    }

    /**
     * Queues the block; a failing block is logged and the next one still runs.
     */
    fun record(block: () -> Unit) {
        executor.execute {
            try {
                block()
            } catch (e: Throwable) {
                LogTag.getLogger().warn("EventBuffer, record error", e)
            }
        }
    }

    /**
     * Waits until everything recorded before this call has run, at most timeoutMillis.
     */
    fun await(timeoutMillis: Long): Boolean {
        val done = java.util.concurrent.CountDownLatch(1)
        record { done.countDown() }
        return done.await(timeoutMillis, TimeUnit.MILLISECONDS)
    }

    companion object {
        val instance = EventBuffer()
    }
}
