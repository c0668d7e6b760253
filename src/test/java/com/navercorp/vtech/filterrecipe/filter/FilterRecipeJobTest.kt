package com.navercorp.vtech.filterrecipe.filter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.util.Size
import android.view.Surface
import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRecipeContext
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSLContextImpl
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectorContext
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfoBuilder
import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleCore
import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.doodle.SnapShot
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxLookup
import com.navercorp.vtech.filterrecipe.source.BitmapSource
import com.navercorp.vtech.filterrecipe.source.ColorSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEGL14
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.io.path.createTempDirectory

/**
 * The rules of a filter recipe (FilterRecipeRenderTest renders each of the SDK's filters through one): sizes,
 * clamped values, and a render into a surface that is gone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowInvalidWindowEgl::class])
class FilterRecipeJobTest {
    private val context = FilterRecipeContext()

    @After
    fun tearDown() {
        context.release()
    }

    private fun render(image: Image) {
        val latch = CountDownLatch(1)
        var error: Throwable? = null
        context.renderToOffscreenSurface(image, onComplete = { latch.countDown() }, onError = { error = it; latch.countDown() })
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        assertNull(error)
    }

    @Test
    fun theCropDecidesTheSizeAndBrightnessIsClamped() {
        val frame = BitmapSource(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })
        val recipe = frame.resize(32, 24).crop(4, 2, 16, 12).screenBlend(ColorSource(16, 12, Color.RED))
        // The crop decides the output size; the blend keeps its destination's.
        assertEquals(16, recipe.width)
        assertEquals(12, recipe.height)
        // Brightness is clamped to -100..100.
        assertEquals(100f, BrightnessFilter(frame, 150f).brightness)
        assertEquals(-100f, BrightnessFilter(frame, -150f).brightness)
    }

    /**
     * A frame extracted into a Surface that is gone before the first frame (an encoder's input surface released
     * early): as on a device, EGL refuses the window, the render reports the error, and releasing the extract
     * context afterwards returns and leaves the recipe context rendering.
     */
    @Test
    fun extractIntoAGoneSurfaceStillReleases() {
        val frame = BitmapSource(Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888))
        val surface = Surface(SurfaceTexture(0)).apply { release() }
        val extract = TextureExtractFilterRendererContext(surface)

        val latch = CountDownLatch(1)
        var error: Throwable? = null
        context.renderToOffscreenSurface(frame.textureExtract(extract), onError = { error = it; latch.countDown() })
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        assertTrue(error?.stackTraceToString(), error?.cause is IllegalArgumentException)
        assertTrue(extract.isInitialized)

        val releasing = thread { extract.release() }
        releasing.join(5_000)
        assertFalse("release still waiting", releasing.isAlive)
        assertTrue(extract.isReleased)
        render(frame.brightness(10f))
    }

    /**
     * A sticker animation shows the frame the time falls in: the last one just before the end, the first image right
     * after the start padding, and the frames after a repeated range once the repeats are done.
     */
    @Test
    fun aStickerAnimationShowsTheFrameTheTimeFallsIn() {
        // 10 frames at 24 fps last 417 ms: 416 ms is still in frame 9.
        assertEquals(9, StickerAnimationInfo(10, 24).getAnimationIndexAtTime(416))
        // Two padding frames, the three images, one padding frame; 100 ms each.
        val padded = StickerAnimationInfo(3, 10, startPadding = 2, endPadding = 1)
        assertEquals(listOf(-1, -1, 0, 1, 2, -1), (0L..500L step 100).map { padded.getAnimationIndexAtTime(it) })
        // Frames 1..2 play twice, then 3 and 4 follow.
        val repeated = StickerAnimationInfo(5, 10, repeatRange = 1..2, repeatCount = 2)
        assertEquals(listOf(0, 1, 2, 1, 2, 3, 4), (0L..600L step 100).map { repeated.getAnimationIndexAtTime(it) })
    }

    /**
     * A sequence animation given without keyframes runs over the asset's frames and keeps the fill mode it was
     * given.
     */
    @Test
    fun aSequenceWithoutKeyframesKeepsItsFillMode() {
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(RuntimeEnvironment.getApplication())
        val dir = createTempDirectory().toFile()
        File(dir, "frames").apply { mkdirs() }.resolve("0.png").writeBytes(byteArrayOf(1))
        val item = AnimationItemInfoBuilder(Uri.fromFile(dir)).apply {
            sequenceAssets { sequenceAsset { resourceDirectory = "frames" } }
            sequenceAnimations { sequenceAnimation { fillMode = AnimationInfo.FillMode.NONE } }
        }.build()
        val sequence = item.sequences.single()
        assertEquals(2, sequence.keyframes.size)
        assertEquals(AnimationInfo.FillMode.NONE, sequence.fillMode)
    }

    /**
     * A doodle snapshot taken on a 1280x720 canvas and restored on a square one is scaled for that canvas, and
     * stays as it was taken, so restoring it again places its lines the same way.
     */
    @Test
    fun aRestoredDoodleSnapshotKeepsItsPoints() {
        val line = DoodleCore.DoodleLine(DoodleCore.StrokeInfo(DoodleCore.Style.SOLID_STROKE to null), mutableListOf(PointF(0.75f, 0.5f)))
        val snapShot = SnapShot(1280, 720, listOf(line))
        val doodle = DoodleFilterRendererContext()
        doodle.setSnapShot(snapShot, Size(720, 720))
        doodle.setSnapShot(snapShot, Size(720, 720))
        assertEquals(0.75f, line.points[0].x)
        assertEquals(0.5f + 0.25f * 1280 / 720, doodle.getSnapShot().savedLineList.single().points[0].x, 1e-4f)
    }

    /**
     * A face detector whose initialization fails (its model can't be loaded) reports the error and can still be
     * released.
     */
    @Test
    fun aFaceDetectorWhoseInitFailsStillReleases() {
        var releasedInternally = false
        val detector = object : FaceDetectorContext() {
            override fun releaseInternal() { releasedInternally = true }
            override fun resetInternal() = FilterRecipeDSL.Empty
        }
        val dslContext = FilterRecipeDSLContextImpl({ _, _ -> error("no texture") }, { _, _ -> error("no program") })
        val failure = runCatching { with(detector) { detector.initializeIfNeeded(dslContext) { error("no model") } } }
        assertEquals("no model", failure.exceptionOrNull()?.message)

        val releasing = thread(isDaemon = true) { detector.release() }
        releasing.join(10_000)
        assertFalse("release still waiting", releasing.isAlive)
        assertTrue(detector.isReleased())
        assertTrue(releasedInternally)
    }
}

/**
 * EGL refuses a window over a released Surface, as the device's eglCreateWindowSurface does; others get a handle.
 * The current display is the default one.
 */
@Implements(EGL14::class)
class ShadowInvalidWindowEgl : ShadowEGL14() {
    companion object {
        @JvmStatic
        @JvmName("invalidWindowGetCurrentDisplay")
        @Implementation(methodName = "eglGetCurrentDisplay")
        fun eglGetCurrentDisplay(): EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)

        @JvmStatic
        @JvmName("invalidWindowCreateWindowSurface")
        @Implementation(methodName = "eglCreateWindowSurface")
        fun eglCreateWindowSurface(display: EGLDisplay?, config: EGLConfig?, win: Any?, attribs: IntArray?, offset: Int): EGLSurface {
            require((win as Surface).isValid) { "Make sure the SurfaceView or associated SurfaceHolder has a valid Surface" }
            return ReflectionHelpers.callConstructor(EGLSurface::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 1L))
        }
    }
}
