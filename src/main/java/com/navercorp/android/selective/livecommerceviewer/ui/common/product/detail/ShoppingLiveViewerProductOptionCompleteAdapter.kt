/*
 * Shows the options a shopper has already picked as a list that updates through DiffUtil, with one
 * of two row layouts per item. getItemViewType chooses the kind for each position, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder passes the item to that holder
 * together with the remove and quantity-change callbacks given to this adapter. Both callbacks are
 * optional, so rows can be built without any actions.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductItemType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailCompleteOptionNormalBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailCompleteOptionSimpleBinding

class ShoppingLiveViewerProductOptionCompleteAdapter(
    private val removeOptionCompleteAction: ((List<Long>) -> Unit)? = null,
    private val changeOptionCompleteQuantityAction: ((List<Long>, Int) -> Unit)? = null,
) : ListAdapter<ShoppingLiveProductOptionCompleteInfo, ShoppingLiveViewerProductOptionCompleteViewHolder>(ShoppingLiveViewerProductOptionCompleteDiffUtil()) {

    /**
     * Any view type other than the SIMPLE ordinal falls through to the normal holder, so NORMAL
     * also acts as the default.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingLiveViewerProductOptionCompleteViewHolder =
        if (viewType == ShoppingLiveViewerProductOptionCompleteViewType.SIMPLE.ordinal) {
            ShoppingLiveViewerProductDetailOptionCompleteSimpleViewHolder(
                LayoutLiveViewerProductDetailCompleteOptionSimpleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            )
        } else {
            ShoppingLiveViewerProductOptionCompleteNormalViewHolder(
                LayoutLiveViewerProductDetailCompleteOptionNormalBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            )
        }

    override fun onBindViewHolder(holder: ShoppingLiveViewerProductOptionCompleteViewHolder, position: Int) {
        getItem(position).let {
            // Every holder gets the same adapter-level callbacks, and the row's own data decides
            // which option ids they carry.
            holder.bind(it, removeOptionCompleteAction, changeOptionCompleteQuantityAction)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val itemInfo = getItem(position)
        // The != true check treats null the same as false. So supplementProductUsable null with a
        // SINGLE item gives SIMPLE, while true with SINGLE gives NORMAL, as does any non-SINGLE
        // item type.
        return if (itemInfo.supplementProductUsable != true && itemInfo.itemType == ShoppingLiveProductItemType.SINGLE) {
            ShoppingLiveViewerProductOptionCompleteViewType.SIMPLE.ordinal
        } else {
            ShoppingLiveViewerProductOptionCompleteViewType.NORMAL.ordinal
        }
    }
}
