/*
 * Runs callbacks on three kinds of threads: two scheduled pools of three threads (a general worker
 * pool and an audio pool), a download pool, a dedicated HandlerThread for capture tasks, and the
 * main thread's Handler. Most entry points wrap the task in GLRunnable, so an exception is printed
 * and swallowed instead of escaping the pool. Callers reach the shared object through instance.
 * cancelAll shuts every background thread down and marks the object released, and the next
 * instance read then builds a new manager with fresh threads.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so managers are created only by the instance getter.
 */
class ThreadManager private constructor() {

    companion object {
        @JvmStatic
        var instance: ThreadManager = ThreadManager()
            get() {
                // A released manager has shut down its executors, so a fresh one replaces it.
                if (field.isReleased) {
                    field = ThreadManager()
                }

                return field
            }
    }

    // Tasks rejected by these pools (e.g. after shutdown) are silently dropped.
    private val thread: ScheduledExecutorService = ScheduledThreadPoolExecutor(3) { _, _ -> }
    private val audioThread: ScheduledExecutorService = ScheduledThreadPoolExecutor(3) { _, _ -> }

    /**
     * This pool keeps the default rejection policy, so a task submitted after cancelAll throws
     * RejectedExecutionException instead of being dropped.
     */
    private val downloadThread : ScheduledExecutorService = Executors.newScheduledThreadPool(3)
    /**
     * The thread is started at construction so its looper exists before the Handler below reads
     * it; the timestamp keeps the names of replacement managers' threads apart.
     */
    private val avCaptureManagerThread = HandlerThread("avCaptureManagerThread_${System.currentTimeMillis()}").apply {
        start()
    }
    private val avCaptureManagerHandler = Handler(avCaptureManagerThread.looper)

    /**
     * The main-thread Handler is not affected by cancelAll, so posts made through it still run
     * after release.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var isReleased = false

    /**
     * The lambda is wrapped in GLRunnable, so an exception it throws is printed, not rethrown.
     */
    fun execute(listener: () -> Unit) {
        execute(runnable = object : GLRunnable() {
            override fun runInternal() {
                listener.invoke()
            }
        })
    }

    fun executeAudio(listener: () -> Unit) {
        executeAudio(runnable = object : GLRunnable() {
            override fun runInternal() {
                listener.invoke()
            }
        })
    }

    fun executeAudioDelayed(listener: () -> Unit, delayMsec: Long) {
        audioThread.schedule(object : GLRunnable() {
            override fun runInternal() {
                listener.invoke()
            }
        }, delayMsec, TimeUnit.MILLISECONDS)
    }

    fun executeDelayed(listener: () -> Unit, delayMsec: Long) {
        thread.schedule(object : GLRunnable() {
            override fun runInternal() {
                listener.invoke()
            }
        }, delayMsec, TimeUnit.MILLISECONDS)
    }

    fun executeDelayedOnMainThread(listener: () -> Unit, duration: Long) {
        handler.postDelayed({ listener.invoke() }, duration)
    }

    fun executeOnMainThread(listener: () -> Unit) {
        handler.post { listener.invoke() }
    }

    fun execute(runnable: Runnable) {
        execute(object : GLRunnable() {
            override fun runInternal() {
                runnable.run()
            }
        })
    }

    /**
     * A GLRunnable is passed straight to the private overload so it is not wrapped a second time;
     * any other Runnable gets a wrapper.
     */
    fun executeDelayed(runnable: Runnable, delayMsec: Long) {
        if (runnable is GLRunnable) {
            executeDelayed(runnable, delayMsec)
        } else {
            thread.schedule(object : GLRunnable() {
                override fun runInternal() {
                    runnable.run()
                }
            }, delayMsec, TimeUnit.MILLISECONDS)
        }
    }

    private fun executeDelayed(runnable: GLRunnable, delayMsec: Long) {
        thread.schedule(runnable, delayMsec, TimeUnit.MILLISECONDS)
    }

    /**
     * On the main thread the runnable runs synchronously before this returns, and an exception
     * reaches the caller; from any other thread it is queued on the main looper.
     */
    fun executeOnMainThreadIfAvailableDirectly(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else executeOnMainThread(runnable)
    }

