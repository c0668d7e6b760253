/*
 * Keeps one Nelo SDK Logger per caller-chosen instance name and sends the level-named calls
 * through it. init builds the logger and registers it under the name. Every other call looks the
 * name up and does nothing when init has not run for it. A session mode stored under the same name
 * before init decides whether init stores a session event at once. flush checks only that the name
 * is registered, then calls the process-wide Nelo.flush rather than anything on the named logger.
 */
package com.navercorp.nelo2.android

import android.app.Application
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.Nelo
import com.naver.nelo.sdk.android.SdkContextProvider
import com.naver.nelo.sdk.android.log.LogKeys
import com.naver.nelo.sdk.android.logger.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * The older instance-named logging API, kept for the SDKs that still call it: each name is one project's logger
 * of the Nelo SDK, so its logs are buffered, stored and sent the same way.
 */
object NeloLog {
    /**
     * Concurrent maps, so names may be registered and logged from different threads. A second init
     * with the same name replaces the earlier logger.
     */
    private val loggers = ConcurrentHashMap<String, Logger>()
    /**
     * Read only by init, so a mode set after init has no effect for that instance until it is
     * initialized again.
     */
    private val sessionModes = ConcurrentHashMap<String, NeloSessionMode>()

    @JvmStatic
    fun isInitialized(name: String): Boolean = loggers.containsKey(name)

    /**
     * Set before init: the session mode of the instance.
     */
    @JvmStatic
    fun setNeloSessionMode(name: String, mode: NeloSessionMode) {
        // Overwrites any earlier mode for the name. Nothing clears it, so it applies again on a
        // later init of the same name.
        sessionModes[name] = mode
    }

    @JvmStatic
    fun init(
        name: String,
        application: Application,
        reportServer: String,
        transport: NeloTransport,
        projectName: String,
        projectVersion: String
    ) {
        // Runs on every init call, so once for each instance name.
        SdkContextProvider.instance.init(application)
        // Built at DEBUG level, the lowest level any of the calls below use.
        val logger = Logger.Builder(reportServer, projectName, projectVersion).logLevel(LogLevel.DEBUG).build()
        loggers[name] = logger
        // Only SEND_SESSION_WITH_SAVE stores the session event; NONE, or no mode set at all
        // (null), skips it.
        if (sessionModes[name] == NeloSessionMode.SEND_SESSION_WITH_SAVE) {
            logger.handleLog(
                LogLevel.INFO, "Session", null,
                mapOf(LogKeys.neloEvent to "Session", LogKeys.sessionSaved to "true"), null, false
            )
        }
    }

    @JvmStatic
    fun setUserID(name: String, userId: String) {
        loggers[name]?.addAttribute(LogKeys.userId, userId)
    }

    @JvmStatic
    fun putCustomMessage(name: String, key: String, value: String) {
        loggers[name]?.addAttribute(key, value)
    }

    @JvmStatic
    fun removeCustomMessage(name: String, key: String) {
        loggers[name]?.removeAttribute(key)
    }

    private fun log(name: String, level: LogLevel, throwable: Throwable?, errorCode: String, message: String) {
        // The only extra field is the error code. For a name without init the lookup gives null
        // and the call is a no-op.
        loggers[name]?.handleLog(level, message, throwable, mapOf(LogKeys.errorCode to errorCode), null, false)
    }

    @JvmStatic
    fun debug(name: String, throwable: Throwable?, errorCode: String, message: String) =
        log(name, LogLevel.DEBUG, throwable, errorCode, message)

    @JvmStatic
    fun info(name: String, throwable: Throwable?, errorCode: String, message: String) =
        log(name, LogLevel.INFO, throwable, errorCode, message)

    @JvmStatic
    fun info(name: String, errorCode: String, message: String) = log(name, LogLevel.INFO, null, errorCode, message)

    @JvmStatic
    fun warn(name: String, throwable: Throwable?, errorCode: String, message: String) =
        log(name, LogLevel.WARN, throwable, errorCode, message)

    @JvmStatic
    fun warn(name: String, errorCode: String, message: String) = log(name, LogLevel.WARN, null, errorCode, message)

    @JvmStatic
    fun error(name: String, throwable: Throwable?, errorCode: String, message: String) =
        log(name, LogLevel.ERROR, throwable, errorCode, message)

    @JvmStatic
    fun error(name: String, errorCode: String, message: String) = log(name, LogLevel.ERROR, null, errorCode, message)

    @JvmStatic
    fun fatal(name: String, throwable: Throwable?, errorCode: String, message: String) =
        log(name, LogLevel.FATAL, throwable, errorCode, message)

    /**
     * Sends what the instance has stored.
     */
    @JvmStatic
    fun flush(name: String) {
        // Guarded by the name alone; the flush itself is not tied to this logger.
        if (isInitialized(name)) Nelo.flush()
    }
}
