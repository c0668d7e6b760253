/*
 * Binds one font entry to its picker row: the entry's flags decide which of the image, plain
 * background, spinner and reload icon show, clicks go back to the font view model, and the
 * adapter's selected or unselected drawable is drawn.
 */
package com.navercorp.android.selective.live.ui.live.text.font

import android.graphics.drawable.Drawable
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisibleFalseInvisible
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextFontItemBinding
import com.navercorp.android.selective.live.model.live.text.font.LiveFontInfo
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveTextFontItemViewHolder(
    private val binding: ViewholderLiveTextFontItemBinding,
    private val textFontViewModel: LiveTextFontViewModel
) : BaseLiveBindingRecyclerViewHolder(binding) {

    fun onBindViewHolder(info: LiveFontInfo, fontOnDrawable: Drawable?, fontOffDrawable: Drawable?) {
        itemView.apply {
            // Cleared first so a recycled row does not keep the previous entry's drawable when the
            // drawable chosen below is null.
            binding.ivImage.setImageDrawable(null)

            binding.ivImage.setVisibilityTrueVisibleFalseInvisible(info.isShowImage)
            binding.viewBg.setVisibilityTrueVisible(!info.isShowImage)
            binding.pbLoading.setVisibilityTrueVisible(info.isDownloading)
            binding.ivReload.setVisibilityTrueVisible(info.needReload())

            // Re-registered on every bind so the click always carries the entry this row currently
            // shows.
            setOnClickListener { textFontViewModel.onClickFontItem(info) }

            (if (info.isSelected) fontOnDrawable else fontOffDrawable)?.let {
                binding.ivImage.setImageDrawable(it)
            }
        }
    }
}
