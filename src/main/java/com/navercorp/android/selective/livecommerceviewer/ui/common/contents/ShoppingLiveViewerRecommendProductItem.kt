/*
 * Shows one recommended product in a list row: the thumbnail, a live special price marker, the
 * discount rate, the price, the product name and the channel name, all taken from the wrapped
 * result. onCreateBinding wraps the view in its generated binding, and bind fills that binding
 * through two private extension helpers that each show or hide their own text view. The companion
 * diffCallback matches rows by the wrapped result alone, while equals and hashCode also take the
 * click handler into account.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import android.annotation.SuppressLint
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendProductResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendProductBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeBoldTarget
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerRecommendProductItem(
    val result: ShoppingLiveViewerRecommendProductResult,
    override val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendProductBinding>(
    layoutRes = R.layout.X4,
    onClick = onClick
) {

    companion object {
        /**
         * Both checks compare only the wrapped results, so two rows count as the same item with
         * the same content exactly when their results are equal, and the click handler plays no
         * part in diffing.
         */
        val diffCallback: ItemCallback<ShoppingLiveViewerItem<*>> =
            object : ItemCallback<ShoppingLiveViewerItem<*>>() {
                override fun areItemsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ) =
                    (oldItem as? ShoppingLiveViewerRecommendProductItem)?.getResultData() ==
                            (newItem as? ShoppingLiveViewerRecommendProductItem)?.getResultData()

                override fun areContentsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean = areItemsTheSame(oldItem, newItem)
            }
    }

    fun getResultData(): ShoppingLiveViewerRecommendProductResult {
        return result
    }

    /**
     * These accessors read single fields of the wrapped result and return them unchanged, nulls
     * included.
     */
    fun getResultKey(): String? {
        return result.key
    }

    fun getResultLinkUrl(): String? {
        return result.linkUrl
    }

    fun getResultProductType(): String? {
        return result.productType
    }

    fun getResultRecommendReason(): String? {
        return result.recommendReason
    }

    fun getResultRecommendSection(): String? {
        return result.recommendSection
    }

    /**
     * Equality needs an equal result and an equal onClick, so two items built with handler objects
     * that do not compare equal are unequal even when their results match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShoppingLiveViewerRecommendProductItem) return false
        if (result != other.result) return false
        if (onClick != other.onClick) return false
        return true
    }

    /**
     * Combines the result hash and the handler hash with the usual multiplier of 31, and uses 0
     * for a null handler, so equal items always get equal hashes.
     */
    override fun hashCode(): Int {
        var result1 = result.hashCode()
        result1 = 31 * result1 + (onClick?.hashCode() ?: 0)
        return result1
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendProductBinding,
        position: Int
    ) {
        // The image URL is first adjusted for the square medium thumbnail type, and a null URL
        // reaches loadImage as null.
        binding.ivProductThumb.loadImage(this.result.imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_MEDIUM))
        // The special price marker is visible only when the result reports that a live discount
        // applies.
        binding.ivLiveSpecialPrice.applyVisibleIfSet(this.result.isLiveDiscountAble())
        binding.bindDiscountRate()
        binding.bindPrice()
        binding.name.text = this.result.productText
        binding.brand.text = this.result.channelName
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerRecommendProductBinding {
        return ViewholderShoppingLiveViewerRecommendProductBinding.bind(view)
    }

    /**
     * An invalid rate hides the view and returns early. Otherwise the rate is followed directly by
     * the string resource, so a rate of 15 becomes "15" plus that suffix. The lint warning is
     * suppressed because the text is built by concatenation.
     */
    @SuppressLint("SetTextI18n")
    private fun ViewholderShoppingLiveViewerRecommendProductBinding.bindDiscountRate() {
        if (!result.isValidDiscountRate) {
            tvProductDiscountPercent.hide()
            return
        }

        val discount = result.discountRate
        val discountPercent = ResourceUtils.getStringResource(R.string.L7)

        tvProductDiscountPercent.text = "${discount}${discountPercent}"
        // The view is shown again explicitly because a recycled row may have hidden it for an
        // earlier item.
        tvProductDiscountPercent.show()
    }

    /**
     * A null price string hides the price view. Otherwise the full price text gets makeBoldTarget
     * applied with numberFormattedPriceString as its target, and the view is shown.
     */
    private fun ViewholderShoppingLiveViewerRecommendProductBinding.bindPrice() {
        val price = result.priceString
        if (price == null) {
            tvProductPrice.hide()
        } else {
            tvProductPrice.text = price.makeBoldTarget(result.numberFormattedPriceString)
            tvProductPrice.show()
        }
    }
}
