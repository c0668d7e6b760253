package com.navercorp.vtech.vodsdk.storyboard

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.opengl.GLES20
import android.os.SystemClock
import com.navercorp.vtech.commonlib.ShadowAudioProc
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.components.effectlayer.MultiClipEffectSink
import com.navercorp.vtech.vodsdk.decoder.HdrMode
import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel
import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel
import com.navercorp.vtech.vodsdk.editor.models.clips.ImageMediaClipModel
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropSolidColorBGFilterModel
import com.navercorp.vtech.vodsdk.editor.models.data.DoodleLineData
import com.navercorp.vtech.vodsdk.editor.models.timelines.MediaTimelineModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The VOD SDK previews a storyboard: StoryboardClient loads a storyboard model (a media timeline of
 * two still images) into the StoryboardPreviewer on its engine thread, which builds the filter
 * graph from the model and reports the timeline; an edited storyboard rebuilds the clips and
 * seeks the graph; shutdown releases it. Played, it renders frames (reporting their positions) up
 * to the end of stream, which completes the playback.
 * (AudioProc, the resampler and volume behind the audio branches, runs on its stand-in in
 * stubs/audioproc; GL programs report their shaders' uniforms through ShadowGlPrograms.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowAudioProc::class, ShadowGlPrograms::class])
class StoryboardPreviewTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        if (!PrismFileManager.isInitialized) {
            PrismFileManager.initialize(RuntimeEnvironment.getApplication())
        }
    }

    private class Listener : OnStoryboardListener {
        val loaded = CopyOnWriteArrayList<Pair<Long, Long>>()
        val states = CopyOnWriteArrayList<StoryboardPlayer.PlaybackState>()
                val exceptions = CopyOnWriteArrayList<Exception>()
        val loadedLatch = CountDownLatch(1)
        val changed = CopyOnWriteArrayList<Pair<Long, Long>>()
        val seeks = CopyOnWriteArrayList<Pair<Long, Boolean>>()
        val changedLatch = CountDownLatch(1)
        val seekLatch = CountDownLatch(1)
        val releasedLatch = CountDownLatch(1)
        val positions = CopyOnWriteArrayList<Long>()
        val endLatch = CountDownLatch(1)

        override fun onException(e: Exception) { exceptions += e }
        override fun onDelayedRender(delta: Int) {}
        override fun onMediaTimelineLoaded(startTimeUs: Long, endTimeUs: Long) {
            loaded += startTimeUs to endTimeUs
            loadedLatch.countDown()
        }
        override fun onMediaTimelineChanged(startTimeUs: Long, endTimeUs: Long) {
            changed += startTimeUs to endTimeUs
            changedLatch.countDown()
        }
        override fun onStateChanged(state: StoryboardPlayer.PlaybackState) {
            states += state
            if (state == StoryboardPlayer.PlaybackState.RELEASED) releasedLatch.countDown()
        }
        override fun onSeekStarted(startPositionUs: Long) {}
        override fun onSeekCompletion(positionUs: Long, fromUser: Boolean) {
            seeks += positionUs to fromUser
            seekLatch.countDown()
        }
        override fun onCurrentPositionUs(positionUs: Long) { positions += positionUs }
        override fun onCurrentPositionUsUpStreamOrder(positionUs: Long) {}
        override fun onPositionReset(positionUs: Long) {}
        override fun onEOSReceived() { endLatch.countDown() }
        override fun onVideoUnderRun(playbackPositionUs: Long) {}
        override fun onCropFilterGestureFinished(uuid: UUID, scale: Float, transX: Float, transY: Float) {}
        override fun onFilterClipAdded(clip: FilterClipBaseModel) {}
        override fun onFilterClipUpdated(oldClip: FilterClipBaseModel, interim: Boolean) {}
        override fun onFilterClipRemoved(clip: FilterClipBaseModel, interim: Boolean) {}
        override fun onFilterClipVisibilityChanged(clip: FilterClipBaseModel, visible: Boolean) {}
        override fun onInstantDoodleDrawingUpdated(resultViewType: Int) {}
        override fun onDoodleLinesChanged(doodleLineDataList: List<DoodleLineData>, startIndex: Int, endIndex: Int) {}
        override fun onStarted() {}
        override fun onStopped() {}
    }

    private fun still(name: String, color: Int): Uri {
        val file = File(folder.root, name)
        val bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun twoStills(): StoryboardModel {
        val timeline = MediaTimelineModel()
        timeline.addTimelineClip(ImageMediaClipModel(still("a.png", Color.RED), 300))
        timeline.addTimelineClip(ImageMediaClipModel(still("b.png", Color.BLUE), 200))
        val storyboard = StoryboardModel.Builder().build()
        storyboard.addTimeline(timeline)
        return storyboard
    }

    @Test(timeout = 60_000)
    fun storyboardIsLoadedRebuiltOnEditAndReleased() {
        val storyboard = twoStills()

        val listener = Listener()
        val client = StoryboardClient({ throw UnsupportedOperationException() }, HdrMode.ToneMapUsingOpenGl, listener)
        try {
            client.loadStoryboard(storyboard)
            assertTrue("timeline loaded", listener.loadedLatch.await(20, TimeUnit.SECONDS))
            // The clips follow each other: 300 + 200 ms, reported in us (source and played time).
            assertEquals(listOf(500_000L to 500_000L), listener.loaded.toList())

            // An edited copy (a third clip) rebuilds the clips: the change is reported and the
            // graph is sought back to the clamped position.
            val edited = storyboard.cloneStoryboard()
            edited.getTimelineSingleOrDefault<MediaTimelineModel>(MediaTimelineModel::class.java)
                .addTimelineClip(ImageMediaClipModel(still("c.png", Color.GREEN), 400))
            client.loadStoryboard(edited)
            assertTrue("timeline changed", listener.changedLatch.await(20, TimeUnit.SECONDS))
            assertEquals(listOf(900_000L to 900_000L), listener.changed.toList())
            assertTrue("seek completed", listener.seekLatch.await(20, TimeUnit.SECONDS))
            assertEquals(listOf(0L to false), listener.seeks.toList())
        } finally {
            client.shutdown(false)
        }
        assertTrue("released", listener.releasedLatch.await(10, TimeUnit.SECONDS))

        assertEquals(emptyList<Exception>(), listener.exceptions.toList())
        // Nothing was played: the engine went from stopped (the rebuild stops playback) to released.
        assertEquals(
            listOf(StoryboardPlayer.PlaybackState.STOPPED, StoryboardPlayer.PlaybackState.RELEASED),
            listener.states.toList())
    }

    @Test(timeout = 60_000)
    fun storyboardPlayedToItsEndReportsPositionsAndTheEnd() {
        val listener = Listener()
        val client = StoryboardClient({ throw UnsupportedOperationException() }, HdrMode.ToneMapUsingOpenGl, listener)
        try {
            client.loadStoryboard(twoStills())
            assertTrue("timeline loaded", listener.loadedLatch.await(20, TimeUnit.SECONDS))
            client.resume()
            // Robolectric's clock stands still unless the test moves it, and the render engine's frame loop (a
            // message delayed by a frame period) and the playback clock both read it: move it on while waiting.
            val deadline = System.currentTimeMillis() + 30_000
            while (!listener.endLatch.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
                SystemClock.sleep(10)
            }
            assertTrue("end of stream", listener.endLatch.count == 0L)
        } finally {
            client.shutdown(false)
        }
        assertTrue("released", listener.releasedLatch.await(10, TimeUnit.SECONDS))

        assertEquals(emptyList<Exception>(), listener.exceptions.toList())
        assertEquals(
            listOf(StoryboardPlayer.PlaybackState.PLAYING, StoryboardPlayer.PlaybackState.COMPLETED, StoryboardPlayer.PlaybackState.RELEASED),
            listener.states.toList())
        // Frames rendered on the way report their positions, inside the 500 ms storyboard (frames the playback clock
        // has already passed are skipped, and each report is queued at the front, so which ones arrive, and in what
        // order, depends on timing).
        val positions = listener.positions.toList()
        assertTrue("positions reported", positions.isNotEmpty())
        assertTrue("inside the storyboard: $positions", positions.all { it in 0L until 500_000L })
    }

    // Coming back to a cropped clip from one without crop turns the master crop control on again.
    @Test(timeout = 60_000)
    fun cropOfAClipIsShownAgainAfterAClipWithoutCrop() {
        val timeline = MediaTimelineModel()
        timeline.addTimelineClip(ImageMediaClipModel(still("a.png", Color.RED), 300).apply {
            clipFilterModel.cropFilterModel = CropSolidColorBGFilterModel()
        })
        timeline.addTimelineClip(ImageMediaClipModel(still("b.png", Color.BLUE), 700))
        val storyboard = StoryboardModel.Builder().build().apply { addTimeline(timeline) }
        val listener = Listener()
        val client = StoryboardClient({ throw UnsupportedOperationException() }, HdrMode.ToneMapUsingOpenGl, listener)
        // The preview's effect sink is private: its master crop control is reached by reflection.
        val sinkField = StoryboardPreviewer::class.java.getDeclaredField("effectSink").apply { isAccessible = true }
        fun cropEnabled() = (sinkField.get(client.engine) as MultiClipEffectSink).masterCrop.isFilterEnabled
        try {
            client.loadStoryboard(storyboard)
            assertTrue("timeline loaded", listener.loadedLatch.await(20, TimeUnit.SECONDS))
            // Clip a (cropped), clip b (no crop), clip a again: the seek sets the position, the unchanged
            // storyboard loaded again applies the clip filters there.
            for ((positionUs, cropped) in listOf(0L to true, 400_000L to false, 100_000L to true)) {
                client.seekTo(positionUs, true)
                client.loadStoryboard(storyboard)
                val deadline = System.currentTimeMillis() + 5_000
                while (cropEnabled() != cropped && System.currentTimeMillis() < deadline) Thread.sleep(10)
                assertEquals("crop shown at $positionUs us", cropped, cropEnabled())
            }
        } finally {
            client.shutdown(false)
        }
        assertEquals(emptyList<Exception>(), listener.exceptions.toList())
    }
}

