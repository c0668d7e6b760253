/*
 * Models one recommended-live label row for the viewer's RecyclerView and binds it to its view
 * binding. When the row is bound, it decides whether the label and the divider should show, then
 * sets padding from the screen width and from those two flags. It also builds the label text from
 * styled segments. A shared DiffUtil callback compares these items by data-class equality.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsTextResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.isNotBlank
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendLiveLabelBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setPadding
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerRecommendLiveLabelItem(
    val label: List<ShoppingLiveViewerContentsTextResult>,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendLiveLabelBinding>(
    R.layout.U4,
) {
    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerRecommendLiveLabelBinding {
        return ViewholderShoppingLiveViewerRecommendLiveLabelBinding.bind(view)
    }

    override fun bind(viewHolder: ShoppingLiveViewerViewHolder, binding: ViewholderShoppingLiveViewerRecommendLiveLabelBinding, position: Int) {
        // The divider is hidden only for the item at adapter position 0.
        val isLabelVisible = label.isNotBlank()
        val isDividerVisible = viewHolder.absoluteAdapterPosition != 0

        // Example: on a 400dp-wide screen the top offset is 15dp. For the first item with a blank
        // label, both the label and the divider are hidden, so the spacing is 20dp; otherwise the
        // spacing is 0.
        binding.root.setPadding(
            getTopOffset(binding.root),
            getLabelSpacing(isLabelVisible, isDividerVisible),
            getTopOffset(binding.root),
        )

        binding.viewDivider.applyVisibleIfSet(isDividerVisible)

        binding.label.apply {
            applyVisibleIfSet(isLabelVisible)
            // Concatenates every segment that has non-null text, applying its colour and optional
            // bold.
            bindLabelList(label)
            transformationMethod = WordBreakTransformationMethod
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            // Uses data-class equality on label, so two label items match only when their label
            // lists are equal.
            override fun areItemsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>) =
                oldItem as? ShoppingLiveViewerRecommendLiveLabelItem == newItem as? ShoppingLiveViewerRecommendLiveLabelItem

            // The item holds no state beyond label, so content equality is the same as identity.
            override fun areContentsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>) =
                areItemsTheSame(oldItem, newItem)
        }

        fun getDiffCallback() = DIFF_CALLBACK
    }
}
