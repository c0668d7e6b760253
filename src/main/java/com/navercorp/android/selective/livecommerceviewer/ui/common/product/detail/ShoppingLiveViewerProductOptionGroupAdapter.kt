/*
 * Lists the product's option groups in a DiffUtil-backed adapter. Every position uses the same
 * group layout and holder, so there is a single view type. On each bind the holder receives its
 * group along with two optional callbacks: one for clicks on an option item and one for clicks on
 * a group title.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailGroupOptionBinding

/**
 * Both callbacks default to null. The item callback receives the clicked option item info, and the
 * title callback receives an Int selectType.
 */
class ShoppingLiveViewerProductOptionGroupAdapter(
    private val optionItemClickAction: ((ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit)? = null,
    private val optionGroupTitleClickAction: ((selectType: Int) -> Unit)? = null,
) : ListAdapter<ShoppingLiveProductDetailDisplayOptionGroupInfo, ShoppingLiveViewerProductDetailOptionGroupViewHolder>(
    ShoppingLiveProductDetailDisplayOptionGroupDiffUtil()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingLiveViewerProductDetailOptionGroupViewHolder =
        ShoppingLiveViewerProductDetailOptionGroupViewHolder(
            LayoutLiveViewerProductDetailGroupOptionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        )

    /**
     * The adapter-level callbacks are passed again on every bind, including when a holder is
     * recycled for another group.
     */
    override fun onBindViewHolder(
        holder: ShoppingLiveViewerProductDetailOptionGroupViewHolder,
        position: Int
    ) {
        getItem(position).let {
            holder.bind(it, optionItemClickAction, optionGroupTitleClickAction)
        }
    }
}
