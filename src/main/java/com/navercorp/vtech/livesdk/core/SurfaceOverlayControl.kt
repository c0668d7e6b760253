/*
 * Gives callers a Surface to render into for an overlay, and lets them resize it. Resizing
 * releases the blueprint's surface context and replaces it, so a Surface fetched before the resize
 * belongs to the replaced context and must be fetched again.
 */
package com.navercorp.vtech.livesdk.core

import android.view.Surface
import com.navercorp.vtech.broadcast.filter.SurfaceOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.source.SurfaceSourceRendererContext

internal class SurfaceOverlayControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: SurfaceFilterBlueprint,
) : OverlayFilterControl<SurfaceFilterBlueprint>(
    parent,
    zOrderHelper,
    filterBlueprint,
),
    SurfaceOverlayFilter.Control {
    override fun getSurface(): Surface {
        return blueprint.surfaceContext.inputSurface
    }

    override fun setSize(width: Int, height: Int) {
        // Same size is a no-op, so the existing context and its Surface are kept.
        if (
            blueprint.surfaceContext.width != width ||
            blueprint.surfaceContext.height != height
        ) {
            blueprint.surfaceContext.release()
            blueprint.surfaceContext = SurfaceSourceRendererContext(
                width,
                height,
            )
        }
    }
}
