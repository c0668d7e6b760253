package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.flow.e_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.n0_2

/**
 * Contract for the custom-banner part of a rolling banner: enable flag, visibility, content, the
 * scopes for opening web views, and loading the banner.
 */
internal interface IShoppingLiveViewerCustomBannerViewModelHelper {

    val infoResult: u_2<IShoppingLiveViewerInfoResult>

    val isCustomBannerEnabled: Boolean

    val visibility: u_2<Boolean>

    val title: String

    val durationMillis: Long

    val requestInfo: ShoppingLiveViewerRequestInfo

    val url: String

    val webViewScope: n0_2

    fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo)

    val modalScope: n0_2

    fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo)

    /**
     * Suspends, then returns a flow of results rather than a single value.
     */
    suspend fun fetchCustomBanner(): e_2<ShoppingLiveViewerCustomBannerResult>

    /**
     * Default does nothing, so implementers override it only when they keep the custom banner.
     */
    fun setCustomBanner(value: ShoppingLiveViewerRollingBannerType.Custom) {}
}
