/*
 * Maps each viewer type to the coupon view-model class that serves it, so callers can obtain the
 * matching view model by class.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipCouponViewModel

internal fun ShoppingLiveViewerType.toViewModelClass(): Class<out ViewModel> {
    // The when has no else branch, so adding a ShoppingLiveViewerType entry fails to compile until
    // it is mapped here.
    return when(this) {
        ShoppingLiveViewerType.LIVE -> ShoppingLiveViewerLiveCouponViewModel::class.java
        ShoppingLiveViewerType.REPLAY -> ShoppingLiveViewerReplayCouponViewModel::class.java
        ShoppingLiveViewerType.SHORT_CLIP -> ShoppingLiveViewerShortClipCouponViewModel::class.java
    }
}
