/*
 * Describes one audio log record for Gson; each instance gets its own Extra and EventList through
 * the constructor defaults.
 */
package com.naver.prismplayer.analytics.audio

import com.google.gson.annotations.SerializedName

/**
 * channelNumber is the only nullable field; with Gson's default settings a null value is left out
 * of the JSON.
 */
data class EventLog(
    @SerializedName("tid")
    var trackingId: String = "",
    @SerializedName("cid")
    var contentId: String = "",
    @SerializedName("aid")
    var audioId: String = "",
    @SerializedName("did")
    var deviceId: String = "",
    @SerializedName("pt")
    var playTime: Double = 0.0,
    @SerializedName("extra")
    var extraInfo: Extra = Extra(),
    @SerializedName("stg")
    var stage: String = "",
    @SerializedName("cno")
    var channelNumber: Int? = null,
    @SerializedName("reg")
    var region: String = "",
    @SerializedName("evt")
    val event: EventList = EventList()
) {
    /**
     * Nested values print through their own toString overrides, so their short keys appear too.
     */
    override fun toString(): String {
        return "EventLog(tid=$trackingId, cid=$contentId, aid=$audioId, did=$deviceId, pt=$playTime, extra=$extraInfo, stg=$stage, cno=$channelNumber, reg=$region, event=$event)"
    }
}
