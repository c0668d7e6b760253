/*
 * Interface for a view model helper that drives a custom rolling banner. Implementations expose
 * the info result and visibility as StateFlows, the banner's fixed text, duration, request info
 * and URL, and a coroutine scope paired with a callback for opening a regular or a modal web view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.CoroutineScope

internal interface IShoppingLiveViewerCustomBannerViewModelHelper {

    val infoResult: StateFlow<IShoppingLiveViewerInfoResult?>

    val isCustomBannerEnabled: Boolean

    val visibility: StateFlow<Boolean>

    val title: String

    val durationMillis: Long

    val requestInfo: ShoppingLiveViewerRequestInfo

    val url: String

    val webViewScope: CoroutineScope

    fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo)

    val modalScope: CoroutineScope

    fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo)

    /**
     * Being suspend, it can only be called from a coroutine, and it hands back a Flow of custom
     * banner results instead of a single value.
     */
    suspend fun fetchCustomBanner(): Flow<ShoppingLiveViewerCustomBannerResult>

    /**
     * The default body is empty, so implementations that keep no selected custom banner need not
     * override it.
     */
    fun setCustomBanner(value: ShoppingLiveViewerRollingBannerType.Custom) {}
}
