/*
 * Shows the short-clip card's viewer count in a badge view. On construction it starts a collector
 * tied to the view lifecycle that, while STARTED, takes each non-null count from the view model
 * and waits until the root view has a nonzero width. It then sets the badge count, passing that
 * width, and a short-clip badge with no status. collectLatest cancels a pending layout wait when a
 * newer count arrives, so only the latest count gets rendered.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.shortclip

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class ShoppingLiveViewerCardShortClipViewController(
    private val binding: LayoutShoppingLiveViewerCardShortClipBinding,
    viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) {

    /**
     * Resolved lazily on first access inside the collector, so the same view model instance scoped
     * to the given store owner is reused across restarts.
     */
    private val cardShortClipViewModel: ShoppingLiveViewerCardShortClipViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerCardShortClipViewModel::class.java]
    }
    private val viewBadge: ShoppingLiveViewerBadgeView by lazy {
        binding.badgeView
    }

    init {
        // Collectors start as soon as the controller is built, so the lifecycle owner must already
        // be usable at construction.
        initCollectors()
    }

    private fun renderViewCount(viewCount: Long) {
        val view = viewBadge
        view.setViewerCount(
            viewerCount = viewCount,
            shortenedNumberEnabled = true,
            shoppingLiveViewerType = ShoppingLiveViewerType.SHORT_CLIP,
            parentViewWidthDp = binding.root.width
        )
        view.setShoppingLiveViewerBadge(
            badge = ShoppingLiveViewerBadge.create(
                viewerType = ShoppingLiveViewerType.SHORT_CLIP,
                status = null
            )
        )
    }

    private suspend fun awaitRootLaidOut() {
        val root = binding.root
        // Already laid out, for example width 320, means no listener is needed and rendering
        // proceeds at once.
        if (root.width > 0) return
        suspendCancellableCoroutine<Unit> { cont ->
            val listener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    if (v.width > 0) {
                        // Self-removal keeps later layout passes from calling resume again; the
                        // isActive check skips resuming a coroutine already cancelled.
                        v.removeOnLayoutChangeListener(this)
                        if (cont.isActive) cont.resume(Unit)
                    }
                }
            }
            root.addOnLayoutChangeListener(listener)
            // When the wait is cancelled by a newer count or by leaving STARTED, the listener is
            // detached so it does not stay on the root.
            cont.invokeOnCancellation { root.removeOnLayoutChangeListener(listener) }
        }
    }

    private fun initCollectors() {
        val viewLifecycleOwner = this.viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // The inner launch is cancelled when the lifecycle drops below STARTED and relaunched
            // when it returns.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                state = Lifecycle.State.STARTED
            ) {
                launch {
                    cardShortClipViewModel.viewerCount.filterNotNull()
                        .collectLatest { viewCount ->
                            awaitRootLaidOut()
                            renderViewCount(viewCount)
                        }
                }
            }
        }
    }
}
