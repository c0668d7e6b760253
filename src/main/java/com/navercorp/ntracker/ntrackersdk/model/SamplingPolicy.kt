/*
 * Decides for each event whether the device's bucket falls inside the sampling rates stored by
 * AppStateStore. Those rates are loaded once at construction from JSON holding a service rate and
 * optional per-event rates.
 */
package com.navercorp.ntracker.ntrackersdk.model

import com.navercorp.ntracker.ntrackersdk.util.AppStateStore
import com.navercorp.ntracker.ntrackersdk.util.Logger
import org.json.JSONObject
import kotlin.math.min

internal class SamplingPolicy(private val bucket: Int) {

    companion object {
        private val TAG = SamplingPolicy::class.java.simpleName
    }

    private var serviceRate = 100
    private var rateByEvent = mapOf<String, Int>() // key: logName||eventName, value: rate

    val defaultRate: Int = 100

    /**
     * If parsing fails, values set before the failure stay: a missing samplingRate keeps the
     * service rate at 100, and a bad samplingInfos item leaves the per-event map empty.
     */
    init {
        with(AppStateStore.getSamplingInfo()) {
            try {
                val json = JSONObject(this)
                serviceRate = json.getInt("samplingRate")
                if (json.has("samplingInfos")) {
                    rateByEvent = mutableMapOf<String, Int>().apply {
                        val samplingInfos = json.getJSONArray("samplingInfos")
                        for (i in 0 until samplingInfos.length()) {
                            val si = samplingInfos.getJSONObject(i)
                            put("${si.getString("logName")}||${si.getString("eventName")}", si.getInt("samplingRate"))
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.debugIfEnabled(TAG, "Failed to load sampling info. (${e.message})")
            }
        }
        Logger.debugIfEnabled(TAG, "Service Sampling Rate : $serviceRate")
        rateByEvent.forEach { (eventName, rate) ->
            Logger.debugIfEnabled(TAG, "> Sampling : $eventName = $rate")
        }
    }

    fun shouldSample(eventType: String): Boolean {
        val rate = rateByEvent[eventType] ?: defaultRate
        // The stricter of the event and service rates wins: bucket 30 with service rate 50 and
        // event rate 20 compares 30 < 20, so the event is not sampled.
        return bucket < min(rate, serviceRate)
    }

    val isServiceSampled: Boolean
        get() = bucket < serviceRate
}
