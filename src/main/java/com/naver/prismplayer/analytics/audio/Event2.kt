/*
 * Models one playback event for Gson, which writes each property under its short @SerializedName
 * key.
 */
package com.naver.prismplayer.analytics.audio

import com.google.gson.annotations.SerializedName

data class Event2(
    @SerializedName("sq")
    var sequence: Int = 0,
    @SerializedName("t")
    var type: String = "",
    @SerializedName("e")
    var action: String = "",
    @SerializedName("ct")
    var currentTime: Double = 0.0
) {
    /**
     * Prints the JSON keys, not the property names.
     */
    override fun toString(): String {
        return "Event(sq=$sequence, t=$type, e=$action, ct=$currentTime)"
    }
}
