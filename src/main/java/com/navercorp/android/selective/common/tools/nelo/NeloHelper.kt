/*
 * Sends app logs to a Nelo collector through one shared logger. reportServer has to be set before
 * init(), because the builder reads the URL only at that moment. Until init() runs, logger is null
 * and every log and attribute call is skipped by the safe calls. Each level method goes through
 * log(), which adds the tag field. setCustomMessage and onLogout add and remove the same four
 * broadcaster keys.
 */
package com.navercorp.android.selective.common.tools.nelo

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.Logger
import com.navercorp.android.selective.common.configs.CommonManager

/**
 * The app's Nelo logger: init() builds it for the collector at reportServer (a setting), with the app's service
 * name as token and its version; each log carries its tag and any custom fields. Logs before init are dropped.
 */
object NeloHelper {
    private const val TAG_KEY = "tag"
    private const val BROADCASTER_ID_KEY = "broadcasterId"
    private const val BROADCASTER_NICKNAME_KEY = "broadcasterNickname"
    private const val LIVE_SERVICE_ID_KEY = "liveServiceId"
    private const val BROADCASTER_OWNER_ID_KEY = "broadcasterOwnerId"

    /**
     * The collector URL; point it at this machine's stand-in server.
     */
    @JvmStatic
    var reportServer: String = ""

    /**
     * Null until init(); calling init() again replaces it with a newly built logger.
     */
    private var logger: Logger? = null

    @JvmStatic
    fun init() {
        val configs = CommonManager.configs
        // CommonManager.configs is read here at call time, so its service name and version must be
        // ready before init(); DEBUG is the lowest level this helper sends.
        logger = Logger.Builder(reportServer, configs.appServiceName, configs.appVersionName)
            .logLevel(LogLevel.DEBUG)
            .build()
    }

    private fun log(level: LogLevel, tag: String, message: String, fields: Map<String, String> = emptyMap()) {
        // The tag pair is added last, so it overwrites a custom field named "tag": fieldKey "tag"
        // with value "x" and tag "Live" sends tag = "Live".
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
    fun setCustomMessage(broadcasterId: String?, broadcasterNickname: String?, liveServiceId: String?, broadcasterOwnerId: String?) {
        // Does nothing before init(), so these values are not kept for a logger built later.
        logger?.addAttribute(BROADCASTER_ID_KEY, broadcasterId)
        logger?.addAttribute(BROADCASTER_NICKNAME_KEY, broadcasterNickname)
        logger?.addAttribute(LIVE_SERVICE_ID_KEY, liveServiceId)
        logger?.addAttribute(BROADCASTER_OWNER_ID_KEY, broadcasterOwnerId)
    }

    @JvmStatic
    fun onLogout() {
        // Removes the same four keys that setCustomMessage adds.
        logger?.removeAttribute(BROADCASTER_ID_KEY)
        logger?.removeAttribute(BROADCASTER_NICKNAME_KEY)
        logger?.removeAttribute(LIVE_SERVICE_ID_KEY)
        logger?.removeAttribute(BROADCASTER_OWNER_ID_KEY)
    }
}
