/*
 * Connects the overlay filter's draw calls to the blueprint's context, and uses the blueprint's
 * released2 flag to pair each onDrawBegin with its onDrawEnd.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.Bitmap
import android.graphics.Canvas

import com.navercorp.vtech.broadcast.filter.CanvasOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class CanvasSourceFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: CanvasSourceFilter
) : OverlayFilterControl<CanvasSourceFilter>(parent, zOrderHelper, filterBlueprint), CanvasOverlayFilter.Control
{
    override fun onDrawBegin(width: Int, height: Int): Canvas {
        blueprint.run {
            // The flag is cleared first so that a null result on an earlier frame does not stop
            // this frame's onDrawEnd.
            released2.set(false)
            val canvas = context.onDrawBegin(width, height)
            // A null canvas sets released2, so the matching onDrawEnd skips context.onDrawEnd.
            // Zero sizes are raised to 1 because createBitmap rejects them, so width 0 and height
            // 480 gives a 1x480 bitmap.
            if (canvas == null) released2.set(true)
            else return canvas
        }
        // No canvas from the context: hand out a throwaway one that is never drawn
        return Canvas(Bitmap.createBitmap(if(width == 0) 1 else width, if(height == 0) 1 else height, Bitmap.Config.ARGB_8888))
    }

    override fun onDrawEnd() {
        blueprint.run {
            if (!released2.get()) {
                context.onDrawEnd()
            }
        }
    }
}
