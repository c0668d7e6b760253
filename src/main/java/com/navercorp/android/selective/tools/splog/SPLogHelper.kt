/*
 * Times a session for one page type and reports it through ApiClient's sendSPLog. create() builds
 * the helper and hands the log type to the shared SPLogTimer, skipping it for NONE. start() begins
 * timing and stop() ends it and then sends. sendLog builds a parameter map from the timer's
 * duration and encoded page plus a protocol version, and resets the timer when the request
 * finishes or when launching it throws. Calls are expected to run as start then stop, since the
 * send reads what end() left in the timer.
 */
package com.navercorp.android.selective.tools.splog

import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.request
import network.ApiClient
import java.util.HashMap

internal class SPLogHelper private constructor(logType: SPLogType) {

    private val session: SPLogTimer? = SPLogTimer()

    init {
        applyLogType(logType)
    }

    private fun resetSession() {
        session!!.reset()
    }

    /**
     * The map is built after stop() has called end(), so the duration is the one for the completed
     * span; keys and values go to the request as they stand.
     */
    private fun buildParams(): Map<String, String> {
        return HashMap<String, String>()
            .apply {
                put(
                    "v",
                    PROTOCOL_VERSION
                )
                put(
                    "t",
                    session!!.getDuration()
                )
                put(
                    "u",
                    session.getEncodedPage()
                )
            }
    }

    private fun onSendSuccess(response: Long?) {
    }

    private fun onSendError(throwable: Throwable) {
    }

    /**
     * Runs from the request's onFinished, so the timer is reset after success and error alike and
     * is ready for the next start().
     */
    private fun onSendFinished(self: SPLogHelper) {
        self.resetSession()
    }

    private fun sendLog() {
        // When the timer reports itself invalid, nothing is sent and the timer is not reset here.
        if (session == null || session.isInvalid()) {
            return
        }

        try {
            request(
                apiCall = ApiClient.service.sendSPLog(buildParams()),
                onSuccess = {
                    onSendSuccess(it)
                },
                onError = {
                    onSendError(it)
                },
                onFinished = {
                    onSendFinished(this)
                },
            )
        } catch (throwable: Throwable) {
            // This catches only exceptions thrown while building or launching the request;
            // failures reported later go through onError.
            Logger.eWithNelo(
                TAG,
                "sendSPLog error",
                throwable
            )
            // This does the same reset as onSendFinished, so the timer does not keep the old span
            // after a launch failure.
            resetSession()
        }
    }

    private fun applyLogType(logType: SPLogType?) {
        logType
            ?.let {
                // With NONE, no page type is set on the timer.
                if (logType == SPLogType.NONE) {
                    return
                }

                session!!.setPageType(logType)
            }
    }

    fun start() {
        session!!.start()
    }

    fun stop() {
        // end() must come before sendLog() so that buildParams reads the final duration.
        session!!.end()
        sendLog()
    }

    companion object {

        private const val TAG = "SPLogHelper"
        private const val PROTOCOL_VERSION = "t1"

        fun create(logType: SPLogType): SPLogHelper {
            return SPLogHelper(logType)
        }
    }
}
