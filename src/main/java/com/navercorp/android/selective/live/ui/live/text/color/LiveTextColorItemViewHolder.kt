/*
 * Binds one palette entry to its row: ColorTypeUtil turns the entry's type into the swatch
 * background, and the entry's isSelected flag drives the image view's selected state. A tap
 * anywhere on the row hands the entry to the view model, which moves the selection and changes the
 * text color.
 */
package com.navercorp.android.selective.live.ui.live.text.color

import com.navercorp.android.selective.live.databinding.ViewholderLiveTextColorItemBinding
import com.navercorp.android.selective.live.model.live.text.color.LiveTextColorInfo
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder
import com.navercorp.android.selective.live.ui.live.overlay.core.text.util.ColorTypeUtil

class LiveTextColorItemViewHolder(
    private val binding: ViewholderLiveTextColorItemBinding,
    private val textColorViewModel: LiveTextColorViewModel
) : BaseLiveBindingRecyclerViewHolder(binding) {

    fun onBindViewHolder(info: LiveTextColorInfo) {
        with(itemView) {
            binding.apply {
                ivColor.background =
                    ColorTypeUtil.getColorPickDrawable(info.type)
                ivColor.isSelected = info.isSelected
            }
            // The listener is set on every bind, so a recycled holder always reports the entry it
            // currently shows.
            setOnClickListener {
                textColorViewModel.onClickColorItem(info)
            }
        }
    }
}
