/*
 * Runs as a no-argument callback that attaches the live overlay controller to content an
 * AsyncLayout has already inflated, giving it the full-type view's view model store owner and view
 * lifecycle owner.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentLiveBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerLivePrismOverlayViewController

private class BindOverlayControllerAction(
    private val layout: AsyncLayout,
    private val view: ShoppingLiveViewerFullTypeView,
) : () -> Unit {

    override fun invoke() {
        // getChildAt(0) is null while the layout has no child, so nothing is bound; otherwise that
        // first child is bound as the live overlay layout's root.
        layout.getChildAt(0)?.also { childView ->
            ShoppingLiveViewerLivePrismOverlayViewController(
                LayoutShoppingLiveViewerPrismComponentLiveBinding.bind(childView),
                view.viewModelStoreOwner,
                view.viewLifecycleOwner,
            )
        }
    }
}
