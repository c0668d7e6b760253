package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

/**
 * 리플레이 observer 에서 [ShoppingLiveViewerFullTypeView.showModalWebView] 를 참조하는 콜백.
 * 호출 즉시 showModalWebView 로 위임하는 function reference 용 클래스.
 */
internal class ReplayShowModalWebViewFunction(
    private val view: ShoppingLiveViewerFullTypeView,
) : (ShoppingLiveViewerModalWebViewRequestInfo) -> Unit {

    /**
     * Passes the modal request through unchanged. Any checks on it belong to showModalWebView,
     * since none happen here.
     */
    override fun invoke(p1: ShoppingLiveViewerModalWebViewRequestInfo) {
        view.showModalWebView(p1)
    }
}
