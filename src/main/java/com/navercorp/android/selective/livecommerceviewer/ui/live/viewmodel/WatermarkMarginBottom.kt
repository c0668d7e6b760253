/*
 * Computes the watermark's bottom margin in pixels. It starts from the N6 base dimension and adds
 * the I6 dimension only when three conditions hold together.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.naver.prismplayer.player.LiveLatencyMode
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

fun watermarkMarginBottom(
    shoppingLiveInfoStatus: ShoppingLiveStatus?,
    liveLatencyMode: LiveLatencyMode,
    isProgressSeekBarVisible: Boolean,
): Int {
    val bottomMargin: Int = ResourceUtils.getDimensionPixelSize(dimenResID = R.dimen.N6)
    val isLlsMode = liveLatencyMode == LiveLatencyMode.LOW_LATENCY

    // The extra height needs three things: the status asks for seekbar height, the latency mode is
    // not LOW_LATENCY, and the progress seek bar is visible. A null status counts as false, so it
    // gets the base margin only.
    return if (shoppingLiveInfoStatus?.isAddSeekbarHeight() == true && !isLlsMode && isProgressSeekBarVisible) {
        bottomMargin + ResourceUtils.getDimensionPixelSize(dimenResID = R.dimen.I6)
    } else {
        bottomMargin
    }
}
