/*
 * Fills one product card and plays a staggered entrance animation on its badge images. All views
 * and productItemInfo come from the IShoppingLiveViewerProductItemViewHelper this class delegates
 * to. bind is the only public entry: it calls bindProductItem, then sets the name, price,
 * discount, flag and badge views, and animates last. Each animated badge is chosen by the same
 * productItemInfo check that sets its visibility, so only shown badges animate.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpFloatToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatThousands
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * Delegation forwards every interface member, including the views and productItemInfo, to impl, so
 * this class adds only the update logic.
 */
internal class ShoppingLiveViewerProductItemViewHelper(
    impl: IShoppingLiveViewerProductItemViewHelper
) : IShoppingLiveViewerProductItemViewHelper by impl {

    /**
     * optionImage shows only when the delivery flag is visible, and its content description comes
     * from that flag.
     */
    private fun updateDeliveryFlag() {
        val deliveryFlagImage = optionImage
        val deliveryFlag = productItemInfo.getDeliveryFlag()
        deliveryFlagImage.applyVisibleIfSet(deliveryFlag.isVisible())
        clearProductItem()
        deliveryFlagImage.contentDescription =
            deliveryFlagImage.getStringOrEmpty(deliveryFlag.contentDescription)
    }

    /**
     * soldOutImage shows only when the out-of-stock-soon flag is visible, and that flag supplies
     * its content description.
     */
    private fun updateOutOfStockSoonFlag() {
        val soldOutView = soldOutImage
        val outOfStockSoonFlag = productItemInfo.getOutOfStockSoonFlag()
        soldOutView.applyVisibleIfSet(outOfStockSoonFlag.isVisible())
        soldOutView.contentDescription =
            soldOutView.getStringOrEmpty(outOfStockSoonFlag.contentDescription)
    }

    private fun updateLiveDiscountImage() {
        val liveDiscountImage = cartImage
        // Picks the drawable by screen width. On a screen 320 dp wide or less K1 is used,
        // otherwise f4. For example, 1080 px at density 3.0 is 360 dp, so f4 is used.
        val soldOutImageResource =
            if (LayoutUtils.getScreenWidthPx(liveDiscountImage.context) <= MAX_WIDTH) {
                R.drawable.K1
            } else {
                R.drawable.f4
            }
        liveDiscountImage.setImageDrawable(ContextCompat.getDrawable(liveDiscountImage.context, soldOutImageResource))
        liveDiscountImage.applyVisibleIfSet(productItemInfo.isOnLiveDiscount())
        liveDiscountImage.contentDescription = liveDiscountImage.getStringOrEmpty(R.string.e5)
    }

    /**
     * The container shows only when a max discount result exists and returns a valid price for the
     * item's price; a missing result or an invalid price hides it.
     */
    private fun updateMaxDiscountVisibility() {
        val maxDiscount = productItemInfo.getProductMaxDiscountResult()
        val validMaxDiscount =
            maxDiscount?.getValidMaxDiscountPriceOrNull(productItemInfo.getLongTypePriceOrNull())

        containerView.applyVisibleIfSet(validMaxDiscount != null)
    }

    private fun updateDiscountPercent() {
        val priceView = priceText
        val hasDiscountPercent = productItemInfo.isValidDiscountRate()
        val discountPercentText = productItemInfo.getDiscountPercentText()

        priceView.text = discountPercentText
        priceView.applyVisibleIfSet(hasDiscountPercent)
        // Screen readers get the formatted discount text only when the rate is valid; otherwise
        // the description is empty and the view is hidden.
        priceView.contentDescription = if (hasDiscountPercent) {
            ResourceUtils.getFormattedString(R.string.f5, priceView.text)
        } else {
            ""
        }
    }

    private fun updateMaxDiscountPrice() {
        // Returns early when there is no max discount result or no valid max discount price;
        // subText and nameText then keep the text from the previous bind.
        val maxDiscount = productItemInfo.getProductMaxDiscountResult() ?: return
        val price = productItemInfo.getLongTypePriceOrNull()
        val maxDiscountPrice = maxDiscount.getValidMaxDiscountPriceOrNull(price)
        if (maxDiscountPrice == null) {
            return
        }

        // The title uses the same price as the validity check, and the amount goes into the Q1
        // string with thousands separators.
        subText.text = maxDiscount.getMaxDiscountPriceTitle(false, price)
        nameText.text =
            ResourceUtils.getFormattedString(R.string.Q1, maxDiscountPrice.formatThousands())
    }

    private fun updateProductName() {
        val nameView = labelText
        nameView.transformationMethod = WordBreakTransformationMethod
        nameView.text = productItemInfo.getProductText()
    }

    /**
     * Each condition is paired with a view. Filtering keeps only the true pairs, and the targets
     * keep the fixed order cart, sold-out, thumbnail.
     */
    private fun playEntranceAnimations() {
        // 노출 조건을 만족하는 이미지 뷰만 애니메이션 대상으로 선택
        val animationTargets = listOf(
            productItemInfo.isOnLiveDiscount() to cartImage,
            productItemInfo.getOutOfStockSoonFlag().isVisible() to soldOutImage,
            productItemInfo.isProductStatusClose() to thumbnailImage
        ).filter { it.first }
            .map { it.second }

        // 대상마다 시작 시간을 늦춰 순차적으로 노출
        var delay = ANIMATION_DURATION_MS
        // Example: with all three targets, the start offsets are 300, 400 and 500 ms, and each
        // fade-and-slide lasts 300 ms, so the last one ends at 800 ms.
        animationTargets.forEach { view ->
            // 애니메이션 효과 정의 및 설정
            val animationSet = AnimationSet(true).apply {
                listOf(
                    AlphaAnimation(0f, 1f), // 투명 -> 불투명 (나타나는 효과)
                    TranslateAnimation(
                        -6.4f.dpFloatToPx().toFloat(),
                        0f,
                        0f,
                        0f
                    ) // 위치 이동 (왼쪽 -> 원위치)
                ).forEach { anim ->
                    anim.startOffset = delay
                    anim.duration = DURATION_MS
                    // Cubic Bézier with control points (0.33, 0) and (0.67, 1), which eases both
                    // in and out.
                    anim.interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f)
                    addAnimation(anim)
                }
            }

            // 애니메이션 시작
            view.startAnimation(animationSet)
            // Each later target starts 100 ms after the one before it.
            delay += STAGGER_DELAY_MS
        }
    }

    /**
     * bindProductItem runs first with the same productItemInfo, and the animations run last, after
     * every badge's visibility is set.
     */
    fun bind() {
        bindProductItem(productItemInfo)
        updateProductName()

        countText.text = productItemInfo.getSuitablePrice()

        updateDiscountPercent()
        updateMaxDiscountPrice()
        updateOutOfStockSoonFlag()
        updateDeliveryFlag()
        arrowImage.applyVisibleIfSet(productItemInfo.isArrivalGuaranteeHope())
        badgeImage.applyVisibleIfSet(productItemInfo.isFreeDelivery())

        updateLiveDiscountImage()

        thumbnailImage.applyVisibleIfSet(productItemInfo.isProductStatusClose())
        updateMaxDiscountVisibility()

        // Runs on every bind, so binding again replays the entrance animation.
        playEntranceAnimations()
    }

    companion object {
        /**
         * DURATION_MS is each animation's length; ANIMATION_DURATION_MS is only the first target's
         * start offset.
         */
        private const val DURATION_MS = 300L
        private const val STAGGER_DELAY_MS = 100L
        private const val ANIMATION_DURATION_MS = 300L

        /**
         * Converted once in the companion, so the pixel threshold stays fixed once the class is in
         * use.
         */
        private val MAX_WIDTH = 320.dpIntToPx()
    }
}
