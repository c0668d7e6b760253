package com.naver.prismplayer.analytics.pcpt.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Play time report of one media: transaction key (u), video id (li), service id (si), delivery
 * method (dm), cache time, content name (cn) and callback data (cbd), with the ads (adli) and
 * qualities (ql) played.
 */
data class PlayTimeData(
    var u: String?,
    val li: String,
    val si: Int,
    val dm: String,
    val cache: String,
    val cn: String,
    val cbd: String?,
    val adli: ArrayList<AdInfo> = ArrayList(),
    val ql: ArrayList<QualityInfo> = ArrayList(),
    var cdn: String = "",
    var ec: String = "",
    var ns: Int = 0,
    var prtc: Int = 0,
    var sm: String? = null,
    var vm: String? = null,
    var vo: Int = 0,
    var d: Long = 0L,
    var pat: Long = 0L
) {
    /**
     * Content duration in milliseconds.
     */
    fun markDuration(duration: Long) {
        d = duration
    }

    /**
     * Time the play API took, in milliseconds.
     */
    fun markPlayApiTime(elapsed: Long) {
        pat = elapsed
    }

    fun deepCopy(): PlayTimeData =
        copy(adli = ArrayList(adli.map { it.copy() }), ql = ArrayList(ql.map { it.deepCopy() }))

    fun toJson(): JSONObject =
        JSONObject().apply {
            put("u", u ?: "")
            put("li", li)
            put("si", si)
            put("dm", dm)
            put("cache", cache)
            put("cn", cn)
            put("cbd", cbd ?: "")
            put("cdn", cdn)
            put("ec", ec)
            put("ns", ns)
            put("prtc", prtc)
            put("sm", sm ?: "")
            put("vm", vm ?: "")
            put("vo", vo)
            put("d", d)
            put("pat", pat)
            put("adli", JSONArray(adli.map { it.toJson() }))
            put("ql", JSONArray(ql.map { it.toJson() }))
        }
}
