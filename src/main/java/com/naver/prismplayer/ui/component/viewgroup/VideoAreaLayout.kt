/*
 * Sizes the video area from the video height. A video shorter than a threshold gets exactly its
 * height; a taller one fills the parent, optionally padded top and bottom by an offset chosen by
 * orientation. bind subscribes to the resolution and resizes only when the height changes, posting
 * each resize to the view's queue. Orientation changes swap the offset and threshold, then resize
 * with the last size, and buffering toggles the offset padding.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils

open class VideoAreaLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr), UiComponent, UiEventListener,
    EventListener {

    private var uiContext: PrismUiContext? = null

    /**
     * Last handled resolution as (width, height); cleared on unbind so the next bind always
     * resizes.
     */
    private var videoSize: Pair<Int, Int>? = null
    private var verticalOffset = 0
    /**
     * Height threshold for fitting to the video; setVerticalOffset lowers it by twice the offset.
     */
    private var screenHeight = DisplayUtils.getDisplaySize(context).y

    var portraitVerticalOffset = 0

    var landscapeVerticalOffset = 0


    init {
        val typedArray =
            context.obtainStyledAttributes(attr, R.styleable.VideoAreaLayout)
        portraitVerticalOffset =
            typedArray.getDimension(R.styleable.VideoAreaLayout_portraitVerticalOffset, 0F).toInt()
        landscapeVerticalOffset =
            typedArray.getDimension(R.styleable.VideoAreaLayout_landscapeVerticalOffset, 0F).toInt()

        typedArray.recycle()
    }

    private fun postVideoSize(size: Pair<Int, Int>) {
        post { updateLayoutSize(size) }
    }

    // Fits the height to a video shorter than the screen, otherwise fills the parent.
    private fun updateLayoutSize(size: Pair<Int, Int>) {
        // Heights equal to or above the threshold take the fill-parent branch.
        if (size.second < screenHeight) {
            if (paddingBottom != 0 && paddingTop != 0) {
                setPadding(0, 0, 0, 0)
            }
            layoutParams.height = size.second
        } else {
            if (paddingBottom != verticalOffset && paddingTop != verticalOffset) {
                // Offset padding is added only when the context reports muted; otherwise padding
                // is cleared.
                if (uiContext?.isMuted?.value == true) {
                    setPadding(0, verticalOffset, 0, verticalOffset)
                } else {
                    setPadding(0, 0, 0, 0)
                }
            }
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        requestLayout()
    }

    private fun setVerticalOffset(offset: Int) {
        verticalOffset = offset
        // For example, a 2000 px display with an offset of 100 gives 1800, so an 1800 px tall
        // video fills the parent.
        screenHeight = DisplayUtils.getDisplaySize(context).y - (offset * 2)
    }

    private fun updateVerticalOffset(orientation: Int) {
        setVerticalOffset(
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeVerticalOffset
            } else {
                portraitVerticalOffset
            }
        )
    }

    override fun bind(pcUiContext: PrismUiContext) {
        this.uiContext = pcUiContext
        pcUiContext.videoResolution.subscribe { size ->
            val previousSize = videoSize
            // Returns only when a previous size exists with the same height, so width-only changes
            // cause no resize.
            if (!(previousSize == null || previousSize.second != size.second)) {
                return@subscribe
            }
            videoSize = size
            postVideoSize(size)
        }
        updateVerticalOffset(resources.configuration.orientation)
    }

    override fun unbind(pcUiContext: PrismUiContext) {
        videoSize = null
        uiContext = null
    }

    override fun onBufferingChanged(buffering: Boolean) {
        if (buffering) {
            // Padding is added only for a positive offset while the layout fills its parent.
            if (verticalOffset > 0 && layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                setPadding(0, verticalOffset, 0, verticalOffset)
            }
        } else {
            setPadding(0, 0, 0, 0)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration falls back to the portrait offset, and the last known size is laid
        // out again against the new threshold.
        updateVerticalOffset(newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
        videoSize?.let { postVideoSize(it) }
    }
}
