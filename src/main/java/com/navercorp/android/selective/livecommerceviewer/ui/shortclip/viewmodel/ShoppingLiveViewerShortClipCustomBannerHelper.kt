/*
 * Adapts the short clip rolling banner view model to the custom banner helper interface. Shared
 * banner code reads the short clip result, visibility and request info here. Data store LiveData
 * is bridged into StateFlows in the view model scope, and web view work runs in the page selected
 * scope. Fetch and navigation calls go straight to the view model and its repository, keyed by the
 * short clip id.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel


import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.IShoppingLiveViewerCustomBannerViewModelHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class ShoppingLiveViewerShortClipCustomBannerHelper(
    private val viewModel: ShoppingLiveViewerShortClipRollingBannerViewModel,
) : IShoppingLiveViewerCustomBannerViewModelHelper {

    private val tag = ShoppingLiveViewerShortClipRollingBannerViewModel.TAG

    override val title: String
        get() = "v1/shortclip/{shortclipId}/custom-banner"

    override val url: String
        get() = tag

    override val durationMillis: Long = viewModel.shortClipId

    /**
     * Lazy, so the page selected scope is read on the first use of webViewScope rather than when
     * the helper is built.
     */
    private val pageSelectedScope: CoroutineScope by lazy { viewModel.pageSelectedScope }

    /**
     * Both StateFlow properties are built at construction, bridging view model LiveData in
     * modalScope with null or false as the given initial value.
     */
    override val infoResult: StateFlow<IShoppingLiveViewerInfoResult?> =
        viewModel.fullDataStore.shortClipResult.liveDataToStateFlow(modalScope, null)

    /**
     * Reads the current short clip result on every access rather than a stored snapshot.
     */
    override val isCustomBannerEnabled: Boolean
        get() = (viewModel.fullDataStore.shortClipResult.value as? ShoppingLiveViewerShortClipResult)?.status?.isCustomBannerVisible().isTrue()

    override val modalScope: CoroutineScope
        get() = viewModel.viewModelScope

    override val webViewScope: CoroutineScope
        get() = pageSelectedScope

    override val visibility: StateFlow<Boolean> =
        viewModel.customBannerVisibility.liveDataToStateFlow(modalScope, false)

    /**
     * Each call starts a new repository request for this short clip id.
     */
    override suspend fun fetchCustomBanner(): Flow<ShoppingLiveViewerCustomBannerResult> = viewModel.shortClipRepository.requestCustomBanner(viewModel.shortClipId)

    override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
        viewModel.updateShowModalWebView(value)
    }

    override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
        viewModel.updateRequestPipWebView(value)
    }

    override val requestInfo: ShoppingLiveViewerRequestInfo = viewModel.requestInfo

}
