/*
 * Wraps a list of EventLog records with a log version; the defaults are 1.3 and a single default
 * EventLog.
 */
package com.naver.prismplayer.analytics.audio

import com.google.gson.annotations.SerializedName

data class Payload(
    @SerializedName("logver")
    val logVersion: String = "1.3",
    @SerializedName("logs")
    val logs: List<EventLog> = listOf(EventLog())
) {

    override fun toString(): String {
        return "Payload(logver=$logVersion, logs=$logs)"
    }

}
