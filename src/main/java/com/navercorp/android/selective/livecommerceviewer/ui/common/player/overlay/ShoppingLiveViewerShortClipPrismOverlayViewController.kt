/*
 * Connects a short-clip player overlay layout to the short-clip and player view models, both
 * fetched from the same ViewModelStoreOwner. Construction runs the whole setup once: views and
 * click handling first, then LiveData observers, then flow collectors, all bound to
 * viewLifecycleOwner. Player LiveData drives seek-bar touch seeking, landscape seek layout, replay
 * resets and overlay alpha. Short-clip flows drive watermark visibility, overlay visibility and
 * which spacer pair around the seek bar is shown. The seek bar and overlay views are shared by
 * these handlers and by onDrawerSlide, so the last caller to change one wins.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.naver.prismplayer.ui.component.viewgroup.SeekingLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomPlayControlButton
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLandscapeLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setOverlayVisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThumbnailSize
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerDrawerAnimUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ShoppingLiveViewerShortClipPrismOverlayViewController(
    private val binding: LayoutShoppingLiveViewerPrismComponentShortClipBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    private val layoutCustomOverlay: ShoppingLiveCustomOverlayLayout by lazy { binding.vOverlay }
    private val seekBar: ShoppingLiveCustomSeekBar by lazy { binding.seekBarSeekProgress }
    private val layoutSeekingLayout: SeekingLayout by lazy { binding.seekLayout.root }
    private val ivSeekThumbnail: ImageView by lazy { binding.seekLayout.thumbnailImageView }
    private val ibPlayControl: ShoppingLiveCustomPlayControlButton by lazy { binding.button }
    private val tvSeekPosition: TextView by lazy { binding.seekLayout.positionText }
    private val ivWatermark by lazy { binding.image }

    /**
     * ViewModelProvider returns the existing instance for this owner and class, so state here is
     * shared with other users of the same owner.
     */
    private val shortClipViewModel: ShoppingLiveViewerShortClipViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerShortClipViewModel::class.java]
    }

    private val playerViewModel: ShoppingLiveViewerPlayerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }

    /**
     * Taps are never consumed and auto-hide is always overridden to false. Swipes go to the drawer
     * only through the view model, and isInteractive asks it each time whether that is allowed.
     */
    private val overlayListener by lazy {
        object : ShoppingLiveCustomOverlayLayout.Listener {
            override fun consumesTap(): Boolean = false

            override fun autoHideOverride(): Boolean? = false

            override fun isInteractive(): Boolean = shortClipViewModel.isDrawerSwipeEnabled()

            override fun onSwipe(isSwipeRight: Boolean) {
                shortClipViewModel.onSwipeDrawer(isSwipeRight)
            }

            /**
             * A null pipEnabled value counts as false, so the overlay is shown while loading only
             * when the value is exactly true.
             */
            override fun shouldShowOnLoading(): Boolean = shortClipViewModel.pipEnabled.value == true
        }
    }

    /**
     * The lazy delegates above are created in textual order before this block runs; moving the
     * block above them would leave them uninitialized when the setup methods read them.
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    private fun initViews() {
        layoutCustomOverlay.listener = overlayListener

        initSeekBar()
        // Sets the description once from the button's current selected state, before any click has
        // happened.
        updatePlayButtonDescription()
        initClickListeners()
    }

    private fun initClickListeners() {
        // The description is refreshed after the view model handles the touch, so it reflects
        // isSelected as it stands once that call returns.
        ibPlayControl.setClickWithLocation { areaPosition ->
            playerViewModel.onSeekBarTouched(areaPosition)

            updatePlayButtonDescription()
        }
    }


    /**
     * repeatOnLifecycle cancels the three child collectors when the lifecycle drops below STARTED
     * and relaunches them on each return to STARTED. collectLatest drops an unfinished block when
     * a newer value arrives.
     */
    private fun initCollectors() {
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch {
                        shortClipViewModel.isVisibleFlow.collectLatest { isVisible ->
                            ivWatermark.applyVisibleIfSet(isVisible)
                        }
                    }

                    launch {
                        shortClipViewModel.pipAvailableFlow.collectLatest {
                            layoutCustomOverlay.setOverlayVisible(it)
                        }
                    }

                    launch {
                        // The boolean from this flow chooses the spacer layout, not any like
                        // display.
                        shortClipViewModel.likeStateFlow.collectLatest { isSeekbarOnTopOfPlayControl ->
                            applySeekbarOnTop(isSeekbarOnTopOfPlayControl)
                        }
                    }
                }
            }
        }
    }

    /**
     * The selected state picks one string resource and uses it for both the plain content
     * description and the button accessibility delegate, so the two never disagree.
     */
    private fun updatePlayButtonDescription() {
        if (ibPlayControl.isSelected) {
            ibPlayControl.also {
                it.contentDescription =
                    it.getStringOrEmpty(R.string.D4)
                it.setAccessibilityDelegate(
                    types = AccessibilityDelegateTypes.BUTTON,
                    contentDescriptionRes = R.string.D4,
                )
            }
        } else {
            ibPlayControl.also {
                it.contentDescription =
                    it.getStringOrEmpty(R.string.C4)
                it.setAccessibilityDelegate(
                    types = AccessibilityDelegateTypes.BUTTON,
                    contentDescriptionRes = R.string.C4,
                )
            }
        }
    }

    private fun initObservers() {
        playerViewModel.apply {
            // Touch seeking follows the toggled value: it is enabled only while that value is
            // true.
            toggled.observeNonNull(viewLifecycleOwner, this@ShoppingLiveViewerShortClipPrismOverlayViewController::onToggled)
            wideVideoValue.observeNonNull(viewLifecycleOwner) { isLandscapeVideo ->
                applyLandscape(isLandscapeVideo)
            }
            // A replay signal resets the seek bar whatever value it carries.
            replayStartSignalValue.observeNonNull(viewLifecycleOwner) {
                seekBar.resetSeek()
            }
            // The value is inverted, so a successful PiP hides the overlay and seek bar; for
            // example true gives applyAlpha(false) and alpha 0f.
            pipSuccess.observeNonNull(viewLifecycleOwner) { isVisible ->
                applyAlpha(!isVisible)
            }
        }
    }

    /**
     * The seek bar stops following overlay visibility and updates its progress on press. Only its
     * horizontal padding is replaced; top and bottom keep their current values.
     */
    private fun initSeekBar() = with(seekBar) {
        subscribeIsOverlayVisible = false
        progressBarChangeOnPress = true

        val seekBarSidePadding = ResourceUtils.getDimensionPixelSize(R.dimen.H5)
        setPadding(seekBarSidePadding, paddingTop, seekBarSidePadding, paddingBottom)
    }

    private fun applyLandscape(isLandscapeVideo: Boolean) {
        layoutSeekingLayout.run {
            // The bottom padding becomes 4dp in both orientations; only the thumbnail size and
            // position text depend on the flag.
            setPadding(paddingLeft, paddingTop, paddingRight, 4.dpIntToPx())
        }

        ivSeekThumbnail.setThumbnailSize(isLandscapeVideo)
        tvSeekPosition.setLandscapeLayout(isLandscapeVideo)
    }

    /**
     * The left and right spacers get the flag and the two bottom spacers get its negation, so the
     * pairs always receive opposite values.
     */
    private fun applySeekbarOnTop(isSeekbarOnTopOfPlayControl: Boolean) {
        binding.spaceShortClipLeft.applyVisibleIfSet(isSeekbarOnTopOfPlayControl)
        binding.spaceShortClipLeftBottom.applyVisibleIfSet(!isSeekbarOnTopOfPlayControl)
        binding.spaceShortClipRight.applyVisibleIfSet(isSeekbarOnTopOfPlayControl)
        binding.spaceShortClipRightBottom.applyVisibleIfSet(!isSeekbarOnTopOfPlayControl)
    }

    private fun onToggled(isToggled: Boolean) {
        seekBar.touchSeekEnabled = isToggled
    }

    /**
     * Alpha is only ever fully opaque or fully transparent. The seek bar and overlay are hidden
     * this way while their visibility state stays unchanged.
     */
    private fun applyAlpha(isVisible: Boolean) {
        val alpha = if (isVisible) 1f else 0f
        layoutCustomOverlay.alpha = alpha
        seekBar.alpha = alpha
    }

    /**
     * Called by the owner while a drawer slides. Only the seek bar is faded here; the overlay
     * layout keeps its alpha.
     */
    fun onDrawerSlide(slideOffset: Float) {
        ShoppingLiveViewerDrawerAnimUtil.fadeViewerComponents(seekBar, slideOffset)
    }
}
