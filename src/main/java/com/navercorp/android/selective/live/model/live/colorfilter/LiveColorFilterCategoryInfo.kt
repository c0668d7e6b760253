/*
 * Describes one color filter category and whether it is selected, with position bounds adjusted
 * per category. It also exposes an event chosen by whether the broadcast is currently on air.
 */
package com.navercorp.android.selective.live.model.live.colorfilter

import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager

data class LiveColorFilterCategoryInfo(
    val type: LiveColorFilterCategoryType,
    var select: Boolean = false,
    val startPosition: Int = 0,
    val endPosition: Int = 0
) {
    /**
     * PORTRAIT always starts at 0, whatever startPosition holds.
     */
    fun getAdjustedStartPosition(): Int = when (type) {
        LiveColorFilterCategoryType.PORTRAIT -> {
            0
        }
        else -> {
            startPosition
        }
    }

    /**
     * LIFE extends its end by one, so an endPosition of 9 gives 10.
     */
    fun getAdjustedEndPosition(): Int = when (type) {
        LiveColorFilterCategoryType.LIFE -> {
            endPosition + 1
        }
        else -> {
            endPosition
        }
    }

    val aceEvent: LiveAceEvent
        get() = when (LiveStatusManager.isLiveOnAir()) {
            true -> type.livingAceEvent
            else -> type.liveReadyAceEvent
        }
}
