/*
 * Feeds option items to the nested list of a group row. ListAdapter diffs each submitted list with
 * optionItemDiffCallback, and every created holder is bound with the item at its position and the
 * single onItemClick given at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailOptionItemBinding

class ShoppingLiveViewerProductOptionAdapter(
    private val onItemClick: ((data: ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit)? = null,
) : ListAdapter<ShoppingLiveProductDetailDisplayOptionItemInfo, ShoppingLiveViewerProductDetailOptionItemViewHolder>(optionItemDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShoppingLiveViewerProductDetailOptionItemViewHolder {
        return ShoppingLiveViewerProductDetailOptionItemViewHolder(
            LayoutLiveViewerProductDetailOptionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ShoppingLiveViewerProductDetailOptionItemViewHolder, position: Int) {
        holder.bind(getItem(position), onItemClick)
    }
}
