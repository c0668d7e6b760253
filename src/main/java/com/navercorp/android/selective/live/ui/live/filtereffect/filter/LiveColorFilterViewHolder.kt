/*
 * Binds one color filter row. It sets the filter name and thumbnail from
 * info.prismColorFilterInfo, sizes the row to the effect image dimension, and draws a selection
 * frame over the image when info.select is true. A tap reports info.getAceEvent() to
 * LiveCyneMex.requestClick, then passes the filter to viewModel.onClickColorFilter.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.filter

import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.setWidth
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveColorFilterBinding
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveColorFilterViewHolder(
    private val binding: ViewholderLiveColorFilterBinding,
    private val viewModel: LiveColorFilterViewModel,
) : BaseLiveBindingRecyclerViewHolder(binding) {

    /**
     * Resolved on this holder's first bind and reused for all of its later binds.
     */
    private val imageViewSize by lazy {
        ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_image_size)
    }

    /**
     * Sets the image and the empty layout from a single flag, so the two always change together.
     */
    private fun setThumbnailVisibility(isVisible: Boolean) {
        binding.ivImage.setVisibilityTrueVisible(isVisible)
        binding.layoutEmpty.setVisibilityTrueGone(isVisible)
    }

    fun onBindViewHolder(info: LiveColorFilterInfo) {

        binding.tvTitle.text = ResourceUtils.getString(info.prismColorFilterInfo.nameResId)
        setThumbnailVisibility(true)

        // Width and height take the same value, so the row is square at the effect image size.
        itemView.setWidth(imageViewSize)
        itemView.setHeight(imageViewSize)
        binding.ivImage.apply {
            setImageDrawable(ContextCompat.getDrawable(context, info.prismColorFilterInfo.drawableRes))

            // Cleared to null when the item is not selected; without that, a recycled holder would
            // keep the frame from an earlier selected item.
            foreground = if (info.select) {
                context.getDrawable(R.drawable.shape_rect_select_color_filter)
            } else {
                null
            }
        }

        // The listener is reset on each bind so the click reports the filter currently shown.
        itemView.setOnClickListener {
            LiveCyneMex.requestClick(info.getAceEvent())
            viewModel.onClickColorFilter(info)
        }
    }
}
