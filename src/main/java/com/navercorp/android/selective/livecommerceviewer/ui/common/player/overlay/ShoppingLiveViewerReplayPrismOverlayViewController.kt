/*
 * Drives the replay player overlay. It wires the bound views to three view models taken from one
 * ViewModelStoreOwner and to the player manager, and keeps the layout in step with orientation and
 * screen size. Construction runs initViews, initObservers and initCollectors in that order, so the
 * listeners, the highlight list decoration and the first layout pass exist before any LiveData
 * value arrives. Input flows out through click listeners and the overlay listener into the view
 * models. View model state flows back through LiveData observers and one flow collector, which
 * update visibility, alpha, text and constraints. The host calls applyDrawerSlideOffset to fade
 * the overlay while a drawer moves.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentReplayBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomPlayControlButton
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLandscapeLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setOverlayVisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThumbnailSize
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerDrawerAnimUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.highlight.ShoppingLiveViewerHighlightItemDecoration
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHighlightViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Holds no mutable state of its own beyond lazily resolved views, view models and the adapter;
 * recreating it with the same store owner picks up the same view model instances.
 */
internal class ShoppingLiveViewerReplayPrismOverlayViewController(
    private val binding: LayoutShoppingLiveViewerPrismComponentReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
    private val playerManager: ShoppingLivePrismPlayerManager,
) {

    /* View Binding */
    private val doubleTapView by lazy { binding.vSeek }

    /* Common: Overlay */
    private val customOverlayLayout by lazy { binding.vOverlay }
    /**
     * Watermark image; its visibility follows replayViewModel.drawerTapFlow, collected in
     * initCollectors.
     */
    private val watermarkView by lazy { binding.image }

    /* Player Info */
    private val seekThumbnailView by lazy { binding.seekLayout.thumbnailImageView }
    /**
     * The thumbnail and position text are resized for landscape by applyLandscapeVisibility
     * whenever wideVideoValue changes.
     */
    private val seekPositionText by lazy { binding.seekLayout.positionText }

    /* Highlight View */
    private val highlightRecycler by lazy { binding.recyclerViewProduct }
    /**
     * Highlight toggle inside the seek controller; its selected state mirrors isHighlightVisible,
     * and its constraints depend on the orientation and tablet checks.
     */
    private val highlightButton by lazy { binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.imageLeft }

    /* Bottom Controller */
    private val bottomLayoutView by lazy { binding.layout }
    /**
     * The controller root, whose height is set in applyLayout.
     */
    private val vodControllerRoot by lazy { binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.root }
    private val playControlButton by lazy { binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.playButton }
    private val seekBar by lazy { binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.seekBar }
    private val seekBackwardView by lazy { binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.imageCenter }
    private val seekForwardView by lazy { binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.imageRight }
    /**
     * The label is set only from playbackSpeedValue; tapping it reports the current speed to the
     * player view model.
     */
    private val playbackSpeedText by lazy { binding.layoutShoppingLiveViewerSeekControllerDisplayLayout.titleText }

    /* Viewmodel */
    private val replayViewModel: ShoppingLiveViewerReplayViewModel by lazy {
        // ViewModelProvider returns the instance already stored for this owner and class, so these
        // view models are shared with anything else using the same owner.
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayViewModel::class.java]
    }
    private val playerViewModel: ShoppingLiveViewerPlayerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }
    private val highlightViewModel: ShoppingLiveViewerReplayHighlightViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayHighlightViewModel::class.java]
    }

    /* Adapter */
    private val highlightAdapter by lazy {
        // Uses the highlight view model's diff callback; it is attached to the recycler only when
        // the first list arrives.
        ShoppingLiveViewerListAdapter(highlightViewModel.itemDiffCallback())
    }

    /* Listener */
    private val overlayListener by lazy {
        // Forwards overlay gestures and bind events to the view models, and answers the layout's
        // queries from their current state.
        object : ShoppingLiveCustomOverlayLayout.Listener {
            override fun onSwipe(isSwipeRight: Boolean) {
                // The swipe direction is passed straight to the replay view model.
                replayViewModel.onSwipeChanged(isSwipeRight)
            }

            override fun onBind(isBind: Boolean) {
                // Tells the highlight view model whether the overlay layout is bound.
                highlightViewModel.updateIsPrismLayoutBind(isBind)
            }

            /**
             * The replay overlay is always interactive.
             */
            override fun isInteractive(): Boolean {
                return true
            }

            /**
             * Hides the overlay during loading while the highlight list is shown.
             */
            override fun shouldShowOnLoading(): Boolean {
                return !highlightViewModel.isHighlightShown()
            }

            fun isSwipeRightEnabled(): Boolean {
                return false
            }

            /**
             * Taps are consumed whenever the replay view model reports swipes as blocked.
             */
            override fun consumesTap(): Boolean {
                return replayViewModel.isSwipeBlocked()
            }

            override fun isLive(): Boolean {
                // Compares with true, so a null isLive value counts as not live.
                return replayViewModel.isLive.value == true
            }
        }
    }

    /**
     * Views and listeners are set up before observers because LiveData can deliver a stored value
     * as soon as the owner is active, and those callbacks touch the configured views.
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    private fun initViews() {
        // Assigned first so gestures from the overlay reach the view models from the start.
        customOverlayLayout.listener = overlayListener

        doubleTapView.replay = true

        // The receiver of run is the binding, but every call inside resolves to this controller's
        // own members.
        binding.run {
            applySeekBarPadding()
            initPlayControlListener()
            updatePlayControlAccessibility()
            setupHighlightList()
            initClickListeners()
            // Runs the orientation-dependent layout pass once; the landscape observer reruns it
            // later.
            applyLayout()
        }
    }

    private fun initObservers() {
        playerViewModel.run {
            // toggled carries a hidden flag, hence the negation: true hides the overlay.
            toggled.observeNonNull(viewLifecycleOwner) { isGone ->
                customOverlayLayout.setOverlayVisible(!isGone)
            }
            // A successful picture-in-picture switch drops the overlay and the bottom layout to
            // alpha 0; false restores alpha 1.
            pipSuccess.observeNonNull(viewLifecycleOwner) { success ->
                applyOverlayAlpha(isVisible = !success)
            }
            wideVideoValue.observeNonNull(viewLifecycleOwner) { isLandscape ->
                applyLandscapeVisibility(isLandscape)
            }
            // The emitted value is ignored; any signal resets the seek bar.
            replayStartSignalValue.observeNonNull(viewLifecycleOwner) {
                seekBar.resetSeek()
            }
            // Each speed change rewrites the label text.
            playbackSpeedValue.observeNonNull(viewLifecycleOwner) { speed ->
                setPlaybackSpeedText(speed)
            }
            // Any landscape change reruns the full layout pass, including the constraint and
            // margin updates.
            landscape.observeNonNull(viewLifecycleOwner) {
                applyLayout()
            }
        }

        highlightViewModel.run {
            isHighlightVisible.observeNonNull(viewLifecycleOwner) { isShow ->
                onChangeIsHighlightVisible(isShow)
            }
            isIvHighLightVisible.observeNonNull(viewLifecycleOwner) { isShow ->
                setIvHighlightVisibility(isShow)
            }
            // Each new list goes to the adapter, which diffs it against the previous one.
            highlightItems.observeNonNull(viewLifecycleOwner) { highlightItem ->
                submitHighlightInfoList(highlightItem)
            }
        }
    }

    private fun initCollectors() {
        // repeatOnLifecycle cancels the inner collection when the view lifecycle drops below
        // STARTED and restarts it on the next start, so the watermark is not updated while
        // stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null values are skipped, and collectLatest abandons an update still in
                    // progress when a newer value arrives.
                    replayViewModel.drawerTapFlow
                        .filterNotNull()
                        .collectLatest { isVisible ->
                            watermarkView.applyVisibleIfSet(isVisible)
                        }
                }
            }
        }
    }

    /**
     * Called by the host with the drawer's slide offset. The fade applies to the overlay layout
     * only, not to bottomLayoutView.
     */
    fun applyDrawerSlideOffset(slideOffset: Float) {
        ShoppingLiveViewerDrawerAnimUtil.fadeViewerComponents(
            view = customOverlayLayout,
            slideOffset = slideOffset
        )
    }

    private fun applySeekBarPadding() {
        // Only the horizontal padding changes; top and bottom keep their current values.
        val padding = ResourceUtils.getDimensionPixelSize(R.dimen.G5)
        seekBar.setPadding(padding, seekBar.paddingTop, padding, seekBar.paddingBottom)
    }

    private fun initPlayControlListener() {
        playControlButton.setListener(object : ShoppingLiveCustomPlayControlButton.Listener {
            // A replay request from the button is forwarded to the player view model as a replay
            // signal.
            override fun onReplayRequested() {
                playerViewModel.emitReplaySignal()
            }
        })
    }

    private fun updatePlayControlAccessibility() {
        playControlButton.run {
            // The description and accessibility delegate follow the button's selected state. This
            // runs at init and again after each play tap, so it reflects the state at those
            // moments.
            if (isSelected) {
                contentDescription = getStringOrEmpty(R.string.D4)
                setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.D4)
            } else {
                contentDescription = getStringOrEmpty(R.string.C4)
                setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.C4)
            }
        }
    }

    private fun setupHighlightList() {
        highlightRecycler.run {
            // With no item animator, list updates from submitList apply without change animations.
            itemAnimator = null
            // Each call adds another decoration, so this must run only once, as it does from
            // initViews.
            addItemDecoration(ShoppingLiveViewerHighlightItemDecoration())
        }
    }

    private fun initClickListeners() {
        // Throttled listeners pass the tap area to the view models. After a play tap, the
        // accessibility text is refreshed from the button's new selected state.
        playControlButton.setThrottledClickListener(
            useAreaPosition = true,
            action = { area ->
                playerViewModel.onSeekBarTouched(area)
                updatePlayControlAccessibility()
            },
        )

        // Passes the speed read from the player manager at tap time.
        playbackSpeedText.setThrottledClickListener(
            useAreaPosition = true,
            action = { area ->
                playerViewModel.onReplaySpeedClick(playerManager.getPlaybackSpeed(), area)
            }
        )

        // The tap area is passed to seekToIndex.
        highlightButton.setThrottledClickListener(
            useAreaPosition = true,
            action = { area ->
                highlightViewModel.seekToIndex(area)
            },
        )

        // Both seek buttons read the current playback position at click time and use
        // setClickWithLocation rather than the throttled listener.
        seekBackwardView.setClickWithLocation { area ->
            playerViewModel.onReplaySeekBackward(playerManager.getCurrentPlaybackPosition(), area)
        }

        seekForwardView.setClickWithLocation { area ->
            playerViewModel.onReplaySeekForward(playerManager.getCurrentPlaybackPosition(), area)
        }
    }

    /**
     * Sizes are set first, then constraints, then margins. Each step writes its own layout params
     * and does not depend on the others' results.
     */
    private fun applyLayout() {
        applySeekBarSize()
        applyVodControllerPadding()
        applyControlButtonSize()
        updateHighlightLayoutParams()
        updatePlaybackSpeedLayoutParams()
        applyMargins()
    }

    private fun applySeekBarSize() {
        // Sets the seek bar height from R.dimen.w6.
        seekBar.setHeight(context.getDimens(R.dimen.w6))
    }

    private fun applyVodControllerPadding() {
        // Sets the controller root's height from R.dimen.u6; padding is untouched.
        vodControllerRoot.setHeight(context.getDimens(R.dimen.u6))
    }

    private fun applyControlButtonSize() {
        // Only the bottom margin is set here.
        playControlButton.setMargins(
            marginBottom = context.getDimens(R.dimen.A6),
        )
    }

    private fun updateHighlightLayoutParams() {
        // On a portrait phone this gives endToEnd = PARENT_ID and startToEnd = UNSET, which pins
        // the button to the parent's end. In landscape or on a tablet it gives UNSET and the
        // forward button's id, which places the button after the forward button.
        val (endToEndId, startToEndId) = computeHighlightConstraints()
        highlightButton.let { imageView ->
            (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                endToEnd = endToEndId
                startToEnd = startToEndId
            }.run {
                // Reassigning layoutParams makes the view request a new layout with the changed
                // constraints.
                imageView.layoutParams = this
            }
        }
    }

    private fun computeHighlightConstraints(): Pair<Int, Int> {
        val isLand = context.isLandscape()
        // Landscape or tablet frees the end constraint; only a portrait non-tablet keeps it pinned
        // to the parent.
        val endToEndId = if (isLand || isTablet()) {
            ConstraintLayout.LayoutParams.UNSET
        } else {
            ConstraintLayout.LayoutParams.PARENT_ID
        }
        val startToEndId = when {
            isLand -> seekForwardView.getId()
            isTablet() -> seekForwardView.getId()
            else -> ConstraintLayout.LayoutParams.UNSET
        }
        return endToEndId to startToEndId
    }

    private fun updatePlaybackSpeedLayoutParams() {
        // Mirrors the highlight case on the other side: a portrait phone pins the speed text to
        // the parent's start, and otherwise it sits just before the backward button.
        val (startToStartId, endToStartId) = computeSeekBackwardConstraints()
        playbackSpeedText.let { textView ->
            (textView.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = startToStartId
                endToStart = endToStartId
            }.run {
                textView.layoutParams = this
            }
        }
    }

    private fun computeSeekBackwardConstraints(): Pair<Int, Int> {
        val isLand = context.isLandscape()
        val startToStartId = if (isLand || isTablet()) {
            ConstraintLayout.LayoutParams.UNSET
        } else {
            ConstraintLayout.LayoutParams.PARENT_ID
        }
        val endToStartId = when {
            isLand -> seekBackwardView.getId()
            isTablet() -> seekBackwardView.getId()
            else -> ConstraintLayout.LayoutParams.UNSET
        }
        return startToStartId to endToStartId
    }

    private fun applyMargins() {
        // Uses 8 dp when in landscape or when isLargeScreen returns false, and 2 dp otherwise. For
        // example, portrait with LayoutUtils.isCompactWidth true gives 2 dp.
        val spacing = if (context.isLandscape() || !isLargeScreen()) 8 else 2
        val margin = spacing.dpIntToPx()
        // The same margin goes on the inner sides of the two seek buttons: the end of the backward
        // button and the start of the forward button.
        seekBackwardView.apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                marginEnd = margin
            }.run {
                layoutParams = this
            }
        }
        seekForwardView.apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart = margin
            }.run {
                layoutParams = this
            }
        }
    }

    private fun setPlaybackSpeedText(playbackSpeed: ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed) {
        // The label comes from the resource id carried by the speed value.
        playbackSpeedText.text = ResourceUtils.getStringResource(playbackSpeed.resourceId)
    }

    private fun setIvHighlightVisibility(isVisible: Boolean) {
        highlightButton.applyVisibleIfSet(isVisible)
    }

    private fun submitHighlightInfoList(highlightInfoList: List<ShoppingLiveViewerItem<*>>) {
        // The adapter is attached on the first list; later lists reuse it instead of resetting it.
        if (highlightRecycler.adapter == null) {
            highlightRecycler.adapter = highlightAdapter
        }
        highlightAdapter.submitList(highlightInfoList)
    }

    private fun onChangeIsHighlightVisible(isHighlightVisible: Boolean) {
        setHighlightRecyclerVisible(isHighlightVisible)
        highlightButton.isSelected = isHighlightVisible
        if (!isHighlightVisible) {
            // The list is scrolled back to the top when hidden, so reopening starts at the first
            // item.
            highlightRecycler.scrollToPosition(0)
        }
    }

    private fun setHighlightRecyclerVisible(isVisible: Boolean) {
        highlightRecycler.applyVisibleIfSet(isVisible)
    }

    private fun applyOverlayAlpha(isVisible: Boolean) {
        val alpha = if (isVisible) 1f else 0f
        customOverlayLayout.alpha = alpha
        bottomLayoutView.alpha = alpha
    }

    private fun applyLandscapeVisibility(isLandscape: Boolean) {
        seekThumbnailView.setThumbnailSize(isLandscape)
        seekPositionText.setLandscapeLayout(isLandscape)
    }

    /**
     * Taken from the overlay layout, so reading it resolves that lazy view.
     */
    private val context: Context
        get() = customOverlayLayout.context

    private fun isTablet(): Boolean {
        return LayoutUtils.isTablet(context)
    }

    private fun isLargeScreen(): Boolean {
        // Returns the result of LayoutUtils.isCompactWidth as is.
        return LayoutUtils.isCompactWidth(context)
    }
}
