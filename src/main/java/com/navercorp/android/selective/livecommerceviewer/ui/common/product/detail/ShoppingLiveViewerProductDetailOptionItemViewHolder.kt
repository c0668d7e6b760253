/*
 * Displays one selectable option value as a text label inside a group's nested list. bind first
 * sets the label's text and enabled state, then attaches the click handler, which hands the caller
 * a copy of the bound item marked isSelected = true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailOptionItemBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.onClickIfKeyboardHidden

class ShoppingLiveViewerProductDetailOptionItemViewHolder(
    private val binding: LayoutLiveViewerProductDetailOptionItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    private fun bindData(data: ShoppingLiveProductDetailDisplayOptionItemInfo) {
        // The transformation method is set before the text, so the label is drawn through
        // WordBreakTransformationMethod from the start.
        binding.labelText.transformationMethod = WordBreakTransformationMethod
        binding.labelText.text = data.getDisplayOptionName()
        binding.labelText.isEnabled = data.isEnabled
    }

    private fun bindClickListener(
        onItemClick: ((data: ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit)?,
        data: ShoppingLiveProductDetailDisplayOptionItemInfo,
    ) {
        binding.labelText.onClickIfKeyboardHidden {
            // copy leaves the bound item unchanged, so only the object given to the callback is
            // marked as selected.
            onItemClick?.invoke(data.copy(isSelected = true))
        }
    }

    fun bind(
        data: ShoppingLiveProductDetailDisplayOptionItemInfo,
        onItemClick: ((data: ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit)? = null,
    ) {
        bindData(data)
        bindClickListener(onItemClick, data)
    }
}
