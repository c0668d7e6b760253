/*
 * Wraps one serialized log as a string with its creation time, send time and retry flag. create
 * and fromBytes reject null, empty or oversized input by returning null. toJsonArray merges a
 * batch of entries into one JSONArray for sending. Entries that fail to parse are marked invalid
 * during that merge and skipped by every later call.
 */
package com.navercorp.ntracker.ntrackersdk.model

import com.navercorp.ntracker.ntrackersdk.util.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset
import kotlin.math.max

/**
 * A sentAt of -1 marks an unsent entry, since isSent tests for sentAt greater than -1.
 */
class LogEntry private constructor(val timestamp: Long, val data: String, @Volatile var sentAt: Long, private var retry: Boolean = false) {

    @Volatile
    private var invalid: Boolean = false

    val isRetry: Boolean
        get() = retry

    fun setRetry(value: Boolean) {
        retry = value
    }

    val isInvalid: Boolean
        get() = invalid

    val isSent: Boolean
        get() = sentAt > -1

    companion object {

        private val TAG = LogEntry::class.java.simpleName
        const val MAX_BYTES = 100 * 1024 // 100 KiB

        val CHARSET = Charset.forName("utf-8")

        fun create(timestamp: Long, data: String?, sentAt: Long, retry: Boolean): LogEntry? {
            if (data == null || data.isEmpty()) {
                Logger.debugIfEnabled(TAG, "data is empty.")
                return null
            }
            // This limit is checked against the string's length in chars, while fromBytes checks
            // the byte count before decoding.
            return if (data.length > MAX_BYTES) {
                Logger.debugIfEnabled(TAG, "bytes is too long.")
                null
            } else LogEntry(timestamp, data, sentAt, retry)
        }

        fun fromBytes(bytes: ByteArray?): LogEntry? {
            if (bytes == null) {
                Logger.debugIfEnabled(TAG, "bytes is null.")
                return null
            }
            if (bytes.size > MAX_BYTES) {
                Logger.debugIfEnabled(TAG, "bytes is too long.")
                return null
            }
            val timestamp = System.currentTimeMillis()
            // Stamped with the current time and -1 as sentAt, so the new entry counts as unsent
            // and not a retry.
            return create(timestamp, String(bytes, CHARSET), -1, false)
        }

        fun toJsonArray(entries: List<LogEntry>): JSONArray {
            with(JSONArray()) {
                // One send_ts, raised to the fixed floor, is shared by every entry in the batch.
                val safeTs = max(System.currentTimeMillis(), 2222222222L)
                for (logEntry in entries) {
                    if (logEntry.isInvalid) continue // immediately ignore invalid entry
                    val data = logEntry.data
                    try {
                        val entry = JSONObject(data)
                        if (entry.length() <= 0) {
                            logEntry.invalid = true
                            Logger.error(TAG, "entry object is invalid.")
                            continue
                        }
                        entry.put("send_ts", safeTs)
                        if (logEntry.isRetry) {
                            // A retry entry without an evts array throws here and is marked
                            // invalid by the catch below.
                            val evts: JSONArray = entry["evts"] as JSONArray
                            for (i in 0 until evts.length()) {
                                evts.getJSONObject(i).put("nlog_retry", 1)
                            }
                        }
                        put(entry)
                    } catch (e: Exception) {
                        logEntry.invalid = true
                        Logger.warnIfEnabledWithException(TAG, "invalid bytes of event received. ignore it.", e)
                    }
                }
                Logger.debugIfEnabled(TAG, "toJSONArray : ${length()}")
                return this
            }
        }
    }
}
