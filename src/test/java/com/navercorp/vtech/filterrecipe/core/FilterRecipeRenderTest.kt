/*
 * Each broadcast filter is turned into its blueprint with createBlueprint, applied twice to one
 * bitmap frame, and the resulting recipe rendered offscreen through one FilterRecipeContext. A
 * blank PNG in a temporary folder is the single image that the lookup, sticker, stamp and
 * animation packages read. render blocks on a latch until onComplete or onError fires and returns
 * the reported error, or null. A second case feeds a filter whose renderer throws while giving its
 * descriptor and checks that the failure comes back as the render's error; the context is released
 * after each test.
 */
package com.navercorp.vtech.filterrecipe.core

import android.graphics.Bitmap
import android.net.Uri
import com.navercorp.vtech.broadcast.filter.AnimationEffectFilter
import com.navercorp.vtech.broadcast.filter.BeautyFilter
import com.navercorp.vtech.broadcast.filter.ColorFilter
import com.navercorp.vtech.broadcast.filter.FlipFilter
import com.navercorp.vtech.broadcast.filter.RandomStampFilter
import com.navercorp.vtech.broadcast.filter.RescaleFilter
import com.navercorp.vtech.broadcast.filter.SelfieBackgroundBlurFilter
import com.navercorp.vtech.broadcast.filter.SkinSmoothFilter
import com.navercorp.vtech.broadcast.filter.StickerFilter
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.filter.BeautyInfoBuilder
import com.navercorp.vtech.filterrecipe.filter.SkinSmoothV1InfoBuilder
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfoBuilder
import com.navercorp.vtech.filterrecipe.filter.randomStamp.randomStampInfo
import com.navercorp.vtech.filterrecipe.filter.stickerInfo
import com.navercorp.vtech.filterrecipe.source.BitmapSource
import com.navercorp.vtech.livesdk.core.RandomStampBlueprint
import com.navercorp.vtech.livesdk.core.createBlueprint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The broadcast SDK's own filters as the capture manager applies them: each public filter made into its blueprint
 * (createBlueprint), applied to a camera frame, and the recipe rendered through FilterRecipeContext; a pass that
 * fails is reported as the render's error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterRecipeRenderTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * JUnit makes a new instance per test, so each test gets its own context, released in
     * tearDown.
     */
    private val context = FilterRecipeContext()

    private fun render(image: Image): Throwable? {
        val latch = CountDownLatch(1)
        var error: Throwable? = null
        // error is written on the render callback and read after await; the latch's countDown and
        // await order the write before the read.
        context.renderToOffscreenSurface(image, onComplete = { latch.countDown() }, onError = { error = it; latch.countDown() })
        // Fails the test if neither callback fires within 20 seconds.
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        return error
    }

    @After
    fun tearDown() {
        context.release()
    }

    @Test
    fun eachFilterRendersThroughARecipe() {
        val app = RuntimeEnvironment.getApplication()
        // The isInitialized check keeps a second test from initializing the file manager again.
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(app)
        // A filter package's folder: one image (the LUT, the stamp's frame).
        val image = File(folder.root, "0.png")
        // A blank 512x512 ARGB image written as PNG.
        image.outputStream().use { Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Folder Uri that the sticker, random stamp and animation builders take as their package
        // root.
        val dir = Uri.fromFile(folder.root)
        val filters = listOf(
            ColorFilter(ColorFilter.Type.LOOKUP, image.path),
            BeautyFilter(BeautyInfoBuilder(::SkinSmoothV1InfoBuilder).apply { skinSmoothInfo {} }.build()),
            SkinSmoothFilter(),
            SelfieBackgroundBlurFilter(app),
            FlipFilter(FlipFilter.Type.Horizontal),
            RescaleFilter(0.5f),
            StickerFilter(app.assets, stickerInfo(dir) { id = "sticker" }),
            RandomStampFilter(randomStampInfo(dir) {
                // One item with one resource, repeated once, at scale 1.0.
                itemInfos { itemInfo { resourceCount = 1; repeatCount = 1; scales = setOf(1.0) } }
            }),
            AnimationEffectFilter(AnimationInfoBuilder(dir).apply { rgbSeparationInfo { radius = 4f; angle = 30f } }.build()),
        )
        val frame = BitmapSource(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))

        filters.forEach { filter ->
            val name = filter.javaClass.simpleName
            val blueprint = createBlueprint(filter)
            // A stamp starts when the user asks for one (its control's addAnimation) and shows from the next frame.
            (blueprint as? RandomStampBlueprint)?.context?.addAnimation()
            // The call at time 0 is a first frame; only the recipe from the call at 20 is checked
            // and rendered.
            blueprint.applyFilter(frame, 0, null, null)
            val recipe = blueprint.applyFilter(frame, 20, null, null)
            // Beauty and the background blur work on the faces found; without a detection the frame passes.
            assertEquals(name, filter is BeautyFilter || filter is SelfieBackgroundBlurFilter, recipe === frame)
            // The filter's class name is the assertion message, so a failure names the filter.
            assertNull(name, render(recipe))
            // Each blueprint is released before the next filter is made.
            blueprint.release()
        }
    }

    @Test
    fun failingPassReportsError() {
        val source = BitmapSource(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        val broken = object : OneInputFilter(source) {
            override fun toRenderer() = object : OneInputFilterRenderer<OneInputFilter>() {
                // The descriptor getter throws, so the failure happens while the render uses the
                // pass, not while the recipe is built.
                override val descriptor: OneInputFilter get() = throw IllegalStateException("no pass")
            }
        }
        val error = render(broken)
        // Uses error.toString() as the message, so a missing error shows up as null in the
        // failure.
        assertTrue(error.toString(), error?.message?.contains("failed filter") == true)
    }
}
