/*
 * Runs as a plain callback with no input and no result. Each call reads the stub from the binding
 * it was built with and writes it into the tooltip controller the view holds at that moment.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentReplayBinding
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController

/**
 * 하이라이트 툴팁 설정 람다.
 * 하이라이트 툴팁 ViewStub 을 [ShoppingLiveViewerReplayToolTipViewController] 에 전달한다.
 */
internal class ReplayHighlightTipAction(
    private val binding: LayoutShoppingLiveViewerPrismComponentReplayBinding,
    private val view: ShoppingLiveViewerFullTypeView,
) : () -> Unit {

    override fun invoke() {
        // If replayToolTipViewController is null when this runs, the safe call skips the
        // assignment and the stub is not kept anywhere.
        binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.overlayStub.let { tip ->
            view.replayToolTipViewController?.highlightTip = tip
        }
    }
}
