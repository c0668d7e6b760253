/*
 * Overlay that draws a CanvasSource backed by a renderer context built for the given orientation.
 * The content size is read from that context. Release frees the context, and the control it
 * creates is a CanvasSourceFilterControl bound to this overlay.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Size
import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.source.CanvasSource
import com.navercorp.vtech.filterrecipe.source.CanvasSourceRendererContext
import java.util.concurrent.atomic.AtomicBoolean

internal class CanvasSourceFilter(isPortrait: Boolean) : OverlayBlueprint() {
    val context = CanvasSourceRendererContext(isPortrait)
    internal var released2 = AtomicBoolean(false)

    override fun onRelease() {
        context.release()
    }

    override val sourceImage: Image
        get() = CanvasSource(context)

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return CanvasSourceFilterControl(parent, zOrderHelper, this)
    }

    override val contentSize: Size
        get() = Size(context.width, context.height)
}