/**
 * Stand-in for the GL driver's program introspection under Robolectric (whose GLES20 has no
 * shaders): a linked program reports the uniforms and attributes its shader sources declare, in
 * order of declaration (a name declared twice, e.g. in #ifdef branches, counts once), so that
 * Effect finds them; locations are the declaration index. As Robolectric's own GLES20 shadow
 * (which this one replaces) it hands out object names and reports shaders compiled, programs
 * linked and framebuffers complete; the other GL calls stay no-ops.
 */
@Implements(GLES20::class)
class ShadowGlPrograms {
    private class Variable(val name: String, val type: Int, val size: Int)

    companion object {
        private val sources = HashMap<Int, String>()
        private val programShaders = HashMap<Int, MutableList<Int>>()
        private val declaration =
            Regex("""\b(uniform|attribute)\s+(?:(?:lowp|mediump|highp)\s+)?(\w+)\s+(\w+)\s*(?:\[\s*(\d+)\s*])?\s*;""")

        private fun typeOf(glsl: String): Int = when (glsl) {
            "float" -> GLES20.GL_FLOAT
            "vec2" -> GLES20.GL_FLOAT_VEC2
            "vec3" -> GLES20.GL_FLOAT_VEC3
            "vec4" -> GLES20.GL_FLOAT_VEC4
            "int" -> GLES20.GL_INT
            "ivec2" -> GLES20.GL_INT_VEC2
            "bool" -> GLES20.GL_BOOL
            "mat2" -> GLES20.GL_FLOAT_MAT2
            "mat3" -> GLES20.GL_FLOAT_MAT3
            "mat4" -> GLES20.GL_FLOAT_MAT4
            "sampler2D" -> GLES20.GL_SAMPLER_2D
            "samplerCube" -> GLES20.GL_SAMPLER_CUBE
            "samplerExternalOES" -> 36198
            else -> 0
        }

        private fun variables(program: Int, kind: String): List<Variable> {
            val seen = LinkedHashMap<String, Variable>()
            for (shader in programShaders[program].orEmpty()) {
                for (m in declaration.findAll(sources[shader].orEmpty())) {
                    if (m.groupValues[1] != kind) continue
                    val name = m.groupValues[3]
                    if (name !in seen) {
                        seen[name] = Variable(name, typeOf(m.groupValues[2]), m.groupValues[4].ifEmpty { "1" }.toInt())
                    }
                }
            }
            return seen.values.toList()
        }

        private var nextName = 1

        private fun generate(n: Int, names: IntArray, offset: Int) {
            for (i in 0 until n) names[offset + i] = nextName++
        }

        @JvmStatic
        @Implementation
        protected fun glGenTextures(n: Int, textures: IntArray, offset: Int) = generate(n, textures, offset)

        @JvmStatic
        @Implementation
        protected fun glGenFramebuffers(n: Int, framebuffers: IntArray, offset: Int) = generate(n, framebuffers, offset)

        @JvmStatic
        @Implementation
        protected fun glCreateShader(type: Int): Int = nextName++

        @JvmStatic
        @Implementation
        protected fun glCreateProgram(): Int = nextName++

        @JvmStatic
        @Implementation
        protected fun glGetShaderiv(shader: Int, pname: Int, params: IntArray, offset: Int) {
            params[offset] = GLES20.GL_TRUE
        }

        @JvmStatic
        @Implementation
        protected fun glCheckFramebufferStatus(target: Int): Int = GLES20.GL_FRAMEBUFFER_COMPLETE

        @JvmStatic
        @Implementation
        protected fun glShaderSource(shader: Int, string: String) {
            sources[shader] = string
        }

        @JvmStatic
        @Implementation
        protected fun glAttachShader(program: Int, shader: Int) {
            programShaders.getOrPut(program) { mutableListOf() } += shader
        }

        @JvmStatic
        @Implementation
        protected fun glGetProgramiv(program: Int, pname: Int, params: IntArray, offset: Int) {
            params[offset] = when (pname) {
                GLES20.GL_ACTIVE_UNIFORMS -> variables(program, "uniform").size
                GLES20.GL_ACTIVE_ATTRIBUTES -> variables(program, "attribute").size
                else -> GLES20.GL_TRUE
            }
        }

        private fun active(program: Int, kind: String, index: Int, size: IntArray, sizeOffset: Int,
                           type: IntArray, typeOffset: Int): String {
            val v = variables(program, kind)[index]
            size[sizeOffset] = v.size
            type[typeOffset] = v.type
            return v.name
        }

        @JvmStatic
        @Implementation
        protected fun glGetActiveUniform(program: Int, index: Int, size: IntArray, sizeOffset: Int,
                                         type: IntArray, typeOffset: Int): String =
            active(program, "uniform", index, size, sizeOffset, type, typeOffset)

        @JvmStatic
        @Implementation
        protected fun glGetActiveAttrib(program: Int, index: Int, size: IntArray, sizeOffset: Int,
                                        type: IntArray, typeOffset: Int): String =
            active(program, "attribute", index, size, sizeOffset, type, typeOffset)

        @JvmStatic
        @Implementation
        protected fun glGetUniformLocation(program: Int, name: String): Int =
            variables(program, "uniform").indexOfFirst { it.name == name }

        @JvmStatic
        @Implementation
        protected fun glGetAttribLocation(program: Int, name: String): Int =
            variables(program, "attribute").indexOfFirst { it.name == name }
    }
}
