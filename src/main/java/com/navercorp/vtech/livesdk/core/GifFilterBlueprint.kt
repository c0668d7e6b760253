/*
 * Describes an animated GIF overlay backed by one GifSourceRendererContext opened from the URI.
 * Each sourceImage read wraps that shared context in a new GifSource, releasing the blueprint
 * releases the context, and GifOverlayControl manages it.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import android.util.Size
import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.gifsource.GifSource
import com.navercorp.vtech.filterrecipe.gifsource.GifSourceRendererContext

internal class GifFilterBlueprint(uri: Uri) : OverlayBlueprint() {
    internal val context = GifSourceRendererContext(uri)

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return GifOverlayControl(parent, zOrderHelper, this)
    }

    override fun onRelease() {
        context.release()
    }

    override val sourceImage: Image
        get() = GifSource(context)
    /**
     * A new Size is built from the context's width and height on every read rather than cached.
     */
    override val contentSize: Size
        get() = Size(context.width, context.height)

}
