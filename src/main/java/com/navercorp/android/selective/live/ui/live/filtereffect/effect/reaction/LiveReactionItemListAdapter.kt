/*
 * Lists the reactions of one category, fixed when the adapter is constructed. Rows inflate
 * viewholder_live_effect and use LiveReactionItemViewHolder tagged REACTION, mirroring the
 * favorite adapter's FAVORITE rows. The list is fetched again from viewModel.getReactionList(type)
 * on every count and bind, so nothing is cached. A change to that list shows only after the
 * adapter is notified.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveEffectBinding
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.filtereffect.LiveEffectMenuType
import com.navercorp.android.selective.live.model.live.filtereffect.LiveReactionCategoryType
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel

class LiveReactionItemListAdapter(
    private val viewModel: LiveEffectViewModel,
    private val type: LiveReactionCategoryType
) : RecyclerView.Adapter<LiveReactionItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveReactionItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_live_effect, parent, false)
        return LiveReactionItemViewHolder(
            binding = ViewholderLiveEffectBinding.bind(itemView),
            viewModel = viewModel,
            type = LiveEffectMenuType.REACTION
        )
    }

    override fun onBindViewHolder(holder: LiveReactionItemViewHolder, position: Int) {
        // A null item (position past the current list) skips the bind and leaves the holder's old
        // content.
        holder.onBindViewHolder(getItem(position) ?: return)
    }

    override fun getItemCount(): Int {
        // The count is recomputed on each call, so it follows whatever the view model returns now.
        return viewModel.getReactionList(type).size
    }

    fun getItem(position: Int): LiveEffectResult? {
        // Returns null rather than failing when the position no longer exists in the current list.
        return viewModel.getReactionList(type).safeGetItem(position)
    }
}
