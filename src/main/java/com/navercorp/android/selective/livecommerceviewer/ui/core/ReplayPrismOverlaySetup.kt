/*
 * Turns the async layout's first child into a replay component binding and sets a new replay
 * overlay controller on the view. Only after that does it queue the highlight-tip action, which
 * reuses that same binding.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentReplayBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerAsyncLayoutInflateHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController

/**
 * 리플레이 전용 오버레이 컨트롤러를 설정하는 초기화 람다.
 *
 * [ShoppingLiveViewerReplayPrismOverlayViewController] 를 생성해 replayPrismOverlayViewController 에 바인딩한다.
 * 이후 [ShoppingLiveViewerAsyncLayoutInflateHelper] 에 [ReplayHighlightTipAction] 을 등록한다.
 */
internal class ReplayPrismOverlaySetup(
    private val layout: AsyncLayout,
    private val view: ShoppingLiveViewerFullTypeView,
) : () -> Unit {

    override fun invoke() {
        // With no child at index 0, nothing is bound, created or registered.
        val inflatedBfl = layout.getChildAt(0) ?: return
        val bfl = LayoutShoppingLiveViewerPrismComponentReplayBinding.bind(inflatedBfl)

        // The elvis return sits inside the argument list, so a null playerManager exits before the
        // assignment. The view keeps its previous controller, and the tip action is never queued.
        view.replayPrismOverlayViewController =
            ShoppingLiveViewerReplayPrismOverlayViewController(
                binding = bfl,
                viewModelStoreOwner = view.viewModelStoreOwner,
                viewLifecycleOwner = view.viewLifecycleOwner,
                playerManager = view.playerManager ?: return,
            )

        view.asyncShoppingLiveLayoutInflateHelper.runWhenReady(
            ReplayHighlightTipAction(
                binding = bfl,
                view = view,
            ),
        )
    }
}
