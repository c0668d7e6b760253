package com.naver.nelo.sdk.android.logger

import android.os.Environment
import android.os.StatFs
import android.util.Log as AndroidLog
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.Nelo
import com.naver.nelo.sdk.android.SdkContextProvider
import com.naver.nelo.sdk.android.anr.AnrListenerAdapter
import com.naver.nelo.sdk.android.anr.AnrReporter
import com.naver.nelo.sdk.android.anr.AnrWatchDog
import com.naver.nelo.sdk.android.buffer.EventBuffer
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.config.SdkConfig
import com.naver.nelo.sdk.android.log.BasicInfoManager
import com.naver.nelo.sdk.android.log.Log
import com.naver.nelo.sdk.android.log.LogKeys
import com.naver.nelo.sdk.android.log.LogType
import com.naver.nelo.sdk.android.logger.loghandler.LogHandler
import com.naver.nelo.sdk.android.utils.LogTag
import com.naver.nelo.sdk.android.utils.NeloStringUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * A project's logger: each log at or above its level becomes a record with the project's fields, the logger's
 * attributes and the basic device info, is buffered on the SDK's worker, stored, and sent to the project's
 * collector (reportServer) by the next flush. Crash reports are stored at once, as the process is ending.
 */
class Logger private constructor(
    val reportServer: String,
    val txtToken: String,
    val projectVersion: String,
    @Volatile var logLevel: LogLevel
) : LogHandler {
    private val attributes = ConcurrentHashMap<String, String>()

    @Volatile
    private var tag: String? = null

    override fun handleLog(
        logLevel: LogLevel,
        message: String,
        throwable: Throwable?,
        attributes: Map<String, *>,
        timestamp: Long?,
        attachState: Boolean
    ) {
        if (!logLevel.isLoggable(this.logLevel)) return
        val log = createLog(LogType.NORMAL, logLevel, message, throwable, attributes, timestamp, attachState)
        EventBuffer.instance.record {
            val count = StorageAdapter.insertLog(log)
            // A full buffer or an error is sent at once; otherwise a flush is asked for when the last is old.
            if (count >= SdkConfig.instance.flushBulkSize || logLevel.isLoggable(LogLevel.ERROR)) {
                Nelo.flush()
            } else {
                Nelo.flushIfStale()
            }
        }
    }

    fun createLog(
        logType: LogType,
        logLevel: LogLevel,
        message: String,
        throwable: Throwable?,
        attributes: Map<String, *> = emptyMap<String, Any>(),
        timestamp: Long? = null,
        attachState: Boolean = false
    ): Log {
        val time = timestamp ?: System.currentTimeMillis()
        val map = ConcurrentHashMap<String, Any?>()
        map.putAll(this.attributes)
        attributes.forEach { (key, value) -> if (value != null) map[key] = value.toString() }
        tag?.let { map[LogKeys.tag] = it }
        map[LogKeys.body] = message
        map[LogKeys.logLevel] = logLevel.name
        map[LogKeys.projectName] = txtToken
        map[LogKeys.txtToken] = txtToken
        map[LogKeys.projectVersion] = projectVersion
        map[LogKeys.logTime] = time
        if (throwable != null) {
            map[LogKeys.exception] = AndroidLog.getStackTraceString(throwable)
            map[LogKeys.exceptionType] = throwable.javaClass.name
            throwable.cause?.let { map[LogKeys.cause] = it.toString() }
            map[LogKeys.stackTraceHashkey] = NeloStringUtils.md5Hex(AndroidLog.getStackTraceString(throwable))
        }
        if (attachState) {
            map[LogKeys.freeMemory] = Runtime.getRuntime().freeMemory()
            map[LogKeys.freeDiskSpace] = StatFs(Environment.getDataDirectory().path).availableBytes
        }
        BasicInfoManager.fillInBasicInfo(map)
        return Log(reportServer, logType, time, map)
    }

    @JvmOverloads
    fun debug(message: String, throwable: Throwable? = null, attributes: Map<String, *> = emptyMap<String, Any>()) =
        handleLog(LogLevel.DEBUG, message, throwable, attributes, null, false)

    @JvmOverloads
    fun info(message: String, throwable: Throwable? = null, attributes: Map<String, *> = emptyMap<String, Any>()) =
        handleLog(LogLevel.INFO, message, throwable, attributes, null, false)

    @JvmOverloads
    fun warn(message: String, throwable: Throwable? = null, attributes: Map<String, *> = emptyMap<String, Any>()) =
        handleLog(LogLevel.WARN, message, throwable, attributes, null, false)

    @JvmOverloads
    fun error(message: String, throwable: Throwable? = null, attributes: Map<String, *> = emptyMap<String, Any>()) =
        handleLog(LogLevel.ERROR, message, throwable, attributes, null, true)

    @JvmOverloads
    fun fatal(message: String, throwable: Throwable? = null, attributes: Map<String, *> = emptyMap<String, Any>()) =
        handleLog(LogLevel.FATAL, message, throwable, attributes, null, true)

    /**
     * A crash report: stored on the calling thread, since the process may end right after, then sent.
     */
    fun crash(throwable: Throwable) {
        val log = createLog(LogType.CRASH, LogLevel.FATAL, throwable.toString(), throwable, attachState = true)
        StorageAdapter.insertLog(log)
        Nelo.flush()
    }

    override fun getAttribute(key: String): String? = attributes[key] ?: BasicInfoManager.getAttribute(key)

    override fun setTag(tag: String) {
        this.tag = tag
    }

    override fun addAttribute(key: String, value: String?) {
        if (value == null) attributes.remove(key) else attributes[key] = value
    }

    fun removeAttribute(key: String) {
        attributes.remove(key)
    }

    /**
     * Makes a logger for a project: its collector URL, its token and version.
     */
    class Builder(
        private val reportServer: String,
        private val txtToken: String,
        private val projectVersion: String
    ) {
        private var logLevel = LogLevel.INFO
        private var crashReport = false
        private var anrTimeoutMillis = 0L

        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

        /**
         * Uncaught exceptions of the process are reported by this logger, then passed on.
         */
        fun crashReport(enabled: Boolean) = apply { crashReport = enabled }

        /**
         * A main thread that doesn't answer for the timeout is reported as an ANR by this logger; 0 turns it off.
         */
        fun anrDetection(timeoutMillis: Long) = apply { anrTimeoutMillis = timeoutMillis }

        fun build(): Logger {
            val logger = Logger(reportServer, txtToken, projectVersion, logLevel)
            StorageAdapter.commitProjectVersion(projectVersion, txtToken)
            if (crashReport) {
                val previous = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                    try {
                        logger.crash(throwable)
                    } catch (e: Throwable) {
                        LogTag.getLogger().warn("crash report error", e)
                    }
                    previous?.uncaughtException(thread, throwable)
                }
            }
            if (anrTimeoutMillis > 0L) {
                AnrReporter.logger = logger
                AnrWatchDog(
                    anrTimeoutMillis, false, AnrListenerAdapter(), LogTag.getLogger(),
                    SdkContextProvider.instance.getContext()
                ).start()
            }
            return logger
        }
    }
}
