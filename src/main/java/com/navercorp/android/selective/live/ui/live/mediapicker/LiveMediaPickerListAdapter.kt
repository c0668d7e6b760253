/*
 * Paging adapter that maps media items onto three holder kinds: a header, a live-camera record
 * cell and a regular media cell. The choice is made by the item's viewType id. Null placeholder
 * items count as images when the type is chosen and are skipped when binding. Record cells have
 * their camera released when they leave the window.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderMediaItemBinding
import com.navercorp.android.selective.live.databinding.ViewholderMediaItemHeaderBinding
import com.navercorp.android.selective.live.databinding.ViewholderRecordShortclipItemBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem

class LiveMediaPickerListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: LiveMediaPickerViewModel,
) : PagingDataAdapter<BaseMediaViewItem, BaseLiveMediaPickerItemViewHolder>(MediaViewItemDiff) {

    override fun onBindViewHolder(holder: BaseLiveMediaPickerItemViewHolder, position: Int) {
        // getItem returns null for placeholder positions; those holders are not rebound and keep
        // whatever they last showed.
        val temp = getItem(position)
        temp?.let {
            holder.onBindViewHolder(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLiveMediaPickerItemViewHolder {
        // The ids come from getItemViewType below; any id other than HEADER or RECORD, video
        // included, gets the regular media holder.
        return if (viewType == BaseMediaViewItem.ViewType.HEADER.id) {
            LiveMediaPickerHeaderItemViewHolder(
                binding = ViewholderMediaItemHeaderBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.viewholder_media_item_header, parent, false)
                )
            )
        } else if (viewType == BaseMediaViewItem.ViewType.RECORD.id) {
            LiveMediaPickerRecordItemViewHolder(
                binding = ViewholderRecordShortclipItemBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.viewholder_record_shortclip_item, parent, false)
                ),
                lifecycleOwner = lifecycleOwner,
                viewModel = viewModel,
            )
        } else {
            LiveMediaPickerItemViewHolder(
                binding = ViewholderMediaItemBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.viewholder_media_item, parent, false)
                ),
                viewModel = viewModel,
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        val temp = getItem(position)
        // A null placeholder falls back to IMAGE, so it is given a regular media cell.
        return temp?.viewType?.id ?: BaseMediaViewItem.ViewType.IMAGE.id
    }

    override fun onViewDetachedFromWindow(holder: BaseLiveMediaPickerItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only the record cell holds camera resources, so only it needs releasing when scrolled
        // off screen.
        if (holder is LiveMediaPickerRecordItemViewHolder) {
            holder.release()
        }
    }

    companion object {
        const val SELL_COUNT = 3
    }

    private object MediaViewItemDiff : DiffUtil.ItemCallback<BaseMediaViewItem>() {
        override fun areItemsTheSame(oldItem: BaseMediaViewItem, newItem: BaseMediaViewItem): Boolean {
            // Entries with equal ids are the same item; because contents are compared by path
            // alone, DiffUtil rebinds a matching item only when its path changes.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: BaseMediaViewItem, newItem: BaseMediaViewItem): Boolean {
            return oldItem.path == newItem.path
        }
    }
}
