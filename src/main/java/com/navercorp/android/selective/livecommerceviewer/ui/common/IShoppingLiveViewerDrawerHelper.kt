/*
 * Contract for a drawer helper: it opens regular or modal web views for the viewer request and
 * exposes the drawer's open, lock, drag, loading, empty, expanded and closing states as Boolean
 * flows, plus a coroutine scope for collecting them.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineScope

internal interface IShoppingLiveViewerDrawerHelper {

    val scope: CoroutineScope
    val requestInfo: ShoppingLiveViewerRequestInfo

    fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo)
    fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo)

    val isDrawerOpened: Flow<Boolean>
    val isDrawerLocked: Flow<Boolean>
    val isDrawerDragging: Flow<Boolean>
    val isDrawerLoading: Flow<Boolean>
    val isDrawerEmpty: Flow<Boolean>
    val isDrawerExpanded: Flow<Boolean>
    val isDrawerClosing: Flow<Boolean>
}
