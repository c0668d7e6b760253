/*
 * Shows the live state of one live-commerce card by turning view-model values into the visibility
 * of a content layer, three status overlays (temporary, blind, finish), a viewer-count badge and a
 * like animation. The constructor wires everything at once. LiveData from the live view model
 * drives the status, the overlays, the badge and the like-enabled flag. Flows from the like view
 * model, collected only while the view lifecycle is at least STARTED, drive the like animations.
 * Each status change first hides every overlay and then shows at most one, so overlays never
 * stack.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveLikeLottieView
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Build this only once the binding and the view lifecycle owner exist, because the init block
 * subscribes to them right away and nothing here removes those subscriptions.
 */
class ShoppingLiveViewerCardLiveViewController(
    private val binding: LayoutShoppingLiveViewerCardLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    companion object {
        private val TAG = ShoppingLiveViewerLiveViewController::class.java.simpleName
    }

    /**
     * component
     */
    private val layoutContents: ConstraintLayout by lazy {
        binding.contentLayout
    }
    private val layoutWatchRealTime: ConstraintLayout by lazy {
        binding.watchSection.root
    }

    private val layoutLiveStatus: ConstraintLayout by lazy {
        binding.typeStatusSection.root
    }
    private val layoutTemporary: ConstraintLayout by lazy {
        binding.typeStatusSection.temporaryLayout
    }
    private val layoutRefresh: ConstraintLayout by lazy {
        binding.typeStatusSection.refreshLayout
    }
    private val layoutFinish: ConstraintLayout by lazy {
        binding.typeStatusSection.finishLayout
    }
    private val layoutBlind: ConstraintLayout by lazy {
        binding.typeStatusSection.blindLayout
    }

    private val viewBadge: ShoppingLiveViewerBadgeView by lazy {
        binding.badgeView
    }

    private val layoutLikeLottie: ShoppingLiveLikeLottieView by lazy {
        binding.likeSection.root
    }

    /**
     * data
     */
    private val liveViewModel: ShoppingLiveViewerCardLiveViewModel by lazy {
        // ViewModelProvider hands back the same instance for the same store owner, so this state
        // is shared with any other code that uses that owner.
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerCardLiveViewModel::class.java]
    }

    private val liveLikeViewModel: ShoppingLiveViewerCardLiveLikeViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerCardLiveLikeViewModel::class.java]
    }


    /**
     * lifecycle
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    private fun setLiveStatusVisible(isVisible: Boolean) {
        layoutLiveStatus.applyVisibleIfSet(isVisible)
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the lifecycle reaches STARTED and is cancelled when it
            // drops below STARTED, so no animation work runs while the card is stopped.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    liveLikeViewModel.lottieTaskList
                        .filterNotNull()
                        .collectLatest { lottieList -> applyLikeLottieList(lottieList) }
                }

                launch {
                    liveLikeViewModel.likeLottieVisible
                        .filterNotNull()
                        .collectLatest { isVisible -> setLikeLottieVisible(isVisible) }
                }
            }
        }
    }

    private fun initObservers() {
        liveViewModel.getStatusLiveData().observeNonNull(viewLifecycleOwner) { liveStatus ->
            applyLiveStatus(liveStatus)
        }
        liveViewModel.liveStatusViewVisible.observeNonNull(viewLifecycleOwner) { isVisible ->
            setLiveStatusVisible(isVisible)
        }
        liveViewModel.liveFinishVisible.observeNonNull(viewLifecycleOwner) { isFinished ->
            if (isFinished) showFinishedState()
        }
        liveViewModel.viewCountBadge.observeNonNull(viewLifecycleOwner) { viewCount ->
            updateViewCount(viewCount)
        }
        liveViewModel.badgeVisible.observeNonNull(viewLifecycleOwner) { isVisible ->
            layoutWatchRealTime.applyVisibleIfSet(isVisible)
        }

        // Only a false value has an effect here: it stops the like animations. A true value leaves
        // them as they are.
        liveLikeViewModel.likeEnabled.observeNonNull(viewLifecycleOwner) { isInit ->
            handleLikeInit(isInit)
        }
    }

    private fun initViews() {
        layoutRefresh.setThrottledClickListener {
            // Clicking the refresh overlay asks the view model to run its page-selected path
            // again, which may produce a new status.
            liveViewModel.onPageSelected()
        }
    }

    /**
     * private methods
     */
    private fun hideAllStates() {
        setTemporaryVisible(false)
        setFinishVisible(false)
        setBlindVisible(false)
    }

    private fun showFinishedState() {
        hideAllStates()
        setFinishVisible(true)
        setContentsVisible(false)
    }

    /**
     * The badge type and width are worked out again on every count update, so the badge is rebuilt
     * as a LIVE badge each time.
     */
    private fun updateViewCount(viewCount: Long) {
        val viewerType = ShoppingLiveViewerType.LIVE
        // The badge uses the root width at the moment of the call. If the view has not been laid
        // out yet, this width is 0.
        viewBadge.setViewerCount(viewCount, true, viewerType, binding.root.width)
        viewBadge.setShoppingLiveViewerBadge(
            ShoppingLiveViewerBadge.create(viewerType, null)
        )
    }

    private fun applyLiveStatus(liveStatus: ShoppingLiveStatus) {
        // Every handled status calls hideAllStates first. For example, going from TEMPORARY to
        // ONAIR hides the temporary overlay and shows the contents again.
        when (liveStatus) {
            ShoppingLiveStatus.NONE, ShoppingLiveStatus.STANDBY -> {
                // NONE and STANDBY only clear the overlays and leave the contents at whatever
                // visibility they had before.
                hideAllStates()
            }

            ShoppingLiveStatus.TEMPORARY -> {
                hideAllStates()
                setTemporaryVisible(true)
                setContentsVisible(false)
            }

            ShoppingLiveStatus.BLIND -> {
                hideAllStates()
                setBlindVisible(true)
                setContentsVisible(false)
            }

            ShoppingLiveStatus.ONAIR -> {
                hideAllStates()
                setContentsVisible(true)
            }

            else -> {}
        }
    }

    private fun applyLikeLottieList(list: List<LottieTask<LottieComposition>>) {
        // The loading itself is handled by the lottie view. This controller only passes along the
        // latest list.
        layoutLikeLottie.loadLikeAnimations(list)
    }

    private fun handleLikeInit(isInit: Boolean) {
        if(isInit.not()) layoutLikeLottie.stopAnimations()
    }

    /**
     * setter
     */
    private fun setBlindVisible(isVisible: Boolean) {
        layoutBlind.applyVisibleIfSet(isVisible)
    }

    private fun setContentsVisible(isVisible: Boolean) {
        layoutContents.applyVisibleIfSet(isVisible)
    }

    private fun setLikeLottieVisible(isVisible: Boolean) {
        layoutLikeLottie.applyVisibleIfSet(isVisible)
    }

    private fun setFinishVisible(isVisible: Boolean) {
        layoutFinish.applyVisibleIfSet(isVisible)
    }

    private fun setTemporaryVisible(isVisible: Boolean) {
        layoutTemporary.applyVisibleIfSet(isVisible)
    }

}
