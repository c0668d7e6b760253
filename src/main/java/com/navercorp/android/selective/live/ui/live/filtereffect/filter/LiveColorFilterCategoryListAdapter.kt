/*
 * Supplies the color filter category rows to a RecyclerView by reading
 * viewModel.colorFilterCategoryList at call time rather than keeping its own copy. Because the
 * count and the item lookup both read that list live, the adapter must be notified whenever the
 * view model changes it, or the rows go stale. Every holder it creates shares the same view model,
 * which receives the category clicks.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveColorFilterCateogryBinding
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterCategoryInfo

class LiveColorFilterCategoryListAdapter(
    private val viewModel: LiveColorFilterViewModel,
) : RecyclerView.Adapter<LiveColorFilterCategoryViewHolder>() {
    override fun onBindViewHolder(holder: LiveColorFilterCategoryViewHolder, position: Int) {
        // When getItem yields null, binding is skipped and the recycled holder keeps whatever it
        // showed before.
        getItem(position)?.run { holder.onBindViewHolder(this) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveColorFilterCategoryViewHolder {
        val binding = ViewholderLiveColorFilterCateogryBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                R.layout.viewholder_live_color_filter_cateogry,
                parent, false
            )
        )
        return LiveColorFilterCategoryViewHolder(binding, viewModel)
    }

    /**
     * Every lookup goes back to the view model's list, so the item always reflects that list's
     * current contents.
     */
    fun getItem(position: Int): LiveColorFilterCategoryInfo? = viewModel.colorFilterCategoryList.safeGetItem(position)

    override fun getItemCount() = viewModel.colorFilterCategoryList.size
}
