/*
 * Binds one category row. It shows the title from info.type, marks the row selected and bold when
 * info.select is true, and on a tap sends info.aceEvent to LiveCyneMex.requestClick before passing
 * the category to viewModel.onClickColorFilterCategory.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.filter

import android.graphics.Typeface
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.databinding.ViewholderLiveColorFilterCateogryBinding
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterCategoryInfo
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveColorFilterCategoryViewHolder(
    private val binding: ViewholderLiveColorFilterCateogryBinding,
    private val viewModel: LiveColorFilterViewModel,
) : BaseLiveBindingRecyclerViewHolder(binding) {
    fun onBindViewHolder(info: LiveColorFilterCategoryInfo) {
        binding.tvTitle.apply {
            text = ResourceUtils.getString(info.type.titleResId)
            isSelected = info.select
            // Reads isSelected right after it is set from info.select, so the bold typeface always
            // matches the selection.
            typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        // The listener is replaced on each bind, so a recycled row reports the category it now
        // shows.
        itemView.setOnClickListener {
            LiveCyneMex.requestClick(info.aceEvent)
            viewModel.onClickColorFilterCategory(info)
        }
    }
}
