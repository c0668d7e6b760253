/*
 * Shared base for the square media cells of the studio grid. The init block sizes each cell once
 * from cellSize. Subclasses provide their layout's views and a background rule through
 * onBindViewHolder and setHolderBackground, then call bindingView. bindingView fills the
 * thumbnail, animated-text preview, duration, GIF badge and click handlers for one Media item.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.glide.loadGlideAsBitmap
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextView

abstract class LiveStudioBaseViewHolder(
    private val binding: ViewBinding,
) : BaseLiveBindingRecyclerViewHolder(binding) {

    /**
     * One cell of the studio's three-column grid (LiveStudioViewController's GridItemDecorator,
     * 4 dp margins) across the screen width.
     */
    private val cellSize: Int
        get() = (LayoutUtils.getScreenWidth() - ResourceUtils.dpToPx(4f) * 2) / 3

    /**
     * Captured at construction so bindingView can restore it on every bind. A recycled holder that
     * last showed an animated-text item would otherwise keep the text-card drawable.
     */
    private val defaultBackground = binding.root.background

    /**
     * Runs once per holder, not per bind. For example, on a 1080 px wide screen where 4 dp is 12
     * px, cells are (1080 - 24) / 3 = 352 px square.
     */
    init {
        binding.root.updateLayoutParams<ViewGroup.LayoutParams> {
            width = cellSize
            height = cellSize
        }
    }

    abstract fun ImageView.setHolderBackground(item: Media)
    abstract fun onBindViewHolder(
        position: Int,
        item: Media,
        itemClick: ((Media, LiveStudioStatus) -> Unit)?,
        itemLongClick: ((Media, LiveStudioStatus) -> Unit)?,
        showTooltip: Boolean
    )

    /**
     * Only a positive duration shows text, formatted by DateUtil.getHMMSS. Zero or negative values
     * clear and hide the view, so a recycled holder does not keep a previous item's time.
     */
    private fun setDurationText(textView: TextView, time: Long) {
        when (time) {
            in 1..Long.MAX_VALUE -> {
                textView.text = DateUtil.getHMMSS(time)
                textView.visible()
            }
            else -> {
                textView.text = ""
                textView.gone()
            }

        }
    }

    /**
     * Called from a subclass's onBindViewHolder with that layout's own views. The click and
     * long-click handlers go on the whole itemView rather than on a child view.
     */
    fun bindingView(
        checkBox: ImageView,
        layoutSelectBg: ImageView,
        tvAnimatedText: AnimatedTextView,
        ivMediaSource: ImageView,
        tvTime: TextView,
        ivGif: ImageView,
        position: Int,
        item: Media,
        itemClick: ((Media, LiveStudioStatus) -> Unit)?,
        itemLongClick: ((Media, LiveStudioStatus) -> Unit)?,
        showTooltip: Boolean
    ) {
        itemView.apply {
            // EditMode CheckBox
            checkBox.isEnabled = item.editCheck

            // 배경 설정
            layoutSelectBg.setHolderBackground(item)

            // 사진
            if (item.thumbnailUri.isNotEmpty()) {
                ivMediaSource.visible()
                ivMediaSource.loadGlideAsBitmap(
                    item.thumbnailUri,
                    cornerDp = 4,
                    diskCacheStrategy = DiskCacheStrategy.RESOURCE
                )
            }

            // 애니메이션 텍스트
            background = defaultBackground
            // The plain state is reset first. Only when the item carries animatedTextData is the
            // preview shown, the root given the text-card drawable and the thumbnail hidden, so a
            // text item overrides any image loaded above.
            tvAnimatedText.gone()
            item.animatedTextData?.let {
                tvAnimatedText.visible()
                tvAnimatedText.showThumbnail(
                    it,
                    ResourceUtils.getDimensionPixelOffset(R.dimen.studio_text_asset_size)
                )
                background = ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_rect_live_studio_text
                )
                ivMediaSource.gone()
            }

            // 동영상 시간
            setDurationText(tvTime, item.duration)

            // GIF Visible Check
            ivGif.setVisibilityTrueVisible(item.isGif)

            // Both handlers derive the studio status from item.type and pass it along with the
            // item. The long-click listener returns true to consume the event, so the normal click
            // is not delivered as well.
            setOnClickListenerWithDebounce {
                itemClick?.invoke(item, item.type.getStudioStatus())
            }
            setOnLongClickListener {
                itemLongClick?.invoke(item, item.type.getStudioStatus())
                true
            }
        }
    }
}
