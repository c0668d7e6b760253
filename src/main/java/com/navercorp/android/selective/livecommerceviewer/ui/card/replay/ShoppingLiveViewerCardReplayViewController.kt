/*
 * Binds a replay card layout to its view model. Once the view lifecycle reaches STARTED, two
 * coroutines collect the viewer count and live info flows, skipping nulls. Each count refreshes
 * the badge view with that count and a replay badge. Each live info passes its isLiveBlind flag to
 * the blind text view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.replay

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardReplayBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerCardReplayViewController(
    private val binding: LayoutShoppingLiveViewerCardReplayBinding,
    viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {

    /**
     * Resolved lazily from the given store owner, so controllers created with the same owner share
     * one instance.
     */
    private val viewModel: ShoppingLiveViewerCardReplayViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerCardReplayViewModel::class.java]
    }

    private val tvBlind: TextView by lazy { binding.textView }
    private val viewBadge: ShoppingLiveViewerBadgeView by lazy { binding.badgeView }

    /**
     * Collection starts during construction, so the view lifecycle owner must already be usable
     * here.
     */
    init {
        initCollectors()
    }

    /**
     * The root's current width is read on each call and is zero if the layout has not run yet.
     */
    private fun updateBadge(viewerCount: Long) {
        viewBadge.setViewerCount(
            viewerCount,
            true,
            ShoppingLiveViewerType.REPLAY,
            binding.root.width,
        )

        viewBadge.setShoppingLiveViewerBadge(
            ShoppingLiveViewerBadge.create(
                ShoppingLiveViewerType.REPLAY,
                null,
            ),
        )
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the lifecycle drops below STARTED and relaunched
            // on return.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // With collectLatest, a newer count cancels an update still in progress.
                    viewModel.viewerCountFlow.filterNotNull().collectLatest {
                       updateBadge(it)
                    }
                }
                launch {
                    viewModel.liveInfoFlow.filterNotNull().collectLatest {
                        tvBlind.applyVisibleIfSet(it.isLiveBlind)
                    }
                }
            }
        }
    }
}
