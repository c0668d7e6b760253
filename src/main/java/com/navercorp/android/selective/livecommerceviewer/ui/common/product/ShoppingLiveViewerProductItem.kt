/*
 * Binds one product entry of a list to its view binding, and supplies the shared diff callback and
 * grid sizing used for such lists. bind() runs a fixed sequence of helpers. First the shared view
 * helper fills the main fields through an anonymous interface adapter. Then the root click, two
 * optional bands, the pay badge and the review and sale counts are set. Clicks on the root and on
 * the introducing band send a click log, picked by info.isPlace(), before forwarding to the
 * product info's own click handlers. Every binder reads the single productInfo held by the item,
 * so binding the same item again repeats the same view state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingProductShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setCircleAngle
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setImageResourceIfValid
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVerticalBias
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.IShoppingLiveViewerProductItemViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerProductItemViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * Holds the product data that every bind reads; DIFF_CALLBACK also compares items by this value
 * alone.
 */
class ShoppingLiveViewerProductItem(val productInfo: ShoppingLiveViewerProductItemInfo) :
    ShoppingLiveViewerItem<ViewholderShoppingProductShoppingBinding>(
        layoutRes = R.layout.l5
    ) {

    /**
     * Runs each binder in turn against the same productInfo. bindAccessibility, reached through
     * bindRootClick, reads the discount mark's current content description, and in this order it
     * runs after bindViewHelper.
     */
    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingProductShoppingBinding,
        position: Int
    ) {
        bindViewHelper(binding = binding, info = productInfo)
        bindRootClick(binding = binding, info = productInfo)
        bindIntroducingBand(binding = binding, info = productInfo)
        bindGoToExposedIndexBand(binding = binding, info = productInfo)
        bindNaverPay(ivNaverPay = binding.ivNaverPay, productItemDisplay = productInfo)

        bindInfoLayoutAlpha(layoutShoppingProductInfo = binding.layoutShoppingProductInfo)
        bindReviewCount(tvReviewCount = binding.tvReviewCount, productItemDisplay = productInfo)
        // Comparing with true hides the dot for false, and also for null if the value is nullable.
        binding.ivDotBetweenReviewSale.applyVisibleIfSet(productInfo.isDotBetweenReviewSaleVisible() == true)
        bindSaleCount(tvSaleCount = binding.tvSaleCount, productItemDisplay = productInfo)
    }

    /**
     * Wraps a view already inflated from the l5 layout; no inflation happens here.
     */
    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingProductShoppingBinding =
        ViewholderShoppingProductShoppingBinding.bind(view)

    companion object {
        // One instance shared by every list that reads diffCallback.
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {

            // With the external product expose setting on, identity depends on the old item's
            // banner flag. Banner items compare as ShoppingLiveViewerExternalProductBannerItem and
            // the rest as ShoppingLiveViewerExternalProductItem. Otherwise only
            // ShoppingLiveViewerProductItem pairs are compared.
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
                    // isTrue() sends a null result, such as an old item that isn't a display, to
                    // the else branch.
                    if ((oldItem as? IShoppingLiveViewerProductItemDisplay)?.isBannerType().isTrue()) {
                        val oldExternalProductBanner = oldItem as? ShoppingLiveViewerExternalProductBannerItem
                        val newExternalProductBanner = newItem as? ShoppingLiveViewerExternalProductBannerItem
                        // A side that isn't of the cast type becomes null, so when neither item is
                        // of that type the check is null == null and returns true.
                        return oldExternalProductBanner?.productInfo == newExternalProductBanner?.productInfo
                    } else {
                        val oldExternalProduct = oldItem as? ShoppingLiveViewerExternalProductItem
                        val newExternalProduct = newItem as? ShoppingLiveViewerExternalProductItem
                        return oldExternalProduct?.productInfo == newExternalProduct?.productInfo
                    }
                }

                val oldProduct = oldItem as? ShoppingLiveViewerProductItem
                val newProduct = newItem as? ShoppingLiveViewerProductItem
                // Since productInfo is non-null, a product item paired with an item of another
                // class compares a value with null and returns false.
                return oldProduct?.productInfo == newProduct?.productInfo
            }

            // Contents reuse the identity check. Any pair with equal productInfo is reported as
            // both the same item and unchanged, so a changed productInfo is only ever seen as a
            // different item.
            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean = areItemsTheSame(oldItem, newItem)
        }

        val diffCallback: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>
            get() = DIFF_CALLBACK

        // Maps screen width in dp to a pair. For example, 400dp falls in 321..480 and yields 2 to
        // 212. The edges give 320 → 1 to 160, 321 → 2 to 212, 480 → 2 to 212 and 481 → 3 to 172.
        // Negative widths miss 0..320 and reach else, giving 4 to 161.
        fun getSpanAndHeight(context: Context): Pair<Int, Int> {
            val screenWidthDp = LayoutUtils.getScreenWidthDp(context)

            return when {
                screenWidthDp in 0..320 -> 1 to 160 // 320 이하
                screenWidthDp in 321..480 -> 2 to 212 // 321~480
                screenWidthDp in 481..768 -> 3 to 172 // 481~768
                else -> 4 to 161 // 769 이상
            }
        }

        // bindInfoLayoutAlpha passes these values to setVerticalBias and setCircleAngle.
        const val ALPHA_OPAQUE = 1.0f
        const val ALPHA_DIMMED = 0.3241f
        const val OFFSET_HALF = 0.5f
        const val OFFSET_NONE = 0.0f
    }

    /**
     * Sets the item layout, the throttled root click and the accessibility text on the same root
     * view during each bind.
     */
    private fun bindRootClick(binding: ViewholderShoppingProductShoppingBinding, info: ShoppingLiveViewerProductItemInfo) {
        binding.root.apply {
            applyItemLayout()

            // The area position from the throttled listener goes into the click log, and the log
            // is sent before onClickProductBody runs.
            setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                sendProductClickLog(info = info, areaPosition = areaPosition)
                info.onClickProductBody()
            }

            // Rebuilt on every bind because the spoken text depends on the current info.
            bindAccessibility(binding = binding, info = info)
        }
    }

    private fun bindAccessibility(binding: ViewholderShoppingProductShoppingBinding, info: ShoppingLiveViewerProductItemInfo) {
        binding.root.apply {
            // Optional parts become empty strings, so their text and trailing newline drop out.
            // The fixed newlines around the status and delivery flags stay even when those
            // resources resolve to empty text.
            val discountTitle = if (info.isOnLiveDiscount()) "${binding.ivRepresentProductDiscountMark.contentDescription}\n" else ""
            val naverPayLine = if (info.getNaverPayVisibility()) getStringOrEmpty(resId = R.string.d5) + "\n" else ""
            val statusFlag = getStringOrEmpty(resId = info.getOutOfStockSoonFlag().contentDescription)
            val deliveryFlag = getStringOrEmpty(resId = info.getDeliveryFlag().contentDescription)
            val productText = info.getProductText()
            val discountPercentText = info.getDiscountPercentText()
            val suitablePrice = info.getSuitablePrice()

            // Reads in the order: status flag, discount title, delivery flag, product text,
            // discount percent, price, then the pay line. For example, with no live discount and
            // the pay badge hidden, the string is status, a newline, delivery, and so on, ending
            // after the price.
            contentDescription = "$statusFlag\n$discountTitle$deliveryFlag\n$productText\n" +
                    "$discountPercentText\n$suitablePrice\n$naverPayLine"

            // Marks the root as a button for accessibility, using the h4 string resource.
            setAccessibilityDelegate(types = AccessibilityDelegateTypes.BUTTON, contentDescriptionRes = R.string.h4)
        }
    }

    private fun bindNaverPay(
        ivNaverPay: ImageView,
        productItemDisplay: IShoppingLiveViewerProductItemDisplay
    ) {
        // Visibility follows getNaverPayVisibility(); the description is set either way, so it is
        // already present whenever the badge shows.
        ivNaverPay.applyVisibleIfSet(productItemDisplay.getNaverPayVisibility())
        ivNaverPay.contentDescription = ivNaverPay.getStringOrEmpty(resId = R.string.d5)
    }

    private fun bindReviewCount(tvReviewCount: TextView, productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
        // A null or blank count hides the view, but the text is still assigned so no old text
        // stays behind.
        productItemDisplay.getReviewCountString().also { reviewCountText ->
            tvReviewCount.applyVisibleIfSet(reviewCountText.isNotNullOrBlank())
            tvReviewCount.text = reviewCountText
        }
    }

    /**
     * In landscape this sets vertical bias 0.3241 and circle angle 0.0. Otherwise it sets 1.0 and
     * 0.5.
     */
    private fun bindInfoLayoutAlpha(layoutShoppingProductInfo: ConstraintLayout) {
        layoutShoppingProductInfo.context.let { context ->
            if (context.isLandscape()) {
                layoutShoppingProductInfo.setVerticalBias(ALPHA_DIMMED)
                layoutShoppingProductInfo.setCircleAngle(OFFSET_NONE)
            } else {
                layoutShoppingProductInfo.setVerticalBias(ALPHA_OPAQUE)
                layoutShoppingProductInfo.setCircleAngle(OFFSET_HALF)
            }
        }
    }

    /**
     * Same rule as the review count: a null or blank string hides the view, and the text is
     * assigned in both cases.
     */
    private fun bindSaleCount(tvSaleCount: TextView, productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
        productItemDisplay.getSaleCountString().also { saleCountText ->
            tvSaleCount.applyVisibleIfSet(saleCountText.isNotNullOrBlank())
            tvSaleCount.text = saleCountText
        }
    }

    /**
     * Loads the resized image URL with the fixed argument 8, then applies the alpha that the
     * display model supplies.
     */
    private fun bindProductImage(ivImage: ImageView, productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
        ivImage.loadImage(url = productItemDisplay.getResizedProductImageUrl(), 8)
        ivImage.alpha = productItemDisplay.getProductThumbnailAlpha()
    }

    /**
     * The two branches differ only in the event constant. Both build their contents parameter from
     * the same info.
     */
    private fun sendProductClickLog(info: ShoppingLiveViewerProductItemInfo, areaPosition: IntArray) {
        if (info.isPlace()) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.PD_LIST_P_PD_TXT_SLOT,
                areaPosition = areaPosition,
                contentsParam = info.createEvtShpContentsParam()
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.PD_LIST_PD_TXT_SLOT,
                areaPosition = areaPosition,
                contentsParam = info.createEvtShpContentsParam()
            )
        }
    }

    private fun bindIntroducingBand(binding: ViewholderShoppingProductShoppingBinding, info: ShoppingLiveViewerProductItemInfo) {
        binding.apply {
            // Comparing with true leaves the band hidden for false and also for null.
            viewStubIntroducingBand.applyVisibleIfSet(info.isIntroducingBandVisible() == true)

            // Safe calls skip the setup when the view is not present under the root.
            binding.root.findViewById<AppCompatImageView>(R.id.j5)?.apply {
                applyVisibleIfSet(info.hasReplayExposedIndexTimeSec())
            }
            binding.root.findViewById<ConstraintLayout>(R.id.v8)?.apply {
                setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                    if (info.hasReplayExposedIndexTimeSec().not()) {
                        sendProductClickLog(info = info, areaPosition = areaPosition)
                    }
                    info.onClickProductBand(areaPosition)
                }
            }
        }
    }

    private fun bindGoToExposedIndexBand(binding: ViewholderShoppingProductShoppingBinding, info: ShoppingLiveViewerProductItemInfo) {
        // Visibility reads the productInfo property, which bind also passes in as info, so both
        // refer to the same object.
        val topStub = binding.viewStubGoToExposedIndexTimeBand.apply { applyVisibleIfSet(productInfo.isGoToExposedIndexTimeBandVisible() == true) }

        topStub.apply {
            binding.root.findViewById<ConstraintLayout>(R.id.r8)?.apply {
                // Forwards the area position straight to onClickProductBand; unlike the
                // introducing band, no click log is sent here.
                setThrottledClickListener(useAreaPosition = true, action = info::onClickProductBand)
            }
        }
    }

    /**
     * Creates a new helper on every bind. Each interface getter reads the binding at the moment of
     * access, so the helper always reaches the current holder's views.
     */
    private fun bindViewHelper(binding: ViewholderShoppingProductShoppingBinding, info: ShoppingLiveViewerProductItemInfo) {
        ShoppingLiveViewerProductItemViewHelper(
            object : IShoppingLiveViewerProductItemViewHelper {
                override val containerView: View
                    get() = binding.layoutMaxDiscount

                override fun bindProductItem(productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
                    bindProductImage(
                        ivImage = binding.ivImage,
                        productItemDisplay = productItemDisplay
                    )
                }

                // Restores the option image to the delivery flag's productListResId, through
                // setImageResourceIfValid.
                override fun clearProductItem() {
                    optionImage.setImageResourceIfValid(
                        resId = info.getDeliveryFlag().productListResId
                    )
                }

                override val thumbnailImage: ImageView
                    get() = binding.ivOutOfStock

                override val nameText: TextView
                    get() = binding.tvMaxDiscountPrice

                override val priceText: TextView
                    get() = binding.tvDiscountPercent

                override val subText: TextView
                    get() = binding.tvMaxDiscountTitle

                override val badgeImage: ImageView
                    get() = binding.ivFreeDeliveryFlag

                override val cartImage: ImageView
                    get() = binding.ivRepresentProductDiscountMark

                override val countText: TextView
                    get() = binding.tvPrice

                override val soldOutImage: ImageView
                    get() = binding.ivOutOfStockSoonFlag

                override val productItemInfo: ShoppingLiveViewerProductItemInfo
                    get() = info

                override val optionImage: ImageView
                    get() = binding.ivDeliveryFlag

                override val labelText: TextView
                    get() = binding.tvTitle

                override val arrowImage: ImageView
                    get() = binding.ivArrivalGuaranteeHopeFlag
            }
        ).bind()
    }

    /**
     * Sends custom impression events rather than click events. It makes the same place or
     * non-place choice as sendProductClickLog and builds the contents parameter once for either
     * branch.
     */
    fun onClickProduct(areaPosition: IntArray) {
        val params = productInfo.createEvtShpContentsParam()

        if (productInfo.isPlace()) {
            ShoppingLiveViewerNlogClient.sendNlogCustomImpressionEvent2(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.PD_LIST_P_PD_TXT_SLOT,
                areaPosition = areaPosition,
                contentsParam = params
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogCustomImpressionEvent2(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.PD_LIST_PD_TXT_SLOT,
                areaPosition = areaPosition,
                contentsParam = params
            )
        }
    }
}
