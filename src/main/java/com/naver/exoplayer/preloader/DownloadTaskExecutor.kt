/*
 * Runs DownloadTask instances on a fixed pool with a priority queue, tracking each task by id so
 * it can be found or cancelled at any stage. enqueueTask adds a task to pendingTasks,
 * beforeExecute moves it to runningTasks, and afterExecute removes it; lock guards both lists.
 * Queued tasks are also found through the executor's own queue. Pausing or resuming this executor
 * does the same to the shared segment executor in the companion.
 */
package com.naver.exoplayer.preloader

import com.naver.prismplayer.logger.Logger
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class DownloadTaskExecutor(private val threadCount: Int = 2) : PausableThreadPoolExecutor(threadCount, threadCount,
    0L, TimeUnit.SECONDS,
    PriorityBlockingQueue()) {
    private val lock = ReentrantReadWriteLock()
    private val pendingTasks = mutableListOf<DownloadTask>()
    private val runningTasks = mutableListOf<DownloadTask>()

    /**
     * Every entry point runs through this, so submitting any other Runnable throws
     * IllegalArgumentException.
     */
    private fun Runnable.toDownloadTask(): DownloadTask {
        return if (this is DownloadTask) this else
            throw IllegalArgumentException("'Runnable' other than 'DownloadTask' cannot be executed.")
    }

    private fun findRunningTask(id: String): DownloadTask? = runningTasks.find { it.id == id }

    private fun findTask(id: String): DownloadTask? {
        return queue.firstOrNull { it is DownloadTask && it.id == id } as? DownloadTask
                ?: pendingTasks.firstOrNull { it.id == id }
    }

    private fun removeRunningTask(task: DownloadTask) = runningTasks.remove(task)
    private fun removeTask(task: DownloadTask): Boolean {
        val removed = queue.remove(task)
        val removedPending = pendingTasks.remove(task)
        return removed || removedPending
    }

    override fun pause() {
        super.pause()
        getInstance().pause()
    }

    /**
     * Drops the finished task from runningTasks and logs its TaskResult; a Pending result is
     * logged as a cancellation.
     */
    override fun afterExecute(r: Runnable, t: Throwable?) {
        val task = r.toDownloadTask()
        super.afterExecute(task, t)
        lock.write { runningTasks.remove(task) }
        when (val result = task.get()) {
            DownloadTask.TaskResult.Completed -> {
                Logger.info(LOG_TAG, "Download success. id: ${task.id}")
            }
            DownloadTask.TaskResult.Pending -> {
                Logger.info(LOG_TAG, "Download cancelled. id: ${task.id}")
            }
            is DownloadTask.TaskResult.Failure -> {
                Logger.warn(LOG_TAG, "Download failure. id: ${task.id}", result.throwable)
            }
        }
    }

    override fun resume() {
        super.resume()
        getInstance().resume()
    }

    override fun beforeExecute(t: Thread, r: Runnable) {
        val task = r.toDownloadTask()
        super.beforeExecute(t, task)
        lock.write {
            // A task already done, such as one cancelled while queued, is not tracked as running,
            // but it is still removed from pendingTasks.
            if (!task.isDone) {
                runningTasks.add(task)
            }
            pendingTasks.remove(task)
        }
    }

    /**
     * Looks in the queue and pendingTasks first, removing and cancelling with interrupt; otherwise
     * it falls back to a running task. Returns true for a queued or pending removal, else the
     * running task's cancel result, else false.
     */
    fun cancelTask(id: String): Boolean {
        return lock.write {
            val task = findTask(id)
            if (task != null && removeTask(task)) {
                task.cancel(true)
                true
            } else {
                val runningTask = findRunningTask(id)
                if (runningTask != null) {
                    removeRunningTask(runningTask)
                    runningTask.cancel(true)
                } else {
                    false
                }
            }
        }
    }

    override fun execute(command: Runnable) {
        return super.execute(command.toDownloadTask())
    }

    fun cancelAll() {
        // The queue is emptied first, outside the lock. The same tasks stay in pendingTasks and
        // are cancelled there, along with running ones, under the write lock.
        queue.clear()
        lock.write {
            pendingTasks.forEach { it.cancel(true) }
            runningTasks.forEach { it.cancel(true) }
            pendingTasks.clear()
            runningTasks.clear()
        }
    }

    fun hasTask(id: String): Boolean {
        return lock.read {
            findTask(id) != null || findRunningTask(id) != null
        }
    }

    /**
     * Returns null when DownloadTask.create yields no task for the source.
     */
    fun enqueueSource(source: DownloadSource): Future<DownloadTask.TaskResult>? {
        return DownloadTask.create(source)?.let { enqueueTask(it) }
    }

    fun enqueueTask(task: DownloadTask): Future<DownloadTask.TaskResult> {
        // Tracked as pending before execute() so lookups find it until the executor picks it up.
        lock.write {
            pendingTasks.add(task)
        }
        execute(task)
        // The task itself serves as the Future of its result.
        return task
    }

    companion object {
        private const val SEGMENT_POOL_SIZE = 5
        private val LOG_TAG = "PreLoader.${DownloadTaskExecutor::class.java.simpleName}"

        /**
         * A shared pool of SEGMENT_POOL_SIZE threads with an unbounded queue, created on the first
         * getInstance() call; pause() and resume() above forward to it.
         */
        private val segmentDownloadExecutor = lazy {
            PausableThreadPoolExecutor(SEGMENT_POOL_SIZE, SEGMENT_POOL_SIZE, 0,
                    TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
        }

        fun getInstance() = segmentDownloadExecutor.value
    }
}
