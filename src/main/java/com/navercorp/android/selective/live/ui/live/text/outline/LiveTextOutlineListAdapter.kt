/*
 * Feeds the outline color list to a RecyclerView straight from the view model's outlineList and
 * keeps no copy of its own. The item count and each bound item are read from that list when they
 * are asked for. Every holder gets the same view model, so taps go back to it. Rows redraw only
 * after whoever changes the list calls one of the adapter's notify methods.
 */
package com.navercorp.android.selective.live.ui.live.text.outline

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextColorItemBinding
import com.navercorp.android.selective.live.model.live.text.outline.LiveTextOutlineInfo

class LiveTextOutlineListAdapter(
    private val textOutlineViewModel: LiveTextOutlineViewModel
) : RecyclerView.Adapter<LiveTextOutlineItemViewHolder>() {

    override fun onBindViewHolder(holder: LiveTextOutlineItemViewHolder, position: Int) {
        // A null item leaves the row as it was, with no rebind.
        getItem(position)?.run {
            holder.onBindViewHolder(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveTextOutlineItemViewHolder {
        val binding = ViewholderLiveTextColorItemBinding
            .bind(
                LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_live_text_color_item, parent, false)
            )
        return LiveTextOutlineItemViewHolder(binding, textOutlineViewModel)
    }

    fun getItem(position: Int): LiveTextOutlineInfo? = textOutlineViewModel.outlineList
        .safeGetItem(position)

    override fun getItemCount(): Int = textOutlineViewModel.outlineList.size
}
