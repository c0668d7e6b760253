/*
 * Wires a replay card's overlay controls to a shared player view model. Clicks on two image
 * buttons are forwarded to the view model, LiveData observers show or hide the overlay and reset
 * the seek bar, and flows set the play icon and the secondary button's visibility and icon. All
 * wiring runs in the constructor and is bound to viewLifecycleOwner, so that owner's lifecycle
 * must be valid when the controller is created.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.player

import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardPrismComponentReplayBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setCardPlayIcon
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setOverlayVisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVolumeIcon
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerCardReplayPrismOverlayViewController(
    binding: LayoutShoppingLiveViewerCardPrismComponentReplayBinding,
    viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    /**
     * Resolved on first access from the given store owner, so anything else using the same owner
     * shares this instance and its state.
     */
    private val playerViewModel: ShoppingLiveViewerPlayerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }
    /**
     * These lazy views keep a reference to binding, which is a plain constructor parameter and not
     * a stored property.
     */
    private val viewOverlay: ShoppingLiveCustomOverlayLayout by lazy { binding.overlayLayout }
    private val ivPlayBtn: ImageView by lazy { binding.primaryImage }
    private val viewSeekBar: ShoppingLiveCustomSeekBar by lazy { binding.seekBar }
    private val ivVolumeBtn: ImageView by lazy { binding.secondaryImage }

    init {
        initViews()
        initObservers()
        initCollectors()
    }

    private fun initViews() {
        // Both buttons only forward clicks to the view model and keep no local state.
        ivPlayBtn.setThrottledClickListener {
            playerViewModel.onCardPlayBtnClick()
        }
        ivVolumeBtn.setThrottledClickListener {
            playerViewModel.toggleCardReplay()
        }
    }

    private fun initObservers() {
        playerViewModel.run {
            // Bound to viewLifecycleOwner, because this controller has no lifecycle of its own.
            toggled.observeNonNull(viewLifecycleOwner) { state ->
                viewOverlay.setOverlayVisible(state)
            }
            // The emitted value is ignored; each emission only sends the seek bar back to its
            // start.
            replayStartSignalValue.observeNonNull(viewLifecycleOwner) {
                viewSeekBar.resetSeek()
            }
        }
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the lifecycle drops below STARTED and relaunched when it
            // returns, so collection pauses while stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                playerViewModel.run {
                    // Each flow gets its own child coroutine, because collectLatest suspends and
                    // would block any flow collected after it.
                    launch {
                        cardPlayBtnTypeState.filterNotNull().collectLatest { type ->
                            ivPlayBtn.setCardPlayIcon(type)
                        }
                    }
                    launch {
                        // This flow decides whether the secondary button is shown at all.
                        seekEnabledState.filterNotNull().collectLatest { enabled ->
                            ivVolumeBtn.applyVisibleIfSet(enabled)
                        }
                    }
                    launch {
                        // This flow sets the icon on the same button, so two flows drive one view.
                        swipeEnabled.filterNotNull().collectLatest { enabled ->
                            ivVolumeBtn.setVolumeIcon(enabled)
                        }
                    }
                }
            }
        }
    }
}
