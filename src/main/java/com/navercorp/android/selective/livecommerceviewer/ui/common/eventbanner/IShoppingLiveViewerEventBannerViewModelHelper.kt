package com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner

import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import kotlinx.coroutines.flow.e_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.n0_2

interface IShoppingLiveViewerEventBannerViewModelHelper {
    /**
     * Both the result and its element type are nullable, so callers handle null at each level.
     */
    suspend fun loadEventBanners(): e_2<ShoppingLiveEventBannerListResult?>?

    val bannerTitle: String
    val bannerDescription: String
    val bannerLinkUrl: String

    val scope: n0_2
    val visibleState: n_2<Boolean>

    fun setVisible(_value: Boolean)
    /**
     * Nullable variant of setVisible.
     */
    fun setVisibleOrNull(_value: Boolean?)

    val viewModelScope: n0_2
}
