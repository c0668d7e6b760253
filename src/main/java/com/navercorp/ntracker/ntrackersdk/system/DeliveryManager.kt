/*
 * Moves logs from callers to the server in the background: enqueue files each NLog into one of two
 * DeliveryQueue instances by log type, notes the type in pendingTypes and wakes the delivery
 * thread. start registers a default-network callback and schedules a DeliveryTask on a
 * single-thread scheduled executor. Each run of the task parks on the lock's condition until some
 * queue has entries and a network is active, picks a queue type, sends up to 50 entries through
 * consume and sendRequest, and reschedules itself. stop unregisters the callback, shuts the
 * executor down and flushes every queue on a new thread.
 */
package com.navercorp.ntracker.ntrackersdk.system

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.text.TextUtils
import com.navercorp.ntracker.ntrackersdk.network.Transport
import com.navercorp.ntracker.ntrackersdk.network.HttpRequest
import com.navercorp.ntracker.ntrackersdk.NTrackerContext
import com.navercorp.ntracker.ntrackersdk.log.NLog
import com.navercorp.ntracker.ntrackersdk.model.LogEntry
import com.navercorp.ntracker.ntrackersdk.util.ExponentialBackoff
import com.navercorp.ntracker.ntrackersdk.util.Logger
import com.navercorp.ntracker.ntrackersdk.util.NetworkTypeDetector
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class DeliveryManager(
    private val context: Context?,
    private val baseUrl: String?,
    private val path: String?,
    private val networkClient: Transport?
) {

    /**
     * The delivery thread waits on condition in awaitSignal; signalIfReady wakes it from enqueue
     * or from the network callback.
     */
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    /**
     * Order in which queue types are served, guarded by its own monitor rather than lock.
     */
    private val pendingTypes = ArrayDeque<DeliveryQueue.QueueType>()

    /**
     * Property initializers and init blocks run in declaration order, so these checks run before
     * queues below dereferences context with !!.
     */
    init {
        if (context == null) {
            throw NullPointerException("context")
        }
        if (baseUrl == null || path == null) {
            throw NullPointerException("url")
        }
        if (networkClient == null) {
            throw NullPointerException("networkClient")
        }
    }

    /**
     * One queue per QueueType, so queues[type.ordinal] is the queue for that type; building each
     * queue loads its stored entries.
     */
    private val queues = DeliveryQueue.QueueType.entries.map { type ->
        DeliveryQueue(context!!, type)
    }.toTypedArray()

    /**
     * Null means stopped; start and stop use it as the running flag, and each DeliveryTask
     * compares it with the instance it captured.
     */
    private var executor: ScheduledExecutorService? = null

    fun stop() {
        if (executor == null) {
            Logger.infoIfEnabled(TAG, "event delivery is already closed")
            return
        }

        // shutdownNow interrupts the delivery thread, so a wait in awaitSignal throws
        // InterruptedException and the task returns; the finally clears executor even if shutdown
        // throws, letting start build a new one.
        try {
            unregisterNetworkCallback()

            executor!!.shutdownNow()
            executor!!.awaitTermination(10, TimeUnit.MILLISECONDS)
        } catch (ignored: Exception) {
        } finally {
            executor = null
        }

        // Flushing runs on its own thread; flushEntries is synchronized per queue, so it waits for
        // any batch still being delivered on that queue.
        try {
            Thread {
                for (queue in queues) {
                    queue.flushEntries()
                }
            }.start()
        } catch (ignored: Exception) {
        }

        Logger.debugIfEnabled(TAG, "event delivery stopped.")
    }

    private fun unregisterNetworkCallback() {
        Logger.debugIfEnabled(TAG, "unregisterNetworkCallback")
        (this.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(
            networkCallback
        )
    }

    private fun prependPendingType(type: DeliveryQueue.QueueType) {
        synchronized(pendingTypes) {
            if (pendingTypes.isEmpty() || pendingTypes.firstOrNull() != type) {
                pendingTypes.addFirst(type)
            }
        }
    }

    /**
     * Adds type at the tail unless it is already the tail: enqueuing EVENT, EVENT, ANONYMOUS
     * leaves [EVENT, ANONYMOUS], while EVENT, ANONYMOUS, EVENT keeps all three.
     */
    private fun appendPendingType(type: DeliveryQueue.QueueType) {
        synchronized(pendingTypes) {
            if (pendingTypes.isEmpty() || pendingTypes.lastOrNull() != type) {
                pendingTypes.add(type)
            }
        }
    }

    /**
     * Waits only when there is nothing to send or no network; the caller loops and re-checks after
     * waking. Both lockInterruptibly and await throw InterruptedException when stop interrupts the
     * thread.
     */
    @Throws(InterruptedException::class)
    private fun awaitSignal() {
        lock.lockInterruptibly()
        try {
            if (allQueuesEmpty() || !isNetworkAvailable()) {
                condition.await()
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Run before each wait, so order recorded earlier is dropped and only types appended while
     * waiting survive into pollNextType.
     */
    private fun clearPendingTypes() {
        synchronized(pendingTypes) {
            pendingTypes.clear()
        }
    }

    /**
     * With nothing pending, refills from every non-empty queue in enum order and takes the first.
     * Example: both queues hold entries and nothing is pending, so it returns EVENT and leaves
     * [ANONYMOUS] for the next run. With all queues empty it falls back to EVENT.
     */
    private fun pollNextType(): DeliveryQueue.QueueType {
        synchronized(pendingTypes) {
            if (pendingTypes.isEmpty()) {
                for (type in DeliveryQueue.QueueType.entries) {
                    if (!queues[type.ordinal].isEmpty) {
                        pendingTypes.add(type)
                    }
                }
            }

            return if (!pendingTypes.isEmpty()) pendingTypes.removeFirst() else DeliveryQueue.QueueType.EVENT
        }
    }

    private fun allQueuesEmpty(): Boolean {
        for (queue in queues) {
            if (!queue.isEmpty) {
                return false
            }
        }
        return true
    }

    private fun isNetworkAvailable(): Boolean {
        return NetworkTypeDetector.hasActiveNetwork(context)
    }

    private fun registerNetworkCallback() {
        Logger.debugIfEnabled(TAG, "registerDefaultNetworkCallback")
        (this.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(
            networkCallback
        )
    }

    /**
     * A null task or a missing or shut-down executor makes this a no-op, so a task rescheduling
     * itself after stop simply ends.
     */
    private fun scheduleTask(task: Runnable?, delayMillis: Long) {
        if (task == null) {
            return
        }
        val executor = this.executor
        if (executor == null || executor.isShutdown) {
            Logger.debugIfEnabled(TAG, "scheduleTask : executor is shutdown.")
            return
        }

        try {
            executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS)
        } catch (ignored: Exception) {
        }
    }

    /**
     * ANONYMOUS posts to its override path and EVENT to the configured path. Empty content, a
     * failed response and a null response all throw, which deliverBatch turns into a retry of the
     * whole batch.
     */
    @Throws(Exception::class)
    private fun sendRequest(
        headers: MutableMap<String, String>,
        content: String,
        type: DeliveryQueue.QueueType
    ) {
        if (TextUtils.isEmpty(content)) {
            throw IllegalArgumentException("content")
        }

        Logger.debugIfEnabled(TAG, "Request Header : $headers")
        Logger.debugIfEnabled(TAG, "Request Data : $content")

        val request = HttpRequest(
            baseUrl,
            type.overridePath() ?: path,
            headers,
            content
        )

        Logger.debugIfEnabled(TAG, "url -> " + request.url)

        request.prepare()

        val networkResponse = networkClient?.execute(request)
        if (networkResponse != null) {
            if (!networkResponse.isSuccess) {
                Logger.error(TAG, "sendRequest process failed : " + networkResponse.getErrorMessage())
                throw RuntimeException(networkResponse.getErrorMessage())
            }
            Logger.debugIfEnabled(TAG, "sendRequest process success")
            return
        }

        throw RuntimeException("networkResponse is null.")
    }

    /**
     * Signals only when there is something to send and a network; an interrupt while taking the
     * lock drops the signal.
     */
    private fun signalIfReady() {
        if (!allQueuesEmpty() && isNetworkAvailable()) {
            try {
                lock.lockInterruptibly()
                try {
                    condition.signal()
                } finally {
                    lock.unlock()
                }
                return
            } catch (ignored: InterruptedException) {
            }
        }
    }

    /**
     * Returns early while an executor exists; the first DeliveryTask runs after 1000 ms.
     * Exceptions are swallowed, so the started message is logged even if registration failed.
     */
    fun start() {
        try {
            if (executor != null) {
                Logger.debugIfEnabled(TAG, "delivery executor is not terminated")
                return
            }
            registerNetworkCallback()

            executor = Executors.newSingleThreadScheduledExecutor()
            scheduleTask(DeliveryTask(), 1000)
        } catch (ignored: Exception) {
        }

        Logger.debugIfEnabled(TAG, "event delivery started!")
    }

    /**
     * LIFECYCLE, EVENT and PERFORMANCE share the EVENT queue and ANONYMOUS has its own. The bytes
     * are queued whatever isEnabled is; only the wake-up depends on it. A null from toBytes throws
     * NullPointerException through !!.
     */
    fun enqueue(log: NLog) {
        val type = when (log.getLogType()) {
            NLog.LogType.LIFECYCLE, NLog.LogType.EVENT, NLog.LogType.PERFORMANCE -> {
                DeliveryQueue.QueueType.EVENT
            }

            NLog.LogType.ANONYMOUS -> {
                DeliveryQueue.QueueType.ANONYMOUS
            }
        }

        appendPendingType(type)

        val queue = queues[type.ordinal]
        val bytes = log.toBytes()!!
        queue.enqueue(bytes)

        if (log.isEnabled) {
            signalIfReady()
        }
    }

    /**
     * onAvailable wakes the delivery thread; onLost only logs, as run checks for an active network
     * before sending.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Logger.debugIfEnabled(TAG, "network onAvailable")
            signalIfReady()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Logger.debugIfEnabled(TAG, "network onLost")
        }
    }


    /**
     * Runs once per schedule and reschedules itself; deliverBatch calls consume with each popped
     * batch.
     */
    inner class DeliveryTask : Runnable, DeliveryQueue.Consumer {

        /**
         * Its next delay is used after a failed batch; a successful batch resets it.
         */
        private val backoff = ExponentialBackoff(
            5000L,
            3.0f,
            300000L
        )
        private var currentQueue = DeliveryQueue.QueueType.EVENT

        /**
         * The executor current when this task was built; run returns once executor differs, so a
         * task from an earlier start never continues.
         */
        private val owner = executor

        /**
         * An empty JSON array returns without sending, which deliverBatch treats as delivered.
         * Headers follow currentQueue while the path follows queueType.
         */
        @Throws(Exception::class)
        override fun consume(entries: List<LogEntry>, queueType: DeliveryQueue.QueueType) {
            val array = LogEntry.toJsonArray(entries)
            if (array.length() == 0) {
                return
            }

            val content = HttpRequest.encode(array)
            sendRequest(
                NTrackerContext.getInstance().buildHeaders(currentQueue).toMutableMap(),
                content,
                queueType
            )
        }

        override fun run() {
            if (owner == null || owner !== executor || owner.isShutdown) {
                return
            }
            // sleep until there is something to send and a network to send it on
            while (allQueuesEmpty() || !NetworkTypeDetector.hasActiveNetwork(context)) {
                Logger.debugIfEnabled(TAG, ">>>>>>>> deliveryTask start wait <<<<<<<<")
                try {
                    clearPendingTypes()
                    awaitSignal()
                } catch (ignored: InterruptedException) {
                    return
                }
            }

            currentQueue = pollNextType()
            Logger.debugIfEnabled(TAG, ">>>>>>>> deliveryTask end wait <<<<<<<< ")

            // pollNextType can hand back a pending type whose queue has since drained; the task
            // then retries after 500 ms.
            if (queues[currentQueue.ordinal].isEmpty) {
                scheduleTask(this, 500)
                return
            }

            try {
                queues[currentQueue.ordinal].deliverBatch(this, 50)
            } catch (ignored: InterruptedException) {
                appendPendingType(currentQueue)
                scheduleTask(this, this.backoff.nextBackoff().toLong())
                return
            }

            // A delivered batch resets the backoff and the next run follows 1000 ms later.
            this.backoff.reset()
            scheduleTask(this, 1000)
        }
    }

    companion object {
        private val TAG: String = DeliveryManager::class.java.simpleName
    }
}
