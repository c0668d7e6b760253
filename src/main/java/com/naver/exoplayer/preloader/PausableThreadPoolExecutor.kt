/*
 * Extends the standard thread pool so that tasks can be held back before they start. pause sets a
 * flag under a lock. Every worker checks that flag in beforeExecute, just before it runs a task,
 * and waits on a condition until resume clears the flag and wakes all waiters. Tasks already
 * running keep going, and queued tasks stay in the queue.
 */
package com.naver.exoplayer.preloader

import androidx.annotation.CallSuper
import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

open class PausableThreadPoolExecutor : ThreadPoolExecutor {
    /**
     * Read and written only while pauseLock is held, so a worker's check and its wait cannot miss
     * a concurrent pause or resume.
     */
    private var paused: Boolean = false
    private val pauseLock = ReentrantLock()
    private val resumed = pauseLock.newCondition()

    constructor(corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long, unit: TimeUnit, workQueue: BlockingQueue<Runnable>) : super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue)
    constructor(corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long, unit: TimeUnit, workQueue: BlockingQueue<Runnable>, threadFactory: ThreadFactory) : super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory)
    constructor(corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long, unit: TimeUnit, workQueue: BlockingQueue<Runnable>, handler: RejectedExecutionHandler) : super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler)
    constructor(corePoolSize: Int, maximumPoolSize: Int, keepAliveTime: Long, unit: TimeUnit, workQueue: BlockingQueue<Runnable>, threadFactory: ThreadFactory, handler: RejectedExecutionHandler) : super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler)

    @CallSuper
    open fun pause() {
        pauseLock.lock()
        try {
            paused = true
        } finally {
            pauseLock.unlock()
        }
    }

    @CallSuper
    open fun resume() {
        pauseLock.lock()
        try {
            paused = false
            // signalAll rather than signal, because several workers can be waiting at once and
            // each one must wake and recheck the flag.
            resumed.signalAll()
        } finally {
            pauseLock.unlock()
        }
    }

    @CallSuper
    override fun beforeExecute(t: Thread, r: Runnable) {
        super.beforeExecute(t, r)
        // Block the worker thread until the executor is resumed
        pauseLock.lock()
        try {
            // A loop rather than a single await, so a spurious wakeup, or a pause issued again
            // before the worker gets the lock back, sends the worker back to waiting.
            while (paused) resumed.await()
        } catch (ie: InterruptedException) {
            // An interrupt ends the wait and restores the thread's interrupt status, so this task
            // then runs even though the executor may still be paused.
            t.interrupt()
        } finally {
            pauseLock.unlock()
        }
    }
}
