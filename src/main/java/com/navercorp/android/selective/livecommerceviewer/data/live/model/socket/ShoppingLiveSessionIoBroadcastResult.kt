/*
 * Holds the live's changed state as the socket's broadcast event reports it: status, planned
 * start, redirect and brand-day links, display type and stand-by video.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveDisplayType

/**
 * A live's info as the socket's broadcast event sends it when the live changes.
 */
data class ShoppingLiveSessionIoBroadcastResult(
    private val id: Long?,
    val status: ShoppingLiveStatus?,
    val expectedStartDate: String?,
    val redirectUrl: String?,
    val title: String?,
    val displayType: ShoppingLiveDisplayType?,
    val videoSaved: Boolean?,
    val exposeBrandDay: Boolean?,
    val brandDayUrl: String?,
    val standByVid: String?,
) {
    /**
     * id is private, so callers read it through getId. It is null when the event sent no id.
     */
    fun getId(): Long? = id
}
