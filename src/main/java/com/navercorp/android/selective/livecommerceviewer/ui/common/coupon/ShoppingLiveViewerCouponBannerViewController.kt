/*
 * Shows a coupon banner inflated from a view stub whenever the coupon view model emits banner
 * info, and hides it on null, on a tap or after a timer. initCollectors runs from init and
 * collects the banner flow while the view lifecycle is at least STARTED. Each emission goes
 * through bindBannerInfo, which either hides the banner or fills its texts and plays the show
 * animation. The show animation ends by launching a job that waits and then plays the hide
 * animation, while a tap cancels that job and hides at once. The job and isAnimating are the state
 * these paths share, and every hide ends with a view model reload.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponBannerInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCouponBannerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.SimpleScaleAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.SimpleScaleAnimationSequence
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addAnimations
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerCouponBannerViewController(

    private val viewStub: ViewStub,

    viewerType: ShoppingLiveViewerType,

    viewModelStoreOwner: ViewModelStoreOwner,

    private val viewLifecycleOwner: LifecycleOwner,

) {

    /**
     * Pending auto-hide coroutine launched at the end of the show animation; dismissBanner cancels
     * it so the timer cannot start a second hide animation.
     */
    private var job: Job? = null

    /**
     * Set true when a hide animation starts and back to false only when a new show animation
     * starts, so taps during and after a hide are ignored until the next banner is shown.
     */
    private var isAnimating = false

    /**
     * Lazy, so the view model is resolved on first use from the collector, with its class chosen
     * by viewerType; the cast requires that class to implement IShoppingLiveViewerCouponViewModel.
     */
    private val couponViewModel =
        lazy {
            ViewModelProvider(
                owner = viewModelStoreOwner,
            ).get(
                viewerType.toViewModelClass(),
            ) as IShoppingLiveViewerCouponViewModel
        }

    /**
     * Lazy, so the stub is inflated on the first bindBannerInfo call and never again; a ViewStub
     * can be inflated only once.
     */
    private val layoutBinding =
        lazy {
            LayoutShoppingLiveViewerCouponBannerBinding.bind(
                viewStub.inflate(),
            ).apply {
                // A tap on the root dismisses without a modal. A tap on iconImage dismisses and passes
                // the tap position to onAreaLeft.
                root.setThrottledClickListener(
                    useAreaPosition = true,
                ) { areaPosition ->
                    dismissBanner(
                        binding = this,
                        withModalOpen = false,
                        areaPosition = areaPosition,
                    )
                }
                iconImage.setThrottledClickListener(
                    useAreaPosition = true,
                ) { areaPosition ->
                    dismissBanner(
                        binding = this,
                        withModalOpen = true,
                        areaPosition = areaPosition,
                    )
                }
            }
        }

    init {
        initCollectors()
    }

    private fun bindBannerInfo(bannerInfo: ShoppingLiveViewerCouponBannerInfo?) {
        // Reading value inflates the stub even when bannerInfo is null, so a null first emission
        // still inflates the layout before hiding it.
        val binding = layoutBinding.value.apply {
            if (bannerInfo == null) {
                hideBanner(binding = this)
                // This return leaves bindBannerInfo itself, because apply is inline, so no show
                // animation runs for null.
                return
            }

            discountText.text = bannerInfo.channelNickname
            descriptionText.text = bannerInfo.benefitValueText
            titleText.text = bannerInfo.benefitUnitText
            expiryText.text = bannerInfo.suspendText
            priceText.text = bannerInfo.badgeText
        }
        // Every non-null emission plays the show animation again, even if the banner is already
        // visible.
        startShowAnimation(binding = binding)
    }

    private fun hideBanner(binding: LayoutShoppingLiveViewerCouponBannerBinding) {
        couponViewModel.value.reload()
        binding.root.hide()
    }

    private fun dismissBanner(
        binding: LayoutShoppingLiveViewerCouponBannerBinding,
        withModalOpen: Boolean,
        areaPosition: IntArray,
    ) {
        // Ignores taps while a hide runs, so the scale-out sequence and onAreaLeft are not
        // triggered twice.
        if (isAnimating) {
            return
        }
        // Cancels the pending auto-hide so the timer does not start a second hide after this one.
        job?.cancel()
        job = null
        startHideAnimation(binding = binding)
        if (withModalOpen) {
            couponViewModel.value.onAreaLeft(areaPosition = areaPosition)
        }
    }

    private fun startHideAnimation(binding: LayoutShoppingLiveViewerCouponBannerBinding) {
        val banner = binding.root
        // A banner that is already gone has nothing to animate; returning here also leaves
        // isAnimating unchanged.
        if (banner.visibility == View.GONE) {
            return
        }

        isAnimating = true
        // Scales from 1 to 1.1 over 200 ms, then to 0 over 150 ms, so hideBanner runs about 350 ms
        // after the tap or timeout.
        SimpleScaleAnimationSequence(
            view = banner,
            infoList = *arrayOf(
                SimpleScaleAnimationSequence.Info(
                    fromTo = 1f to 1.1f,
                    duration = 200,
                    interpolator = showInterpolator,
                ),
                SimpleScaleAnimationSequence.Info(
                    fromTo = 1.1f to 0f,
                    duration = 150,
                    interpolator = hideInterpolator,
                ),
            ),
        ).withEndAction {
            hideBanner(binding)
        }.start()
    }

    @Suppress("MagicNumber")
    private fun startShowAnimation(binding: LayoutShoppingLiveViewerCouponBannerBinding) {
        // Clears the flag so the newly shown banner can be dismissed by a tap.
        isAnimating = false
        val banner = binding.root
        banner.show()
        // With AnimationSet(true), both children use the set's interpolator and duration;
        // startOffset delays the pop-in, so the banner fades in and scales from 0 to 1.1 between
        // 1000 ms and 1200 ms after this call.
        val animationSet = AnimationSet(true).apply {
            startOffset = showDelayMillis
            duration = 200
            interpolator = showInterpolator
        }
        val alphaAnim = AlphaAnimation(0f, 1f)
        val scaleAnim = SimpleScaleAnimation(
            fromTo = 0f to 1.1f,
        ).apply {
            setAnimationListener(
                object : DefaultAnimationListener() {
                    // After the pop-in, a settle bounce from 1.1 to 0.95 to 1 takes 400 ms before
                    // the timer starts, so an untouched banner begins hiding about 1000 + 200 +
                    // 400 + 5000 = 6600 ms after it was bound.
                    override fun onAnimationEnd(animation: Animation?) {
                        SimpleScaleAnimationSequence(
                            view = binding.root,
                            infoList = *arrayOf(
                                SimpleScaleAnimationSequence.Info(
                                    fromTo = 1.1f to 0.95f,
                                    duration = 200,
                                    interpolator = showInterpolator,
                                ),
                                SimpleScaleAnimationSequence.Info(
                                    fromTo = 0.95f to 1f,
                                    duration = 200,
                                    interpolator = showInterpolator,
                                ),
                            ),
                        ).withEndAction {
                            // Runs in the view lifecycle scope, so the timer is cancelled with
                            // that scope when the view is destroyed.
                            job = viewLifecycleOwner.lifecycleScope.launch {
                                delay(hideDelayMillis)
                                startHideAnimation(binding = binding)
                            }
                        }.start()
                    }
                }
            )
        }
        animationSet.addAnimations(
            alphaAnim,
            scaleAnim,
        )
        banner.startAnimation(animationSet)
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Cancels collection when the lifecycle drops below STARTED and restarts it when
            // STARTED is reached again, so the flow is collected anew each time.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                state = Lifecycle.State.STARTED,
            ) {
                launch {
                    couponViewModel.value.observeBannerInfo()
                        .collectLatest(::bindBannerInfo)
                }
            }
        }
    }

    companion object {

        /**
         * Used as the show animation set's startOffset, delaying the pop-in.
         */
        private const val showDelayMillis = 1000L

        /**
         * How long the settled banner stays before the auto-hide animation starts.
         */
        private const val hideDelayMillis = 5000L

        /**
         * Cubic Bézier control points; this curve eases out, while the hide curve below eases in.
         */
        private val showInterpolator = PathInterpolatorCompat.create(0.33f, 1f, 0.68f, 1f)

        private val hideInterpolator = PathInterpolatorCompat.create(0.32f, 0f, 0.67f, 0f)
    }
}
