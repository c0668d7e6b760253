/*
 * Draws GLMemory frames onto a Surface through an EGL handler thread that owns the GL context.
 * Each writer starts its own named thread and creates a full-frame renderer and a texture on it.
 * For every queued memory it updates that texture, clears, renders, sets the presentation time and
 * swaps buffers. All GL work goes through blocking withHandler calls, so callers wait for each
 * frame; close releases the GL objects and quits the thread once, guarded by lock.
 */
package com.navercorp.vtech.opengl

import android.opengl.GLES20
import android.os.Handler
import android.view.Surface

import com.navercorp.vtech.graphics.GLMemoryBase
import com.navercorp.vtech.opengl.utils.FullFrameTextureRenderer

import java.util.concurrent.atomic.AtomicInteger

class GLMemoryWriter private constructor(surface: Surface) :
    AutoCloseable {

    companion object {
        /**
         * Numbers the thread names so each writer's thread is distinct, e.g. GLMemoryWriter#0,
         * then GLMemoryWriter#1.
         */
        private val instanceCounter = AtomicInteger()
        @JvmStatic
        fun newInstance(surface: Surface) = GLMemoryWriter(surface)
    }

    private val handlerThread: EglHandlerThread
    private val handler: Handler
    private val lock = Any()
    private lateinit var texture: GLTexture
    private lateinit var textureRenderer: FullFrameTextureRenderer
    /**
     * Set only under lock, after the teardown block has finished on the handler thread.
     */
    private var released = false

    init {
        "GLMemoryWriter#${instanceCounter.getAndIncrement()}".let {
            handlerThread = EglHandlerThread(it, surface)
            handlerThread.start()
            handler = Handler(handlerThread.looper)
        }

        // Setup is awaited, so it finishes before any later withHandler block uses texture or
        // textureRenderer, and an error in it stops the thread and reaches the caller.
        try {
            withHandler(handler) {
                textureRenderer = FullFrameTextureRenderer.create()
                texture = GLTexture.createTexture2D()
            }
        } catch (e: Throwable) {
            handlerThread.quit()
            throw e
        }
    }

    /**
     * Calls after the first do nothing; holding lock through the blocking teardown makes a second
     * close wait rather than run the teardown again.
     */
    override fun close() {
        synchronized(lock) {
            if (!released) {
                withHandler(handler) {
                    texture.release()
                    textureRenderer.release()
                    handlerThread.quit()
                }

                released = true
            }
        }
    }

    /**
     * Blocks until the frame has been drawn and swapped. A memory that is not a GLMemoryBase
     * throws IllegalArgumentException inside the block, which withHandler rethrows to the caller
     * before that memory is closed.
     */
    fun queueInputGLMemory(glMemory: GLMemory) {
        synchronized(lock) {
            check(!released) { "This object has been released" }
        }
        withHandler(handler) {
            when (glMemory) {
                is GLMemoryBase -> glMemory.updateTexImage(texture.handle)
                else -> throw IllegalArgumentException()
            }

            // Clearing to transparent black first means each frame starts from the same contents.
            GLES20.glClearColor(/* red = */ 0f, /* green = */ 0f, /* blue = */ 0f, /* alpha = */ 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

            textureRenderer.renderTexture(texture)

            // The memory's timestamp becomes the frame's presentation time, set before swapBuffers
            // hands the frame to the surface.
            handlerThread.eglSurface.setPresentationTimeNs(glMemory.timestamp)
            handlerThread.eglSurface.swapBuffers()

            // Frees the GLMemory right after it has been drawn.
            glMemory.close()
            GLES20.glFlush()
        }
    }
}
