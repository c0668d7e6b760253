/*
 * Represents one category result as a row in a recycler list. The item names its row layout,
 * builds the view binding from the inflated view, and fills in the category text in bind. The
 * companion object shares a single diff callback, which treats two rows as the same and unchanged
 * when their category results are equal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.categories

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerShortClipCategoryItemBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * result is the category that this row shows, and onClick is handed to the base item and may be
 * null.
 */
data class ShoppingLiveViewerShortClipCategoryItem(
    val result: ShoppingLiveViewerCategoryResult,
    override val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerShortClipCategoryItemBinding>(R.layout.i5) {

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerShortClipCategoryItemBinding {
        return ViewholderShoppingLiveViewerShortClipCategoryItemBinding.bind(view)
    }

    companion object {
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
                override fun areItemsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    // Safe casts give null for items of any other type. If neither item is a
                    // category row, both sides are null and the comparison returns true; if only
                    // one is, it returns false.
                    val old = (oldItem as? ShoppingLiveViewerShortClipCategoryItem)
                    val new = (newItem as? ShoppingLiveViewerShortClipCategoryItem)
                    return old?.result == new?.result
                }

                override fun areContentsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    // Contents are judged by the same result equality, so a row whose result
                    // compares equal is never reported as changed.
                    return areItemsTheSame(oldItem, newItem)
                }
            }

        /**
         * The getter returns the one shared callback instance rather than creating a new one on
         * each access.
         */
        val diffCallback: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> get() = DIFF_CALLBACK
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerShortClipCategoryItemBinding,
        position: Int
    ) {
        // A primary result gets the Va string placed before its name. Otherwise the prefix is
        // empty, so a non-primary result named X shows just X.
        val categoryString = if (result.primary.isTrue()) ResourceUtils.getStringResource(R.string.Va) else ""
        binding.categoryTextView.text = "$categoryString${result.name}"
    }
}
