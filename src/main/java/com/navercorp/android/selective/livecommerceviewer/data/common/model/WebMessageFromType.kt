/*
 * Single-value enum naming where a web message came from, mapped by Gson from shortclipReplyAlarm.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.annotations.SerializedName

enum class WebMessageFromType {
    @SerializedName("shortclipReplyAlarm")
    SHORTCLIP_REPLY_ALARM,
    ;

    fun isReplyAlarm(): Boolean {
        return this == SHORTCLIP_REPLY_ALARM
    }
}
