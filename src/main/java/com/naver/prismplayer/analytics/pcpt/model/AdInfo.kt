/*
 * Holds three mutable integer ad fields, with ads and adl defaulting to zero, and renders them as
 * one flat JSON object.
 */
package com.naver.prismplayer.analytics.pcpt.model

import org.json.JSONObject

data class AdInfo(
    var adt: Int,
    var ads: Int = 0,
    var adl: Int = 0) {
    fun toJson(): JSONObject =
        JSONObject(
            mapOf(
                "adt" to adt,    // 광고매체
                "ads" to ads,    // 재생성공여부
                "adl" to adl     // 광고재생시간
            ))
}
