/*
 * Feeds the entries of one template type into a RecyclerView. Both the count and each item are
 * read fresh from LiveTextTemplateViewModel by type, so the adapter keeps no copy of the list.
 * After that list changes, the adapter has to be notified. Every cell it creates gets the same
 * view model, so taps in any cell go back to it.
 */
package com.navercorp.android.selective.live.ui.live.text.template

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextTemplateItemBinding
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateInfo
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType

internal class LiveTextTemplateItemListAdapter(
    private val textTemplateViewModel: LiveTextTemplateViewModel,
    private val type: LiveTextTemplateType,
) :
    RecyclerView.Adapter<LiveTextTemplateItemViewHolder>() {

    override fun onBindViewHolder(
        holder: LiveTextTemplateItemViewHolder,
        position: Int,
    ) {
        // When getItem yields null for this position, the holder is left as it was and is not
        // rebound.
        val item = getItem(position) ?: return
        holder.onBindViewHolder(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): LiveTextTemplateItemViewHolder {
        val binding = ViewholderLiveTextTemplateItemBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.viewholder_live_text_template_item, parent, false))
        return LiveTextTemplateItemViewHolder(
            binding,
            textTemplateViewModel
        )
    }

    /**
     * getItemCount and getItem query the same list by the same type, so they agree only while the
     * view model's list is not swapped between the two calls.
     */
    override fun getItemCount(): Int = textTemplateViewModel.getTextTemplateList(type).size

    fun getItem(position: Int): LiveTextTemplateInfo? {
        val source = textTemplateViewModel.getTextTemplateList(type)
        return source.safeGetItem(position)
    }

}
