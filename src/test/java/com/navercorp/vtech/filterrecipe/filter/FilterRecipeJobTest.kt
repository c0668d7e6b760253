package com.navercorp.vtech.filterrecipe.filter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.Surface
import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRecipeContext
import com.navercorp.vtech.filterrecipe.core.Image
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEGL14
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * A recipe of the SDK's own filters (colour LUT, skin smoothing, blur, brightness and white balance, transform,
 * crop, blending) built over a camera-like frame and rendered frame by frame through FilterRecipeContext.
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

    /** Every filter of the recipe, each once, from the output down to the sources. */
    private fun passes(image: Image): List<Image> {
        val seen = LinkedHashSet<Image>()
        val work = ArrayDeque(listOf(image))
        while (work.isNotEmpty()) {
            val next = work.removeFirst()
            if (seen.add(next) && next is Filter) work.addAll(next.inputs)
        }
        return seen.toList()
    }

    @Test
    fun buildsRecipeAndRendersFrames() {
        val frame = BitmapSource(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })
        val lut = BitmapSource(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888))

        val recipe = frame
            .vfxLookup(lut, 0.8f)
            .skinSmooth(0.22f, 2.0f, 1.17f, 1.125f, 0.8f, 0.8f, 0.8f, 1.0f, 1.0f)
            .gaussianBlur(2.0)
            .brightness(30f)
            .whiteBalance(20f, -10f)
            .resize(32, 24)
            .crop(4, 2, 16, 12)
            .screenBlend(ColorSource(16, 12, Color.RED))

        // The crop decides the output size; the blend keeps its destination's.
        assertEquals(16, recipe.width)
        assertEquals(12, recipe.height)

        val all = passes(recipe)
        val names = all.map { it.javaClass.simpleName }
        // Skin smoothing runs its two bilateral passes (horizontal, vertical) at half the frame's size.
        val bilateral = all.filter { it.javaClass.simpleName == "LightWeightBilateralFilterInternal" }
        assertEquals(2, bilateral.size)
        bilateral.forEach { assertEquals(32, it.width); assertEquals(24, it.height) }
        // A Gaussian blur is two one-dimensional passes; screen is a GL blend layer, not a shader pass.
        assertEquals(2, names.count { it == "Gaussian1dBlurFilter" })
        assertEquals(1, names.count { it == "GlBlendFilter" })
        assertEquals(0, names.count { it == "CustomBlendFilter" })
        // Brightness is clamped to -100..100.
        assertEquals(30f, all.filterIsInstance<BrightnessFilter>().single().brightness)
        assertEquals(100f, BrightnessFilter(frame, 150f).brightness)

        render(recipe)
        render(recipe)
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
