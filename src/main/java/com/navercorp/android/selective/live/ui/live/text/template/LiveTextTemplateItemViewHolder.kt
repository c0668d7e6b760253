/*
 * Draws one square template cell. It sizes the cell, then shows either a bundled default icon or a
 * rounded thumbnail loaded through Glide. It also marks the selection and forwards taps to the
 * view model. If the thumbnail that arrives is an animated GIF, the drawable is kept so that
 * startOrStopGifIfNeed can later play or pause it. A cell with no kept GIF ignores those calls.
 */
package com.navercorp.android.selective.live.ui.live.text.template

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setWidth
import com.navercorp.android.selective.common.tools.glide.loadGlideWithRoundedCorner
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextTemplateItemBinding
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateInfo
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

internal class LiveTextTemplateItemViewHolder(
    private val binding: ViewholderLiveTextTemplateItemBinding,
    private val textTemplateViewModel: LiveTextTemplateViewModel,
) : BaseLiveBindingRecyclerViewHolder(binding) {
    /**
     * Set only from the Glide ready callback and cleared at the start of every bind; null means
     * there is nothing to play or stop.
     */
    private var gifDrawable: GifDrawable? = null

    // Square cell: half of the screen width left after the total padding
    private val itemSize: Int by lazy {
        (LayoutUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.text_template_total_padding)) / 2
    }

    fun onBindViewHolder(info: LiveTextTemplateInfo) {
        // Example: with a screen width of 1080 px and a total padding of 60 px, the cell is (1080
        // - 60) / 2 = 510 px on both sides. Integer division drops an odd half pixel.
        itemView.setWidth(itemSize)
        itemView.setHeight(itemSize)
        // Dropping the previous item's GIF before the new load means a recycled holder does not
        // keep controlling the animation it showed before.
        gifDrawable = null

        // Templates titled "PLAIN" use the bundled icon and start no load, so gifDrawable stays
        // null for them.
        if (info.effectResult.title == "PLAIN") {
            binding.ivPreview.setImageResource(R.drawable.icon_text_template_default)
        } else {
            // If any link in the properties chain is null, the loader receives a null url.
            binding.ivPreview.loadGlideWithRoundedCorner(
                url = info.effectResult.properties?.template?.ko?.andMotionThumbnailUrl,
                cornerDp = 10,
                listener = object : RequestListener<Drawable> {
                    // Returning false leaves failure handling to Glide's normal behaviour.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Keep the GIF so playback can be started or stopped later
                        if (resource is GifDrawable) {
                            gifDrawable = resource
                        }
                        // Returning false lets Glide still place the resource on the target; the
                        // listener only observes it.
                        return false
                    }
                },
            )
        }

        // The view's selected state is taken from the item, so selector drawables in the layout
        // follow the view model's choice.
        itemView.isSelected = info.isSelected
        // The listener is replaced on every bind and captures this info, so a recycled cell
        // reports the item it currently shows.
        itemView.setOnClickListener {
            textTemplateViewModel.onClickTemplateItem(info)
        }
    }

    fun startOrStopGifIfNeed(
        start: Boolean,
    ) {
        // Does nothing when no GIF has arrived for the current item.
        gifDrawable?.run {
            if (start) start() else stop()
        }
    }

}
