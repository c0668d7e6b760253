/*
 * Inflates a rewards overlay from a stub in the short-clip layout and keeps it in step with a
 * rewards view model. LiveData observers drive visibility, point labels, the progress bar and
 * one-shot animations, while two flows, collected only while the view lifecycle is at least
 * STARTED, toggle completion markers. Construction must inflate first and then attach observers
 * and collectors, because every setter reaches the views through a binding that exists only after
 * inflation. Taps on the three reward areas log a click event, then either start login or ask the
 * view model for a popup. A user action plays a point animation once on the matching Lottie view,
 * then swaps in a looping animation.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.rewards

import android.animation.Animator
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsPopupType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipRewardsBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyGoneIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerShortClipRewardsViewController(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
    private val shortClipBinding: LayoutShoppingLiveViewerShortClipBinding,
) {
    /**
     * Created on first use, which happens in initObservers during construction. It is scoped to
     * viewModelStoreOwner, so anything else using that same owner gets this same instance.
     */
    private val rewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerShortClipRewardsViewModel::class.java]
    }

    /**
     * Null until initViews inflates the stub and set from then on, so a repeated initViews call
     * does nothing.
     */
    private var rewardsBinding: LayoutShoppingLiveViewerShortClipRewardsBinding? = null

    /**
     * Non-null accessor used by every setter below; it throws if read before initViews, which the
     * init block's order rules out.
     */
    private val binding: LayoutShoppingLiveViewerShortClipRewardsBinding
        get() = rewardsBinding!!

    /**
     * The same flag goes to applyVisibleIfSet for the stamp icon and to applyGoneIfSet for the
     * coupon group.
     */
    private fun setProductRewardCompleteVisibility(isVisible: Boolean) {
        binding.stampIcon applyVisibleIfSet isVisible
        binding.couponGroup applyGoneIfSet isVisible
    }

    private fun setProductRewardPoint(point: Int?) {
        binding.pointText.text = point.toString()
    }

    private fun setProductPointIconVisibility(isVisible: Boolean) {
        binding.couponLayout applyVisibleIfSet isVisible
    }

    private fun setRewardsLoginIconVisibility(isVisible: Boolean) {
        binding.pointIcon applyVisibleIfSet isVisible
    }

    private fun setShortClipRewardsViewVisibility(isVisible: Boolean) {
        binding.root applyVisibleIfSet isVisible
    }

    private fun updateWatchingPointNotCompleteVisibility(isVisible: Boolean) {
        binding.groupRewardsWatchingPointNotComplete applyVisibleIfSet isVisible
    }

    private fun updateWatchingRewardCompleteVisibility(isVisible: Boolean) {
        binding.checkIcon applyVisibleIfSet isVisible
    }

    private fun setWatchingRewardPoint(point: Int?) {
        binding.couponText.text = point.toString()
    }

    private fun setWatchingPointIconVisibility(isVisible: Boolean) {
        binding.bonusLayout applyVisibleIfSet isVisible
    }

    /**
     * Paired with setWatchingTimeProgressMax: the max comes from watchingDurationLive and the
     * progress from watchingProgressLive, and ProgressBar clamps progress into 0..max.
     */
    private fun setWatchingTimeProgress(value: Int) {
        binding.progressBar.progress = value
    }

    private fun setWatchingTimeProgressMax(value: Int) {
        binding.progressBar.max = value
    }

    /**
     * Order matters: initObservers and initCollectors can deliver values at once, and each setter
     * dereferences the binding that initViews creates.
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    /**
     * Loads a composition from an asset path. The listener removes itself on its first result, so
     * onLoaded runs at most once per task. A null result is dropped, and a failed load reaches
     * only failure listeners, so nothing happens then.
     */
    private fun startLottieTask(
        context: Context,
        fileAssetName: String,
        onLoaded: (LottieComposition) -> Unit,
    ) {
        val lottieTask = LottieCompositionFactory.fromAsset(context, fileAssetName)
        val lottieListener = object : LottieListener<LottieComposition> {
            override fun onResult(result: LottieComposition?) {
                lottieTask.removeListener(this)
                result?.let(onLoaded)
            }
        }
        lottieTask.addListener(lottieListener)
    }

    private fun playOneTimeAnimation(
        animType: ShortClipUserActionType,
    ) {
        // Picks the target view and two asset paths by action type. For example, PRODUCT_CLICK
        // gives stampAnimation, the product point asset played once, then the product loop asset.
        val (targetView, pointAnimationAsset, loopAnimationAsset) =
            when (animType) {
                ShortClipUserActionType.PAGE_VIEW -> Triple(
                    binding.bonusAnimation,
                    "rewards/shopping_live_viewer_view_point.json",
                    "rewards/shopping_live_viewer_view.json",
                )

                ShortClipUserActionType.PRODUCT_CLICK -> Triple(
                    binding.stampAnimation,
                    "rewards/shopping_live_viewer_product_point.json",
                    "rewards/shopping_live_viewer_product.json",
                )
            }

        targetView.apply lottie@{
            // Zero repeats make the point animation run once, so onAnimationEnd fires and triggers
            // the switch to the loop.
            repeatCount = 0
            addAnimatorListener(
                object : DefaultAnimatorListener() {
                    // Android calls onAnimationEnd after onAnimationCancel as well. The flag is
                    // cleared on cancel, so only an end after an uncancelled start loads the loop,
                    // and after a cancel the listener stays attached for the next run.
                    var animationStarted: Boolean = false

                    override fun onAnimationCancel(animation: Animator) {
                        animationStarted = false
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (!animationStarted) return
                        // Detaches before loading the loop, so the loop composition never triggers
                        // a second reload.
                        this@lottie.removeAnimatorListener(this)
                        val context = this@lottie.context
                        startLottieTask(context, loopAnimationAsset) { lottieComposition ->
                            this@lottie.run {
                                repeatCount = LottieDrawable.INFINITE
                                // Deferred to the view's message queue rather than set inside the
                                // animator callback. Setting the new composition fires the loaded
                                // listener added below, which calls playAnimation, so the loop
                                // starts with infinite repeats.
                                post { setComposition(lottieComposition) }
                            }
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                        animationStarted = true
                    }
                },
            )

            // Starts playback whenever a new composition is set on this view, both the point asset
            // and the later loop asset.
            addLottieOnCompositionLoadedListener {
                playAnimation()
            }

            val context = targetView.context
            startLottieTask(context, pointAnimationAsset) { lottieComposition ->
                val delay = if (animType == ShortClipUserActionType.PRODUCT_CLICK) {
                    2000L
                } else {
                    0L
                }
                postDelayed({ setComposition(lottieComposition) }, delay)
            }
        }
    }

    private fun initViews() {
        if (rewardsBinding == null) {
            // The stub can be inflated only once, and the null check above keeps this branch to a
            // single run.
            rewardsBinding = shortClipBinding.errorStub.let { stub ->
                val binding = LayoutShoppingLiveViewerShortClipRewardsBinding.bind(stub.inflate())
                binding.apply {
                    // With useAreaPosition set, the throttled listener passes the tapped area
                    // position through to the click log.
                    pointIcon.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.SHORT_CLIP_VW_EVT_REWARD_LOGIN,
                            areaPosition = areaPosition,
                        )
                        (viewModelStoreOwner as? Fragment)?.let(ShoppingLiveViewerSdkConfigsManager::login)
                    }
                    bonusLayout.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.SHORT_CLIP_VW_EVT_REWARD_WATCH,
                            areaPosition = areaPosition,
                        )
                        rewardsViewModel.showPopup(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_PROCEEDING)
                    }
                    couponLayout.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.SHORT_CLIP_VW_EVT_REWARD_PRODUCT,
                            areaPosition = areaPosition,
                        )
                        rewardsViewModel.showPopup(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_PROCEEDING)
                    }
                }
            }
        }
    }

    private fun initObservers() {
        rewardsViewModel.run {
            // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
            // observeNonNull skips null values, while the three plain observe calls below pass
            // values through as they are.
            rewardsVisibleLive.observeNonNull(viewLifecycleOwner, ::setShortClipRewardsViewVisibility)
            watchingRewardsAvailableLive.observeNonNull(
                viewLifecycleOwner,
                ::setRewardsLoginIconVisibility,
            )
            watchingRewardsEnabledLive.observeNonNull(
                viewLifecycleOwner,
                ::setWatchingPointIconVisibility,
            )
            productRewardsEnabledLive.observeNonNull(
                viewLifecycleOwner,
                ::setProductPointIconVisibility,
            )
            productRewardCompletedLive.observeNonNull(
                viewLifecycleOwner,
                ::setProductRewardCompleteVisibility,
            )
            pageViewPointsLive.observe(viewLifecycleOwner, ::setWatchingRewardPoint)
            productClickPointsLive.observe(viewLifecycleOwner, ::setProductRewardPoint)
            // Each emitted action type runs playOneTimeAnimation again, which adds fresh listeners
            // and reloads both assets.
            userActionEventLive.observe(viewLifecycleOwner, ::playOneTimeAnimation)
            watchingDurationLive.observeNonNull(
                viewLifecycleOwner,
                ::setWatchingTimeProgressMax,
            )
            watchingProgressLive.observeNonNull(
                viewLifecycleOwner,
                ::setWatchingTimeProgress,
            )
        }
    }

    /**
     * repeatOnLifecycle cancels both child collectors when the lifecycle drops below STARTED and
     * restarts them when it returns. filterNotNull drops nulls, so a null value leaves the views
     * unchanged.
     */
    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    rewardsViewModel.watchingRewardsVisibleFlow.filterNotNull()
                        .collectLatest { updateWatchingRewardCompleteVisibility(it) }
                }

                launch {
                    // productRewardsVisibleFlow drives the watching-point-not-complete group,
                    // while watchingRewardsVisibleFlow above drives the check icon.
                    rewardsViewModel.productRewardsVisibleFlow.filterNotNull()
                        .collectLatest { updateWatchingPointNotCompleteVisibility(it) }
                }
            }
        }
    }
}
