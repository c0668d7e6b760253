/*
 * When invoked with a RenderStage, applies a SessionEventHandler to the handler blueprint and a
 * SessionEventRecorder to the recorder blueprint, each built around that stage and the
 * AVCaptureMgr.
 */
package com.navercorp.vtech.broadcast.record

import arrow.core.Option
import com.navercorp.vtech.ktlib.ifPresent
import com.navercorp.vtech.livesdk.core.RenderStage
import com.navercorp.vtech.livesdk.core.TextureExtractFilterBlueprint

internal class FilterRecipeRegistrar(
        private val handlerSource: Option<TextureExtractFilterBlueprint>,
        private val recorderSource: Option<TextureExtractFilterBlueprint>,
        private val manager: AVCaptureMgr
) : (RenderStage) -> Unit {
    override fun invoke(filterRecipeManager: RenderStage) {
        // Both consumers are constructed before ifPresent runs, whether or not a blueprint is
        // held.
        handlerSource.ifPresent(SessionEventHandler(filterRecipeManager, manager))
        recorderSource.ifPresent(SessionEventRecorder(filterRecipeManager, manager))
    }
}
