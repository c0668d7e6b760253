/*
 * Groups one optional page-view event with a mutable list of further events, serialized under pv
 * and cu.
 */
package com.naver.prismplayer.analytics.audio

import com.google.gson.annotations.SerializedName

data class EventList(
    @SerializedName("pv")
    var pageView: Event2? = null,
    @SerializedName("cu")
    val items: MutableList<Event2> = mutableListOf()

) {
    override fun toString(): String {
        return "EventList(pv=$pageView, cu=$items)"
    }
}
