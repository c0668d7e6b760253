/*
 * Edit-mode grid cell that binds through the shared bindingView and marks checked items with a
 * selected background. At position 1, when showTooltip is set, it shows a long-press hint that
 * fades out. That cell turns off clipping and raises its elevation so the hint can draw outside
 * the cell over its neighbours. Every other bind restores clipping and zero elevation.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.tools.extension.animate
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import com.navercorp.android.selective.common.ui.listener.DefaultAnimatorListener
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveStudioMediaEditWithGuideBinding
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextView

internal class LiveStudioEditViewHolder(
    private val binding: ViewholderLiveStudioMediaEditWithGuideBinding
) : LiveStudioBaseViewHolder(binding) {

    override fun onBindViewHolder(
        position: Int,
        item: Media,
        itemClick: ((Media, LiveStudioStatus) -> Unit)?,
        itemLongClick: ((Media, LiveStudioStatus) -> Unit)?,
        showTooltip: Boolean,
    ) {
        bindingView(
            checkBox = binding.checkBox,
            layoutSelectBg = binding.selectBg,
            tvAnimatedText = binding.tvAnimatedText,
            ivMediaSource = binding.mediaSource,
            tvTime = binding.time,
            ivGif = binding.ivGif,
            position = position,
            item = item,
            itemClick = itemClick,
            itemLongClick = itemLongClick,
            showTooltip = showTooltip
        )
        // Runs after bindingView on every bind. This also resets a recycled holder that showed the
        // hint earlier back to clipped, flat and hidden.
        itemView.tooltipVisible(position, showTooltip)
    }

    /**
     * An unchecked item gets a transparent background instead of keeping the selected drawable
     * from a previous bind.
     */
    override fun ImageView.setHolderBackground(item: Media) {
        background = ContextCompat.getDrawable(
            context,
            when (item.editCheck) {
                true -> R.drawable.shape_rect_studio_media_edit_selected_bg
                false -> android.R.color.transparent
            }
        )
    }

    private fun View.tooltipVisible(position: Int, showTooltip: Boolean) {
        if (position == 1 && showTooltip) {
            binding.container.setClipToOutline(false)
            binding.container.elevation = TOOLTIP_ITEM_ELEVATION
            binding.tvLongPress.run { if (showTooltip) tooltipAnimation(this) else gone() }
        } else {
            binding.container.setClipToOutline(true)
            binding.container.elevation = NORMAL_ITEM_ELEVATION
            binding.tvLongPress.gone()
        }
    }

    /**
     * The hint is made visible and animated toward ALPHA_GONE using GONE_DURATION and START_DELAY.
     * When the animation ends, the view is hidden and its alpha set back to ALPHA_VISIBLE, so the
     * next showing starts opaque rather than at the faded value.
     */
    private fun tooltipAnimation(textView: TextView) {
        textView.visible()
        textView.animate(AnimUtils.easeInOut, ALPHA_GONE, GONE_DURATION, START_DELAY,
            object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    textView.gone()
                    textView.alpha = ALPHA_VISIBLE
                }
            })
    }

    companion object {
        private const val TOOLTIP_ITEM_ELEVATION  = 1f
        private const val NORMAL_ITEM_ELEVATION = 0f
        private const val ALPHA_VISIBLE = 1f
        private const val ALPHA_GONE = 0f
        private const val GONE_DURATION = 1000L
        private const val START_DELAY = 2000L
    }
}
