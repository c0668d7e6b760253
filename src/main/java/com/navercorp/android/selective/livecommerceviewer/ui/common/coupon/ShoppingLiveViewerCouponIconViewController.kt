/*
 * Drives the coupon icon view from a coupon view model. On construction it sets a throttled tap
 * listener that forwards the tap position to the view model, starts flow collectors, and sets up
 * accessibility. Icon-info emissions fill in or hide the icon, and each non-null dismiss emission
 * plays a scale bounce on the label. Collection runs only while the view lifecycle is at least
 * STARTED.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponIconInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCouponIconBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.SimpleScaleAnimationSequence
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerCouponIconViewController(
    private val binding: LayoutShoppingLiveViewerCouponIconBinding,
    private val viewerType: ShoppingLiveViewerType,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {

    companion object {

        /**
         * Both curves are cubic Bézier control points for PathInterpolatorCompat, shared by every
         * instance because they live in the companion.
         */
        private val easeInOutInterpolator: Interpolator = PathInterpolatorCompat.create(0.65f, 0f, 0.35f, 1f)
        private val easeOutInterpolator: Interpolator = PathInterpolatorCompat.create(0.33f, 1f, 0.68f, 1f)
    }

    /**
     * Lazy, so the view model is first resolved on a tap or when collection starts. The class
     * comes from the viewer type, and the cast requires that class to implement the coupon
     * interface. A ViewModelProvider returns the same instance per store owner and class, so this
     * state is shared with anything else using that owner.
     */
    private val couponViewModel: IShoppingLiveViewerCouponViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[viewerType.toViewModelClass()] as IShoppingLiveViewerCouponViewModel
    }

    init {
        initViews()
        initCollectors()
        setupAccessibility()
    }

    /**
     * A null info hides the whole icon and returns early, leaving the previous texts in place but
     * invisible.
     */
    private fun renderInfo(info: ShoppingLiveViewerCouponIconInfo?) {
        if (info == null) {
            binding.root.hide()
            return
        }
        binding.root.show()
        binding.labelText.apply {
            setBackgroundResource(info.bgDrawableResId)
            text = info.valueText
        }
        binding.countText.apply {
            text = info.countText
            applyVisibleIfSet(info.isCountVisible)
            contentDescription = ResourceUtils.getFormattedString(R.string.y4, info.countText)
        }
        // The label's description must be set before the root's combined description is built
        // below, because the root reads it back.
        binding.labelText.contentDescription = ResourceUtils.getFormattedString(
            R.string.x4,
            info.valueText,
        )
        // The root reads as the label description, a space, then the count description.
        binding.root.contentDescription = "${binding.labelText.contentDescription} ${binding.countText.contentDescription}"
    }

    /**
     * The child texts are excluded so a screen reader announces only the root, as one button
     * carrying the combined description.
     */
    private fun setupAccessibility() {
        binding.root.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.R3)
        binding.labelText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.countText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // When the lifecycle drops below STARTED, both inner collectors are cancelled, and
            // they are relaunched on the next start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    couponViewModel.observeIconInfo().collectLatest(::renderInfo)
                }
                launch {
                    // Null dismiss values are dropped, so only non-null emissions trigger the
                    // bounce.
                    couponViewModel.observeDismiss().filterNotNull().collectLatest {
                        startValueAnimation()
                    }
                }
            }
        }
    }

    private fun initViews() {
        binding.root.setThrottledClickListener(useAreaPosition = true) { position ->
            couponViewModel.onAreaTapped(position)
        }
    }

    /**
     * Each step starts at the previous step's end scale: 1 → 0.85 → 1.15 → 0.9 → 1.05 → 1, ending
     * at normal size. The durations add up to 200+250+200+150+150 = 750.
     */
    private fun startValueAnimation() {
        val infos = arrayOf(
            SimpleScaleAnimationSequence.Info(1f to 0.85f, 200, easeInOutInterpolator),
            SimpleScaleAnimationSequence.Info(0.85f to 1.15f, 250, easeOutInterpolator),
            SimpleScaleAnimationSequence.Info(1.15f to 0.9f, 200, easeInOutInterpolator),
            SimpleScaleAnimationSequence.Info(0.9f to 1.05f, 150, easeInOutInterpolator),
            SimpleScaleAnimationSequence.Info(1.05f to 1f, 150, easeInOutInterpolator)
        )
        SimpleScaleAnimationSequence(
            binding.labelText,
            *infos
        ).start()
    }
}
