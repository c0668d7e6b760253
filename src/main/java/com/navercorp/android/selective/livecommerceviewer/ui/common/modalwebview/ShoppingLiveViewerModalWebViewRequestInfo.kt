package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

/**
 * The headerType default runs create() for each new instance, following the current config flag.
 */
data class ShoppingLiveViewerModalWebViewRequestInfo(
    val viewType: ShoppingLiveViewerModalWebViewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
    val headerType: ShoppingLiveViewerModalWebViewHeaderType = ShoppingLiveViewerModalWebViewHeaderType.create(),
    val url: String,
    val actionAfterWebDataReceived: (() -> Unit)? = null, // webview 실행시, Web data 전부 응답 받은 이후 실행할 action
)
