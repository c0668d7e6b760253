/*
 * Renders one option group row of a product's detail: an icon, a title, a selected value and a
 * nested list of the group's option items. bind runs three steps in order. bindOptionItems fills
 * the nested list and the header views, bindVisibility shows or hides the sub-groups and the close
 * icon from the group's flags, and bindTitleClick wires the row click. Item clicks are forwarded
 * through the nested ShoppingLiveViewerProductOptionAdapter, while a row click reports the group's
 * regOrder to the caller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.hasSelectedOptionValue
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDetailGroupOptionBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.removeAllItemDecorations
import com.navercorp.android.selective.livecommerceviewer.tools.extension.onClickIfKeyboardHidden

class ShoppingLiveViewerProductDetailOptionGroupViewHolder(
    private val binding: LayoutLiveViewerProductDetailGroupOptionBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Built once per holder and reused on every bind. If the drawable lookup returns null,
     * DividerItemDecoration keeps its default divider.
     */
    private val dividerDecoration: DividerItemDecoration = DividerItemDecoration(binding.optionList.context, LinearLayoutManager.VERTICAL).apply {
        ContextCompat.getDrawable(binding.optionList.context, R.drawable.Ld)?.let {
            setDrawable(it)
        }
    }

    private fun bindOptionItems(
        optionGroupInfo: ShoppingLiveProductDetailDisplayOptionGroupInfo,
        optionItemClickAction: ((data: ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit)?,
    ) {
        // A fresh adapter is made on each bind so that it carries the current item click action.
        // When the group has no items, the list's adapter is not touched.
        if (optionGroupInfo.optionItems.isNotEmpty()) {
            val adapter = ShoppingLiveViewerProductOptionAdapter(optionItemClickAction)
            binding.optionList.adapter = adapter
            adapter.submitList(optionGroupInfo.optionItems)
        }

        // Clearing the item animator turns off RecyclerView's change and move animations for this
        // nested list.
        binding.optionList.itemAnimator = null
        // Existing decorations must be removed first, or each rebind of a recycled holder would
        // add the same divider again and draw it more than once.
        binding.optionList.removeAllItemDecorations()
        binding.optionList.addItemDecoration(dividerDecoration)

        binding.iconView.setImageDrawable(resolveIconDrawable(optionGroupInfo))
        binding.nameText.text = optionGroupInfo.title
        binding.priceText.text = optionGroupInfo.selectedOptionValue
        // The title and the whole row share the isEnable flag, while the selected state is set
        // only on the row.
        binding.nameText.isEnabled = optionGroupInfo.isEnable
        binding.root.isEnabled = optionGroupInfo.isEnable
        binding.root.isSelected = optionGroupInfo.isSelected
    }

    private fun bindVisibility(data: ShoppingLiveProductDetailDisplayOptionGroupInfo) {
        binding.firstGroup.applyVisibleIfSet(data.isSelected)
        binding.secondGroup.applyVisibleIfSet(data.hasSelectedOptionValue())
        binding.closeIcon.applyVisibleIfSet(data.isRequiredOption)
    }

    private fun bindTitleClick(optionGroupTitleClickAction: ((regOrder: Int) -> Unit)?, data: ShoppingLiveProductDetailDisplayOptionGroupInfo) {
        binding.root.onClickIfKeyboardHidden {
            // The callback receives the group's regOrder, not the adapter position of this row.
            optionGroupTitleClickAction?.invoke(data.regOrder)
        }
    }

    private fun resolveIconDrawable(data: ShoppingLiveProductDetailDisplayOptionGroupInfo): Drawable? {
        // Branch order matters. A disabled group gets b3 even when it is selected, an enabled but
        // unselected group gets c3, and only an enabled, selected group gets k3.
        val iconDrawableResId = when {
            !data.isEnable -> R.drawable.b3
            !data.isSelected -> R.drawable.c3
            else -> R.drawable.k3
        }
        return ContextCompat.getDrawable(binding.iconView.context, iconDrawableResId)
    }

    fun bind(
        optionGroupInfo: ShoppingLiveProductDetailDisplayOptionGroupInfo,
        optionItemClickAction: ((data: ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit)? = null,
        optionGroupTitleClickAction: ((regOrder: Int) -> Unit)? = null,
    ) {
        bindOptionItems(optionGroupInfo, optionItemClickAction)
        bindVisibility(optionGroupInfo)
        bindTitleClick(optionGroupTitleClickAction, optionGroupInfo)
    }
}
