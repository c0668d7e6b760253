/*
 * Keeps an in-memory ring of recent log lines that can later be read back as one string. Each log
 * call packs its timestamp, level, tag, message and throwable into a Message and posts it to a
 * lazily started background HandlerThread. On that thread, LogHandler formats the entry and
 * appends one buffer line per message line, plus one line for the throwable. The buffer is shared
 * between that thread and callers of getRecentLogs, so every access to it holds lock. The Calendar
 * used for formatting is touched only from the handler thread.
 */
package com.naver.prismplayer.logger

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.naver.prismplayer.logger.Logger.LEVEL_DEBUG
import com.naver.prismplayer.logger.Logger.LEVEL_ERROR
import com.naver.prismplayer.logger.Logger.LEVEL_INFO
import com.naver.prismplayer.logger.Logger.LEVEL_VERBOSE
import com.naver.prismplayer.logger.Logger.LEVEL_WARN
import com.naver.prismplayer.utils.sanitize
import java.util.Calendar
import java.util.LinkedList

internal object LogStorage : Logger.Printer {

    /**
     * Started on first access, which is the first accepted log call; nothing here ever quits it.
     */
    private val thread by lazy {
        HandlerThread("LogStorage.Thread").apply { start() }
    }
    private val handler by lazy {
        LogHandler(thread.looper)
    }

    /**
     * Cap on buffered lines; appendLine trims before the count reaches it, so the buffer holds at
     * most MAX_LINES - 1 lines after each append.
     */
    const val MAX_LINES = 1500
    const val DEFAULT_LEVEL = LEVEL_VERBOSE
    private const val MSG_LOG = 0x07E8
    private const val KEY_TIMESTAMP = "KEY_TIMESTAMP"
    private const val KEY_LEVEL = "KEY_LEVEL"
    private const val KEY_TAG = "KEY_TAG"
    private const val KEY_MESSAGE = "KEY_MESSAGE"
    private const val KEY_THROWABLE = "KEY_THROWABLE"

    private val lock = Any()
    /**
     * Oldest line first; read and written only while holding lock.
     */
    private val buffer = LinkedList<String>()

    override fun debug(tag: String, message: String) {
        log(LEVEL_DEBUG, tag, message, null)
    }

    override fun warn(tag: String, message: String, throwable: Throwable?) {
        log(LEVEL_WARN, tag, message, throwable)
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
        log(LEVEL_ERROR, tag, message, throwable)
    }

    override fun error(tag: String, message: String) {
        log(LEVEL_ERROR, tag, message, null)
    }

    override fun info(tag: String, message: String) {
        log(LEVEL_INFO, tag, message, null)
    }

    override fun warn(tag: String, message: String) {
        log(LEVEL_WARN, tag, message, null)
    }

    override fun verbose(tag: String, message: String) {
        log(LEVEL_VERBOSE, tag, message, null)
    }

    /**
     * Drops entries below DEFAULT_LEVEL or with blank messages, then returns at once; formatting
     * and storage happen later on the handler thread. The timestamp is taken here, so stored times
     * reflect the call rather than when the queue reaches it.
     */
    override fun log(level: Int, tag: String, message: String, throwable: Throwable?) {
        if (level < DEFAULT_LEVEL || message.isBlank()) {
            return
        }
        handler.obtainMessage(MSG_LOG).apply {
            with(data) {
                putLong(KEY_TIMESTAMP, System.currentTimeMillis())
                putInt(KEY_LEVEL, level)
                putString(KEY_TAG, tag)
                putString(KEY_MESSAGE, message)
                throwable?.let { putSerializable(KEY_THROWABLE, it) }
            }
        }.also {
            handler.sendMessage(it)
        }
    }

    /**
     * Returns the newest count lines joined by newlines, oldest first; any count of MAX_LINES or
     * more returns the whole buffer, and 0 gives an empty string. Joining happens inside lock so a
     * concurrent append cannot change the list mid-iteration, while sanitizing runs after the lock
     * is released.
     */
    fun getRecentLogs(count: Int = MAX_LINES, sanitized: Boolean = false): String {
        val logs = synchronized(lock) {
            if(count < MAX_LINES) {
                buffer.takeLast(count)
            } else {
                buffer
            }.joinToString("\n")
        }
        return if (sanitized) {
            logs.sanitize()
        } else {
            logs
        }
    }

    private class LogHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Exceptions from unpacking or formatting are caught here and do not propagate out
                // of the handler.
                MSG_LOG -> runCatching { appendMessage(msg) }
            }
        }

        private fun appendLine(line: String) {
            buffer.add(line)
            // Example: with 1499 lines, adding one makes 1500, which meets the limit, so the
            // oldest is removed and 1499 remain.
            while (buffer.size >= MAX_LINES) {
                buffer.removeFirst()
            }
        }

        private fun appendMessage(msg: Message) {
            msg.data.apply {
                val timestamp = getLong(KEY_TIMESTAMP, System.currentTimeMillis())
                val level = getInt(KEY_LEVEL, DEFAULT_LEVEL)
                val tag = getString(KEY_TAG, "")
                val message = getString(KEY_MESSAGE, "")
                // The typed getSerializable overload exists from API 33 (TIRAMISU); older releases
                // use the untyped one with a nullable cast.
                val throwable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getSerializable(KEY_THROWABLE, Throwable::class.java)
                } else {
                    getSerializable(KEY_THROWABLE) as? Throwable
                }

                val formattedTime = formatTime(timestamp)
                synchronized(lock) {
                    // A multi-line message becomes one buffer line per line, each with the same
                    // time, level and tag prefix; a throwable adds a single line holding its
                    // toString, not its stack trace.
                    for (line in message.lineSequence()) {
                        appendLine("$formattedTime | ${level.toLevelName()} | $tag | $line")
                    }
                    if (throwable != null) {
                        appendLine("$throwable")
                    }
                }
            }
        }
    }

    /**
     * Calendar instances must not be used from several threads at once; this one is shared without
     * locking because formatTime is called only from appendMessage on the handler thread.
     */
    private val calendar = Calendar.getInstance()
    private fun formatTime(timeMillis: Long): String {
        calendar.timeInMillis = timeMillis
        // Gives the local time of day only, with the date omitted, e.g. 09:05:03.007.
        return "%02d:%02d:%02d.%03d".format(
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND),
            calendar.get(Calendar.MILLISECOND)
        )
    }
}
