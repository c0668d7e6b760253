/*
 * Shows LiveShoppingProductResult items through a ListAdapter. Each submitted list is diffed
 * against the previous one off the main thread, and only the changes are dispatched. Each row
 * inflates its own binding into a ShortClipDetailProductItemHolder and is bound with the item at
 * its position.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.navercorp.android.selective.live.databinding.ViewholderShortclipDetailProductItemBinding
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * The main products of the short clip on its detail screen, one thumbnail each.
 */
class ShortClipDetailProductAdapter :
    ListAdapter<LiveShoppingProductResult, ShortClipDetailProductItemHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LiveShoppingProductResult>() {
            // Two items are the same only when both key and productNo match. An item that keeps
            // its key but changes productNo is handled as a removal plus an insertion, not as an
            // in-place change.
            override fun areItemsTheSame(
                oldItem: LiveShoppingProductResult,
                newItem: LiveShoppingProductResult
            ): Boolean = oldItem.key == newItem.key && oldItem.productNo == newItem.productNo

            // Runs only for pairs that passed areItemsTheSame. Any equals difference rebinds that
            // row.
            override fun areContentsTheSame(
                oldItem: LiveShoppingProductResult,
                newItem: LiveShoppingProductResult
            ): Boolean = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortClipDetailProductItemHolder {
        return ShortClipDetailProductItemHolder.create(
            ViewholderShortclipDetailProductItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ShortClipDetailProductItemHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
