/*
 * Holds a broadcast's statistics and renders two for display: the view count capped at a maximum,
 * and the recording time as a clock string.
 */
package com.navercorp.android.selective.live.model.live

import com.navercorp.android.selective.common.tools.extension.toNumberFormat
import org.apache.commons.lang3.time.DurationFormatUtils

data class LiveStatResult(
    val broadcastId: Long? = 0L,
    val broadcastStatUrl : String? = "",
    val commentCount: Long? = 0L,
    val itemSelectCount: Long? = 0L,
    val likeCount: Long? = 0L,
    val recordingTime: Long? = 0L,
    val viewCount: Long? = 0L,
    val orderCount: Long? = 0L,
    var replaySave : Boolean = false
){
    fun getFormattedViewCount(): String {
        val viewCount = viewCount ?: 0L
        // A null count reads as 0; counts above 9,999,999 show the capped value plus "+", e.g.
        // 12,000,000 gives "9,999,999+".
        return if(viewCount > MAX_VIEW_COUNT) {
            String.format("%,d", MAX_VIEW_COUNT) + "+"
        } else {
            viewCount.toNumberFormat()
        }
    }

    fun getLiveRecordingTime(): String {
        // Treats recordingTime as milliseconds, so 3,725,000 gives "01:01:05".
        return DurationFormatUtils.formatDuration(recordingTime ?: 0L, "HH:mm:ss") ?: ""
    }

    companion object {
        private const val MAX_VIEW_COUNT = 9999999
    }
}
