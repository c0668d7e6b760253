/*
 * Shows the view model's colorList in a RecyclerView without keeping its own copy. The item count
 * and each item are read from that list at the moment they are needed. Because the list is changed
 * in place, the adapter only redraws when something outside it calls a notify method, for example
 * in response to the view model's updateColorList event. Every holder gets the same view model so
 * that row taps reach it.
 */
package com.navercorp.android.selective.live.ui.live.text.color

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextColorItemBinding
import com.navercorp.android.selective.live.model.live.text.color.LiveTextColorInfo

class LiveTextColorListAdapter(
    private val textColorViewModel: LiveTextColorViewModel
) : RecyclerView.Adapter<LiveTextColorItemViewHolder>() {

    override fun onBindViewHolder(holder: LiveTextColorItemViewHolder, position: Int) {
        // When getItem returns nothing for this position, the holder is left as it was and nothing
        // is bound.
        val item = getItem(position) ?: return
        holder.onBindViewHolder(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveTextColorItemViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView adds item views to the
        // parent itself.
        val binding = ViewholderLiveTextColorItemBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.viewholder_live_text_color_item,
                    parent,
                    false
                )
        )
        return LiveTextColorItemViewHolder(binding, textColorViewModel)
    }

    fun getItem(position: Int): LiveTextColorInfo? {
        return textColorViewModel.colorList.safeGetItem(position)
    }

    override fun getItemCount(): Int {
        return textColorViewModel.colorList.size
    }
}
