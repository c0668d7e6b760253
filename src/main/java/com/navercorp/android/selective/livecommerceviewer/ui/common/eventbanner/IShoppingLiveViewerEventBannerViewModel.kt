package com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner

import kotlinx.coroutines.flow.u_2

interface IShoppingLiveViewerEventBannerViewModel {
    val bannerVisible: u_2<Boolean>
    val bannerMessage: u_2<String?>
    /**
     * The only member here that changes banner visibility.
     */
    fun setBannerVisible(_value: Boolean)
}
