/*
 * Outer adapter with one page per LiveTextTemplateType constant, in declaration order. Each page
 * receives the child adapter and grid layout manager stored at the type's ordinal in the two lists
 * passed in. Both lists must therefore be ordered by ordinal.
 */
package com.navercorp.android.selective.live.ui.live.text.template

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextTemplateBinding
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType

internal class LiveTextTemplateListAdapter(
    private val childAdapterList: ArrayList<LiveTextTemplateItemListAdapter>,
    private val childGridLayoutManagerList: ArrayList<GridLayoutManager>,
) :
    RecyclerView.Adapter<LiveTextTemplateViewHolder>() {

    override fun onBindViewHolder(
        holder: LiveTextTemplateViewHolder,
        position: Int,
    ) {
        // The ordinal equals the position, because getItem reads values() by position. For
        // example, position 1 maps to the second constant and to index 1 in both lists.
        val index = getItem(position).ordinal
        val childAdapter = childAdapterList.safeGetItem(index) ?: return
        // If either list is shorter than the number of types, that page is left unbound.
        val childLayoutManager = childGridLayoutManagerList.safeGetItem(index) ?: return
        holder.onBindViewHolder(childAdapter, childLayoutManager)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): LiveTextTemplateViewHolder {
        val binding = ViewholderLiveTextTemplateBinding.bind(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.viewholder_live_text_template, parent, false))
        return LiveTextTemplateViewHolder(binding)
    }

    /**
     * The page count is fixed by the enum, not by the length of the lists passed in.
     */
    override fun getItemCount(): Int = LiveTextTemplateType.values().size

    fun getItem(position: Int): LiveTextTemplateType {
        // There is no bounds check here: a position outside 0 until getItemCount throws
        // ArrayIndexOutOfBoundsException.
        return LiveTextTemplateType.values()[position]
    }
}
