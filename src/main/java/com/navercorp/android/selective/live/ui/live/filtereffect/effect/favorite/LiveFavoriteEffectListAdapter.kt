/*
 * Shows the view model's favorite effects in a RecyclerView without keeping a copy of the list:
 * the count and every bound row are read from viewModel.favoriteEffectList at call time. Each row
 * inflates viewholder_live_effect and is driven by LiveReactionItemViewHolder, the same holder the
 * reaction lists use, here tagged FAVORITE. Because nothing is cached, rows only refresh after the
 * owner calls a notify method once the list changes.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.favorite

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveEffectBinding
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.filtereffect.LiveEffectMenuType
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction.LiveReactionItemViewHolder

class LiveFavoriteEffectListAdapter(
    private val viewModel: LiveEffectViewModel,
) : RecyclerView.Adapter<LiveReactionItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveReactionItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_live_effect, parent, false)
        // FAVORITE is the only thing that sets these rows apart from the reaction lists, which
        // build the same holder with REACTION.
        return LiveReactionItemViewHolder(
            binding = ViewholderLiveEffectBinding.bind(itemView),
            viewModel = viewModel,
            type = LiveEffectMenuType.FAVORITE
        )
    }

    override fun onBindViewHolder(holder: LiveReactionItemViewHolder, position: Int) {
        // A missing item (null list or no item at this position) skips the bind, so a recycled
        // holder keeps its previous content.
        holder.onBindViewHolder(getItem(position) ?: return)
    }

    override fun getItemCount(): Int {
        // A null list value counts as zero rows rather than failing.
        return viewModel.favoriteEffectList.value?.size ?: 0
    }

    private fun getItem(position: Int): LiveEffectResult? {
        // The safe call returns null while the LiveData has no value yet.
        return viewModel.favoriteEffectList.value?.safeGetItem(position)
    }

}
