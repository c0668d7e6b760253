/*
 * Holds one queue type's pending logs as an in-memory deque mirrored in a LogTable named by the
 * type. Construction wipes or truncates the table and loads its rows; enqueue parses bytes into a
 * LogEntry, appends it and calls flushEntries, which inserts unsent entries and keeps the insert
 * result in sentAt. deliverBatch pops up to a limit, hands them to a Consumer, then deletes their
 * rows by sentAt on success or puts them back at the front on failure. Every method that changes
 * the deque is synchronized on the instance, so batches, flushes and enqueues never interleave.
 */
package com.navercorp.ntracker.ntrackersdk.system

import android.content.Context
import com.navercorp.ntracker.ntrackersdk.model.LogEntry
import com.navercorp.ntracker.ntrackersdk.util.LogTable
import com.navercorp.ntracker.ntrackersdk.util.Logger
import java.util.ArrayDeque
import java.util.Deque

class DeliveryQueue(context: Context, private val type: QueueType) {
    /**
     * Set once by loadFromDisk; enqueue calls it again only while this is false.
     */
    @Volatile
    private var loaded: Boolean = false
    private val store: LogTable = LogTable(context, type.typeName)
    private val entries: Deque<LogEntry> = ArrayDeque()

    init {
        this.store.setMaxEntries(2048)
        this.store.setTrimPadding(100)
        this.loadFromDisk()
    }

    /**
     * A table holding more than 8192 rows is cleared outright; otherwise it is truncated before
     * loading. A failed load is swallowed and leaves the deque as it was.
     */
    @Synchronized
    private fun loadFromDisk() {
        if (!loaded) {
            loaded = true
            if (store.count() > 8192) {
                store.deleteAll()
            } else {
                store.truncate()
            }

            try {
                entries.addAll(store.getEntries())
                Logger.debugIfEnabled(TAG,"load : "+ entries.size)
            } catch (ignored: Exception) {}
        }
    }

    /**
     * Pops from the front until BATCH_LIMIT slots are free: with 2048 entries, drop = 2048 - (2048
     * - 100) = 100. Dropped entries whose isSent is true also lose their stored rows.
     */
    @Synchronized
    @Throws(Exception::class)
    private fun dropOverflow() {
        val drop = entries.size - (MAX_ENTRIES - BATCH_LIMIT)
        val deleteIds = ArrayList<Long>(drop)
        for (ignored in 0 until drop) {
            val entry = entries.pop()
            if (entry.isSent) {
                deleteIds.add(entry.sentAt)
            }
        }
        if (deleteIds.size > 0) {
            store.deleteEntries(deleteIds)
        }
    }

    /**
     * Takes min(size, batchLimit) entries: 30 queued with a limit of 50 gives 30. On a consumer
     * failure every entry is marked for retry and rethrown as InterruptedException; the finally
     * walks failed backwards with offerFirst, so entries return to the front in their original
     * order unless isInvalid.
     */
    @Synchronized
    @Throws(InterruptedException::class)
    fun deliverBatch(consumer: Consumer, batchLimit: Int) {
        val size = entries.size.coerceAtMost(batchLimit)
        val batch = ArrayList<LogEntry>(size)
        val failed = ArrayList<LogEntry>(size)

        try {
            for (i in 0 until size) {
                batch.add(entries.pop())
            }
        } catch (ignored: Exception) {
            return
        }
        try {
            try {
                consumer.consume(batch, type)
                val deleteIds = ArrayList<Long>(batch.size)
                for (entry in batch) {
                    if (entry.isSent) {
                        deleteIds.add(entry.sentAt)
                    }
                }
                if (deleteIds.isNotEmpty()) {
                    store.deleteEntries(deleteIds)
                }
            } catch (error: Exception) {
                for (entry in batch) {
                    entry.setRetry(true)
                }
                failed.addAll(batch)
                throw InterruptedException(error.message)
            }
        } finally {
            // failed entries go back to the front of the queue in their original order
            for (i in failed.indices.reversed()) {
                if (!failed[i].isInvalid) {
                    entries.offerFirst(failed[i])
                }
            }
        }
    }


    /**
     * Skips entries whose isSent is true and records the insert result in sentAt; the first failed
     * insert ends the loop and is only logged.
     */
    @Synchronized
    fun flushEntries() {
        if (entries.isEmpty()) {
            return
        }
        try {
            for (entry in entries) {
                if (entry.isSent) {
                    continue
                }
                entry.sentAt = store.insert(entry)
            }
        } catch (ex: Exception) {
            Logger.errorWithException(TAG, "failed to flush entries", ex)
        }
    }

    val isEmpty: Boolean
        get() = entries.size == 0


    /**
     * Overflow is handled before adding, so a full deque of 2048 drops to 1948 and then holds
     * 1949. A null parse result adds nothing and skips the flush.
     */
    @Synchronized
    fun enqueue(logBytes: ByteArray) {
        if (!loaded) {
            loadFromDisk()
        }
        try {
            if (entries.size >= MAX_ENTRIES) {
                dropOverflow()
            }

            var entry = LogEntry.fromBytes(logBytes)
            if (entry == null) {
                Logger.debugIfEnabled(TAG, "failed to create entry.")
                return
            }
            entries.offer(entry)
        } catch (ignored: Exception) {
            return
        }
        flushEntries()
    }

    fun size(): Int {
        return entries.size
    }


    /**
     * A throw from consume makes deliverBatch keep the batch for retry.
     */
    interface Consumer {
        @Throws(Exception::class)
        fun consume(entries: List<LogEntry>, queueType: QueueType)
    }

    /**
     * typeName names the backing table; ordinal indexes DeliveryManager.queues, so constant order
     * is also the order pollNextType refills in.
     */
    enum class QueueType(val typeName: String) {
        EVENT("NLOG_EVENT"),
        ANONYMOUS("NLOG_ANONYMOUS");

        fun overridePath(): String? {
            return when (this) {
                EVENT -> null
                ANONYMOUS -> "/anonymous"
            }
        }
    }

    companion object {
        private val TAG = DeliveryQueue::class.java.simpleName
        const val MAX_ENTRIES: Int = 2048
        const val BATCH_LIMIT: Int = 100
    }
}
