/*
 * Opens a winner URL through the view model in one of two ways, after first logging the URL. When
 * the SDK runs as an external viewer, it requests an expanded modal web view with a header type
 * built from the URL. Otherwise it passes a ShoppingLiveViewerWebViewRequestInfo to
 * updateRequestPipWebView.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType

internal class PromotionWinnerUrlHandler(
    private val model: ShoppingLiveViewerLivePromotionViewModel
) : (String?) -> Unit {

    override fun invoke(url: String?) {
        Logger.debugLog(
            ShoppingLiveViewerLivePromotionViewModel.TAG,
            "ShoppingLiveViewerLivePromotionViewModel > onSuccessPromotionIsWinnerResult > url: $url"
        )
        // The branch depends only on the global SDK configuration at call time, not on the URL.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            // Both branches require a non-null url, and a null throws at the !! assertion.
            // Arguments are evaluated left to right, so create sees the url before that check
            // runs.
            val modalWebViewRequestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
                ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                ShoppingLiveViewerModalWebViewHeaderType.create(url),
                url!!
            )
            model.updateShowModalWebView(modalWebViewRequestInfo)
        } else {
            // 일반적인 당첨 URL 조회 성공 콜백
            model.updateRequestPipWebView(ShoppingLiveViewerWebViewRequestInfo(url!!))
        }
    }
}
