/*
 * Defines the abstract base for media picker row holders, which wrap a view binding and must each
 * render a BaseMediaViewItem.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import androidx.viewbinding.ViewBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

abstract class BaseLiveMediaPickerItemViewHolder(binding: ViewBinding) :
    BaseLiveBindingRecyclerViewHolder(
        viewBinding = binding
    ) {

    /**
     * Subclasses decide how to show the item; this base keeps no state of its own.
     */
    abstract fun onBindViewHolder(result: BaseMediaViewItem)
}
