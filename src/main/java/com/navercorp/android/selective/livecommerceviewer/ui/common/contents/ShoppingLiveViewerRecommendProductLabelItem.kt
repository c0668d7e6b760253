/*
 * Shows a label row for recommended products: a list of text results goes into one text view, with
 * a background view and margins around it. bind works out two flags, whether the label has content
 * and whether the row is not at adapter position 0. These flags then drive the top spacing, the
 * visibility of each view and the side margins. The companion diffCallback treats two rows as the
 * same when the items compare equal with ==.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.DiffUtil.ItemCallback
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsTextResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.isNotBlank
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendProductLabelBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

class ShoppingLiveViewerRecommendProductLabelItem(
    val label: List<ShoppingLiveViewerContentsTextResult>
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendProductLabelBinding>(
    layoutRes = R.layout.Y4
) {

    companion object {
        /**
         * areContentsTheSame reuses areItemsTheSame, so identity and content are decided by one
         * equality test on the cast items.
         */
        val diffCallback: ItemCallback<ShoppingLiveViewerItem<*>> =
            object : ItemCallback<ShoppingLiveViewerItem<*>>() {
                override fun areItemsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ) =
                    (oldItem as? ShoppingLiveViewerRecommendProductLabelItem) ==
                            (newItem as? ShoppingLiveViewerRecommendProductLabelItem)

                override fun areContentsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean = areItemsTheSame(oldItem, newItem)
            }
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendProductLabelBinding,
        position: Int
    ) {
        // absoluteAdapterPosition is read when bind runs, so the row at position 0 never shows the
        // label background.
        val isLabelAble = label.isNotBlank()
        val isNotFirstPosition = (holder.absoluteAdapterPosition != 0)

        // The top margin is set again on every bind because a recycled holder can move between the
        // first and a later position.
        binding.root.setMargins(
            marginTop = getLabelSpacing(isLabelAble, isNotFirstPosition)
        )

        binding.labelBackground.apply {
            applyVisibleIfSet(isNotFirstPosition)

            // The value from getTopOffset is used as both the start and the end margin, which
            // keeps the background inset evenly on both sides.
            getTopOffset(this).let { topOffset ->
                setMargins(
                    marginStart = topOffset,
                    marginEnd = topOffset
                )
            }
        }

        binding.labelText.apply {
            applyVisibleIfSet(isLabelAble)

            // The label list is always bound as text, even when blank, and only the visibility set
            // just above hides it. After that the word-break transformation is applied and equal
            // start and end margins are set.
            bindLabelList(label)
            transformationMethod = WordBreakTransformationMethod
            getHorizontalOffset(this).let { offset ->
                setMargins(
                    marginStart = offset,
                    marginEnd = offset
                )
            }
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerRecommendProductLabelBinding {
        return ViewholderShoppingLiveViewerRecommendProductLabelBinding.bind(view)
    }
}
