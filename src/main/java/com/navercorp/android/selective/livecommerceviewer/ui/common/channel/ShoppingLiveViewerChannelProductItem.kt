/*
 * Binds one channel product row in a recycler list from nullable product info, drawing images,
 * text, click handling and an accessibility label onto the layout's binding. `bind` exits early
 * when there is no product info; otherwise it hands the binding's views to a shared product item
 * view helper and then wires the click and accessibility description. The helper calls back into
 * `bindProductItem` and `clearProductItem`, which in turn use the private image extensions defined
 * here. A companion diff callback lets list adapters compare rows by their product info.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerChannelProductBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setImageResourceIfValid
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedWithAlpha
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.IShoppingLiveViewerProductItemViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerProductItemViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * The item is built once per product and reused across binds, so the same product info object
 * drives every view holder it is bound to.
 */
class ShoppingLiveViewerChannelProductItem(
    private val productInfo: ShoppingLiveViewerProductItemInfo?
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerChannelProductBinding>(
    R.layout.viewholder_shopping_live_viewer_channel_product,
) {

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerChannelProductBinding {
        // Binds to the already inflated row layout given by the layout resource passed to the
        // superclass.
        return ViewholderShoppingLiveViewerChannelProductBinding.bind(view)
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerChannelProductBinding,
        position: Int
    ) {
        // With null product info, nothing is bound and the row's views keep whatever state they
        // already had.
        val productInfo = productInfo ?: return

        bindViewHelper(binding, productInfo)
        bindClickListener(binding, productInfo)
    }

    /**
     * Shows the delivery flag's channel-specific icon, delegating to `setImageResourceIfValid`
     * with whatever resource id the flag reports.
     */
    private fun ImageView.applyDeliveryFlag(productItemInfo: ShoppingLiveViewerProductItemInfo) {
        val deliveryFlag = productItemInfo.getDeliveryFlag()

        setImageResourceIfValid(deliveryFlag.channelProductResId)
    }

    /**
     * Loads the resized thumbnail with 8dp rounded corners and the display's alpha, then sets a
     * background that depends on whether the product is on sale.
     */
    private fun ImageView.applyProductImage(
        display: IShoppingLiveViewerProductItemDisplay
    ) {
        loadRoundedWithAlpha(
            url = display.getResizedProductImageUrl(),
            cornerDp = 8,
            urlImageAlpha = display.getProductThumbnailAlpha(),
        )

        background = ContextCompat.getDrawable(
            context,
            if (display.isSale()) R.drawable.shopping_live_viewer_bg_channel_product_image_on_sale
            else R.drawable.shopping_live_viewer_bg_channel_product_image_not_on_sale
        )
    }
    /**
     * Sends the product slot click log with the tapped area position and contents parameters built
     * from the product info.
     */
    private fun applySlotNlog(
        productItemInfo: ShoppingLiveViewerProductItemInfo,
        areaPosition: IntArray
    ) {
        ShoppingLiveViewerNlogClient
            .sendNlogClickEvent(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_PD_SLOT,
                areaPosition = areaPosition,
                contentsParam = productItemInfo.createEvtShpContentsParam()
            )
    }

    private fun bindViewHelper(
        binding: ViewholderShoppingLiveViewerChannelProductBinding,
        info: ShoppingLiveViewerProductItemInfo
    ) {
        // Each helper slot is backed by the binding view assigned to it here, and the getters read
        // the binding on every access. The helper's `bind()` decides which of these views to fill
        // and when to call back into `bindProductItem` and `clearProductItem`.
        ShoppingLiveViewerProductItemViewHelper(
            object : IShoppingLiveViewerProductItemViewHelper {
                override val optionImage: ImageView get() = binding.ivDeliveryFlag
                override val thumbnailImage: ImageView get() = binding.ivOutOfStock
                override val badgeImage: ImageView get() = binding.ivFreeDeliveryFlag
                override val cartImage: ImageView get() = binding.ivRepresentProductDiscountMark
                override val soldOutImage: ImageView get() = binding.ivOutOfStockSoonFlag
                override val arrowImage: ImageView get() = binding.ivArrivalGuaranteeHopeFlag

                override val containerView: View get() = binding.layoutMaxDiscount
                override val labelText: TextView get() = binding.nameText
                override val countText: TextView get() = binding.priceText
                override val priceText: TextView get() = binding.discountText
                override val subText: TextView get() = binding.tvMaxDiscountTitle
                override val nameText: TextView get() = binding.tvMaxDiscountPrice

                // Returns the same info captured by this call, not the item's property, so it is
                // already known to be non-null.
                override val productItemInfo: ShoppingLiveViewerProductItemInfo get() = info

                // Draws the main product image from the display the helper supplies.
                override fun bindProductItem(productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
                    binding.productImage.applyProductImage(productItemDisplay)
                }

                // Applies the delivery flag to whichever view the helper's `optionImage` slot
                // returns.
                override fun clearProductItem() {
                    optionImage.applyDeliveryFlag(info)
                }
            }
        ).bind()
    }
    private fun bindClickListener(
        binding: ViewholderShoppingLiveViewerChannelProductBinding,
        info: ShoppingLiveViewerProductItemInfo
    ) {
        // The area position from the throttled listener is passed to the click log. The log is
        // sent first, and then the product's own body click handler runs.
        binding.root.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            applySlotNlog(info, areaPosition)
            info.onClickProductBody()
        }

        // The description is set on every bind, so it always matches the product bound last.
        bindContentDescription(binding = binding, info = info)
    }

    private fun bindContentDescription(
        binding: ViewholderShoppingLiveViewerChannelProductBinding,
        info: ShoppingLiveViewerProductItemInfo
    ) {
        val view = binding.root
        // Reads the discount mark view's current content description, adding it as its own line
        // only while the product is on live discount.
        val contentDescriptionForExp =
            if (info.isOnLiveDiscount()) with(binding) { "${ivRepresentProductDiscountMark.contentDescription}\n" } else ""
        val deliveryFlag = info.getDeliveryFlag()

        // Each part is followed by a newline. Without a live discount the label has five lines:
        // out-of-stock-soon flag, delivery flag, product text, discount percent and price. With a
        // live discount, the discount mark text comes second, making six.
        val contentDescription = buildString {
            append(view.getStringOrEmpty(info.getOutOfStockSoonFlag().contentDescription))
            append("\n")
            append(contentDescriptionForExp)
            append(view.getStringOrEmpty(deliveryFlag.contentDescription))
            append("\n")
            append(info.getProductText())
            append("\n")
            append(info.getDiscountPercentText())
            append("\n")
            append(info.getSuitablePrice())
            append("\n")
        }

        view.contentDescription = contentDescription
        // Announces the row as a button with the channel product action label.
        view.setAccessibilityDelegate(
            AccessibilityDelegateTypes.BUTTON,
            R.string.shopping_live_viewer_channel_product_accessibility_action
        )
    }

    companion object {
        // Items are the same when they hold equal product info; contents are compared the same way.
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // A non-channel item gives null here, so two items that are both not channel
                // product items compare as the same.
                val oldProductInfo = (oldItem as? ShoppingLiveViewerChannelProductItem)?.productInfo
                val newProductInfo = (newItem as? ShoppingLiveViewerChannelProductItem)?.productInfo

                return oldProductInfo == newProductInfo
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // Contents are compared by exactly the same rule as identity, so any product info
                // change makes the row count as a different item rather than an updated one.
                return areItemsTheSame(oldItem, newItem)
            }
        }

        /**
         * Returns the single shared callback instance for use by list adapters.
         */
        fun getDiffCallback(): DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> {
            return DIFF_CALLBACK
        }
    }
}
