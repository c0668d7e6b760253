/*
 * Hands out and takes back projection views, each with a FilterRect for placement and a Renderer
 * that opens a Canvas and closes drawing.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.Canvas

interface ProjectionManager {

    interface ProjectionView {

        var projectionRect: FilterRect
        var renderer: Renderer

        interface Renderer {

            fun onDrawViewBegin(width: Int, height: Int, requestHwCanvas: Boolean): Canvas?

            fun onDrawViewEnd()
        }
    }

    fun free(projectionView: ProjectionView)

    fun obtain(): ProjectionView
}
