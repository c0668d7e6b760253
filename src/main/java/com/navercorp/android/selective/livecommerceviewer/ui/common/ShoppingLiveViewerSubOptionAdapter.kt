/*
 * Shows a header row followed by option items, where the header is built from a string and always
 * sits at position 0. View type, click handling and binding all depend on that position. Click
 * listeners are attached once per holder and look up the position at click time.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation

internal class ShoppingLiveViewerSubOptionAdapter(
    private val onItemClick: (ShoppingLiveViewerOptionItem, IntArray) -> Unit
) : RecyclerView.Adapter<ShoppingLiveViewerOptionViewHolder>() {
    private val optionItems = mutableListOf<ShoppingLiveViewerOptionItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(
        optionHeader: String,
        items: List<ShoppingLiveViewerOptionItem>
    ) {
        optionItems.clear()
        // Example: a header plus three items gives a count of four, and items[0] lands at position
        // 1.
        optionItems.add(0, ShoppingLiveViewerOptionItem(optionHeader))
        optionItems.addAll(items)
        notifyDataSetChanged()
    }

    private fun notifyItemClick(position: Int, areaPosition: IntArray) {
        if (position == 0) {
            return
        }
        // bindingAdapterPosition is NO_POSITION (-1) for a holder that is no longer bound, and
        // getOrNull then returns null, so the click is dropped.
        optionItems.getOrNull(position)?.let {
            onItemClick.invoke(it, areaPosition)
        }
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) {
        ShoppingLiveViewerOptionViewHolderFactory.TYPE_HEADER.ordinal
    } else {
        ShoppingLiveViewerOptionViewHolderFactory.TYPE_ITEM.ordinal
    }

    override fun getItemCount(): Int = optionItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingLiveViewerOptionViewHolder =
        ShoppingLiveViewerOptionViewHolderFactory.values()[viewType].create(parent).apply {
            itemView.setClickWithLocation {
                notifyItemClick(bindingAdapterPosition, it)
            }
        }

    override fun onBindViewHolder(holder: ShoppingLiveViewerOptionViewHolder, position: Int) =
        holder.bind(holder, position, optionItems)
}
