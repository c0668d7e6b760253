/*
 * Blueprint for an overlay drawn from a surface. Its content size and source image both come from
 * surfaceContext, and onRelease releases that context.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Size
import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.source.SurfaceSource
import com.navercorp.vtech.filterrecipe.source.SurfaceSourceRendererContext

class SurfaceFilterBlueprint : OverlayBlueprint() {

    var surfaceContext = SurfaceSourceRendererContext(1, 1)

    override fun createControl(
        captureMgr: AVCaptureMgr,
        zOrderHelper: ZOrderHelper
    ): Filter.Control =
        SurfaceOverlayControl(captureMgr, zOrderHelper, this)

    override fun onRelease() {
        surfaceContext.release()
    }

    override val contentSize: Size
        get() = Size(surfaceContext.width, surfaceContext.height)

    /**
     * Each read builds a new SurfaceSource over the current surfaceContext, so replacing the
     * context changes the images built afterwards.
     */
    override val sourceImage: Image
        get() = SurfaceSource(surfaceContext)
}
