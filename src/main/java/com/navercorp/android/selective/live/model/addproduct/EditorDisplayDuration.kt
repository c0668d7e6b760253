/*
 * Editor-side window with nullable Int bounds. It measures span, caps its end against a length by
 * scaling end by 1000, and converts to DisplayDuration by dividing each bound by 1000.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.annotation.SuppressLint
import android.os.Parcelable
import marker.ProductModelMarker
import com.navercorp.android.selective.common.tools.extension.toDouble
import kotlinx.parcelize.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
@ProductModelMarker
data class EditorDisplayDuration(
    var start: Int? = 0,
    var end: Int? = 0
) : Parcelable {

    private val MIN_DURATION = 1000

    fun clone(): EditorDisplayDuration {
        return EditorDisplayDuration(this.start, this.end)
    }

    fun isValid(): Boolean {
        return if (start == null || end == null) {
            false
        } else {
            end!! - start!! > 0
        }
    }

    fun getValidEndTime(duration: Long): Long {
        // A null end becomes -1000, which any non-negative duration exceeds. End 5 with duration
        // 3000 gives 5000, so 3000 is returned.
        val longEnd = 1000L * (end ?: -1)
        if (longEnd <= duration) return longEnd
        else {
            return duration
        }
    }

    val duration: Int
        get() {
            if (end == null) return 0
            val start = start ?: 0
            return end!! - start
        }

    /**
     * Needs both bounds set, end above start and a span of at least MIN_DURATION: 0 to 1000
     * passes, 0 to 999 fails.
     */
    fun isOverMinDuration(): Boolean {
        return if (isValid()) (end ?: 0) - (start
            ?: 0) >= MIN_DURATION else false
    }

    fun containDuration(time: Int): Boolean {
        val start = start ?: 0
        val end = end ?: 0
        return start <= time && time <= end
    }

    fun makeDisplayDuration(): DisplayDuration {
        return DisplayDuration(this.start.toDouble() / 1000, this.end.toDouble() / 1000)
    }
}
