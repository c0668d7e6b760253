/*
 * Keeps PlayTimeData entries in a mutable list and writes them, in list order, as a JSON array.
 */
package com.naver.prismplayer.analytics.pcpt.model

import org.json.JSONArray
import org.json.JSONObject

class PlayTime {
    val infos = ArrayList<PlayTimeData>()

    fun toJson(): JSONObject {
        return JSONObject().apply {
            // An empty list still writes the key, holding an empty array.
            put("infos", JSONArray(infos.map { it.toJson() }))
        }
    }

    override fun toString(): String {
        return StringBuilder().run {
            append("infos=$infos")
        }.toString()
    }
}
