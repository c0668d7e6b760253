/*
 * Gives the full-type view its short clip overlay controller, built on whatever the async layout
 * has inflated. The binder is itself a `() -> Unit`, so it can be passed directly wherever a
 * no-argument callback is expected. Invoking it runs `bindOverlay`, which reads the layout's first
 * child, wraps it in the generated short-clip binding and assigns a new overlay controller to the
 * view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController

// Binds the short clip overlay once the async layout has inflated its child.
internal class ShoppingLiveViewerShortClipOverlayBinder(
    private val layout: AsyncLayout,
    private val view: ShoppingLiveViewerFullTypeView,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val lifecycleOwner: LifecycleOwner,
) : () -> Unit {

    override fun invoke() {
        bindOverlay()
    }

    private fun bindOverlay() {
        // `getChildAt` returns null for an index with no child, so with an empty layout the method
        // returns early and the view's controller is left unchanged.
        val inflated: View = layout.getChildAt(0) ?: return
        val binding = LayoutShoppingLiveViewerPrismComponentShortClipBinding.bind(inflated)
        // Each invocation builds a fresh controller and replaces whatever the view held before.
        // The binder's `lifecycleOwner` is passed as the controller's `viewLifecycleOwner`.
        view.shortClipPrismOverlayViewController = (
            ShoppingLiveViewerShortClipPrismOverlayViewController(
                binding = binding,
                viewModelStoreOwner = viewModelStoreOwner,
                viewLifecycleOwner = lifecycleOwner,
            )
        )
    }
}
