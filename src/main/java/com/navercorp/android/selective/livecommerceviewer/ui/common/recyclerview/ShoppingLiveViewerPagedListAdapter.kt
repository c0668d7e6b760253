/*
 * Uses the same item-driven view types, inflation and binding as the list adapter, but over a
 * paged list that may be null or hold null placeholders. A null item falls back to the default
 * view type. onCreateViewHolder searches an empty list when none is submitted, so an item with the
 * matching layout must already be loaded.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

open class ShoppingLiveViewerPagedListAdapter(
    diffCallback: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>
) : PagedListAdapter<ShoppingLiveViewerItem<*>, ShoppingLiveViewerViewHolder>(diffCallback) {

    final override fun getItemViewType(position: Int): Int {
        return getItem(position)?.layoutRes ?: super.getItemViewType(position)
    }

    @MainThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingLiveViewerViewHolder {
        val item = currentList.orEmpty().first {
            it.layoutRes == viewType
        }
        val layoutInflater = LayoutInflater.from(parent.context)

        val view = layoutInflater.inflate(item.layoutRes, parent, false)
        val binding = item.createBinding(view, viewType)

        return ShoppingLiveViewerViewHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: ShoppingLiveViewerViewHolder) {
        val position = holder.bindingAdapterPosition
        // A missing list counts as size 0, so no attach callback runs until a list is submitted.
        if ((position >= 0) && (position < (currentList?.size ?: 0))) {
            getItem(position)?.notifyAttached(holder)
        }
    }

    @MainThread
    override fun onBindViewHolder(holder: ShoppingLiveViewerViewHolder, position: Int) {
        getItem(position)?.delegateOnBindViewHolder(holder, position)
    }

}
