/*
 * Tooltip kinds, each carrying a priority that the annotation limits to -1 through 10.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import androidx.annotation.IntRange

enum class ShoppingLiveViewerToolTipType(@IntRange(from = -1, to = 10) val priority: Int) {
    REBATE_KING(priority = 1),
    REBATE_ONLY_LIVE(priority = 1),
    ALARM(priority = 0),
    LANDSCAPE(priority = 0),
    RELATED_LIVE(priority = 0),
    /**
     * RECOMMEND alone sits at -1, below every other kind.
     */
    RECOMMEND(-1),
    REPLAY_HIGHLIGHT(priority = 1);
}
