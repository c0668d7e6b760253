/*
 * Sends log records as JSON in an HTTP POST to a remote log server. Constructor defaults take the
 * token and server URI from NativeSupport keys, falling back to empty strings if a lookup throws,
 * and take the app name and version from the player config. Each log call maps the priority to a
 * level name and writes it, with device and app fields, into one shared properties map that
 * updateAttributes also edits. It then serializes that map and posts it on an IO scheduler. A call
 * with an empty payload, URI or token is dropped with a warning.
 */
package com.naver.prismplayer.logger

import com.naver.prismplayer.api.httpPost
import android.content.Context
import android.os.Build
import android.util.Log
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.runCatchingOrNull
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import org.json.JSONObject

class SimpleNeloWrapper(
        private val context: Context = PrismPlayer.requireConfig.application.applicationContext,
        private val txtToken: String = readTertiaryKey(context),
        private val remoteServerUri: String = readReportServerKey(context),
        private val projectName: String = DEFAULT_PROJECT_NAME,
        private val projectVersion: String = PrismPlayer.PRODUCT_ID,
        private val appName: String? = PrismPlayer.requireConfig.name,
        private val appVersion: String? = PrismPlayer.requireConfig.appVersion
) : NeloSink {
    companion object {
        const val TAG = "SimpleNeloWrapper"
        private const val DEFAULT_PROJECT_NAME = "YOUR_NELO_PROJECT_NAME"

        private fun readTertiaryKey(context: Context): String {
            return kotlin.runCatching { NativeSupport.getKey(context, 104) }.getOrDefault("")
        }

        private fun readReportServerKey(context: Context): String {
            return kotlin.runCatching { NativeSupport.getKey(context, 101) }.getOrDefault("")
        }

        /**
         * Maps INFO, WARN and ERROR to their own names and ASSERT to FATAL; anything else, such as
         * Log.VERBOSE or Log.DEBUG, becomes DEBUG.
         */
        private fun toLevelName(priority: Int): String {
            return when (priority) {
                Log.INFO -> "INFO"
                Log.WARN -> "WARN"
                Log.ERROR -> "ERROR"
                Log.ASSERT -> "FATAL"
                else -> "DEBUG"
            }
        }
    }

    /**
     * The map is created on first use and kept for the wrapper's life, so attributes and fields
     * written by buildPayload stay in every later payload.
     */
    private val properties by lazy {
        mutableMapOf<String, Any?>().apply {
            this["txtToken"] = txtToken
            this["projectName"] = projectName
            this["logType"] = "nelo2-log"
            this["projectVersion"] = projectVersion
        }
    }

    override fun updateAttributes(vararg attributes: Pair<String, String?>) {
        for ((key, value) in attributes) {
            // A null value removes the key, base keys such as txtToken included; for example
            // ("userId" to null) drops userId from later payloads.
            if (value != null) {
                properties[key] = value
            } else {
                properties.remove(key)
            }
        }
    }

    /**
     * The tag is sent as the Location field, and throwable is not put into the payload.
     */
    override fun log(level: Int, tag: String, message: String, errorCode: String, throwable: Throwable?) {
        sendLog(toLevelName(level), errorCode, message, tag)
    }

    private fun buildPayload(level: String, errorCode: String, message: String, location: String?): String {
        properties["Platform"] = "Android ${Build.VERSION.RELEASE}"
        properties["DeviceModel"] = Build.MODEL
        properties["logLevel"] = level
        // errorCode and Location are written only when non-empty, so an empty value leaves
        // whatever an earlier call stored under that key.
        if (errorCode.isNotEmpty()) {
            properties["errorCode"] = errorCode
        }
        properties["appName"] = appName
        if (!appVersion.isNullOrEmpty()) {
            properties["appVersion"] = appVersion
        }
        if (!location.isNullOrEmpty()) {
            properties["Location"] = location
        }
        properties["body"] = message
        return JSONObject(properties).toString(0)
    }

    private fun send(payload: String, remoteServerUri: String) {
        // The warning shows only whether txtToken is set, since payload and token are not written
        // out in full.
        if (payload.isEmpty() || remoteServerUri.isEmpty() || txtToken.isEmpty()) {
            // The payload carries the token, so neither is written out in full.
            Logger.warn(TAG, "send: invalid arguments [payloadLength=${payload.length}, remoteServerUri=$remoteServerUri, txtToken=${if (txtToken.isEmpty()) "" else "<hidden>"}]")
            return
        }
        // runCatchingOrNull covers errors thrown while building the request, while a failed
        // request reaches the subscribe error callback and is only logged.
        runCatchingOrNull {
            remoteServerUri.httpPost(headers = mapOf("Content-Type" to "application/json;charset=UTF-8"),
                    body = payload
            ).executeAsSingle().subscribeIoObserveMainFlowable().subscribe(
                    { /* No-op */ }
            ) { e -> Logger.warn(TAG, "send: failed!! e=$e") }
        }
    }

    private fun sendLog(level: String, errorCode: String, message: String, location: String) {
        val payload = buildPayload(level, errorCode, message, location)
        send(payload, remoteServerUri)
    }
}
