package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerDrawerAnimUtil

/**
 * The replay screen's own views (title, badge, chat and user actions in contentLayout), faded
 * out while a drawer slides over them, as the live and short clip screens do.
 */
internal class ShoppingLiveViewerReplayViewController(
    private val binding: LayoutShoppingLiveViewerReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    fun onDrawerSlide(slideOffset: Float) {
        ShoppingLiveViewerDrawerAnimUtil.fadeViewerComponents(binding.contentLayout, slideOffset)
    }
}
