package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo

/**
 * 리플레이 observer 에서 [ShoppingLiveViewerFullTypeView.showWebViewWithPip] 를 참조하는 콜백.
 * 호출 즉시 위임하는 function reference 용 클래스.
 */
internal class ReplayWebViewWithPipFunction(
    private val view: ShoppingLiveViewerFullTypeView,
) : (ShoppingLiveViewerWebViewRequestInfo) -> Unit {

    /**
     * Forwards the request unchanged and returns nothing, so callers get no result back from
     * showWebViewWithPip.
     */
    override fun invoke(p1: ShoppingLiveViewerWebViewRequestInfo) {
        view.showWebViewWithPip(p1)
    }
}
