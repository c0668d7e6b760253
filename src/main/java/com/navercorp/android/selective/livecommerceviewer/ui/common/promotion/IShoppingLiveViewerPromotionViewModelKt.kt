/*
 * Maps a viewer type to the promotion view model class that a ViewModelProvider should create, so
 * replay screens get their own promotion logic.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.promotion

import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLivePromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayPromotionViewModel

internal fun ShoppingLiveViewerType.getPromotionViewModelClass(): Class<out ViewModel> =
    when (this) {
        ShoppingLiveViewerType.REPLAY -> {
            ShoppingLiveViewerReplayPromotionViewModel::class.java
        }
        else -> {
            ShoppingLiveViewerLivePromotionViewModel::class.java
        }
    }
