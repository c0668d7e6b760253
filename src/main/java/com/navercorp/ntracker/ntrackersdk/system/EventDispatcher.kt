/*
 * Takes logs off the caller's thread: submit offers an NLog to a bounded 256-slot queue, and the
 * single worker thread that start launches takes them one at a time and passes each to
 * DeliveryManager.enqueue. Before the first log is handed on, the worker calls
 * NTrackerContext.updateAdid once. started is read and written only on that worker thread.
 */
package com.navercorp.ntracker.ntrackersdk.system

import android.content.Context
import com.navercorp.ntracker.ntrackersdk.NTrackerContext
import com.navercorp.ntracker.ntrackersdk.log.NLog
import com.navercorp.ntracker.ntrackersdk.util.Logger
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * context and manager must be non-null; each is checked here and rejected with
 * NullPointerException.
 */
class EventDispatcher(private val context: Context?, private val manager: DeliveryManager?) {
    init {
        if (context == null) {
            throw NullPointerException("context")
        }
        if (manager == null) {
            throw NullPointerException("deliveryQueue")
        }
    }

    /**
     * offer returns false when all 256 slots are taken, so further logs are dropped without an
     * error until the worker catches up.
     */
    private val logChannel: BlockingQueue<NLog> = ArrayBlockingQueue(256)
    private var executor: ExecutorService? = null

    private var started = false

    /**
     * The started check and the updateAdid call happen before the log is enqueued, so the first
     * log waits for updateAdid to return.
     */
    private fun dispatchLog(log: NLog) {
        if (!started) {
            NTrackerContext.getInstance().updateAdid()
            started = true
        }
        manager?.enqueue(log)
    }


    /**
     * Never blocks the caller.
     */
    fun submit(log: NLog) {
        logChannel.offer(log)
    }

    /**
     * A second call returns early while an executor exists; failures while starting are swallowed.
     */
    fun start() {
        try {
            if (executor != null) {
                Logger.debugIfEnabled(TAG, "dispatcher executor is not terminated")
                return
            }
            executor = Executors.newSingleThreadExecutor()
            executor!!.execute(DispatcherTask())
        } catch (ignored: Exception) {
        }
        Logger.debugIfEnabled(TAG, "event dispatcher started!")
    }

    /**
     * Loops until the thread is interrupted, either between logs or while blocked in take.
     */
    inner class DispatcherTask : Runnable {
        override fun run() {
            Logger.debugIfEnabled(TAG, ">>>>>>>> start dispatcher task <<<<<<<<")
            while (!Thread.interrupted()) {
                try {
                    val log = logChannel.take()
                    dispatchLog(log)
                } catch (ignored: InterruptedException) {
                    Logger.debugIfEnabled(TAG, "dispatcher task thread interrupted")
                    break
                }
            }
            Logger.debugIfEnabled(TAG, ">>>>>>>> exit dispatcher task <<<<<<<<")
        }
    }


    companion object {
        private val TAG: String = EventDispatcher::class.java.simpleName
    }
}
