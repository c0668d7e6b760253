/*
 * Draws one reaction category tab as a TextView. It highlights the tab when it matches the view
 * model's current category, and a tap reports the tab's category to the view model. The selection
 * is read only at bind time, so the tab's styling changes only after a rebind.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction

import android.view.ViewGroup
import android.widget.TextView

import com.navercorp.android.selective.common.tools.extension.makeBold
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.filtereffect.LiveReactionCategoryType
import com.navercorp.android.selective.live.ui.live.base.BaseLiveRecyclerViewHolder
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel

class LiveReactionCategoryViewHolder(
    parent: ViewGroup,
    private val viewModel: LiveEffectViewModel,
) : BaseLiveRecyclerViewHolder(parent, R.layout.viewholder_live_reaction_category) {

    fun onBindViewHolder(type: LiveReactionCategoryType) {
        (itemView as? TextView)?.let {
            // When the current category is null, no tab counts as selected.
            val isSelected = (viewModel.currentReactionCategory.value == type)
            val title = ResourceUtils.getString(type.titleResId)
            it.setTextColor(
                ResourceUtils.getColor(
                    if (isSelected) R.color.grayscale_100
                    else R.color.grayscale_100_opacity_60
                )
            )
            // The selected tab gets bold text; other tabs show the plain title.
            it.text = if (isSelected) title.makeBold(title) else title
            // The listener is replaced on each bind, so a recycled holder reports its latest type.
            it.setOnClickListener {
                viewModel.onClickReactionCategory(type)
            }
        }
    }
}
