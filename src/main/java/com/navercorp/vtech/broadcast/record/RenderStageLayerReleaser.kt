/*
 * Singleton function object that calls releaseLayers() on the RenderStage it is given.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.RenderStage

internal object RenderStageLayerReleaser : (RenderStage) -> Unit {
    override fun invoke(renderStage: RenderStage) {
        renderStage.releaseLayers()
    }
}
