/*
 * Feeds a RecyclerView with a short-clip product list made of header rows with counts and product
 * rows. Items submitted to the ListAdapter are diffed by DIFF_CALLBACK. When a pin state, discount
 * or count changes, the diff yields a string payload so the bound holder updates only that part
 * instead of fully rebinding. getItemViewType maps each item to a holder layout id, and
 * onCreateViewHolder builds the matching holder with clicks forwarded to the listener.
 * onViewRecycled clears the Glide image of product rows before the holder is reused.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveProductBinding
import com.navercorp.android.selective.live.databinding.ViewholderProductHeaderBinding
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.clearGlideResources

/**
 * attachmentType is handed only to header holders at bind time, while clickCallback receives every
 * click from both holder kinds.
 */
class ShortClipProductAdapter(
    private val clickCallback: OnShortClipProductListListener,
    private val attachmentType: LiveProductAttachmentType,
) : ListAdapter<ShortClipProduct, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Product callbacks receive the product bound to the clicked row, while the header's
     * order-change and add callbacks take no argument.
     */
    interface OnShortClipProductListListener {
        fun onClickPin(item: LiveShoppingProductResult)
        fun onClickRemove(item: LiveShoppingProductResult)
        fun onClickDiscountInfo(item: LiveShoppingProductResult)
        fun onClickOrderChangeBtn()
        fun onClickAddBtn()
    }

    companion object {
        /**
         * These keys are matched with payloads.contains, so each must stay distinct from the
         * others.
         */
        private const val PAYLOAD_IS_PINNED = "payload_is_pinned"
        private const val PAYLOAD_DISCOUNT_STATUS = "payload_discount_status"
        private const val PAYLOAD_CHANGE_COUNT_INFO = "payload_change_count_info"

        val DIFF_CALLBACK: DiffUtil.ItemCallback<ShortClipProduct> = object : DiffUtil.ItemCallback<ShortClipProduct>() {
            override fun areItemsTheSame(
                oldItem: ShortClipProduct,
                newItem: ShortClipProduct
            ): Boolean =
                when {
                    // Items of different classes never match, so the casts of oldItem below run
                    // only when both share a class.
                    oldItem::class.java != newItem::class.java -> false
                    // Any two headers count as the same item, so a header whose counts change is
                    // updated in place rather than removed and reinserted.
                    newItem is ShortClipProductHeader -> true
                    newItem is LiveShoppingProductResult -> (oldItem as LiveShoppingProductResult).key == newItem.key
                    else -> false
                }


            override fun areContentsTheSame(
                oldItem: ShortClipProduct,
                newItem: ShortClipProduct
            ): Boolean {
                // Relies on the items' equals; for a header this compares both counts. The payload
                // below is requested only when this returns false.
                return oldItem == newItem
            }

            override fun getChangePayload(
                oldItem: ShortClipProduct,
                newItem: ShortClipProduct
            ): Any? {
                // Only one payload is returned per change. When both the pin and the discount
                // differ, no payload is returned, so the row is fully rebound.
                return when {
                    newItem is LiveShoppingProductResult -> {
                        val oldProduct = oldItem as LiveShoppingProductResult
                        when {
                            // Example: old pinned without discount and new unpinned with discount
                            // makes both differ, so null is returned and the row is fully bound.
                            oldProduct.isRepresent() != newItem.isRepresent()
                                    && oldProduct.activeLiveDiscount != newItem.activeLiveDiscount -> null
                            oldProduct.isRepresent() != newItem.isRepresent() -> PAYLOAD_IS_PINNED
                            oldProduct.activeLiveDiscount != newItem.activeLiveDiscount -> PAYLOAD_DISCOUNT_STATUS
                            else -> null
                        }
                    }

                    newItem is ShortClipProductHeader -> {
                        val oldHeader = oldItem as ShortClipProductHeader
                        when {
                            // Example: totalCount going from 3 to 4 while pinnedItemCount stays 1
                            // still yields the count payload.
                            oldHeader.totalCount != newItem.totalCount
                                    || oldHeader.pinnedItemCount != newItem.pinnedItemCount -> PAYLOAD_CHANGE_COUNT_INFO

                            else -> null
                        }
                    }

                    else -> null
                }
            }
        }
    }

    /**
     * Full bind, reached through super when no payload is present; the casts rely on
     * getItemViewType pairing each item class with its holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ShortClipProductHeaderHolder -> {
                holder.bind(
                    getItem(position) as ShortClipProductHeader,
                    attachmentType
                )
            }

            is ShortClipProductItemHolder -> {
                holder.bind(getItem(position) as LiveShoppingProductResult)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty list means a full rebind, which the superclass routes to the two-argument
        // overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Several payloads can arrive together. The pin and discount payloads are each
            // applied when present.
            if (payloads.contains(PAYLOAD_IS_PINNED)
                && holder is ShortClipProductItemHolder
            ) {
                // Reads the pin state from the current item, since the payload is only a key and
                // carries no values.
                holder.setPinnedState((getItem(position) as LiveShoppingProductResult).isRepresent())
            }
            if (payloads.contains(PAYLOAD_DISCOUNT_STATUS)
                && holder is ShortClipProductItemHolder
            ) {
                (getItem(position) as LiveShoppingProductResult).let {
                    holder.setDiscountStatus(
                        it.isActiveLiveDiscount(),
                        it.isSubProduct(),
                        it.getProductPriceInfo()
                    )
                }
            } else if (payloads.contains(PAYLOAD_CHANGE_COUNT_INFO)
                && holder is ShortClipProductHeaderHolder
            ) {
                // Both count texts are refreshed together because the payload does not say which
                // count changed.
                holder.changeTotalCountInfo(getItem(position) as ShortClipProductHeader)
                holder.changePinnedItemCountInfo((getItem(position) as ShortClipProductHeader).pinnedItemCount)
            }
        }
    }

    /**
     * Layout ids double as view types, and any unexpected item class falls back to the product
     * row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ShortClipProductHeader -> ShortClipProductHeaderHolder.LAYOUT_ID
        is LiveShoppingProductResult -> ShortClipProductItemHolder.LAYOUT_ID
        else -> ShortClipProductItemHolder.LAYOUT_ID
    }

    /**
     * viewType comes from getItemViewType, so only the two layout ids arrive here and any other
     * value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ShortClipProductHeaderHolder.LAYOUT_ID -> ShortClipProductHeaderHolder.create(
                ViewholderProductHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                {
                    // First lambda is the header's order-change action, the second its add action.
                    clickCallback.onClickOrderChangeBtn()
                },
                {
                    clickCallback.onClickAddBtn()
                }
            )

            ShortClipProductItemHolder.LAYOUT_ID -> ShortClipProductItemHolder.create(
                ViewholderLiveProductBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                { product ->
                    clickCallback.onClickPin(product)
                },
                { product ->
                    clickCallback.onClickRemove(product)
                },
                { product ->
                    clickCallback.onClickDiscountInfo(product)
                },
            )

            else -> throw IllegalArgumentException("Unknown viewType")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Release the product image loaded by Glide
        when (holder) {
            is ShortClipProductItemHolder -> {
                // Finds the product image view by id on the row and clears its Glide load so a
                // reused row does not keep the old image.
                holder.itemView.findViewById<ImageView>(R.id.iv_image).clearGlideResources()
            }

            else -> {}
        }
        // Called after the image is cleared.
        super.onViewRecycled(holder)
    }
}
