/*
 * Contract for the logic behind an event banner view model. It loads banner lists as a flow from a
 * suspending call and exposes banner text fields and a log tag. It publishes visibility through a
 * shared flow, which is set by a plain or a nullable setter.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner

import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.CoroutineScope

interface IShoppingLiveViewerEventBannerViewModelHelper {
    suspend fun loadEventBanners(): Flow<ShoppingLiveEventBannerListResult>

    val bannerTitle: String
    val bannerDescription: String
    val bannerLinkUrl: String

    val scope: CoroutineScope
    val visibleState: SharedFlow<Boolean>

    fun setVisible(_value: Boolean)
    fun setVisibleOrNull(_value: Boolean?)

    val viewModelScope: CoroutineScope

    val logTag: String
}
