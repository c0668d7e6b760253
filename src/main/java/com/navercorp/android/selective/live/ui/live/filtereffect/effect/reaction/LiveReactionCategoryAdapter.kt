/*
 * Builds the category tab row: one tab per LiveReactionCategoryType, in declaration order, each
 * holder sharing the view model that owns the current selection. Its position-to-constant mapping
 * matches LiveReactionAdapter, so tab i and page i name the same category.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.live.model.live.filtereffect.LiveReactionCategoryType
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel

class LiveReactionCategoryAdapter(
    private val viewModel: LiveEffectViewModel,
) : RecyclerView.Adapter<LiveReactionCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveReactionCategoryViewHolder {
        // The holder inflates its own layout from parent, so no inflation happens here.
        return LiveReactionCategoryViewHolder(
            parent = parent,
            viewModel = viewModel
        )
    }

    override fun onBindViewHolder(holder: LiveReactionCategoryViewHolder, position: Int) {
        holder.onBindViewHolder(getItem(position))
    }

    override fun getItemCount(): Int {
        return LiveReactionCategoryType.values().size
    }

    fun getItem(position: Int): LiveReactionCategoryType {
        // Position equals the constant's ordinal.
        return LiveReactionCategoryType.values()[position]
    }

}
