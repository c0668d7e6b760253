/*
 * Contract for an event banner view model: visibility and message as state flows, plus a setter
 * for visibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner

import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerEventBannerViewModel {
    val bannerVisible: StateFlow<Boolean>
    val bannerMessage: StateFlow<String?>
    fun setBannerVisible(_value: Boolean)
}
