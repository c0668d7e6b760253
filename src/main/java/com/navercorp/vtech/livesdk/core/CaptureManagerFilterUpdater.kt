/*
 * Connects the capture manager's encoder input surface to a render stage. When an encoder is
 * present, a texture-extract blueprint that targets its input surface is added to both the stage
 * and the encoder filters. The resulting option is then stored on the manager.
 */
package com.navercorp.vtech.livesdk.core

import android.view.Surface
import arrow.core.None
import arrow.core.Some
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.filter.TextureExtractFilterRendererContext

class CaptureManagerFilterUpdater(private val avCaptureMgr: AVCaptureMgr) :
    (RenderStage) -> Unit {

    // Attaches a texture-extract filter that renders into the encoder's input surface, if an encoder exists
    override fun invoke(manager: RenderStage) {
        val filterOption = when (val encoder = avCaptureMgr.audiusEncoderSurface) {
            is None -> None
            is Some -> {
                // The cast expects an AbpEncoderImpl. Any other value throws ClassCastException
                // before anything is added.
                val surface: Surface = (encoder.value as AbpEncoderImpl).getInputSurface()
                val context =
                    TextureExtractFilterRendererContext(surface, true)
                val filterBlueprint = TextureExtractFilterBlueprint(context)
                manager.addBlueprint(filterBlueprint)
                avCaptureMgr.encoderFilters.add(filterBlueprint, Int.MAX_VALUE)
                Some(filterBlueprint)
            }
        }
        // This assignment runs on both branches, so when there is no encoder any earlier option is
        // overwritten with None.
        avCaptureMgr.audioFilterOption = filterOption
    }
}
