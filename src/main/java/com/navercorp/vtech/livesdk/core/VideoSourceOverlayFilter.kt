/*
 * Overlay blueprint backed by a VideoSourceRendererContext created at construction. contentSize
 * and sourceImage are rebuilt from that context on each access, createControl returns a
 * VideoOverlayFilterControl for this blueprint, and onRelease releases the context.
 */
package com.navercorp.vtech.livesdk.core

import android.content.Context
import android.util.Size

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.filter.VideoOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.videosource.VideoSource
import com.navercorp.vtech.filterrecipe.videosource.VideoSourceRendererContext

internal class VideoSourceOverlayFilter(
    context: Context,
    muted: Boolean,
    listener: VideoOverlayFilter.AudioBufferListener?,
) : OverlayBlueprint() {

    /**
     * Receives the negation of muted; audio callbacks go to listener.onMix with buffer, position,
     * limit and timestamp unchanged, and do nothing when listener is null.
     */
    val rendererContext = VideoSourceRendererContext(context, !muted, ) {
            buffer, position, limit, presentationTimeUs ->
        listener?.onMix(buffer, position, limit, presentationTimeUs)
    }

    override val contentSize: Size
        get() = Size(rendererContext.width, rendererContext.height)
    override val sourceImage: Image
        get() = VideoSource(rendererContext)

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return VideoOverlayFilterControl(parent, zOrderHelper, this)
    }

    override fun onRelease() {
        rendererContext.release()
    }
}
