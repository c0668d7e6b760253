/*
 * Maps a viewer type to the view model class that drives its event banner. Live and short clip
 * viewers each get their own class, while replay gets null, so callers must handle having no
 * banner view model. The when names each enum value, so it needs no else branch.
 */
@file:JvmName("IShoppingLiveViewerEventBannerViewModelKt")

package com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner

import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveEventBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipEventBannerViewModel

fun ShoppingLiveViewerType.toEventBannerViewModelClass(): Class<out ViewModel?>? {
    return when (this) {
        ShoppingLiveViewerType.LIVE -> ShoppingLiveViewerLiveEventBannerViewModel::class.java

        ShoppingLiveViewerType.REPLAY -> null

        ShoppingLiveViewerType.SHORT_CLIP -> ShoppingLiveViewerShortClipEventBannerViewModel::class.java
    }
}
