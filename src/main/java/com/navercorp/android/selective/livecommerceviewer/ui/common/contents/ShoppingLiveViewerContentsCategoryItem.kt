/*
 * Describes one category chip in a RecyclerView list of ShoppingLiveViewerItem entries. The item
 * holds a category result, a selection flag and a click handler, and names the layout it uses.
 * When bound, it sets the chip's text color, background, label and typeface from the selection
 * flag and the result's primary flag. The companion diffCallback lets a list adapter tell whether
 * two such items match.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.graphics.Typeface
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerContentsCategoryItemBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerContentsCategoryItem(
    val result: ShoppingLiveViewerCategoryResult,
    val isSelected: Boolean,
    override val onClick: ((data: ShoppingLiveViewerItem<*>, position: IntArray) -> Unit),
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerContentsCategoryItemBinding>(
    layoutRes = R.layout.K4,
) {
    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerContentsCategoryItemBinding {
        return ViewholderShoppingLiveViewerContentsCategoryItemBinding.bind(view)
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerContentsCategoryItemBinding,
        position: Int
    ) {
        // Read the item's own flag here; inside with() the name would resolve to View.isSelected
        val selected = isSelected
        with(binding.categoryText) {
            // If the view has no context, bind returns before any styling, so the chip keeps
            // whatever look it had before.
            val context = context ?: return
            setTextColor(
                ContextCompat.getColor(
                    context, if (selected) {
                        R.color.n6
                    } else if (result.primary == true) {
                        R.color.m6
                    } else {
                        R.color.l6
                    }
                )
            )
            background = if (selected) {
                ContextCompat.getDrawable(context, R.drawable.de)
            } else {
                ContextCompat.getDrawable(context, R.drawable.ce)
            }
            text = result.name
            typeface = if (selected) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                val old = oldItem as? ShoppingLiveViewerContentsCategoryItem
                val new = newItem as? ShoppingLiveViewerContentsCategoryItem

                // Both the result and the selection must match, so toggling selection makes
                // DiffUtil treat the chip as a different item. If neither item is this class, both
                // casts give null and this returns true.
                return old?.result == new?.result && old?.isSelected == new?.isSelected
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // Contents equality reuses the identity check, which already compares both fields.
                return areItemsTheSame(oldItem, newItem)
            }
        }
    }
}
