package com.navercorp.vtech.vodsdk.renderengine

import android.net.Uri
import android.opengl.EGL14
import com.navercorp.vtech.filemanager.FileManager
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.vodsdk.gles.EglCore
import com.navercorp.vtech.vodsdk.gles.OffscreenSurface2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The render engine's FrameBuffer: its size is that of render target 0, a replaced target is released unless the
 * caller keeps it, setting the same target again keeps it alive, and release empties every slot. An effect made from
 * asset shaders reads their includes as assets.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FrameBufferTest {
    private lateinit var eglCore: EglCore
    private lateinit var surface: OffscreenSurface2

    @Before
    fun setUp() {
        eglCore = EglCore(EGL14.EGL_NO_CONTEXT, 0)
        surface = OffscreenSurface2(eglCore, 1, 1)
        surface.makeCurrent()
    }

    @After
    fun tearDown() {
        eglCore.makeNothingCurrent()
        surface.release()
        eglCore.release()
    }

    @Test
    fun sizeFollowsTargetZeroAndReplacedTargetsAreReleasedUnlessKept() {
        val fb = FrameBuffer.create("fb", 64, 32)
        assertEquals(64, fb.width)
        assertEquals(32, fb.height)
        assertEquals(1, fb.renderTargetCount)
        val first = fb.renderTarget
        assertNotEquals(0, first.texture.handle)

        // The same target again is kept, not released.
        fb.setRenderTarget(first)
        assertSame(first, fb.renderTarget)
        assertNotEquals(0, first.texture.handle)

        // A replacement with autoRelease releases the previous one; the count stays at one.
        val second = RenderTarget.create(16, 8)
        fb.setRenderTarget(second)
        assertNull(first.texture)
        assertEquals(16, fb.width)
        assertEquals(8, fb.height)
        assertEquals(1, fb.renderTargetCount)

        // Without autoRelease the caller keeps the previous target.
        val third = RenderTarget.create(4, 2)
        fb.setRenderTarget(third, false)
        assertNotEquals(0, second.texture.handle)
        assertEquals(4, fb.width)
        second.release()

        fb.release()
        assertEquals(0, fb.width)
        assertEquals(0, fb.height)
        assertEquals(0, fb.renderTargetCount)
        assertNull(third.texture)
    }

    @Test
    fun anAssetShadersIncludeIsReadAsAnAsset() {
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(RuntimeEnvironment.getApplication())
        val files = PrismFileManager.fileManagerRef.get()!!
        val assets = mapOf("a.vert" to "#include \"p.glsl\"\nvoid main() { gl_Position = P; }",
            "a.frag" to "#include \"p.glsl\"\nvoid main() { gl_FragColor = P; }",
            "p.glsl" to "precision mediump float;\n#define P vec4(1.0)").mapKeys { "file:///android_asset/s/" + it.key }
        PrismFileManager.fileManagerRef.set(object : FileManager by files {
            override fun openInputStream(uri: Uri) = assets[uri.toString()]?.byteInputStream() ?: files.openInputStream(uri)
        })
        try {
            assertNotNull(Effect.createFromFile("s/a.vert", "s/a.frag", true))
        } finally {
            PrismFileManager.fileManagerRef.set(files)
        }
    }
}
