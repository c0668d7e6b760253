package com.navercorp.ntracker.ntrackersdk.system

import android.content.Context
import com.navercorp.ntracker.ntrackersdk.NTrackerContext
import com.navercorp.ntracker.ntrackersdk.log.NLog
import com.navercorp.ntracker.ntrackersdk.log.NTrackerLogType
import com.navercorp.ntracker.ntrackersdk.network.Transport
import com.navercorp.ntracker.ntrackersdk.network.HttpRequest
import com.navercorp.ntracker.ntrackersdk.util.Logger
import org.json.JSONArray
import tracker.event.TrackerEvent
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * While a session runs, posts a heartbeat record to the collector at a fixed interval, straight through the
 * transport. Each delivered heartbeat counts as a request of the session (SessionEnd's heartbeat_cnt).
 */
class HeartbeatSender(
    private val context: Context,
    private val baseUrl: String,
    private val path: String,
    private val transport: Transport,
    private val intervalMillis: Long = INTERVAL_MILLIS
) {
    private var executor: ScheduledExecutorService? = null

    @Synchronized
    fun start() {
        if (executor != null) {
            return
        }
        executor = Executors.newSingleThreadScheduledExecutor().also {
            it.scheduleWithFixedDelay({ beat() }, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    fun stop() {
        executor?.shutdownNow()
        executor = null
    }

    private fun beat() {
        try {
            val ntrackerContext = NTrackerContext.getInstance()
            if (!ntrackerContext.isEventSampled(NTrackerLogType.HEARTBEAT.type)) {
                return
            }
            val json = NLog(NLog.LogType.LIFECYCLE, ntrackerContext, TrackerEvent.Heartbeat.toPayload()).toJson() ?: return
            val request = HttpRequest(
                baseUrl,
                path,
                ntrackerContext.buildHeaders(DeliveryQueue.QueueType.EVENT).toMutableMap(),
                HttpRequest.encode(JSONArray().put(json))
            )
            request.prepare()
            if (transport.execute(request)?.isSuccess == true) {
                ntrackerContext.incrementRequestCount()
            }
        } catch (e: Exception) {
            Logger.errorWithException(TAG, "failed to send heartbeat.", e)
        }
    }

    companion object {
        private val TAG = HeartbeatSender::class.java.simpleName
        const val INTERVAL_MILLIS = 60_000L
    }
}
