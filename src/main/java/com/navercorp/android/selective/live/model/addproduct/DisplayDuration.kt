/*
 * Parcelable display window with nullable Double bounds; it tests whether a time falls inside and
 * whether the window is non-empty.
 */
package com.navercorp.android.selective.live.model.addproduct

import android.annotation.SuppressLint
import android.os.Parcelable
import marker.ProductModelMarker
import kotlinx.parcelize.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
@ProductModelMarker
data class DisplayDuration(
    var start: Double? = 0.0,
    var end: Double? = 0.0
) : Parcelable {
    companion object {
        val MAX_END_TIME = 90.0
        val MIN_START_TIME = 0.0
    }

    private val CORRECTION_VALUE = 0.2
    private val MIN_DURATION = 1

    fun containDuration(
        time: Double,
        useCorrectionValue: Boolean = false
    ): Boolean {
        // A null start or end falls back to MAX_END_TIME. With correction the lower bound drops by
        // 0.2, so start 10 and end 20 accept 9.8 through 20 inclusive.
        return (start ?: MAX_END_TIME) - getCorrectionValue(useCorrectionValue) <= time && time <= (end
            ?: MAX_END_TIME)
    }

    private fun getCorrectionValue(isUseCorrectionValue: Boolean): Double {
        return if (isUseCorrectionValue) CORRECTION_VALUE else 0.0
    }

    fun isValid(): Boolean {
        return if (start == null || end == null) {
            false
        } else {
            end!! - start!! > 0
        }
    }
}
