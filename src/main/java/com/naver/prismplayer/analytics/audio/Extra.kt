/*
 * Carries partner and play-history settings that an EventLog holds under the extra key; empty
 * strings and false are the defaults.
 */
package com.naver.prismplayer.analytics.audio

import com.google.gson.annotations.SerializedName

data class Extra(
    @SerializedName("partner")
    var partner: String = "",
    @SerializedName("playHistoryGroupId")
    var playHistoryGroupId: String = "",
    @SerializedName("playHistorySkip")
    var playHistorySkip: Boolean = false
) {
    override fun toString(): String {
        return "Extra(partner=$partner, playHistoryGroupId=$playHistoryGroupId, playHistorySkip=$playHistorySkip)"
    }
}
