package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.flow.e_2
import kotlinx.coroutines.n0_2

/**
 * The drawer states are separate flags, and nothing here ties them together, so several can be
 * true at once.
 */
internal interface IShoppingLiveViewerDrawerHelper {

    val scope: n0_2
    val requestInfo: ShoppingLiveViewerRequestInfo

    /**
     * Each open call takes its own request info, which is separate from the viewer's requestInfo
     * property.
     */
    fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo)
    fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo)

    val isDrawerOpened: e_2<Boolean>
    val isDrawerLocked: e_2<Boolean>
    val isDrawerDragging: e_2<Boolean>
    val isDrawerLoading: e_2<Boolean>
    val isDrawerEmpty: e_2<Boolean>
    val isDrawerExpanded: e_2<Boolean>
    val isDrawerClosing: e_2<Boolean>
}
