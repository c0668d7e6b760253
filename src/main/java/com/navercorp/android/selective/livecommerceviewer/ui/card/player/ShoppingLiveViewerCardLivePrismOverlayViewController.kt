/*
 * Connects the views of a card-style live player overlay to the shared player view model. Clicks
 * on the play button, the real-time bar and the secondary image are turned into view-model calls.
 * In the other direction, LiveData observers and flow collectors update the overlay visibility,
 * the live-edge dot and both icons. All of this setup runs from the constructor's init block, so
 * the binding's views must already be inflated when the controller is created.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.player

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardPrismComponentLiveBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setCardPlayIcon
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLiveEdgeBackground
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setOverlayVisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVolumeIcon
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerCardLivePrismOverlayViewController(
    binding: LayoutShoppingLiveViewerCardPrismComponentLiveBinding,
    viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    /**
     * Resolved on first access from the given store owner, so controllers built on the same owner
     * share one view model instance.
     */
    private val playerViewModel: ShoppingLiveViewerPlayerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }
    /**
     * The binding is not kept as a field; these lazy properties capture it, and each view is
     * looked up once, on first use.
     */
    private val viewOverlay: ShoppingLiveCustomOverlayLayout by lazy {
        binding.overlayLayout
    }
    private val viewBottomRealTime: View by lazy {
        binding.bottomRealTime.root
    }
    private val viewBottomRealTimeDot: View by lazy {
        binding.bottomRealTime.viewDot
    }
    private val ivPlayBtn: ImageView by lazy {
        binding.primaryImage
    }
    private val ivVolumeBtn: ImageView by lazy {
        binding.secondaryImage
    }

    /**
     * Listeners are set first, then the observers bound to viewLifecycleOwner, then the
     * lifecycle-aware collectors.
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    private fun initViews() {
        ivPlayBtn.setThrottledClickListener {
            playerViewModel.onCardPlayBtnClick()
        }
        // the click area position is passed on to the view model
        viewBottomRealTime.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            playerViewModel.onLiveSwitchClick(areaPosition)
        }
        // This handler calls toggleCardReplay, while the icon on this same view is drawn from
        // swipeEnabled in the collectors below.
        ivVolumeBtn.setThrottledClickListener {
            playerViewModel.toggleCardReplay()
        }
    }

    private fun initObservers() {
        playerViewModel.run {
            toggled.observeNonNull(viewLifecycleOwner) { isVisible ->
                viewOverlay.setOverlayVisible(isVisible)
            }
            playingInLiveEdge.observeNonNull(viewLifecycleOwner) { isPlayingInLiveEdge ->
                viewBottomRealTimeDot.setLiveEdgeBackground(isPlayingInLiveEdge)
            }
        }
    }

    private fun initCollectors() {
        // repeatOnLifecycle starts the block each time the lifecycle reaches STARTED and cancels
        // it when the lifecycle drops below that state, so no icon updates reach the views while
        // they are stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                playerViewModel.run {
                    // Each flow gets its own child coroutine because collectLatest does not return
                    // while the flow is active. Collecting both in one coroutine would mean the
                    // second flow is never reached.
                    launch {
                        // Null states are dropped, so the icon keeps its last drawn type until a
                        // real value arrives.
                        cardPlayBtnTypeState
                            .filterNotNull()
                            .collectLatest { playBtnType ->
                                ivPlayBtn.setCardPlayIcon(playBtnType)
                            }
                    }
                    launch {
                        swipeEnabled
                            .filterNotNull()
                            .collectLatest { swipeEnabled ->
                                ivVolumeBtn.setVolumeIcon(swipeEnabled)
                            }
                    }
                }
            }
        }
    }
}
