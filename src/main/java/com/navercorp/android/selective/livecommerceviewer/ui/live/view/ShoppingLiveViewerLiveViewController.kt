package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatCountWithUnits
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerDrawerAnimUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveLikeLottieView
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import kotlinx.coroutines.launch

/**
 * The live screen's own views (badge and viewer count, watch-real-time button, nudge, like
 * effects, the layer shown without a player), bound to the live and live like view models of
 * the same owner, as FullTypeView builds it in the live layout. Its collectors are the helpers of
 * this folder (collectWhileStarted, CollectLatestNonNull2, ViewerCountItemCollector ...).
 */
internal class ShoppingLiveViewerLiveViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    companion object {
        private val TAG = ShoppingLiveViewerLiveViewController::class.java.simpleName
        private const val WATCH_REAL_TIME_ANIM_DURATION = 200L
    }

    val liveViewModel: ShoppingLiveViewerLiveViewModel by lazy(LiveViewModelProvider(viewModelStoreOwner))

    val likeViewModel: ShoppingLiveViewerLiveLikeViewModel by lazy(LiveLikeViewModelProvider(viewModelStoreOwner))

    /**
     * The badge also shows the viewer count.
     */
    val shoppingLiveViewerViewerCountView: ShoppingLiveViewerBadgeView by lazy { binding.badgeView }

    val nudgeTextView: TextView by lazy { binding.viewNudgeBinding.messageText }

    /**
     * The status layer (standby, temporary, finished ...), shown while there is no player.
     */
    val viewNonePlayer: View by lazy { binding.shoppingLiveViewerStatusBinding.root }

    private val layoutWatchRealTime: View by lazy { binding.shoppingLiveWatchRealTimeBinding.root }

    private val layoutLikeLottie: ShoppingLiveLikeLottieView by lazy { binding.shoppingLiveLikeLottieBinding.root }

    private val layoutContents: ConstraintLayout by lazy { binding.contentLayout }

    init {
        initCollectors()
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            collectWhileStarted(viewLifecycleOwner)
        }
    }

    fun setBadge(badge: ShoppingLiveViewerBadge) {
        shoppingLiveViewerViewerCountView.setShoppingLiveViewerBadge(badge)
    }

    fun setLiveWatchVisible(isVisible: Boolean) {
        layoutWatchRealTime.animate().cancel()
        layoutWatchRealTime.alpha = 1f
        layoutWatchRealTime.applyVisibleIfSet(isVisible)
    }

    /**
     * first: visible, second: fade in / out instead of switching at once.
     */
    fun setWatchRealTimeVisibilityWithAnim(visibility: Pair<Boolean, Boolean>) {
        val (isVisible, withAnim) = visibility
        if (!withAnim) {
            setLiveWatchVisible(isVisible)
            return
        }
        layoutWatchRealTime.animate().cancel()
        if (isVisible) {
            layoutWatchRealTime.alpha = 0f
            layoutWatchRealTime.applyVisibleIfSet(true)
            layoutWatchRealTime.animate().alpha(1f).setDuration(WATCH_REAL_TIME_ANIM_DURATION)
        } else {
            layoutWatchRealTime.animate().alpha(0f).setDuration(WATCH_REAL_TIME_ANIM_DURATION).withEndAction {
                layoutWatchRealTime.applyVisibleIfSet(false)
                layoutWatchRealTime.alpha = 1f
            }
        }
    }

    /**
     * The live's own like effects: each view loops its composition.
     */
    fun runLikeLottie(tasks: List<LottieTask<LottieComposition>>) {
        layoutLikeLottie.loadLikeAnimations(tasks)
    }

    /**
     * The default like effects played on like events while the page is selected.
     */
    fun runLikeLottieOut(tasks: List<LottieTask<LottieComposition>>) {
        layoutLikeLottie.setLikeTasks(tasks)
        layoutLikeLottie.subscribeLikeEvents()
    }

    /**
     * The like count from the like view model's count flow, written to the like count text of the
     * live layout's user action area with the same formatting the user action controller uses.
     */
    fun setLikeCountPublic(likeCount: Long) {
        val tvLikeCount = binding.shoppingLiveUserActionBinding.shoppingLiveUserActionPortraitBinding.textView
        tvLikeCount.text = likeCount.formatCountWithUnits(tvLikeCount.context)
    }

    fun setLikeVisible(isVisible: Boolean) {
        layoutLikeLottie.applyVisibleIfSet(isVisible)
        if (!isVisible) layoutLikeLottie.stopAnimations()
    }

    fun onDrawerSlide(slideOffset: Float) {
        ShoppingLiveViewerDrawerAnimUtil.fadeViewerComponents(layoutContents, slideOffset)
    }
}
