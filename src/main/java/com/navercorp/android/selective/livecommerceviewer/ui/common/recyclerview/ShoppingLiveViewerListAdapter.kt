/*
 * Adapts a list of ShoppingLiveViewerItem to RecyclerView, with each item supplying its own layout
 * and binding and ListAdapter diffing updates. The layout resource id also serves as the view
 * type. onCreateViewHolder inflates and binds the view through the first current item with that
 * layout, so every item sharing a layout must accept that item's binding.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

open class ShoppingLiveViewerListAdapter(
	diffCallback: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>
) : ListAdapter<ShoppingLiveViewerItem<*>, ShoppingLiveViewerViewHolder>(diffCallback) {

    final override fun getItemViewType(position: Int): Int {
	    return getItem(position)?.layoutRes ?: super.getItemViewType(position)
    }

    @MainThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingLiveViewerViewHolder {
	    val item = currentList.first {
            it.layoutRes == viewType
        }
        val layoutInflater = LayoutInflater.from(parent.context)

        val view = layoutInflater.inflate(item.layoutRes, parent, false)
        val binding = item.createBinding(view, viewType)

        return ShoppingLiveViewerViewHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: ShoppingLiveViewerViewHolder) {
        // bindingAdapterPosition is -1 when the holder has no position, so the range check skips
        // the callback then.
        val position = holder.bindingAdapterPosition
        if ((position >= 0) && (position < currentList.size)) {
            getItem(position)?.notifyAttached(holder)
        }
    }

    @MainThread
    override fun onBindViewHolder(holder: ShoppingLiveViewerViewHolder, position: Int) {
	    getItem(position)?.delegateOnBindViewHolder(holder, position)
    }
}
