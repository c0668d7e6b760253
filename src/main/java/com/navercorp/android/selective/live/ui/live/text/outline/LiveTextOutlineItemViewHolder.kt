/*
 * Shows one outline color entry in a list row, drawing its swatch from the entry's type and its
 * selected state from the entry's flag, and passes taps to the shared view model.
 */
package com.navercorp.android.selective.live.ui.live.text.outline

import com.navercorp.android.selective.live.databinding.ViewholderLiveTextColorItemBinding
import com.navercorp.android.selective.live.model.live.text.outline.LiveTextOutlineInfo
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder
import com.navercorp.android.selective.live.ui.live.overlay.core.text.util.ColorTypeUtil

class LiveTextOutlineItemViewHolder(
    private val binding: ViewholderLiveTextColorItemBinding,
    private val textOutlineViewModel: LiveTextOutlineViewModel
) : BaseLiveBindingRecyclerViewHolder(binding) {

    fun onBindViewHolder(info: LiveTextOutlineInfo) {
        itemView.apply {
            binding.ivColor.background = ColorTypeUtil.getColorPickDrawable(info.type)
            binding.ivColor.isSelected = info.isSelected
            // The listener is set again on every bind, so a recycled row always reports the entry
            // it currently shows.
            setOnClickListener {
                textOutlineViewModel.onClickOutlineItem(info)
            }
        }
    }

}
