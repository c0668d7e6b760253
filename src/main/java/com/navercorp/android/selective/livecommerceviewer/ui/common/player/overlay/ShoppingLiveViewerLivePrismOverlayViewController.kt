/*
 * Binds a live-stream player overlay layout to three view models. User input on the overlay
 * (swipes, taps, clicks) is forwarded to the live and player view models, and their state is
 * reflected back onto the overlay's views. The constructor first configures the views, then
 * registers LiveData observers tied to the view lifecycle, then starts flow collectors that run
 * only while that lifecycle is at least STARTED. Views are resolved lazily from the binding, and
 * view models lazily from the shared ViewModelStoreOwner. A single latency-mode value decides
 * together whether the seek bar, play control and real-time indicator are shown.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.naver.prismplayer.player.LiveLatencyMode
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentLiveBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLandscapeLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLiveEdgeBackground
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setOverlayVisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThumbnailSize
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerLivePrismOverlayViewController(
    private val binding: LayoutShoppingLiveViewerPrismComponentLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    /**
     * Each view field is a lazy alias into the binding, resolved on first use, so the binding must
     * outlive this controller.
     */
    private val layoutCustomOverlay by lazy {
        binding.vOverlay
    }

    private val ivSeekThumbnail by lazy {
        binding.seekLayout.thumbnailImageView
    }

    private val ibPlayControl by lazy {
        binding.button
    }

    private val seekBar by lazy {
        binding.seekBarSeekProgress
    }

    private val layoutBottomRealTime by lazy {
        binding.layoutShoppingLiveBottomRealTimeDisplayLayout.root
    }

    private val tvBottomRealTime by lazy {
        binding.layoutShoppingLiveBottomRealTimeDisplayLayout.timeText
    }

    private val viewDotBottomRealTime by lazy {
        binding.layoutShoppingLiveBottomRealTimeDisplayLayout.layoutRoot
    }

    private val tvSeekPosition by lazy {
        binding.seekLayout.positionText
    }

    private val ivWatermark by lazy {
        binding.image
    }

    /**
     * ViewModelProvider returns the instance already held by this store owner, so state is shared
     * with any other component that uses the same owner.
     */
    private val playerViewModel: ShoppingLiveViewerPlayerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }

    private val liveViewModel: ShoppingLiveViewerLiveViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveViewModel::class.java]
    }

    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveChatViewModel::class.java]
    }

    /**
     * The overlay queries this listener for its decisions; isInteractive always answers true, so
     * only tap consumption and loading visibility vary with view-model state.
     */
    private val overlayListener by lazy {
        object : ShoppingLiveCustomOverlayLayout.Listener {
            override fun isInteractive(): Boolean {
                return true
            }

            override fun onSwipe(isSwipeRight: Boolean) {
                liveViewModel.onDrawerSwipe(isSwipeRight)
            }

            override fun consumesTap(): Boolean {
                // Comparing with true makes a null openStateLive value count as closed, so taps
                // are consumed only when chat is enabled or the open state is explicitly true.
                return liveChatViewModel.isChatEnabledFlag() || liveViewModel.openStateLive.value == true
            }

            override fun shouldShowOnLoading(): Boolean {
                return liveViewModel.openStateLive.value == true
            }
        }
    }

    /**
     * Views get their listener, padding, clicks and initial accessibility before any observer or
     * collector is registered.
     */
    init {
        setupViews()
        initObservers()
        initCollectors()
    }

    private fun initCollectors() {
        // repeatOnLifecycle cancels both collectors when the lifecycle falls below STARTED and
        // relaunches them on return. Each flow runs in its own launch so neither waits on the
        // other, filterNotNull skips null values, and collectLatest drops an unfinished handler
        // when a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                with(liveViewModel) {
                    launch {
                        isWatermarkVisible.filterNotNull().collectLatest {
                            ivWatermark.applyVisibleIfSet(it)
                        }
                    }

                    launch {
                        watermarkMarginBottom.filterNotNull().collectLatest {
                            applyWatermarkBottomMargin(it)
                        }
                    }
                }
            }
        }
    }

    private fun initClickListeners() {
        with(binding) {
            // Both click handlers pass the click location through to the player view model.
            layoutBottomRealTime.setClickWithLocation {
                playerViewModel.onLiveSwitchClick(it)
            }

            ibPlayControl.setClickWithLocation {
                playerViewModel.onSeekBarTouched(it)
                // Accessibility is refreshed right after the touch is forwarded so the spoken
                // label follows the button's current isSelected state.
                updatePlayControlAccessibility()
            }
        }
    }

    private fun initBottomRealTimeAccessibility() {
        layoutBottomRealTime.apply {
            // The description is copied once at setup from the time text, with an empty string if
            // the text is null; later text changes do not update it here.
            contentDescription = tvBottomRealTime.text ?: ""
            setAccessibilityDelegate(
                AccessibilityDelegateTypes.BUTTON,
                R.string.J4
            )
        }

        updatePlayControlAccessibility()
    }

    /**
     * The selected state uses D4 and the unselected state uses C4, both as content description and
     * as the button delegate's label.
     */
    private fun updatePlayControlAccessibility() {
        ibPlayControl.run {
            if (isSelected) {
                contentDescription = getStringOrEmpty(R.string.D4)
                setAccessibilityDelegate(
                    AccessibilityDelegateTypes.BUTTON,
                    R.string.D4
                )
            } else {
                contentDescription = getStringOrEmpty(R.string.C4)
                setAccessibilityDelegate(
                    AccessibilityDelegateTypes.BUTTON,
                    R.string.C4
                )
            }
        }
    }

    private fun initObservers() {
        with(playerViewModel) {
            toggled.observeNonNull(viewLifecycleOwner) {
                layoutCustomOverlay.setOverlayVisible(it)
            }

            pipSuccess.observeNonNull(viewLifecycleOwner) {
                // The value is inverted: a successful picture-in-picture (true) sets alpha 0, and
                // false restores alpha 1.
                applyOverlayAlpha(!it)
            }

            wideVideoValue.observeNonNull(viewLifecycleOwner) {
                applyLandscapeVideo(it)
            }

            playingInLiveEdge.observeNonNull(viewLifecycleOwner) {
                viewDotBottomRealTime.setLiveEdgeBackground(it)
            }

            liveLatencyMode.observeNonNull(viewLifecycleOwner) {
                applyLatencyMode(it)
            }
        }
    }

    /**
     * Only horizontal padding is replaced, with the G5 dimension on both sides; the top and bottom
     * padding are kept as they were.
     */
    private fun applySeekBarPadding() {
        with(seekBar) {
            val padding =
                ResourceUtils.getDimensionPixelSize(R.dimen.G5)
            setPadding(padding, paddingTop, padding, paddingBottom)
        }
    }

    private fun setupViews() {
        layoutCustomOverlay.listener = overlayListener
        applySeekBarPadding()
        initClickListeners()
        initBottomRealTimeAccessibility()
    }

    private fun applyWatermarkBottomMargin(
        marginBottom: Int,
    ) {
        ivWatermark.run {
            // The cast requires the watermark's parent to be a ConstraintLayout, and it throws
            // ClassCastException otherwise. Assigning layoutParams back requests a new layout so
            // that the margin takes effect.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = marginBottom
            layoutParams = params
        }
    }

    private fun applyLatencyMode(latencyMode: LiveLatencyMode) {
        // Only REDUCED_LATENCY passes true to all three visibility setters; every other mode
        // passes false.
        val reducedLatencyMode = latencyMode == LiveLatencyMode.REDUCED_LATENCY
        setSeekBarVisible(reducedLatencyMode)
        setPlayControlVisible(reducedLatencyMode)
        setBottomRealTimeVisible(reducedLatencyMode)
    }

    /**
     * The same flag drives both the seek thumbnail size and the position text layout, so the two
     * change together.
     */
    private fun applyLandscapeVideo(landscapeVideo: Boolean) {
        ivSeekThumbnail.setThumbnailSize(landscapeVideo)
        tvSeekPosition.setLandscapeLayout(landscapeVideo)
    }

    private fun setPlayControlVisible(visible: Boolean) {
        ibPlayControl.applyVisibleIfSet(visible)
    }

    private fun setBottomRealTimeVisible(visible: Boolean) {
        layoutBottomRealTime.applyVisibleIfSet(visible)
    }

    private fun applyOverlayAlpha(visible: Boolean) {
        // Alpha is used instead of visibility, so the overlay keeps its place in the layout while
        // it is transparent.
        layoutCustomOverlay.alpha = if (visible) 1f else 0f
    }

    private fun setSeekBarVisible(visible: Boolean) {
        seekBar.applyVisibleIfSet(visible)
    }
}
