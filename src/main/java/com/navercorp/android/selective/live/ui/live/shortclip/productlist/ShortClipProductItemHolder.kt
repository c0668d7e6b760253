/*
 * Binds one shopping product into a RecyclerView row, filling the thumbnail, brand, title, price,
 * discount and delivery badges from a LiveShoppingProductResult. Holders come only from the
 * companion create factory, which takes the view binding and three callbacks for pinning, removing
 * and opening discount info. Each click handler passes the product from the latest bind to its
 * callback. bind sets the views on every call and then calls setPinnedState and setDiscountStatus.
 * Those two are public, so a caller can refresh pin or discount state without a full rebind.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.extension.setMaxLinesAndEllipsizeEnd
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.glide.getThumbnailResizerUrl
import com.navercorp.android.selective.common.tools.glide.loadGlideAsBitmap
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveProductBinding
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.ShoppingProductDiscountData
import com.navercorp.android.selective.live.model.live.shoppingproduct.ShoppingProductPriceData

/**
 * The constructor is private, so instances are made through create; the three callbacks are kept
 * for the holder's life.
 */
class ShortClipProductItemHolder private constructor(
    private val binding: ViewholderLiveProductBinding,
    private val pinCallback: (LiveShoppingProductResult) -> Unit,
    private val removeCallback: (LiveShoppingProductResult) -> Unit,
    private val discountInfoCallBack: (LiveShoppingProductResult) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        /**
         * Layout resource matching ViewholderLiveProductBinding, for the adapter to inflate.
         */
        val LAYOUT_ID = R.layout.viewholder_live_product

        fun create(
            binding: ViewholderLiveProductBinding,
            pinCallback: (LiveShoppingProductResult) -> Unit,
            removeCallback: (LiveShoppingProductResult) -> Unit,
            discountInfoCallBack: (LiveShoppingProductResult) -> Unit,
        ): ShortClipProductItemHolder {
            return ShortClipProductItemHolder(
                binding = binding,
                pinCallback = pinCallback,
                removeCallback = removeCallback,
                discountInfoCallBack = discountInfoCallBack,
            )
        }
    }

    /**
     * Applies one alpha to every view passed; an empty vararg changes nothing.
     */
    private fun setViewsAlpha(
        alpha: Float,
        vararg views: View
    ) {
        views.forEach { it.alpha = alpha }
    }

    /**
     * Holders are recycled, so each conditional view state is set in both directions here;
     * otherwise values from a previously bound product would carry over.
     */
    fun bind(productInfo: LiveShoppingProductResult) = with(binding) {
        // Fixed 15dp start and top margins on the thumbnail, converted to pixels for the screen
        // density.
        ivImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(
                ResourceUtils.dpToPx(15),
                ResourceUtils.dpToPx(15),
                0,
                0
            )
        }

        ivImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(
                ResourceUtils.dpToPx(15),
                ResourceUtils.dpToPx(15),
                0,
                0
            )
        }

        // A null image becomes an empty URL through orEmpty. The listener changes only the scale
        // type and returns false, so Glide still places the bitmap or the error drawable itself.
        ivImage
            .loadGlideAsBitmap(
                url = productInfo.image
                    ?.getThumbnailResizerUrl(
                        "f180_180_q90",
                        "f180_180_q90"
                    ).orEmpty(),
                4,
                errorResId = R.drawable.icon_product_thumbnail_empty,
                listener = object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A loaded photo is cropped to fill the view.
                        ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The error icon is centered at its own size instead of being cropped.
                        ivImage.scaleType = ImageView.ScaleType.CENTER
                        return false
                    }
                }
            )

        // DST_IN keeps the image's pixels but scales their alpha by the filter color's alpha,
        // which fades products that are not on sale. On-sale products clear the filter so a fade
        // from an earlier bind does not remain.
        if (productInfo.isSale().not()) {
            ivImage.setColorFilter(
                ResourceUtils.getColor(R.color.grayscale_dark_000_opacity_04),
                PorterDuff.Mode.DST_IN
            )
        } else {
            ivImage.colorFilter = null
        }

        ivOutOfStockSoon.setVisibilityTrueVisible(productInfo.isOutOfStockSoon())

        tvBrand.text = productInfo.suitableBrandName
        tvTitle.apply {
            text = productInfo.title
            // Titles are capped at two lines and end in an ellipsis when longer.
            setMaxLinesAndEllipsizeEnd(2)
        }


        // Pair holds price data in first and discount data in second; it is reused below and
        // passed to setDiscountStatus.
        val productPriceInfo = productInfo.getProductPriceInfo()

        tvDiscountPercent.apply {
            text = productPriceInfo.second.stringValue
            // The percent label is hidden whenever its text is blank, such as empty or only
            // spaces.
            setVisibilityTrueVisible(productPriceInfo.second.stringValue.isNotBlank())
        }

        tvPrice.text = productPriceInfo.first.stringValue
        ivArrivalGuarantee.setVisibilityTrueVisible(productInfo.isArrivalGuarantee())
        ivArrivalGuaranteeHope.setVisibilityTrueVisible(productInfo.isArrivalGuaranteeHope())
        ivFreeDeliver.setVisibilityTrueVisible(productInfo.isFreeDelivery())

        layoutPin.apply {
            // The pin control appears only for products attached as MAIN.
            setVisibilityTrueVisible(productInfo.attachmentType == LiveProductAttachmentType.MAIN)
            setOnClickListener {
                pinCallback(productInfo)
            }
            // A disabled view does not perform clicks, so pinCallback cannot fire for these
            // products; the label is faded to 0.2 below to match.
            isEnabled = !productInfo.isHealthFoodOverSeasShippingProduct()
        }

        tvPin.apply {
            alpha = if (productInfo.isHealthFoodOverSeasShippingProduct()) 0.2F else 1.0F
        }

        // Pinned styling follows isRepresent.
        setPinnedState(productInfo.isRepresent())

        layoutLiveDiscountInfo.setOnClickListener { discountInfoCallBack(productInfo) }

        tvDelete.setOnClickListener { removeCallback(productInfo) }

        setDiscountStatus(
            isActiveLiveDiscount = productInfo.isActiveLiveDiscount(),
            isSubProduct = productInfo.isSubProduct(),
            priceInfo = productPriceInfo,
        )

        // The selection mark and checked background are always hidden in this list.
        ivSelect.setVisibilityTrueVisible(false)
        bgChecked.setVisibilityTrueVisible(false)
        viewRepresentItemDivider.setVisibilityTrueVisible(productInfo.isRepresent())

        // Content views below get 0.3 alpha for these products. The pin label keeps its own 0.2
        // set above, and the pin and delete controls are not in the list, so they stay at full
        // opacity.
        val alpha: Float = if (productInfo.isHealthFoodOverSeasShippingProduct()) {
            0.3F
        } else {
            1.0F
        }

        setViewsAlpha(
            alpha,
            ivImage,
            ivLiveDiscount,
            ivOutOfStockSoon,
            tvBrand,
            tvTitle,
            tvDiscountPercent,
            tvPrice,
            ivArrivalGuarantee,
            ivArrivalGuaranteeHope,
            ivFreeDeliver,
        )
    }

    /**
     * Shows the live-discount info and icon only while a live discount is active and sets the
     * delete button's width. A main product with an active discount gets a fixed 54dp. A sub
     * product, or one with no active discount, gets 0, which ConstraintLayout treats as
     * match-constraints.
     */
    fun setDiscountStatus(
        isActiveLiveDiscount: Boolean,
        isSubProduct: Boolean,
        priceInfo: Pair<ShoppingProductPriceData, ShoppingProductDiscountData>
    ) = with(binding) {
        layoutLiveDiscountInfo.setVisibilityTrueVisible(isActiveLiveDiscount)
        ivLiveDiscount.setVisibilityTrueVisible(isActiveLiveDiscount)
        tvDelete.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = if (!isSubProduct && isActiveLiveDiscount) ResourceUtils.dpToPx(54) else 0
        }

        // Price and discount text are written here too, so a discount-only refresh keeps them
        // consistent with the given priceInfo.
        tvDiscountPercent.apply {
            text = priceInfo.second.stringValue
            setVisibilityTrueVisible(priceInfo.second.stringValue.isNotBlank())
        }

        tvPrice.text = priceInfo.first.stringValue
    }

    /**
     * Switches every pinned-dependent view together: background group, divider, pin button
     * background, icon, label and text color.
     */
    fun setPinnedState(isPinned: Boolean): Unit = with(binding) {
        groupPinnedBg.setVisibilityTrueVisible(isPinned)
        viewRepresentItemDivider.setVisibilityTrueVisible(isPinned)

        layoutPin.apply {
            background = ContextCompat.getDrawable(
                context,
                if (isPinned) {
                    R.drawable.shape_rect_live_products_pinned_button
                } else {
                    R.drawable.shape_rect_live_products_button
                }
            )
        }

        tvPin.apply {
            // Left icon only when pinned; resource id 0 means no drawable, and the other three
            // sides are always empty.
            setCompoundDrawablesWithIntrinsicBounds(
                if (isPinned) R.drawable.icon_pin_on else 0,
                0,
                0,
                0
            )
            // Label and color swap between the on and off string and color resources.
            text = ResourceUtils.getString(if (isPinned) R.string.live_pin_on else R.string.live_pin_off)
            setTextColor(ResourceUtils.getColor(if (isPinned) R.color.red_100 else R.color.grayscale_900))
        }
    }
}
