/*
 * Binds the replay screen's side action buttons and counters to three view models taken from one
 * ViewModelStoreOwner: clicks go to the view models, and their LiveData and Flow values are drawn
 * on the views. Construction wires clicks, then accessibility, then LiveData observers, then
 * lifecycle-bound flow collectors. The like, comment and question views are held in mutable fields
 * that start on the portrait layout. When an orientation value arrives, those fields can be
 * pointed at a landscape layout that is inflated once on demand, and current view-model values are
 * then pushed again onto the views now in use. The profile and alarm views always stay on the
 * portrait layout.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayUserActionLandscapeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatCountWithUnits
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatWithSeparator
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyGoneIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.restartLoader
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setSelectedWithDescription
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerReplayUserActionViewController(
    private val binding: LayoutShoppingLiveViewerReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) {
    /**
     * Stays null until the first landscape request, then holds the view inflated from the stub and
     * is reused from then on.
     */
    private var landscapeView: View? = null

    private val layoutUserAction: View by lazy { binding.userAction.root }
    private val layoutUserActionPortrait: ConstraintLayout by lazy { binding.userAction.portraitBinding.root }
    private val layoutProfile: View by lazy { binding.userAction.portraitBinding.layoutMessageArea }
    private val ivProfile: ImageView by lazy { binding.userAction.portraitBinding.ivReplayRightFourth }
    private val ivAlarm: ImageView by lazy { binding.userAction.portraitBinding.ivReplayRightFirst }
    /**
     * These vars start on the portrait views and are repointed by bindOrientation; every setter
     * and listener below goes through them, so updates reach the layout that is currently shown.
     */
    private var viewStartLike: View = binding.userAction.portraitBinding.vgCircleBottomArea
    private var tvLikeCount: TextView = binding.userAction.portraitBinding.txvReplayRightSubTitle
    private var viewLottieBottomLike: LottieAnimationView = binding.userAction.portraitBinding.viewReplayAnimation
    private var ivFaq: ImageView = binding.userAction.portraitBinding.ivReplayRightThird
    private var ivComment: ImageView = binding.userAction.portraitBinding.ivReplayRightSecond
    private var tvCommentCount: TextView = binding.userAction.portraitBinding.txvReplayRightTitle

    /**
     * Read through the root layout each time instead of being stored.
     */
    private val viewContext: Context get() = layoutUserAction.context
    /**
     * ViewModelProvider on the same owner returns the instance already stored there, so state is
     * shared with other users of that store.
     */
    private val replayViewModel: ShoppingLiveViewerReplayViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayViewModel::class.java]
    }
    private val replayLikeViewModel: ShoppingLiveViewerReplayLikeViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayLikeViewModel::class.java]
    }
    private val replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayAlarmViewModel::class.java]
    }

    /**
     * Runs after every field initializer above, so the portrait views are assigned before
     * listeners and observers touch them.
     */
    init {
        initViews()
        initAccessibility()
        initObservers()
        initCollectors()
    }

    private fun bindOrientation(isLandscape: Boolean) {
        // True only for the first landscape request, because a ViewStub can be inflated just once.
        val shouldInflate = landscapeView == null && isLandscape
        if (shouldInflate) {
            landscapeView = binding.userAction.stub.inflate()
        }

        // While no landscape view exists, nothing is swapped and the fields keep their portrait
        // views.
        landscapeView?.let { view ->
            layoutUserActionPortrait.applyGoneIfSet(isLandscape)
            view.applyVisibleIfSet(isLandscape)
            val portraitBinding = binding.userAction.portraitBinding
            // bind wraps the already inflated view on each call without inflating it again.
            val landscapeBinding = LayoutShoppingLiveViewerReplayUserActionLandscapeBinding.bind(view)
            viewStartLike = if (isLandscape) landscapeBinding.container else portraitBinding.vgCircleBottomArea
            tvLikeCount = if (isLandscape) landscapeBinding.descriptionText else portraitBinding.txvReplayRightSubTitle
            viewLottieBottomLike = if (isLandscape) landscapeBinding.animationView else portraitBinding.viewReplayAnimation
            ivFaq = if (isLandscape) landscapeBinding.giftIcon else portraitBinding.ivReplayRightThird
            ivComment = if (isLandscape) landscapeBinding.closeIcon else portraitBinding.ivReplayRightSecond
            tvCommentCount = if (isLandscape) landscapeBinding.titleText else portraitBinding.txvReplayRightTitle
            // Listeners and accessibility are attached only on first inflation, when the landscape
            // views are new. Later swaps reuse what was set before. This call also sets the
            // profile and alarm listeners again.
            if (shouldInflate) {
                initViews()
                initAccessibility()
            }
        }
    }

    /**
     * The like count text is hidden from accessibility because setLikeCount puts the count into
     * the like button's description instead.
     */
    private fun initAccessibility() {
        ivFaq.apply {
            contentDescription = getStringOrEmpty(R.string.S3)
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.T3)
        }
        ivProfile.apply {
            contentDescription = getStringOrEmpty(R.string.W3)
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.X3)
        }
        tvLikeCount.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        viewStartLike.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.V3)
    }


    /**
     * repeatOnLifecycle cancels these collectors when the view stops and restarts them on start.
     * filterNotNull drops nulls, and collectLatest drops unfinished handling of an older value.
     */
    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    replayViewModel.drawerReadyFlow.filterNotNull().collectLatest {
                        setCommentVisibility(it)
                    }
                }
                launch {
                    replayViewModel.positionFlow.filterNotNull().collectLatest {
                        setCommentCount(it)
                    }
                }
                launch {
                    replayLikeViewModel.likeCountFlow.filterNotNull().collectLatest {
                        setLikeCount(it)
                    }
                }
            }
        }
    }

    /**
     * These observers are tied to the view lifecycle, so they are removed along with the view.
     */
    private fun initObservers() {
        replayViewModel.apply {
            profileVisibility.observeNonNull(viewLifecycleOwner, ::setProfileVisibility)
            urlLiveData.observeNonNull(viewLifecycleOwner, ::loadProfileImage)
            userActionVisibility.observeNonNull(viewLifecycleOwner, layoutUserAction::applyVisibleIfSet)
            expandedLiveData.observeNonNull(viewLifecycleOwner, ::setAlarmVisibility)
            // The blindStatus value is passed straight on as the isLandscape argument.
            blindStatus.observeNonNull(viewLifecycleOwner, ::onOrientationChanged)
        }

        replayLikeViewModel.apply {
            isStartLikeVisible.observeNonNull(viewLifecycleOwner, ::setLikeVisibility)
            // Each event restarts the animation on whichever like animation view is active at that
            // moment.
            likeAnimation.observeNonNull(viewLifecycleOwner) {
                viewLottieBottomLike.restartLoader()
            }
        }

        // isAlarmOn() is called once here, and the observer stays bound to the LiveData it
        // returned.
        replayAlarmViewModel.isAlarmOn().observeNonNull(viewLifecycleOwner, ivAlarm::setSelectedWithDescription)
    }

    private fun initViews() {
        ivFaq.setThrottledClickListener(useAreaPosition = true) { replayViewModel.onReactionQuestionClicked(it) }
        viewStartLike.setClickWithLocation { replayLikeViewModel.onLikeClicked(it) }
        ivProfile.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            replayViewModel.onProfileClicked(areaPosition)
        }
        ivAlarm.setThrottledClickListener(1000L, true) { areaPosition ->
            replayAlarmViewModel.onAlarmClicked(areaPosition)
        }
        ivComment.setThrottledClickListener(useAreaPosition = true) { replayViewModel.onCommentClicked(it) }
    }

    /**
     * After a swap, the newly targeted views show nothing, because collectors and observers write
     * only on new values. This reads each current value and applies it again. Profile views are
     * left out because they never change.
     */
    private fun syncInitialState() {
        replayViewModel.apply {
            expandedLiveData.value?.let { setAlarmVisibility(it) }
            setCommentVisibility(drawerReadyFlow.value)
            setCommentCount(positionFlow.value)
        }

        replayLikeViewModel.apply {
            likeCountFlow.value?.let { setLikeCount(it) }
            isStartLikeVisible.value?.let { setLikeVisibility(it) }
        }
    }

    /**
     * Uses the full number with separators, unlike the like count, which uses the unit-based short
     * form.
     */
    private fun setCommentCount(count: Long) {
        tvCommentCount.text = count.formatWithSeparator()
    }

    /**
     * The same drawable serves as placeholder and error image, so a failed load looks like one
     * that is still pending.
     */
    private fun loadProfileImage(url: String) {
        ivProfile.loadImage(
            imageUrl = url.applyThumbnailType(ThumbnailType.SQUARE_SMALL),
            errorRes = R.drawable.D4,
            placeHolderRes = R.drawable.D4
        )
    }

    /**
     * Runs on every blindStatus value, including repeats, so the margins below are applied again
     * each time.
     */
    private fun onOrientationChanged(isLandscape: Boolean) {
        bindOrientation(isLandscape)
        syncInitialState()

        with(layoutUserAction) {
            setMargins(marginEnd = context.getDimens(R.dimen.P6))
            setMargins(marginBottom = context.getDimens(R.dimen.B6))
        }
    }

    /**
     * The visible text is the short unit form, e.g. a large count shown with a unit suffix. The
     * like button's description carries the raw count formatted into a string.
     */
    private fun setLikeCount(count: Long) {
        tvLikeCount.text = count.formatCountWithUnits(viewContext)
        viewStartLike.contentDescription =
            ResourceUtils.getFormattedString(R.string.U3, count)
    }

    /**
     * The comment icon and its count are shown or hidden together.
     */
    private fun setCommentVisibility(isVisible: Boolean) {
        ivComment.applyVisibleIfSet(isVisible)
        tvCommentCount.applyVisibleIfSet(isVisible)
    }

    /**
     * Driven by expandedLiveData and applied to the question icon.
     */
    private fun setAlarmVisibility(isVisible: Boolean) {
        ivFaq.applyVisibleIfSet(isVisible)
    }

    private fun setProfileVisibility(isVisible: Boolean) {
        layoutProfile.applyVisibleIfSet(isVisible)
    }

    /**
     * The like button and its count text are toggled together, on whichever orientation's views
     * are current.
     */
    private fun setLikeVisibility(isVisible: Boolean) {
        viewStartLike.applyVisibleIfSet(isVisible)
        tvLikeCount.applyVisibleIfSet(isVisible)
    }
}
