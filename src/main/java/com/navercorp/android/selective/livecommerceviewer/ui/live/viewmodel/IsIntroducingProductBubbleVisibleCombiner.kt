/*
 * Reports the introducing-product bubble as visible only when the minimized flag and the
 * introducing flag are both true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal object IsIntroducingProductBubbleVisibleCombiner {
    suspend fun combine(isIntroducingMinimizedBubbleVisible: Boolean, isIntroducingBubbleVisible: Boolean): Boolean {
        return isIntroducingMinimizedBubbleVisible && isIntroducingBubbleVisible
    }
}