    fun executeOnMainThreadIfAvailableDirectly(runnable: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.invoke()
        } else executeOnMainThread(runnable)
    }

    fun executeOnMainThread(runnable: Runnable) {
        handler.post(runnable)
    }

    fun executeDelayedOnMainThread(runnable: Runnable, duration: Long) {
        handler.postDelayed(runnable, duration)
    }

    fun execute(runnable: GLRunnable) {
        thread.execute(runnable)
    }

    /**
     * The Callable is not wrapped, so its result or exception is delivered through the returned
     * Future.
     */
    fun <T> execute(callable: Callable<T>): Future<T> {
        return thread.submit(callable)
    }

    fun executeAudio(runnable: Runnable) {
        executeAudio(object : GLRunnable() {
            override fun runInternal() {
                runnable.run()
            }
        })
    }

    fun executeAudio(runnable: GLRunnable) {
        audioThread.execute(runnable)
    }

    fun executeAudioDelayed(runnable: Runnable, delayMsec: Long) {
        if (runnable is GLRunnable) {
            executeAudioDelayed(runnable, delayMsec)
        } else {
            audioThread.schedule(object : GLRunnable() {
                override fun runInternal() {
                    runnable.run()
                }
            }, delayMsec, TimeUnit.MILLISECONDS)
        }
    }

    private fun executeAudioDelayed(runnable: GLRunnable, delayMsec: Long) {
        audioThread.schedule(runnable, delayMsec, TimeUnit.MILLISECONDS)
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones, including pending repeats.
     * quitSafely lets messages already due run, then stops the capture thread. Code that still
     * holds this object after release reaches only dead pools, while instance hands out a
     * replacement.
     */
    fun cancelAll() {
        thread.shutdownNow()
        audioThread.shutdownNow()
        downloadThread.shutdownNow()
        avCaptureManagerThread.quitSafely()
        isReleased = true
    }

    /**
     * The first run happens after delayMsec, and each run reschedules itself with the same delay.
     * For example, delay 100 and repeatCount 3 run at about 100, 200 and 300 ms; the call at 400
     * ms sees count 3 and stops. If runnable throws, GLRunnable catches the exception before the
     * reschedule line, so the repetition ends.
     */
    fun executeAudioRepeat(runnable: Runnable, delayMsec: Long, repeatCount: Int) {
        audioThread.schedule(object : GLRunnable() {
            var count = 0
            override fun runInternal() {
                if (count < repeatCount) {
                    count++
                    runnable.run()
                    audioThread.schedule(this, delayMsec, TimeUnit.MILLISECONDS)
                }
            }
        }, delayMsec, TimeUnit.MILLISECONDS)
    }

    fun executeAvcaptureManagerTask(runnable: Runnable) {
        avCaptureManagerHandler.post(runnable)
    }

    /**
     * The runnable is passed unwrapped, so GLRunnable does not print its exceptions.
     */
    fun executeNoInterrupted(runnable: Runnable) {
        thread.execute(runnable)
    }
    fun executeOnDownloadThread(runnable: GLRunnable) {
        downloadThread.execute(runnable)
    }

    /**
     * Same counting and self-rescheduling as executeAudioRepeat, on the general pool; a
     * repeatCount of zero or less makes the first firing a no-op.
     */
    fun executeRepeat(runnable: Runnable, delayMsec: Long, repeatCount: Int) {
        thread.schedule(object : GLRunnable() {
            var count = 0
            override fun runInternal() {
                if (count < repeatCount) {
                    count++
                    runnable.run()
                    thread.schedule(this, delayMsec, TimeUnit.MILLISECONDS)
                }
            }
        }, delayMsec, TimeUnit.MILLISECONDS)
    }

    fun getAvCaptureManagerThreadLooper(): Looper {
        return avCaptureManagerThread.looper
    }

    /**
     * An InterruptedException, as raised when cancelAll interrupts a running task, is swallowed
     * silently; any other Exception is printed. Errors that are not Exceptions still propagate.
     */
    abstract class GLRunnable : Runnable {
        override fun run() {
            try {
                runInternal()
            } catch (e: Exception) {
                if (e !is InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        @Throws(InterruptedException::class)
        protected abstract fun runInternal()
    }
}
