package com.navercorp.vtech.opengl

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import androidx.annotation.VisibleForTesting
import com.navercorp.vtech.graphics.GLMemoryBase
import com.navercorp.vtech.opengl.utils.FullFrameTextureRenderer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.roundToInt

/**
 * GLMemoryReader reads output from a {@link Surface}.
 *
 * @param width image width.
 * @param height image height.
 * @param maxMemories maximum number of acquired [GLMemory] objects simultaneously.
 * If unreleased [GLMemory] objects exists more than {@code maxMemories} count,
 * [acquireLatestGLMemory] and [acquireNextGLMemory] will throw an exception.
 */
class GLMemoryReader private constructor(
    val width: Int,
    val height: Int,
    val maxMemories: Int,
) : AutoCloseable {

    companion object {
        private val instanceCount = AtomicInteger()

        @JvmStatic
        fun newInstance(width: Int, height: Int, maxMemories: Int) =
            GLMemoryReader(width, height, maxMemories)
    }

    private val eglThread: EglHandlerThread
    private val handler: Handler
    private val imagePool: ArrayBlockingQueue<Pair<GLTextureImage2D, GLEglImageTexture2D>>
    private lateinit var surfaceTexture: SurfaceTexture
    private lateinit var texExt: GLTexture
    private lateinit var fullFrameRenderer: FullFrameTextureRenderer
    private lateinit var frameBuffer: GLFramebuffer
    private lateinit var surface: Surface
    private val transformBuffer = FloatArray(16)
    private val transformMatrixRef = AtomicReference<FloatArray?>()
    private val defaultTransform = FloatArray(16)
    private var onAvailableListener: (GLMemoryReader.() -> Unit)? = null
    private var listenerHandler: Handler? = null
    private val pending =
        mutableListOf<Triple<Pair<GLTextureImage2D, GLEglImageTexture2D>, Long, FloatArray>>()
    private val memories = mutableListOf<GLMemory>()

    private var released = false
    private val lock = Any()

    init {
        require(width > 0 && height > 0)
        require(maxMemories > 0)

        // Create a new EGL thread
        val name = "GLMemoryReader#${instanceCount.getAndIncrement()}"
        eglThread = EglHandlerThread(name).also { it.start() }
        handler = Handler(eglThread.looper)

        // Create texture pool
        imagePool = ArrayBlockingQueue(maxMemories)

        // Set this matrix to identity matrix.
        Matrix.setIdentityM(defaultTransform, 0)

        handler.withHandlerAsync {

            // Create ext texture.
            texExt = GLTexture.createTextureExt()

            // First, create surface texture
            val st = SurfaceTexture(texExt.handle)
            st.setDefaultBufferSize(width, height)
            st.setOnFrameAvailableListener(::onFrameAvailable, handler)
            surfaceTexture = st

            // The output surface is not directly drawn to the surface.
            // We will recieve callbacks whenever there is something to be drawn.
            surface = Surface(st)

            // Create textures to store frames.
            val textures = (0 until maxMemories).map {
                GLTextureImage2D.create(width, height).let {
                    it to GLEglImageTexture2D.create(it.handle)
                }
            }.toTypedArray()
            imagePool.addAll(textures)

            // Create utils.
            frameBuffer = GLFramebuffer.create()
            fullFrameRenderer = FullFrameTextureRenderer.create()
        }
    }

    fun setOnGLMemoryAvailableListener(listener: (GLMemoryReader.() -> Unit)?) {
        checkNotReleased()
        handler.withHandler {
            setOnGLMemoryAvailableListenerInternal(listener, null)
        }
    }

    fun setOnGLMemoryAvailableListener(
        listener: (GLMemoryReader.() -> Unit)?,
        handler: Handler?,
    ) {
        checkNotReleased()
        this.handler.withHandler {
            setOnGLMemoryAvailableListenerInternal(listener, handler)
        }
    }

    /**
     * @see [GLMemoryReader.setOnGLMemoryAvailableListener]
     */
    private fun setOnGLMemoryAvailableListenerInternal(
        listener: (GLMemoryReader.() -> Unit)?,
        callbackHandler: Handler?,
    ) {
        onAvailableListener = listener
        listenerHandler = if (listener != null) {
            if (callbackHandler != null) Handler(callbackHandler.looper)
            else Handler(Looper.getMainLooper())
        } else null
    }

    /**
     * Runs on the EGL thread because the listener was registered with handler, so pending,
     * memories and imagePool are only touched from that thread and need no lock.
     */
    private fun onFrameAvailable(texture: SurfaceTexture) {

        // Drain surface texture.
        texture.updateTexImage()

        // Get transform matrix and timestamp
        val transformMatrix = transformMatrixRef.get() ?: transformBuffer.also {
            surfaceTexture.getTransformMatrix(it)
        }
        val timestamp = texture.timestamp

        // Dequeue image to be rendered.
        val image = imagePool.poll()
            ?: pending.removeFirstOrNull()?.first
            ?: return

        // Get rotation.
        val rotation =
            Math.toDegrees(Math.acos(transformMatrix[0].toDouble())).roundToInt()
        val (requiredWidth, requiredHeight) =
            if (rotation == 90 || rotation == 270) height to width else width to height

        // Recreate image if its size does not match.
        val resized = resizeImage(image, requiredWidth, requiredHeight)

        // Render to texture.
        frameBuffer.bind {
            drawToImage(resized, requiredWidth, requiredHeight, transformMatrix)
        }

        // Enqueue image to be notified to client.
        pending.add(Triple(resized, timestamp, defaultTransform.copyOf()))

        // Notify to client.
        onAvailableListener?.let { listener ->
            listenerHandler!!.post {
                notifyListener(listener)
            }
        }
    }

    private fun drawToImage(
        image: Pair<GLTextureImage2D, GLEglImageTexture2D>,
        targetWidth: Int,
        targetHeight: Int,
        transform: FloatArray,
    ) {
        frameBuffer.attachColorTexture2D(image.first.handle)
        // Cleared to transparent so a rotated or resized frame leaves no pixels from an earlier
        // frame.
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glViewport(0, 0, targetWidth, targetHeight)
        fullFrameRenderer.renderTexture(texExt, transform)
        // Detached so the shared framebuffer never keeps a reference to an image that is handed to
        // the client.
        frameBuffer.detachColorTexture2D()
    }

    private fun notifyListener(listener: GLMemoryReader.() -> Unit) {
        with(listener) {
            this@GLMemoryReader.listener()
        }
    }

    private fun resizeImage(
        image: Pair<GLTextureImage2D, GLEglImageTexture2D>,
        targetWidth: Int,
        targetHeight: Int,
    ): Pair<GLTextureImage2D, GLEglImageTexture2D> {
        // A size change replaces the image one-for-one, so the number of images alive stays at
        // maxMemories.
        return if (image.first.width == targetWidth && image.first.height == targetHeight) image
        else {
            // The EGL image wraps the texture, so it is released before its backing texture.
            image.second.release()
            image.first.release()
            GLTextureImage2D.create(targetWidth, targetHeight).let {
                it to GLEglImageTexture2D.create(it.handle)
            }
        }
    }

    private fun checkNotReleased() {
        synchronized(lock) {
            if (released) throw IllegalStateException("This object has been released")
        }
    }

    private fun nextGLMemoryOrNull(): GLMemory? {
        val info = pending.removeFirstOrNull() ?: return null
        val (image, eglImage) = info.first
        // The sync is created after the draw has been queued, so waiting on it means the frame has
        // been rendered.
        val sync = EglSync.create()
        val glMemory = GLMemoryImpl(
            image,
            eglImage,
            sync,
            info.second,
            info.third,
        )
        memories += glMemory
        return glMemory
    }

    private fun releaseGLMemory(glMemory: GLMemory) {

        // Argument check.
        require(glMemory is GLMemoryImpl) {
            "This glMemory was not produced by a GLMemoryReader"
        }
        // An inactive memory is ignored, so closing twice or closing after the reader's close does
        // nothing.
        if (glMemory.active) {
            require(glMemory.getOwner() == this) {
                "This glMemory was not produced by this GLMemoryReader"
            }
            require(memories.contains(glMemory)) {
                "This glMemory was not produced by this GLMemoryReader"
            }

            // Remove from queue.
            glMemory.active = false
            memories.remove(glMemory)

            // Return image to pool.
            imagePool.put(glMemory.texture2d to glMemory.eglImageTexture2d)

            // Release sync.
            glMemory.eglSync.release()
        }
    }

    /**
     * @see [acquireNextGLMemory]
     */
    fun acquireLatestGLMemory(): GLMemory? {
        checkNotReleased()
        return handler.withHandler {
            // Checked before the loop: each step adds one memory and then releases the previous
            // one, so the count grows by at most one.
            check(memories.size < maxMemories) {
                "maxGLMemories ($maxMemories) has already been acquired, " +
                        "call #close before acquiring more."
            }

            // Find the next GLMemory until it does not exists.
            var glMemory = nextGLMemoryOrNull() ?: return@withHandler null
            var glMemoryNullable = nextGLMemoryOrNull()
            while (glMemoryNullable != null) {
                releaseGLMemory(glMemory)
                glMemory = glMemoryNullable
                glMemoryNullable = nextGLMemoryOrNull()
            }
            glMemory
        }
    }

    /**
     * @see [acquireLatestGLMemory]
     */
    fun acquireNextGLMemory(): GLMemory? {
        checkNotReleased()
        return handler.withHandler {
            check(memories.size < maxMemories) {
                "maxGLMemories ($maxMemories) has already been acqruied, " +
                        "call #close before acquiring more."
            }
            nextGLMemoryOrNull()
        }
    }

    override fun close() {
        synchronized(lock) {
            if (!released) {
                // The lock is held for the whole teardown, so no call can pass checkNotReleased
                // while resources are being freed.
                handler.withHandler {

                    // Unregister listener.
                    surfaceTexture.setOnFrameAvailableListener(null)
                    setOnGLMemoryAvailableListenerInternal(null, null)

                    // Release all acquired GLMemory objects.
                    memories
                        .toList()
                        .forEach {
                            // Acquired memories go back to imagePool here and are freed with the
                            // pool below, so this must run before the pool is released.
                            releaseGLMemory(glMemory = it)
                        }
                    memories.clear()

                    // Release all pending textures.
                    pending.forEach { p ->
                        p.first.first.release()
                        p.first.second.release()
                    }
                    pending.clear()

                    // Release all EglImages.
                    imagePool.forEach { p ->
                        p.first.release()
                        p.second.release()
                    }
                    imagePool.clear()

                    // Release framebuffer.
                    frameBuffer.release()
                    fullFrameRenderer.release()

                    // Release ext texture
                    texExt.release()

                    // Release surface texture.
                    surface.release()
                    surfaceTexture.release()

                    // Quit EGL thread.
                    eglThread.quit()
                }
                // Set only after teardown has finished on the EGL thread.
                released = true
            }
        }
    }

    fun getSurface(): Surface {
        checkNotReleased()
        return handler.withHandler {
            surface
        }
    }

    fun getSurfaceTexture(): SurfaceTexture {
        checkNotReleased()
        return handler.withHandler {
            surfaceTexture
        }
    }

    /**
     * Total number of pending and acquired GLMemory.
     */
    @VisibleForTesting
    val totalMemories: Int
        get() {
            checkNotReleased()
            return handler.withHandler {
                pending.size + memories.size
            }
        }

    /**
     * Set override transform matrix.
     * This will override opengl transform matrix provided by SurfaceTexture.
     * This must be a 4x4 matrix.
     * You can see [android.graphics.SurfaceTexture.getTransformMatrix] for details.
     *
     * @param matrix A 4x4 transform matrix represented in FloatArray.
     */
    fun setTransformMatrix(matrix: FloatArray?) {
        checkNotReleased()
        // Copied, so later changes by the caller to the array have no effect; null restores the
        // SurfaceTexture matrix.
        transformMatrixRef.set(matrix?.copyOf())
    }

    /**
     * A GLMemory wrapper for GLMemoryReader.
     */
    inner class GLMemoryImpl(
        texture2d: GLTextureImage2D,
        eglImageTexture2d: GLEglImageTexture2D,
        eglSync: EglSync,
        private val frameTimestamp: Long,
        transform: FloatArray,
    ) : GLMemoryBase(texture2d, eglImageTexture2d, eglSync, transform) {

        var active = true

        override fun isValid() = active

        internal fun getOwner() = this@GLMemoryReader

        override fun getTimestamp() = frameTimestamp

        override fun getWidth() = texture2d.width

        override fun getHeight() = texture2d.height

        override fun close() {
            synchronized(lock) {
                // After the reader is closed its images have already been freed, so nothing is
                // left to return. The lock is held until the image is back, so the reader's close
                // can't quit the EGL thread in between.
                if (released) return
                handler.withHandler {
                    releaseGLMemory(this)
                }
            }
        }

        fun finalize() {
            if (active) {
                // Reached only when the client never closed this memory; the image goes back to
                // the pool so the reader does not run out.
                Log.w("GLMemory", "need to close")
                this.close()
            }
        }
    }
}
