/*
 * Binds a short-clip card's play button, overlay layout and seek bar to a player view model shared
 * through the given store owner. Taps on the play button go to the view model. In the other
 * direction, the view model's toggle state drives overlay visibility, its replay signal resets the
 * seek bar, and its play-button type state sets the button icon. All wiring happens once in the
 * constructor and is tied to the given lifecycle owner.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.player

import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardPrismComponentShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setCardPlayIcon
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setOverlayVisible
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerCardShortClipPrismOverlayViewController(
    binding: LayoutShoppingLiveViewerCardPrismComponentShortClipBinding,
    viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    // ----------------------------------------------------------------
    // view
    // ----------------------------------------------------------------
    private val viewOverlay: ShoppingLiveCustomOverlayLayout by lazy { binding.overlayLayout }
    private val ivPlayBtn: ImageView by lazy { binding.primaryImage }
    private val viewSeekBar: ShoppingLiveCustomSeekBar by lazy { binding.seekBar }

    // ----------------------------------------------------------------
    // view model
    // ----------------------------------------------------------------
    private val playerViewModel by lazy {
        // Obtained from the store owner, so any other code using the same owner gets this same
        // view model instance and sees the same player state.
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }

    // ----------------------------------------------------------------
    // init
    // ----------------------------------------------------------------
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the lifecycle is at least STARTED; it is cancelled on
            // stop and the flow is collected again on the next start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null values are skipped, and collectLatest cancels an icon update still in
                    // progress when a newer type arrives.
                    playerViewModel.cardPlayBtnTypeState.filterNotNull().collectLatest {
                        ivPlayBtn.setCardPlayIcon(it)
                    }
                }
            }
        }
    }

    private fun initObservers() {
        playerViewModel.toggled.observeNonNull(viewLifecycleOwner) {
            viewOverlay.setOverlayVisible(it)
        }

        // The emitted value is ignored; each signal only calls resetSeek on the seek bar.
        playerViewModel.replayStartSignalValue.observeNonNull(viewLifecycleOwner) {
            viewSeekBar.resetSeek()
        }
    }

    private fun initViews() {
        // The throttled listener limits how often rapid repeated taps reach onCardPlayBtnClick.
        ivPlayBtn.setThrottledClickListener {
            playerViewModel.onCardPlayBtnClick()
        }
    }
}
