package com.naver.prismplayer.analytics.pcpt.model

import android.os.SystemClock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Play time of one quality: watch time (wt), buffering count (bc) and time (bt), quality change
 * time (qit) in milliseconds and the seek points (sp) in seconds.
 */
data class QualityInfo(
    var qualityName: String,
    var wt: Long = 0L,
    var bc: Int = 0,
    var bt: Long = 0L,
    var qit: Long = 0L,
    val sp: ArrayList<Int> = ArrayList()
) {
    /**
     * Start of the running watch interval, 0 while none runs.
     */
    private var watchStartedAt = 0L

    fun restartWatchTime() {
        watchStartedAt = SystemClock.elapsedRealtime()
    }

    /**
     * Adds the running interval to wt and closes it.
     */
    fun markWatchTime() {
        if (watchStartedAt > 0L) {
            wt += SystemClock.elapsedRealtime() - watchStartedAt
            watchStartedAt = 0L
        }
    }

    fun markBufferingCount() {
        bc += 1
    }

    fun markBufferingTime(elapsed: Long) {
        bt += elapsed
    }

    fun markQualityChangedTime(elapsed: Long) {
        qit += elapsed
    }

    fun markSeekingPoint(seconds: Int) {
        sp.add(seconds)
    }

    fun deepCopy(): QualityInfo = copy(sp = ArrayList(sp))

    fun toJson(): JSONObject =
        JSONObject().apply {
            put("qn", qualityName)
            put("wt", wt)
            put("bc", bc)
            put("bt", bt)
            put("qit", qit)
            put("sp", JSONArray(sp))
        }
}
