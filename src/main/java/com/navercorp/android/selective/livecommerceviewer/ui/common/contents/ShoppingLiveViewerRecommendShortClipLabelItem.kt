/*
 * Draws the label row shown above recommended short clips. bind works out two flags: whether the
 * label list has text, and whether the row sits anywhere but adapter position 0. Those flags set
 * the row's padding, background visibility and text visibility before the list is handed to the
 * text view. Because holders are recycled, every call recomputes all of these. diffCallback
 * compares whole items by data-class equality.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsTextResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.isNotBlank
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendShortClipLabelBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setPadding
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerRecommendShortClipLabelItem(
    val label: List<ShoppingLiveViewerContentsTextResult>
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendShortClipLabelBinding>(R.layout.a5) {

    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerRecommendShortClipLabelBinding {
        return ViewholderShoppingLiveViewerRecommendShortClipLabelBinding.bind(view)
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendShortClipLabelBinding,
        position: Int
    ) {
        // isNotBlank is the imported list extension, not String.isNotBlank.
        val isNotBlank = label.isNotBlank()
        // absoluteAdapterPosition counts across the whole adapter. A detached holder reports
        // NO_POSITION (-1), which also counts as not first.
        val isNotFirst = holder.absoluteAdapterPosition != 0

        val topOffset = getTopOffset(binding.root)
        // The spacing depends on both flags. A recycled holder moving from position 0 to position
        // 3 must therefore get fresh padding.
        val labelSpacing = getLabelSpacing(
            isNotBlank,
            isNotFirst,
        )
        binding.root.setPadding(
            topOffset,
            labelSpacing,
            topOffset,
        )

        // The background follows isNotFirst, so the row at position 0 takes the false case.
        binding.labelBackground.applyVisibleIfSet(
            isNotFirst
        )

        binding.labelText.apply {
            applyVisibleIfSet(
                isNotBlank
            )
            // The list is bound even when blank, so old text from a recycled holder is replaced.
            bindLabelList(label)
            transformationMethod = WordBreakTransformationMethod
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
                // The whole item is compared, so label lists must match element by element. If
                // neither item is a label item, null equals null and this returns true.
                return (oldItem as? ShoppingLiveViewerRecommendShortClipLabelItem) == (newItem as? ShoppingLiveViewerRecommendShortClipLabelItem)
            }

            override fun areContentsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
                return areItemsTheSame(oldItem, newItem)
            }
        }
    }
}
