/*
 * Holds a short clip notice and derives display values from it: a trimmed message, and a color
 * drawn from a fixed set of three.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.replaceLineBreaksWithSpace
import com.navercorp.android.selective.livecommerceviewer.tools.extension.trimCollapsedSpaces
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

import androidx.annotation.ColorInt

import kotlin.random.Random

data class ShoppingLiveViewerShortClipNoticeResult(
    val noticeId: Long?,
    val noticeType: ShoppingLiveViewerShortClipNoticeType?,
    val message: String?,
) {
    // Picks one of the notice colors at random, seeded by the current time
    @ColorInt
    fun getColor(): Int {
        // Each call builds a new generator seeded with the current time, so two calls in the same
        // millisecond return the same color.
        return getColors()[Random(System.currentTimeMillis()).nextInt(getColors().size)]
    }

    /**
     * A null message yields an empty string rather than null.
     */
    val trimmedMessage: String
        get() = message?.replaceLineBreaksWithSpace()
            ?.trimCollapsedSpaces().orEmpty()

    private fun getColors(): ArrayList<Int> {
        return arrayListOf(
            ResourceUtils.getColor(R.color.C7),
            ResourceUtils.getColor(R.color.J7),
            ResourceUtils.getColor(R.color.x7),
        )
    }
}
