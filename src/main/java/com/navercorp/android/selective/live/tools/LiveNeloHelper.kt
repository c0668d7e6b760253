package com.navercorp.android.selective.live.tools

import android.app.Application
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.Nelo
import com.naver.nelo.sdk.android.logger.Logger
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveTab

/**
 * The broadcaster's Nelo logger: init() builds it for the collector at reportServer (a setting), with
 * the app's package as token and its version; each log carries its tag, any custom fields and the
 * state of the live (its id, mode, type, resolution, thermal state). Logs before init are dropped.
 */
object LiveNeloHelper {
    private const val TAG_KEY = "tag"
    private const val BROADCASTER_ID_KEY = "broadcasterId"
    private const val BROADCASTER_NICKNAME_KEY = "broadcasterNickname"
    private const val LIVE_SERVICE_ID_KEY = "liveServiceId"
    private const val BROADCASTER_OWNER_ID_KEY = "broadcasterOwnerId"
    private const val BROADCAST_ID_KEY = "broadcastId"
    private const val LIVE_MODE_KEY = "liveMode"
    private const val LIVE_TYPE_KEY = "liveType"
    private const val ONGOING_LIVE_KEY = "ongoingLive"
    private const val RESOLUTION_KEY = "resolution"
    private const val THERMAL_STATE_KEY = "thermalState"

    /**
     * The collector URL; point it at this machine's stand-in server.
     */
    @JvmStatic
    var reportServer: String = ""

    private var logger: Logger? = null

    private var previousCrashHandler: Thread.UncaughtExceptionHandler? = null
    private var crashHandlerSet = false

    /**
     * The id of the live being broadcast, -1 while there is none.
     */
    var broadcastId: Int = -1
        private set

    @JvmStatic
    fun init(application: Application) {
        val version = try {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        logger = Logger.Builder(reportServer, application.packageName, version)
            .logLevel(LogLevel.DEBUG)
            .build()
    }

    private fun log(level: LogLevel, tag: String, message: String, fields: Map<String, String> = emptyMap()) {
        logger?.handleLog(level, message, null, fields + (TAG_KEY to tag), null, false)
    }

    @JvmStatic
    fun debug(tag: String, message: String) = log(LogLevel.DEBUG, tag, message)

    @JvmStatic
    fun info(tag: String, message: String) = log(LogLevel.INFO, tag, message)

    @JvmStatic
    fun warn(tag: String, message: String) = log(LogLevel.WARN, tag, message)

    @JvmStatic
    fun error(tag: String, message: String) = log(LogLevel.ERROR, tag, message)

    @JvmStatic
    fun debugWithCustomField(tag: String, message: String, fieldKey: String, fieldValue: String) =
        log(LogLevel.DEBUG, tag, message, mapOf(fieldKey to fieldValue))

    @JvmStatic
    fun infoWithCustomField(tag: String, message: String, fieldKey: String, fieldValue: String) =
        log(LogLevel.INFO, tag, message, mapOf(fieldKey to fieldValue))

    @JvmStatic
    fun warnWithCustomField(tag: String, message: String, fieldKey: String, fieldValue: String) =
        log(LogLevel.WARN, tag, message, mapOf(fieldKey to fieldValue))

    /**
     * Every later log carries the broadcaster's identity.
     */
    @JvmStatic
    fun setCustomMessage(broadcasterId: String?, broadcasterNickname: String?, liveServiceId: String?, broadcasterOwnerId: Long) {
        logger?.addAttribute(BROADCASTER_ID_KEY, broadcasterId)
        logger?.addAttribute(BROADCASTER_NICKNAME_KEY, broadcasterNickname)
        logger?.addAttribute(LIVE_SERVICE_ID_KEY, liveServiceId)
        logger?.addAttribute(BROADCASTER_OWNER_ID_KEY, broadcasterOwnerId.toString())
    }

    @JvmStatic
    fun setBroadcastId(id: Int) {
        broadcastId = id
        logger?.addAttribute(BROADCAST_ID_KEY, id.toString())
    }

    @JvmStatic
    fun setLiveMode(tab: LiveTab) {
        logger?.addAttribute(LIVE_MODE_KEY, tab.name)
    }

    @JvmStatic
    fun setLiveType(type: LiveAppType?) {
        logger?.addAttribute(LIVE_TYPE_KEY, type?.loggingMessage)
    }

    @JvmStatic
    fun setOngoingLive(isOngoing: Boolean) {
        logger?.addAttribute(ONGOING_LIVE_KEY, isOngoing.toString())
    }

    @JvmStatic
    fun setResolution(resolution: LiveResolutionType) {
        logger?.addAttribute(RESOLUTION_KEY, resolution.title)
    }

    @JvmStatic
    fun setThermalState(state: Int?) {
        logger?.addAttribute(THERMAL_STATE_KEY, state?.toString())
    }

    /**
     * While a live screen is open, an uncaught exception is reported with the live's state before
     * it is passed on.
     */
    @JvmStatic
    fun setCrashCallBack() {
        if (crashHandlerSet) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        previousCrashHandler = previous
        crashHandlerSet = true
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                logger?.crash(throwable)
            } finally {
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    @JvmStatic
    fun clearCrashCallback() {
        if (!crashHandlerSet) return
        Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler)
        previousCrashHandler = null
        crashHandlerSet = false
    }

    /**
     * Sends what is buffered, as the live ends or the app is stopped.
     */
    @JvmStatic
    fun finish() {
        Nelo.flush()
    }
}
