/*
 * Exercises OutputStage and VgxRenderer through a minimal Stage subclass whose running flag
 * records the last start or stop call. The tests check three things. Renderer pause and resume
 * reach the outputs added to an OutputPipeline. setInput with an owned sprite replaces an external
 * frame without invalidating it. clearFrameListeners blocks while a frame listener is still
 * running inside drawFrame.
 */
package com.navercorp.android.vgx.lib.io.output

import com.navercorp.android.vgx.lib.ProgressListener
import com.navercorp.android.vgx.lib.Sprite2
import com.navercorp.android.vgx.lib.VgxRenderer
import gl.AssetResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import source.SourceLoader
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OutputStageTest {
    private class Stage(context: AssetResources, frame: Sprite2) : OutputStage(context, frame, false, false) {
        /**
         * Stays null until start() or stop() is first called, so the assertions can tell a stage
         * that was never called apart from one that was stopped.
         */
        var running: Boolean? = null
        override fun initialize() {}
        override fun start() { running = true }
        override fun update() {}
        override fun stop() { running = false }
        override fun release() {}
    }

    @Test
    fun pauseStopsTheOutputsAndResumeStartsThem() {
        val outputs = OutputPipeline()
        val stage = Stage(AssetResources(), Sprite2())
        // Registered before the renderer is built with this pipeline. onPause and then onResume
        // are expected to call stop and then start on it.
        outputs.addOutput(stage)
        val renderer = VgxRenderer(AssetResources(), SourceLoader(), outputs)
        renderer.onPause()
        assertEquals(false, stage.running)
        renderer.onResume()
        assertEquals(true, stage.running)
    }

    @Test
    fun anOwnedInputAfterAnExternalFrameLeavesThatFrameToItsOwner() {
        val context = AssetResources()
        val external = Sprite2().apply { initRectTexture(context, 4, 4) }
        val stage = Stage(context, external)
        stage.setInput(Sprite2().apply { initRectTexture(context, 4, 4) }, true)
        assertNotSame(external, stage.frame)
        assertTrue(external.isValid)
    }

    @Test
    fun clearingTheFrameListenersWaitsForTheDrawInProgress() {
        val renderer = VgxRenderer(AssetResources(), SourceLoader(), OutputPipeline())
        var clearedDuringDraw = true
        renderer.addFrameListener(object : ProgressListener {
            override fun onProgress(progress: Double) {}
            override fun onDone() {
                // Clearing runs on another thread while onDone is still on the drawing thread.
                // After a 500 ms join, a thread that is still alive means clearFrameListeners
                // waited for the draw, which is what the final assertion expects.
                val clearing = thread { renderer.clearFrameListeners() }
                clearing.join(500)
                clearedDuringDraw = !clearing.isAlive
            }
        })
        renderer.drawFrame(4, 4, 0)
        assertFalse(clearedDuringDraw)
    }
}
