/*
 * Supplies the color filter rows to a RecyclerView straight from viewModel.colorFilterList,
 * mirroring the category adapter. Each holder shares the view model, which handles filter clicks.
 * Changes to that list only appear after the adapter is notified.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveColorFilterBinding
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo

class LiveColorFilterListAdapter(
    private val viewModel: LiveColorFilterViewModel,
) : RecyclerView.Adapter<LiveColorFilterViewHolder>() {
    override fun onBindViewHolder(holder: LiveColorFilterViewHolder, position: Int) {
        // A null from getItem leaves the holder unbound for this position.
        getItem(position)?.run { holder.onBindViewHolder(this) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveColorFilterViewHolder {
        val binding = ViewholderLiveColorFilterBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.viewholder_live_color_filter, parent, false)
        )
        return LiveColorFilterViewHolder(binding, viewModel)
    }

    /**
     * Reads the view model's list on every call, so lookups track its current contents.
     */
    fun getItem(position: Int): LiveColorFilterInfo? = viewModel.colorFilterList.safeGetItem(position)

    override fun getItemCount() = viewModel.colorFilterList.size
}
