/*
 * Stand-in for a phone's camera device (the sensor behind a Camera2 capture session or a legacy Camera preview),
 * which can't be had here: while it streams it queues one frame of a moving test pattern every 1/fps s into each
 * output Surface it is given (through Surface.lockCanvas/unlockCanvasAndPost, the way a producer queues a buffer,
 * so a SurfaceTexture or ImageReader behind the Surface sees the frame arrive) and, for a legacy preview callback,
 * hands over the same frame as NV21 bytes. A test binds it to the camera the capture code opens.
 */
package stubs.camera

import android.graphics.Color
import android.view.Surface
import java.util.concurrent.atomic.AtomicInteger

class PatternCamera(
    val width: Int,
    val height: Int,
    val fps: Int
) {
    private val lock = Object()
    private var targets: List<Surface> = emptyList()
    private var previewFrameListener: ((ByteArray) -> Unit)? = null
    private var thread: Thread? = null

    /** Frames sent since the camera was made. */
    val framesSent = AtomicInteger()

    val streaming: Boolean
        get() = synchronized(lock) { thread != null }

    /**
     * Streams into [surfaces] (replacing what it streamed into before, as a new repeating request does); with
     * [onPreviewFrame] each frame is also handed over as NV21 bytes.
     */
    fun stream(surfaces: Collection<Surface>, onPreviewFrame: ((ByteArray) -> Unit)? = null) = synchronized(lock) {
        targets = surfaces.toList()
        previewFrameListener = onPreviewFrame
        if (thread == null) {
            thread = Thread({ run() }, "PatternCamera").apply {
                isDaemon = true
                start()
            }
        }
    }

    /** Stops streaming; returns once no frame is being sent. */
    fun stop() {
        val running = synchronized(lock) {
            targets = emptyList()
            previewFrameListener = null
            thread.also { thread = null }
        }
        if (running != null && running != Thread.currentThread()) {
            running.interrupt()
            running.join()
        }
    }

    private fun run() {
        val intervalMs = 1000L / fps
        while (!Thread.currentThread().isInterrupted) {
            val (surfaces, listener) = synchronized(lock) {
                if (thread != Thread.currentThread()) return
                targets to previewFrameListener
            }
            val index = framesSent.get()
            surfaces.forEach { queueFrame(it, index) }
            listener?.invoke(nv21Frame(index))
            framesSent.incrementAndGet()
            try {
                Thread.sleep(intervalMs)
            } catch (e: InterruptedException) {
                return
            }
        }
    }

    /** A surface that was released or is locked elsewhere drops the frame, as a device's abandoned queue does. */
    private fun queueFrame(surface: Surface, index: Int) {
        runCatching {
            val canvas = surface.lockCanvas(null)
            canvas.drawColor(patternColor(index))
            surface.unlockCanvasAndPost(canvas)
        }
    }

    /** The pattern's colour: a grey level that steps with each frame. */
    fun patternColor(index: Int): Int {
        val level = lumaOf(index)
        return Color.rgb(level, level, level)
    }

    /** Frame [index] as NV21: the grey level in every Y sample and neutral chroma. */
    fun nv21Frame(index: Int): ByteArray {
        val lumaSize = width * height
        val frame = ByteArray(lumaSize * 3 / 2)
        frame.fill(lumaOf(index).toByte(), 0, lumaSize)
        frame.fill(128.toByte(), lumaSize, frame.size)
        return frame
    }

    private fun lumaOf(index: Int): Int = 16 + (index * 8) % 220
}
