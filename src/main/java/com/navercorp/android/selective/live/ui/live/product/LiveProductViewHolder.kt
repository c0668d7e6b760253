/*
 * Binds one live-shopping product row in a RecyclerView: onBindViewHolder reads a
 * LiveShoppingProductResult and fills the thumbnail, badges, brand, title, price, pin button,
 * live-discount button and delete button from it. Click handlers first log an event through
 * LiveCyneMex, with one event for sub products and a live-status pair for the rest. They then pass
 * the product to LiveProductListViewModel. Because holders are reused, each bind resets
 * visibility, color filter, alpha and listeners so nothing carries over from the previous product.
 * Health-food overseas-shipping products are drawn dimmed, and their pin and live-discount actions
 * are disabled.
 */
package com.navercorp.android.selective.live.ui.live.product

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.extension.setMaxLinesAndEllipsizeEnd
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.glide.getThumbnailResizerUrl
import com.navercorp.android.selective.common.tools.glide.loadGlideAsBitmap
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveProductBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

/**
 * Row holder whose only entry point is onBindViewHolder; user actions go to the shared viewModel
 * rather than being handled here.
 */
class LiveProductViewHolder(
    private val binding: ViewholderLiveProductBinding,
    private val viewModel: LiveProductListViewModel
) : BaseLiveBindingRecyclerViewHolder(binding) {
    /**
     * Gives every passed view the same alpha, so a whole group of views can be dimmed or restored
     * in one call.
     */
    private fun setViewsAlpha(alpha: Float, vararg views: View) {
        views.forEach { it.alpha = alpha }
    }

    /**
     * isLastRepresentItem only controls the divider shown under the last pinned item; everything
     * else comes from result.
     */
    fun onBindViewHolder(result: LiveShoppingProductResult, isLastRepresentItem: Boolean) {
        with(binding) {
            groupPinnedBg.setVisibilityTrueVisible(result.represent)
            // Thumbnail margins are set in px from 15dp on the left and top, with zero on the
            // right and bottom, on every bind.
            ivImage.layoutParams = (ivImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(
                    ResourceUtils.dpToPx(15),
                    ResourceUtils.dpToPx(15),
                    0,
                    0
                )
            }
            ivImage.layoutParams = (ivImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(
                    ResourceUtils.dpToPx(15),
                    ResourceUtils.dpToPx(15),
                    0,
                    0
                )
            }

            // Returning false from both listener callbacks lets Glide still set the bitmap or the
            // error drawable on the view. The callbacks only switch the scale type: CENTER_CROP
            // fills the box with a real thumbnail, and CENTER keeps the empty-thumbnail icon at
            // its own size.
            ivImage.loadGlideAsBitmap(
                errorResId = R.drawable.icon_product_thumbnail_empty,
                url = result.image?.getThumbnailResizerUrl("f180_180_q90", "f180_180_q90").orEmpty(),
                cornerDp = 4,
                listener = object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        ivImage.scaleType = ImageView.ScaleType.CENTER
                        return false
                    }
                }
            )
            // With DST_IN the image keeps its pixels only as far as the filter color is opaque, so
            // a product not on sale is shown faded.
            if (!result.isSale()) {
                ivImage.setColorFilter(
                    ContextCompat.getColor(
                        ivImage.context,
                        R.color.grayscale_dark_000_opacity_04
                    ),
                    PorterDuff.Mode.DST_IN
                )
            } else {
                // Clearing the filter is required because a recycled holder may still carry the
                // fade from a previous not-on-sale product.
                ivImage.colorFilter = null
            }
            ivLiveDiscount.setVisibilityTrueVisible(result.isActiveLiveDiscount())
            ivOutOfStockSoon.setVisibilityTrueVisible(result.isOutOfStockSoon())
            // The introducing label never appears on sub products, even if isIntroducing is true.
            layoutIntroducing.setVisibilityTrueVisible(!result.isSubProduct() && result.isIntroducing())
            tvBrand.text = result.suitableBrandName
            tvTitle.apply {
                text = result.title
                setMaxLinesAndEllipsizeEnd(result.nameLineCount)
            }

            // Price text and discount-percent text come back together as a destructured pair.
            val (savedPriceInfo, savedPricePercentInfo) = result.getProductPriceInfo()

            tvDiscountPercent.apply {
                text = savedPricePercentInfo.stringValue
                // A blank percent string hides the discount label instead of leaving an empty gap.
                setVisibilityTrueVisible(savedPricePercentInfo.stringValue.isNotBlank())
            }
            tvPrice.text = savedPriceInfo.stringValue
            ivArrivalGuarantee.setVisibilityTrueVisible(result.isArrivalGuarantee())
            ivArrivalGuaranteeHope.setVisibilityTrueVisible(result.isArrivalGuaranteeHope())
            ivFreeDeliver.setVisibilityTrueVisible(result.isFreeDelivery())
            layoutPin.run {
                // Sub products get no pin button. Health-food overseas-shipping products show it
                // but cannot click it.
                setVisibilityTrueVisible(!result.isSubProduct())
                isEnabled = !result.isHealthFoodOverSeasShippingProduct()
                setOnClickListener {
                    // When represent is null the click does nothing; otherwise the current pinned
                    // state is sent as isSelected.
                    result.represent?.run {
                        viewModel.onClickPin(
                            product = result,
                            isSelected = this
                        )
                    }
                }
                // represent == true treats null the same as false, so an unknown state draws the
                // unpinned background.
                background = ContextCompat.getDrawable(
                    context,
                    if (result.represent == true) {
                        R.drawable.shape_rect_live_products_pinned_button
                    } else {
                        R.drawable.shape_rect_live_products_button
                    }
                )
            }
            tvPin.apply {
                // Passing 0 as the left drawable removes the pin icon, so only pinned rows show
                // it.
                setCompoundDrawablesWithIntrinsicBounds(
                    if (result.represent == true) R.drawable.icon_pin_on else 0,
                    0,
                    0,
                    0
                )
                text = ResourceUtils.getString(
                    if (result.represent == true) {
                        R.string.live_pin_on
                    } else {
                        R.string.live_pin_off
                    }
                )
                setTextColor(
                    ResourceUtils.getColor(
                        if (result.represent == true) {
                            R.color.red_100
                        } else {
                            R.color.grayscale_900
                        }
                    )
                )
                // The label is faded to 0.2 alongside the disabled button so the disabled state is
                // visible.
                alpha = if (result.isHealthFoodOverSeasShippingProduct()) 0.2f else 1f
            }
            // Live discount counts as active only when the product has one and is not health-food
            // overseas shipping. This one flag drives the button's enabled state, its visibility,
            // the text alpha and the delete button width.
            val isActiveLiveDiscount =
                result.isActiveLiveDiscount() && !result.isHealthFoodOverSeasShippingProduct()
            layoutLiveDiscountInfo.run {
                this.isEnabled = isActiveLiveDiscount
                setVisibilityTrueVisible(isActiveLiveDiscount)
                // The debounced listener keeps rapid taps from logging the event twice or opening
                // the discount info twice.
                setOnClickListenerWithDebounce {
                    if (result.isSubProduct()) {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_OTHER_ITEM_SPRICE)
                    } else {
                        LiveCyneMex.requestClickByLiveStatus(
                            liveOnAirEvent = LiveAceEvent.BROADCAST_LIVING_SPRICE,
                            liveReadyEvent = LiveAceEvent.BROADCAST_ITEM_SPRICE
                        )
                    }
                    viewModel.onClickLiveDiscountInfo(result)
                }
            }
            tvLiveDiscountInfo.alpha = if (isActiveLiveDiscount) 1f else 0.2f
            tvDelete.run {
                // In ConstraintLayout a width of 0 means the view sizes to its constraints. For
                // example, a main product with an active live discount gets a fixed 54dp, while a
                // sub product gets 0 whatever its discount state.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = if (result.isSubProduct()) {
                        0
                    } else {
                        if (isActiveLiveDiscount) ResourceUtils.dpToPx(54) else 0
                    }
                }
                setOnClickListener {
                    if (result.isSubProduct()) {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_OTHER_ITEM_DELETE_ITEM)
                    } else {
                        LiveCyneMex.requestClickByLiveStatus(
                            liveOnAirEvent = LiveAceEvent.BROADCAST_LIVING_DELETE_ITEM,
                            liveReadyEvent = LiveAceEvent.BROADCAST_ITEM_DELETE_ITEM
                        )
                    }
                    viewModel.onClickDelete(result)
                }
            }
            viewRepresentItemDivider.setVisibilityTrueVisible(isLastRepresentItem)
            // The selection check mark and checked background are hidden unconditionally in this
            // row.
            ivSelect.setVisibilityTrueVisible(false)
            bgChecked.setVisibilityTrueVisible(false)

            // Reports invalid price data through logging while still binding whatever price text
            // exists.
            result.sendNeloLogIfPriceInfoInvalid()
            // The content views listed here fade to 0.3 for health-food overseas-shipping
            // products. The pin and discount buttons are dimmed separately above.
            setViewsAlpha(
                alpha = if (result.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f,
                ivImage,
                ivLiveDiscount,
                ivOutOfStockSoon,
                layoutIntroducing,
                tvBrand,
                tvTitle,
                tvDiscountPercent,
                tvPrice,
                ivArrivalGuarantee,
                ivArrivalGuaranteeHope,
                ivFreeDeliver
            )
        }
    }
}
