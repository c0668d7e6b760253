/*
 * Draws a small map of the whole video with an inner viewport view whose scale and pivot follow
 * the zoom on a VideoView. The frame's shorter side is set to a styled size (default 72dp)
 * whenever the video size changes, and the viewport is given the same box. updateViewport reads
 * those sizes, so it gives a true map only after onVideoSizeChanged has run. Visibility follows
 * the bound context's tooltip flag and fades with buffering.
 */
package com.naver.prismplayer.ui.render

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.dp
import com.naver.prismplayer.video.VideoView

/**
 * [전체화면] 화면 확대 시 전체 화면영역에서 현재의 확대된 영역을 표시
 *
 */
class ZoomMiniMapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener, UiEventListener {
    companion object {
        private const val ANIMATION_DURATION_MS = 250L
    }

    private val viewport: View
    private var miniMapSize: Int
    private var backgroundDrawable: Drawable?

    private var uiContext: PrismUiContext? = null


    init {
        miniMapSize = 72.dp(context)
        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.prism_minimap_viewport_bg)

        viewport = View(context)
        with(context.obtainStyledAttributes(attrs, R.styleable.ZoomMiniMapView)) {
            // A size from XML overrides the 72dp default.
            miniMapSize = getDimensionPixelSize(R.styleable.ZoomMiniMapView_prism_minimap_size, miniMapSize)
            // The default drawable is replaced only when the attribute is present.
            if (hasValue(R.styleable.ZoomMiniMapView_prism_viewport_bg)) {
                backgroundDrawable = getDrawable(R.styleable.ZoomMiniMapView_prism_viewport_bg)
            }
            recycle()
        }
        viewport.background = backgroundDrawable
        addView(viewport)
    }

    /**
     * 미니맵의 viewport를 현재의 확대된 영역과 일치시킨다.
     */
    fun updateViewport(targetVideoView: VideoView) {
        // The pivot is mapped in proportion. For example, a pivotX of 960 on a 1920-wide video
        // with a 128-wide viewport gives 64.
        viewport.pivotX = (targetVideoView.pivotX / targetVideoView.width) * viewport.layoutParams.width
        viewport.pivotY = (targetVideoView.pivotY / targetVideoView.height) * viewport.layoutParams.height
        // The scale is the inverse of the zoom, so 2x zoom gives 0.5 and the viewport covers half
        // the map. It is capped at 1 so zooming out never grows it past the map.
        viewport.scaleX = (1f / targetVideoView.scaleX).coerceAtMost(1f)
        viewport.scaleY = (1f / targetVideoView.scaleY).coerceAtMost(1f)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // The view is shown only while the tooltip flag is true and sound is not muted. The mute
        // state is read only when the flag emits.
        uiContext.isTooltipVisible.subscribe {
            visibility = if (!uiContext.isMuted.value) {
                if (it) View.VISIBLE else View.GONE
            } else View.GONE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onBufferingChanged(uiBuffering: Boolean) {
        // A null context or a visible tooltip both allow the fade. Only a known false value skips
        // it.
        if (uiContext?.isTooltipVisible?.value != false) {
            animateVisibility(if (!uiBuffering) View.VISIBLE else View.GONE, ANIMATION_DURATION_MS)
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int, rotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // This is the height-to-width ratio, for example 1080/1920 = 0.5625.
        val videoHeight: Float = height.toFloat() / width
        // Landscape fixes the height. For example, 1920x1080 with 72 gives a height of 72 and a
        // width of 128. Portrait fixes the width instead.
        when (videoHeight <= 1f) {
            false -> {
                layoutParams.width = miniMapSize
                this.layoutParams.height = (layoutParams.width * videoHeight).toInt()
            }
            true -> {
                layoutParams.height = miniMapSize
                this.layoutParams.width = (layoutParams.height / videoHeight).toInt()
            }

        }

        // The viewport matches the frame so the pivot math uses the same box.
        viewport.layoutParams.height = layoutParams.height
        viewport.layoutParams.width = layoutParams.width
    }


}
