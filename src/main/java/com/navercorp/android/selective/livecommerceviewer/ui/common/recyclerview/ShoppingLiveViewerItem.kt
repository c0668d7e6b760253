/*
 * Provides a base for RecyclerView rows in which each entry owns its layout and view binding, so
 * one adapter can show mixed rows. The adapter calls createBinding once per view holder and
 * delegateOnBindViewHolder on every bind. delegateOnBindViewHolder attaches the optional click and
 * long-click callbacks to the root view, then runs the subclass bind. notifyAttached passes window
 * attachment on to onViewAttached.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview

import android.view.View
import androidx.annotation.LayoutRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import androidx.viewbinding.ViewBinding

abstract class ShoppingLiveViewerItem<T : ViewBinding>(
    @LayoutRes val layoutRes: Int,
    open val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)? = null,
    open val onLongClick: ((ShoppingLiveViewerItem<*>) -> Boolean)? = null
) {

    abstract fun onCreateBinding(view: View, viewType: Int): T

    open fun onViewAttached(
        holder: ShoppingLiveViewerViewHolder,
        binding: T
    ) {
        // Nothing do
    }

    fun createBinding(view: View, viewType: Int): T {
        return onCreateBinding(view, viewType)
    }

    fun notifyAttached(
        holder: ShoppingLiveViewerViewHolder
    ) {
        // If the holder's binding cast gives null, the attach hook is skipped.
        val binding = holder.binding as? T ?: return
        onViewAttached(holder, binding)
    }

    abstract fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: T,
        position: Int
    )

    fun delegateOnBindViewHolder(
        holder: ShoppingLiveViewerViewHolder,
        position: Int
    ) {
        val binding = holder.binding as T
        binding.root.apply {
            // The listener is registered with useAreaPosition = true and hands its IntArray to
            // onClick along with this item.
            onClick?.let {
                setThrottledClickListener(
                    useAreaPosition = true
                ) { areaPosition ->
                    it.invoke(
                        this@ShoppingLiveViewerItem,
                        areaPosition
                    )
                }
            }
            onLongClick?.let { listener ->
                setOnLongClickListener {
                    return@setOnLongClickListener listener.invoke(this@ShoppingLiveViewerItem)
                }
            }
        }
        // Subclass bind runs after the listeners are set, so it can still replace them on the root
        // view.
        bind(holder, binding, position)
    }
}
