/*
 * Detaches a texture-extract blueprint. Given a render stage and blueprint, it removes the
 * blueprint from that stage and then from the capture manager's encoder filters.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class CaptureManagerFilterAttacher(private val avCaptureMgr: AVCaptureMgr) :
    (
        Pair<RenderStage, TextureExtractFilterBlueprint>
    ) -> Unit {

    override fun invoke(p1: Pair<RenderStage, TextureExtractFilterBlueprint>) {
        val (renderer, filterBlueprint) = p1
        renderer.removeBlueprint(filterBlueprint)
        avCaptureMgr.encoderFilters.remove(filterBlueprint)
    }
}
