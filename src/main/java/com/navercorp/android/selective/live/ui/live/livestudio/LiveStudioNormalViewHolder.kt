/*
 * Binds one normal-state studio media cell. onBindViewHolder hands the binding's check box,
 * selection background, animated text, media source, time and GIF views to the shared bindingView,
 * together with the position, item, nullable click callbacks and tooltip flag.
 * setHolderBackground, an ImageView extension override, picks the cell's background from
 * item.isSelected.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveStudioMediaBinding
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.room.studio.Media

/**
 *
 * 라이브 스튜디오 일반 콘텐츠 아이템 뷰홀더
 *
 */
class LiveStudioNormalViewHolder(
    private val binding: ViewholderLiveStudioMediaBinding
) : LiveStudioBaseViewHolder(binding) {

    override fun onBindViewHolder(
        position: Int,
        item: Media,
        itemClick: ((Media, LiveStudioStatus) -> Unit)?,
        itemLongClick: ((Media, LiveStudioStatus) -> Unit)?,
        showTooltip: Boolean
    ) {
        // Only the views change between holder types; position, item, callbacks and tooltip flag
        // go through exactly as the adapter passed them.
        bindingView(
            binding.checkBox,
            binding.selectBg,
            binding.tvAnimatedText,
            binding.mediaSource,
            binding.time,
            binding.ivGif,
            position,
            item,
            itemClick,
            itemLongClick,
            showTooltip
        )
    }

    override fun ImageView.setHolderBackground(item: Media) {
        // Both branches set a background, so a recycled cell that showed a selected item loses the
        // highlight when bound to an unselected one.
        setBackground(
            ContextCompat.getDrawable(
                context,
                when (item.isSelected) {
                    true -> R.drawable.shape_rect_studio_media_normal_selected_bg
                    // A color resource rather than a drawable; ContextCompat.getDrawable still
                    // returns a drawable for it, so the unselected cell shows no background.
                    false -> android.R.color.transparent
                }
            )
        )
    }

}
