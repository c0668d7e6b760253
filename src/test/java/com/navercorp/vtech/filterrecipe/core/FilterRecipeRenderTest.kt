package com.navercorp.vtech.filterrecipe.core

import android.graphics.Bitmap
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.source.BitmapSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A recipe (bitmap source -> tint -> tint) rendered frame by frame through FilterRecipeContext: the passes run
 * bottom-up, each reads a texture of its input's size, programs are built once and reused, and the uniforms a
 * pass sets are the ones drawn with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterRecipeRenderTest {
    /** One pass as the recipe records it. */
    data class Pass(val name: String, val inputWidth: Int, val inputHeight: Int, val program: Int, val amount: Float?)

    private val passes = mutableListOf<Pass>()
    private val context = FilterRecipeContext()

    inner class TintFilter(input: Image, val name: String, val amount: Float) : OneInputFilter(input) {
        override fun toRenderer() = TintRenderer(this)
    }

    inner class TintRenderer(override val descriptor: TintFilter) : OneInputFilterRenderer<TintFilter>() {
        override val fragmentShader = "uniform sampler2D inputImageTexture; uniform lowp float amount; /* tint */"

        override fun onProcess() = FilterRecipeDSL {
            uniformSettings["amount"] = Uniform1f(descriptor.amount)
            val input = requestTexture(descriptor.input)
            val program = requestProgram(this@TintRenderer)
            assertEquals(fragmentShader, program.fragmentShader)
            passes += Pass(descriptor.name, input.size.width, input.size.height, program.handle,
                (uniformSettings["amount"] as? Uniform1f)?.value)
        }
    }

    private fun render(image: Image) {
        val latch = CountDownLatch(1)
        var error: Throwable? = null
        context.renderToOffscreenSurface(image, onComplete = { latch.countDown() }, onError = { error = it; latch.countDown() })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        assertNull(error)
    }

    @After
    fun tearDown() {
        context.release()
    }

    @Test
    fun rendersFramesThroughRecipe() {
        val source = BitmapSource(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888))
        val recipe = TintFilter(TintFilter(source, "warm", 0.5f), "cool", 0.25f)
        assertEquals(8, recipe.width)
        assertEquals(4, recipe.height)

        render(recipe)
        render(recipe)

        assertEquals(listOf("warm", "cool", "warm", "cool"), passes.map { it.name })
        passes.forEach {
            assertEquals(8, it.inputWidth)
            assertEquals(4, it.inputHeight)
        }
        assertEquals(listOf(0.5f, 0.25f, 0.5f, 0.25f), passes.map { it.amount })
        // Both tints share one shader pair, so one program serves every pass of both frames.
        assertEquals(1, passes.map { it.program }.toSet().size)
        assertNotEquals(0, passes[0].program)
    }

    @Test
    fun failingPassReportsError() {
        val source = BitmapSource(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        val broken = object : OneInputFilter(source) {
            override fun toRenderer() = object : OneInputFilterRenderer<OneInputFilter>() {
                override val descriptor: OneInputFilter get() = this@FilterRecipeRenderTest.let { throw IllegalStateException("no pass") }
            }
        }
        val latch = CountDownLatch(1)
        var error: Throwable? = null
        context.renderToOffscreenSurface(broken, onComplete = { latch.countDown() }, onError = { error = it; latch.countDown() })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        assertTrue(error.toString(), error?.message?.contains("failed filter") == true)
    }
}
