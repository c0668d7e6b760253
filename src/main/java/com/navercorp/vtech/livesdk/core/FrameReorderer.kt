/*
 * Merges frames from several keyed streams into one output ordered by presentation timestamp,
 * using its own handler thread. Producers call enqueueFrame or enqueueWithoutPts under a lock, and
 * each call appends to that stream's queue. A repeating task on the handler thread waits until
 * every queue holds a frame, then emits the head with the smallest pts through that stream's
 * output callback. Output pts are relative to the first frame from a stream that may lead. start
 * must be called before frames are accepted; release stops the thread and can flush what is left
 * in pts order.
 */
package com.navercorp.vtech.livesdk.core

import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import java.nio.BufferOverflowException
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * bufferCapacityUs limits how far a new frame's pts may run ahead of the oldest timed frame still
 * waiting in its stream's queue.
 */
internal class FrameReorderer<T>(
    private val bufferCapacityUs: Long,
    private val streamInfos: Map<Any, StreamInfo<T>>,
    private val callback: Callback2?,
    private val errorHandler: ((Throwable) -> Unit)?
)
{
    /**
     * start moves PREPARED to RUNNING, and the handler thread moves RUNNING to END_OF_STREAMS or
     * ERROR. release moves any state to RELEASED, and enqueue calls drop frames in any state but
     * RUNNING.
     */
    internal enum class State2 {PREPARED, RUNNING, END_OF_STREAMS, RELEASED, ERROR}

    /**
     * Both methods run on the handler thread, and each runs at most once.
     */
    internal interface Callback2 {
        fun onPtsDiff(diffUs: Long)
        fun onEndOfStreams()
    }

    /**
     * Tags every posted reorder task, so release can cancel all pending ones with one call.
     */
    private val handlerToken = Any()
    private val handler: Handler
    private val state = AtomicReference<State2>(State2.PREPARED)
    private val lock = ReentrantLock()
    private val queues: Map<Any, PtsOrderedQueue>
    /**
     * Base pts of the output, -1 until a stream with canBeFirstFrame emits a timed frame; it is
     * used only on the handler thread.
     */
    private var lastPtsUs = -1L

    internal data class StreamInfo<E>(
        val canBeFirstFrame: Boolean,
        val outputCallback: (Long, E) -> Unit
    )

    internal interface Timestamped {
        fun ts(): Long
    }

    internal data class DataFrame<E>(
        val streamKey: Any,
        val ptsUs: Long,
        val data: E
    ): Timestamped {
        override fun ts() = ptsUs
    }

    /**
     * Producers add while the handler thread peeks and polls, so it is backed by a
     * ConcurrentLinkedQueue. lastPtsUs tracks the last added frame, not the last removed one, and
     * clear resets it.
     */
    private class PtsOrderedQueue(
        private val queue: ConcurrentLinkedQueue<Timestamped> = ConcurrentLinkedQueue()
    ) : Queue<Timestamped> by queue {
        private var lastPtsUs = -1L

        override fun add(element: Timestamped) = queue.offer(element).also {
            lastPtsUs = element.ts()
        }

        fun checkPtsOrder(pts: Long) {
            // Equal pts pass: after 2000, another 2000 is accepted but 1999 throws
            // IllegalArgumentException. An untimed frame (-1) passes only until a timed frame is
            // added after the last clear.
            require(lastPtsUs <= pts) { "Can't be greater than previously sent pts. prev : $lastPtsUs, cur : $pts" }
        }

        override fun addAll(elements: Collection<Timestamped>) = queue.addAll(elements).also {
            if(elements.isNotEmpty()) {
                lastPtsUs = elements.last().ts()
            }
        }

        override fun clear() {
            queue.clear()
            lastPtsUs = -1L
        }

        override fun offer(element: Timestamped) = queue.offer(element).also {
            lastPtsUs = element.ts()
        }
    }

    init {
        handler = HandlerThread("FrameReorderer").let {
            it.start()
            Handler(it.looper)
        }

        queues = streamInfos.keys.map { it to PtsOrderedQueue() }.toMap()
    }

    fun start() {
        lock.withLock {
            check(state.compareAndSet(State2.PREPARED, State2.RUNNING)) {
                "[FrameReorderer] start : current state : ${state.get()}"
            }

            // The caller waits until the handler thread has scheduled the first reorder task.
            ConditionVariable().also {
                handler.post {
                    handler.postDelayed(handlerToken, 0L, ::reorderingFrameTask)
                    it.open()
                }
            }.block() // block until completion
        }
    }

    fun enqueueWithoutPts(streamKey: Any, data: T) {
        lock.withLock {
            if(state.get() != State2.RUNNING) return

            require(streamInfos.containsKey(streamKey)) { "stream key not found" }

            queues[streamKey]!!.also { queue ->
                queue.checkPtsOrder(-1L)
                queue.add(DataFrame(streamKey, -1L, data))
            }
        }
    }

    fun enqueueFrame(streamKey: Any, ptsUs: Long, data: T) {
        lock.withLock {
            if(state.get() != State2.RUNNING) return

            require(streamInfos.containsKey(streamKey)) { "stream key not found" }
            require(ptsUs >= 0) { "ptsUs should be a non-negative Long" }

            queues[streamKey]!!.also { queue ->
                queue.checkPtsOrder(ptsUs)
                queue.peek()?.apply {
                    // Example: with capacity 500000, head 1000000 and new pts 1600000, the gap of
                    // 600000 is too large, so the frame is rejected. Untimed heads skip the check.
                    if(this.ts() != -1L && ptsUs - this.ts() > bufferCapacityUs) throw BufferOverflowException()
                }
                queue.add(DataFrame(streamKey, ptsUs, data))
            }
        }
    }

    fun release(flush: Boolean) {
        lock.withLock {
            // Makes a repeated release do nothing, and at once blocks enqueues and the
            // RUNNING-only transitions.
            if(state.getAndSet(State2.RELEASED) == State2.RELEASED) return

            ConditionVariable().also {
                // Runs before any pending reorder task. It cancels those tasks, may emit all
                // remaining frames sorted by pts (failures are only logged), empties the queues
                // and quits the looper while the caller waits.
                handler.postAtFrontOfQueue {
                    handler.removeCallbacksAndMessages(handlerToken)

                    if (flush) {
                        queues.values.flatMap { it.toList() }
                            .filterIsInstance<DataFrame<T>>()
                            .sortedBy { it.ptsUs }
                            .forEach {
                                runCatching { outputFrame(it) }
                                    .onFailure { e ->
                                        Log.w("FrameReorderer", e.message, e)
                                    }
                            }
                    }

                    queues.forEach { it.value.clear() }
                    handler.looper.quit()
                    it.open()
                }
            }.block() // block until completion
        }
    }

    internal fun reorderingFrameTask() {
        // The earliest frame is known only when every stream has a frame waiting, so the task
        // checks again every 10 ms.
        if(queues.any { it.value.isEmpty() }) {
            handler.postDelayed(handlerToken, 10L, ::reorderingFrameTask)
            return
        }

        // queues are ready
        queues.map {
            // Heads are only peeked, and only the chosen frame is polled. Untimed heads (-1) win
            // first. If no head is a DataFrame, for example when there are no streams, the loop
            // ends with END_OF_STREAMS.
            it.value.peek()!!
        }.filterIsInstance<DataFrame<T>>().minByOrNull { it.ptsUs }.also { dataFrame ->
            if(dataFrame == null) {
                // end of streams
                if(state.compareAndSet(State2.RUNNING, State2.END_OF_STREAMS)) {
                    callback?.onEndOfStreams()
                }
            }
            else {
                queues[dataFrame.streamKey]!!.poll()
                runCatching {
                    outputFrame(dataFrame)
                }.onFailure {
                    // A failed output stops the loop because nothing is rescheduled. errorHandler
                    // hears only the first RUNNING to ERROR transition.
                    if(state.compareAndSet(State2.RUNNING, State2.ERROR)) { errorHandler?.invoke(it) }
                }.onSuccess {
                    handler.postDelayed(handlerToken, 0L, ::reorderingFrameTask)
                }
            }
        }
    }

    private fun outputFrame(frame: DataFrame<T>) {
        val streamKey = frame.streamKey
        val ptsUs = frame.ptsUs
        val data = frame.data

        streamInfos[streamKey]!!.also { streamInfo ->
            if(ptsUs == -1L) {
                streamInfo.outputCallback.invoke(0L, data)
                return
            }

            // The first timed frame sets the base only if its stream may lead; otherwise it is
            // dropped. Example: video at 1000000 is chosen while the audio head is at 1040000, so
            // onPtsDiff gets 40000.
            if(lastPtsUs == -1L) {
                if(streamInfo.canBeFirstFrame) lastPtsUs = ptsUs
                else return
                // diff between streams
                val streamPtsDiffs = queues.filterKeys { it != streamKey }.mapNotNull {
                    it.value.peek()?.ts()
                }
                val ptsDiffUs = streamPtsDiffs.maxOfOrNull { it - frame.ptsUs } ?: 0L

                Log.i("FrameReorderer", "stream pts diff : $ptsDiffUs us")
                callback?.onPtsDiff(ptsDiffUs)
            }

            // With a base of 1000000, a frame at 1033000 is output as 33000, and the base frame as
            // 0.
            streamInfo.outputCallback.invoke(ptsUs - lastPtsUs, data)
        }
    }
}
