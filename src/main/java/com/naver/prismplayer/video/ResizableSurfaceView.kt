package com.naver.prismplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * The SurfaceView a [RenderView] shows the video in. Its viewport can be fixed, so that the
 * surface buffer keeps its size while the view is resized (for example during a window
 * transition), and freed again to follow the layout.
 */
open class ResizableSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr) {
    var videoWidth = 0
    var videoHeight = 0

    var isViewportFixed = false
        private set

    /**
     * Fixes the surface buffer at the view's current size, or at the video's size when collapsing.
     * Nothing happens before the view or the video has a size.
     */
    @Suppress("UNUSED_PARAMETER")
    fun fixViewport(animate: Boolean, toCollapse: Boolean) {
        val width = if (toCollapse && videoWidth > 0) videoWidth else width
        val height = if (toCollapse && videoHeight > 0) videoHeight else height
        if (width <= 0 || height <= 0) return
        holder.setFixedSize(width, height)
        isViewportFixed = true
    }

    /**
     * Lets the surface buffer follow the layout again.
     */
    @Suppress("UNUSED_PARAMETER")
    fun unfixViewport(animate: Boolean) {
        if (!isViewportFixed) return
        holder.setSizeFromLayout()
        isViewportFixed = false
    }
}
