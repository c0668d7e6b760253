package com.naver.prismplayer.logger

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.navercorp.nelo2.android.NeloLog
import com.navercorp.nelo2.android.NeloTransport

/**
 * NELO 구 버전 지원을 위한 코드입니다.
 */
internal class LegacyNeloWrapper(
    application: Application,
    reportServer: String,
    projectVersion: String,
    appName: String,
    appVersion: String,
    playerId: String,
) : NeloSink {
    /**
     * projectId is the same string as serviceId, and every NeloLog call is keyed by serviceId.
     */
    companion object {
        private const val serviceId = "neonplayer-android"
        private const val projectId = serviceId
    }

    private val thread by lazy {
        HandlerThread("LoggerThread").apply { start() }
    }
    private val handler by lazy {
        Handler(thread.looper)
    }
    private fun runSafely(block: NeloSink.() -> Unit) {
        val r = { runCatching { block(this) } }
        if (Looper.myLooper() == thread.looper) {
            r()
        } else {
            handler.post { r() }
        }
    }

    init {
        // The check runs on the constructing thread, outside runCatching, so it throws
        // IllegalStateException from the constructor instead of being swallowed.
        check(!NeloLog.isInitialized(serviceId))
        // Queued first, so init and the attributes run before any log or attribute update queued
        // later.
        val configure = {
            NeloLog.init(
                serviceId,
                application,
                reportServer,
                NeloTransport(),
                projectId,
                projectVersion
            )
            NeloLog.putCustomMessage(serviceId, "AppName", appName)
            NeloLog.putCustomMessage(serviceId, "AppVersion", appVersion)
            NeloLog.putCustomMessage(serviceId, "PlayerId", playerId)
        }
        if (Looper.myLooper() == thread.looper) {
            runCatching { configure() }
        } else {
            handler.post {
                runCatching { configure() }
            }
        }
    }

    override fun print(
        priority: Int,
        tag: String,
        message: String,
        errorCode: String,
        throwable: Throwable?,
    ) = runSafely {
        // Tag goes through the same putCustomMessage attribute call as AppName before each message.
        NeloLog.putCustomMessage(serviceId, "Tag", tag)
        when (priority) {
            Log.DEBUG -> NeloLog.debug(serviceId, throwable, errorCode, message)
            Log.INFO -> NeloLog.info(serviceId, throwable, errorCode, message)
            Log.WARN -> NeloLog.warn(serviceId, throwable, errorCode, message)
            Log.ERROR -> NeloLog.error(serviceId, throwable, errorCode, message)
            Log.ASSERT -> NeloLog.fatal(serviceId, throwable, errorCode, message)
        }
        if (priority >= Log.ERROR) {
            NeloLog.flush(serviceId)
        }
    }

    override fun updateAttributes(vararg attributes: Pair<String, String?>) = runSafely {
        for ((key, value) in attributes) {
            // A null value is passed to removeCustomMessage instead of putCustomMessage.
            if (value == null) NeloLog.removeCustomMessage(serviceId, key)
            else NeloLog.putCustomMessage(serviceId, key, value)
        }
    }

}
