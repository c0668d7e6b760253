/*
 * Sends log lines and attribute changes to a Nelo Logger, running every call on one background
 * HandlerThread. The constructor queues the app and player attributes first, so later print and
 * updateAttributes calls run after them, in the order they were made. Exceptions thrown inside
 * these blocks are caught and dropped.
 */
package com.naver.prismplayer.logger

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.Nelo
import com.naver.nelo.sdk.android.logger.Logger

internal class DefaultNeloWrapper(
    reportServer: String,
    txtToken: String,
    projectVersion: String,
    appName: String,
    appVersion: String,
    playerId: String
) : NeloSink {
    private val thread by lazy {
        HandlerThread("DefaultNeloWrapperThread").apply { start() }
    }
    private val handler by lazy {
        Handler(thread.looper)
    }
    private val logger = Logger.Builder(
        reportServer,
        txtToken,
        projectVersion
    ).apply {
        // Set a log level as DEBUG
        logLevel(LogLevel.DEBUG)
    }.build()

    init {
        val configure = {
            logger.apply {
                addAttribute("AppName", appName)
                addAttribute("AppVersion", appVersion)
                addAttribute("PlayerId", playerId)
            }
        }
        // Reading thread.looper here starts the thread; a constructor called from another thread
        // posts the setup instead.
        if (Looper.myLooper() == thread.looper) {
            runCatching { configure() }
        } else {
            handler.post {
                runCatching { configure() }
            }
        }
    }

    private fun tagsOf(errorCode: String, tag: String) =
        mapOf("errorCode" to errorCode, "Tag" to tag)

    /**
     * Runs the block at once when already on the worker thread, otherwise posts it; any failure is
     * discarded by runCatching.
     */
    private fun runSafely(block: NeloSink.() -> Unit) {
        val r = {
            runCatching { block(this) }
        }
        if (Looper.myLooper() == thread.looper) {
            r()
        } else {
            handler.post { r() }
        }
    }

    override fun print(priority: Int, tag: String, message: String, errorCode: String, throwable: Throwable?) = runSafely {
        val tags = tagsOf(errorCode, tag)
        // Priorities not listed, such as Log.VERBOSE, log nothing.
        when (priority) {
            Log.DEBUG -> logger.debug(message, throwable, tags)
            Log.INFO -> logger.info(message, throwable, tags)
            Log.WARN -> logger.warn(message, throwable, tags)
            Log.ERROR -> logger.error(message, throwable, tags)
            Log.ASSERT -> logger.fatal(message, throwable, tags)
        }
        // Log.ERROR is 6 and Log.ASSERT is 7, so both flush right away.
        if (priority >= Log.ERROR) {
            Nelo.flush()
        }
    }

    override fun updateAttributes(vararg attributes: Pair<String, String?>) = runSafely {
        attributes.forEach { (key, value) ->
            logger.removeAttribute(key)
            value?.let { logger.addAttribute(key, it) }
        }
    }
}
