package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo

/**
 * 리플레이 observer 에서 [ShoppingLiveViewerFullTypeView.showWebViewWithPip] 를 참조하는 콜백 (별도 경로).
 * 호출 즉시 showWebViewWithPip 으로 위임하는 function reference 용 클래스.
 */
internal class ReplayWebViewWithPipFunctionB(
    private val view: ShoppingLiveViewerFullTypeView,
) : (ShoppingLiveViewerWebViewRequestInfo) -> Unit {

    /**
     * Delegates exactly like ReplayWebViewWithPipFunction, but as its own class, so the second
     * observer path holds a separate callback instance.
     */
    override fun invoke(p1: ShoppingLiveViewerWebViewRequestInfo) {
        view.showWebViewWithPip(p1)
    }
}
