/*
 * Pages reaction categories: one page per LiveReactionCategoryType constant, in declaration order.
 * Each page is bound to the prebuilt inner LiveReactionItemListAdapter at the index equal to that
 * category's ordinal. So itemListAdapters must be ordered like the enum, e.g. the constant with
 * ordinal 2 gets itemListAdapters[2]. parentView and filterEffectViewModel are handed unchanged to
 * every page holder.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveEffectReactionBinding
import com.navercorp.android.selective.live.model.live.filtereffect.LiveReactionCategoryType
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewModel

class LiveReactionAdapter(
    private val parentView: View,
    private val filterEffectViewModel: LiveFilterEffectViewModel,
    private val itemListAdapters: ArrayList<LiveReactionItemListAdapter>
) : RecyclerView.Adapter<LiveReactionViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LiveReactionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_live_effect_reaction, parent, false)
        return LiveReactionViewHolder(
            viewBinding = ViewholderLiveEffectReactionBinding.bind(view),
            parentView = parentView,
            filterEffectViewModel = filterEffectViewModel
        )
    }

    override fun onBindViewHolder(holder: LiveReactionViewHolder, position: Int) {
        // If itemListAdapters is shorter than the enum, the extra page is left unbound; with 3
        // categories and 2 adapters, position 2 gets nothing.
        val adapter = itemListAdapters.safeGetItem(getItem(position).ordinal) ?: return
        holder.onBindViewHolder(adapter)
    }

    override fun getItemCount(): Int {
        // The page count comes from the enum, not from itemListAdapters.size.
        return LiveReactionCategoryType.values().size
    }

    fun getItem(position: Int): LiveReactionCategoryType {
        // Position maps straight to declaration order; values() builds a new array on each call.
        return LiveReactionCategoryType.values()[position]
    }

}
