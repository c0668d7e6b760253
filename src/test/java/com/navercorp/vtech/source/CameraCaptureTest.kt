package com.navercorp.vtech.source

import android.app.Application
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import android.util.Range
import android.util.Size
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraManager
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.broadcast.record.VideoConfig
import com.navercorp.vtech.log.Logger
import com.navercorp.vtech.media.NV21ImageFactory
import com.navercorp.vtech.media.YV12ImageFactory
import com.navercorp.vtech.source.core.MediaSource
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.VideoSource
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import org.robolectric.shadows.ShadowEGL14
import org.robolectric.shadows.ShadowSurface
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSurfaceTexture
import org.robolectric.shadows.StreamConfigurationMapBuilder
import stubs.camera.PatternCamera
import stubs.microphone.ToneMicrophone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Capturing video from the camera as the program starts it (a camera source in a DefaultMediaSource handed to
 * AVCaptureMgr, then prepare): the Camera2 source opens the camera, starts a session whose repeating request
 * targets its GL reader at the configured fps, and each frame the device (stubs/camera's PatternCamera) queues is
 * rendered through the capture manager's render stage into the preview surface, stamped with the device's
 * advancing frame times; the legacy source does the same over its preview texture and pairs each texture with its
 * preview buffer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [
        CameraCaptureTest.ShadowStreamingSession::class,
        CameraCaptureTest.ShadowStreamingCamera::class,
        CameraCaptureTest.ShadowLatchingSurfaceTexture::class,
        CameraCaptureTest.ShadowWindowEgl::class,
        CameraCaptureTest.ShadowPresentationTime::class
    ]
)
class CameraCaptureTest {

    /**
     * The capture session of the device: each repeating request streams PatternCamera into its targets; the requests
     * and single captures it was given are kept.
     */
    @Implements(CameraCaptureSessionImpl::class)
    class ShadowStreamingSession : ShadowCameraCaptureSessionImpl() {
        @Implementation
        override fun setRepeatingRequest(request: CaptureRequest, callback: android.hardware.camera2.CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            requests.add(request)
            device!!.stream(request.targets)
            return super.setRepeatingRequest(request, callback, handler)
        }

        @Implementation
        override fun capture(request: CaptureRequest, callback: android.hardware.camera2.CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            captures.add(request)
            return super.capture(request, callback, handler)
        }

        @Implementation
        override fun close() {
            device!!.stop()
            super.close()
        }

        companion object {
            var device: PatternCamera? = null
            val requests = LinkedBlockingQueue<CaptureRequest>()
            val captures = LinkedBlockingQueue<CaptureRequest>()
        }
    }

    /**
     * The legacy camera of the device: the preview streams PatternCamera into the preview texture and, as a phone
     * does, fills one queued callback buffer per frame (a frame with no buffer queued gets none) and hands it to the
     * preview callback on the looper of the camera's thread.
     */
    @Implements(Camera::class)
    class ShadowStreamingCamera : ShadowCamera() {
        private var previewTexture: SurfaceTexture? = null
        private var previewSurface: Surface? = null
        private val callbackBuffers = LinkedBlockingQueue<ByteArray>()

        @Implementation
        fun setPreviewTexture(texture: SurfaceTexture?) {
            previewTexture = texture
        }

        @Implementation
        override fun addCallbackBuffer(buffer: ByteArray) {
            super.addCallbackBuffer(buffer)
            callbackBuffers.add(buffer)
        }

        @Implementation
        override fun startPreview() {
            super.startPreview()
            val handler = Handler(Looper.myLooper()!!)
            val surface = Surface(previewTexture)
            previewSurface = surface
            device!!.stream(listOf(surface)) { frame ->
                callbackBuffers.poll()?.let { buffer ->
                    frame.copyInto(buffer)
                    handler.post { invokePreviewCallback(buffer) }
                }
            }
        }

        @Implementation
        override fun stopPreview() {
            device?.stop()
            previewSurface?.release()
            previewSurface = null
            callbackBuffers.clear()
            super.stopPreview()
        }

        companion object {
            var device: PatternCamera? = null
        }
    }

    /**
     * A SurfaceTexture's frame time is when its newest frame is latched (the buffer queue sets it on a phone); it keeps
     * the default buffer size its producers draw at.
     */
    @Implements(SurfaceTexture::class)
    class ShadowLatchingSurfaceTexture : ShadowSurfaceTexture() {
        private var timestampNs = 0L

        /** The size a producer's buffers get (what a window over this texture measures). */
        var defaultBufferSize = Size(0, 0)
            private set

        @Implementation
        fun setDefaultBufferSize(width: Int, height: Int) {
            defaultBufferSize = Size(width, height)
        }

        @Implementation
        fun updateTexImage() {
            timestampNs = System.nanoTime()
        }

        @Implementation
        fun getTimestamp(): Long = timestampNs
    }

    /**
     * EGL over windows, as a phone's EGL and buffer queue do it, where Robolectric's EGL has one surface for all:
     * each window or pbuffer surface is its own EGLSurface measuring its window (a consumer's at its size, a
     * SurfaceTexture's surface at the texture's default buffer size) or its pbuffer size; what a
     * thread made current is what it reads back; and swapping a window queues the frame into its Surface (a
     * consumer such as an encoder's input surface takes it, a SurfaceTexture's surface reports it available).
     */
    @Implements(EGL14::class)
    class ShadowWindowEgl : ShadowEGL14() {
        /** A window's consumer other than a SurfaceTexture (a codec's input surface): its size and its frames. */
        class Consumer(val size: Size, val onFrame: (presentationTimeNs: Long) -> Unit)

        companion object {
            private class Current(val display: EGLDisplay?, val draw: EGLSurface?, val read: EGLSurface?)

            val consumers = ConcurrentHashMap<Surface, Consumer>()
            private val nextHandle = AtomicLong(1000)
            private val current = ThreadLocal<Current>()
            val windows = ConcurrentHashMap<Long, Any>()
            val sizes = ConcurrentHashMap<Long, Size>()
            val presentationTimes = ConcurrentHashMap<Long, Long>()

            private fun newSurface(size: Size): EGLSurface {
                val handle = nextHandle.getAndIncrement()
                sizes[handle] = size
                return ReflectionHelpers.callConstructor(EGLSurface::class.java, ClassParameter.from(Long::class.javaPrimitiveType, handle))
            }

            @JvmStatic
            @JvmName("windowCreateWindowSurface")
            @Implementation(methodName = "eglCreateWindowSurface")
            fun eglCreateWindowSurface(display: EGLDisplay?, config: EGLConfig?, win: Any?, attribs: IntArray?, offset: Int): EGLSurface {
                val size = (win as? Surface)?.let { window ->
                    consumers[window]?.size
                        ?: Shadow.extract<ShadowSurface>(window).surfaceTexture?.let {
                            Shadow.extract<ShadowLatchingSurfaceTexture>(it).defaultBufferSize
                        }
                } ?: Size(0, 0)
                return newSurface(size).also { windows[it.nativeHandle] = win!! }
            }

            @JvmStatic
            @JvmName("windowCreatePbufferSurface")
            @Implementation(methodName = "eglCreatePbufferSurface")
            fun eglCreatePbufferSurface(display: EGLDisplay?, config: EGLConfig?, attribs: IntArray?, offset: Int): EGLSurface {
                fun attrib(name: Int) = attribs?.let { a -> (offset until a.size - 1 step 2).firstOrNull { a[it] == name }?.let { a[it + 1] } } ?: 0
                return newSurface(Size(attrib(EGL14.EGL_WIDTH), attrib(EGL14.EGL_HEIGHT)))
            }

            @JvmStatic
            @JvmName("windowDestroySurface")
            @Implementation(methodName = "eglDestroySurface")
            fun eglDestroySurface(display: EGLDisplay?, surface: EGLSurface?): Boolean {
                surface?.let {
                    windows.remove(it.nativeHandle)
                    sizes.remove(it.nativeHandle)
                    presentationTimes.remove(it.nativeHandle)
                }
                return true
            }

            @JvmStatic
            @JvmName("windowQuerySurface")
            @Implementation(methodName = "eglQuerySurface")
            fun eglQuerySurface(display: EGLDisplay?, surface: EGLSurface?, attribute: Int, value: IntArray, offset: Int): Boolean {
                val size = surface?.let { sizes[it.nativeHandle] } ?: return false
                value[offset] = when (attribute) {
                    EGL14.EGL_WIDTH -> size.width
                    EGL14.EGL_HEIGHT -> size.height
                    else -> return false
                }
                return true
            }

            @JvmStatic
            @JvmName("windowMakeCurrent")
            @Implementation(methodName = "eglMakeCurrent")
            fun eglMakeCurrent(display: EGLDisplay?, draw: EGLSurface?, read: EGLSurface?, context: EGLContext?): Boolean {
                current.set(Current(display, draw, read))
                return true
            }

            @JvmStatic
            @JvmName("windowGetCurrentDisplay")
            @Implementation(methodName = "eglGetCurrentDisplay")
            fun eglGetCurrentDisplay(): EGLDisplay = current.get()?.display ?: EGL14.EGL_NO_DISPLAY

            @JvmStatic
            @JvmName("windowGetCurrentSurface")
            @Implementation(methodName = "eglGetCurrentSurface")
            fun eglGetCurrentSurface(readdraw: Int): EGLSurface =
                (if (readdraw == EGL14.EGL_READ) current.get()?.read else current.get()?.draw) ?: EGL14.EGL_NO_SURFACE

            @JvmStatic
            @JvmName("windowSwapBuffers")
            @Implementation(methodName = "eglSwapBuffers")
            fun eglSwapBuffers(display: EGLDisplay?, surface: EGLSurface?): Boolean {
                val handle = surface?.nativeHandle ?: return false
                val window = windows[handle] as? Surface ?: return true
                val timeNs = presentationTimes[handle] ?: System.nanoTime()
                val consumer = consumers[window]
                if (consumer != null) {
                    consumer.onFrame(timeNs)
                } else if (Shadow.extract<ShadowSurface>(window).surfaceTexture != null) {
                    runCatching { window.unlockCanvasAndPost(window.lockCanvas(null)) }
                }
                return true
            }
        }
    }

    /** The presentation time a window's next swap carries. */
    @Implements(EGLExt::class)
    class ShadowPresentationTime {
        companion object {
            @JvmStatic
            @Implementation
            fun eglPresentationTimeANDROID(display: EGLDisplay?, surface: EGLSurface?, timeNs: Long): Boolean {
                ShadowWindowEgl.presentationTimes[surface?.nativeHandle ?: return false] = timeNs
                return true
            }
        }
    }

    private val context = RuntimeEnvironment.getApplication() as Context
    private val cameraManager = context.getSystemService(CameraManager::class.java)
    private val neloEvents = LinkedBlockingQueue<Pair<Int, Any>>()
    private val avCaptureMgr = AVCaptureMgr.Builder(context).nelogger(object : Logger {
        override fun log(event: Int, value: Any) {
            neloEvents.add(event to value)
        }
    }).build()

    @After
    fun tearDown() {
        avCaptureMgr.release()
        ShadowStreamingSession.device = null
        ShadowStreamingCamera.device = null
        ShadowCamera.clearCameraInfo()
        ShadowStreamingSession.requests.clear()
        ShadowStreamingSession.captures.clear()
        ShadowAudioRecord.clearSource()
    }

    private fun microphone() {
        val microphone = ToneMicrophone(44100, 1)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
                microphone.read(audioData, offsetInBytes, sizeInBytes)
        })
    }

    /**
     * A back camera (sensor at 90 degrees) on the legacy API; beside the shadow's default parameters (preview sizes
     * 320x240 and 640x480, fps ranges (15, 15) and (10, 30), NV21) it reports its view angles, as a phone does.
     */
    private fun legacyBackCamera() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK
            orientation = 90
        })
        Camera.open(0).apply {
            parameters.set("horizontal-view-angle", "62.2")
            parameters.set("vertical-view-angle", "48.8")
            release()
        }
    }

    /** The frame times (µs) of the first [count] frames the capture manager rendered. */
    private fun renderedFrames(count: Int): List<Long> = (0 until count).map {
        var event: Pair<Int, Any>
        do {
            event = neloEvents.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no frame rendered")
        } while (event.first != 201)
        (event.second as com.navercorp.vtech.livesdk.core.FrameInfo2).ptsUs
    }

    @Test
    fun camera2FramesReachTheRenderStage() {
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("0", backCamera())
        microphone()
        val device = PatternCamera(1280, 720, 30)
        ShadowStreamingSession.device = device
        val errors = LinkedBlockingQueue<SourceException>()

        val camera = InternalCamera2(cameraManager, "0", SourceConfig(Size(1280, 720), 30, ImageFormat.PRIVATE))
        assertEquals(Facing.FACING_BACK, camera.facing)
        avCaptureMgr.setMediaSource(DefaultMediaSource(camera, 44100, 1), object : AVCaptureMgr.MediaSourceErrorListener {
            override fun onError(mediaSource: MediaSource, error: SourceException) {
                errors.add(error)
            }
        })
        // The preview: a view's SurfaceTexture, which counts the frames drawn into it.
        val previewFrames = java.util.concurrent.atomic.AtomicInteger()
        val previewThread = HandlerThread("preview").apply { start() }
        val preview = SurfaceTexture(0).apply {
            setDefaultBufferSize(720, 1280)
            setOnFrameAvailableListener({ previewFrames.incrementAndGet() }, Handler(previewThread.looper))
        }
        avCaptureMgr.setPreviewSurface(Surface(preview))
        avCaptureMgr.prepare(VideoConfig.Builder().setFrameRate(30).setSize(1280, 720).build())

        assertTrue(camera.running)
        val frameTimes = renderedFrames(4)
        assertTrue(errors.isEmpty())
        // The rendered frames are drawn into the preview too.
        val deadline = System.currentTimeMillis() + 5_000
        while (previewFrames.get() < 4 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue("preview frames ${previewFrames.get()}", previewFrames.get() >= 4)
        previewThread.quitSafely()

        // The repeating request the source started its session with: its GL reader is the target, pinned at 30 fps,
        // continuous video focus, and the zoom-1 crop of the whole active array.
        val request = ShadowStreamingSession.requests.last()
        assertEquals(1, request.targets.size)
        assertEquals(Range(30, 30), request[CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE])
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO, request[CaptureRequest.CONTROL_AF_MODE])
        assertEquals(Rect(0, 0, 4000, 3000), request[CaptureRequest.SCALER_CROP_REGION])
        // Frames come in order, each stamped later than the one before.
        frameTimes.zipWithNext().forEach { (a, b) -> assertTrue("$a -> $b", b > a) }

        avCaptureMgr.reset()
        assertFalse(camera.opened)
        assertFalse(device.streaming)
        // Closing the source's GL reader releases the Surface it handed to the session.
        assertFalse(request.targets.single().isValid)
    }

    @Test
    fun legacyCameraFramesReachTheRenderStage() {
        legacyBackCamera()
        microphone()
        val device = PatternCamera(640, 480, 15)
        ShadowStreamingCamera.device = device

        // The device's preview sizes paired with its one fixed fps range (15, 15) are what the source offers.
        val offered = InternalCamera.availableCameraParamMap.getValue(0)[CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG]!!
        assertEquals(
            listOf(SourceConfig(Size(320, 240), 15, ImageFormat.NV21), SourceConfig(Size(640, 480), 15, ImageFormat.NV21)),
            offered
        )
        val camera = InternalCamera(0, SourceConfig(Size(640, 480), 15, ImageFormat.NV21))
        avCaptureMgr.setMediaSource(DefaultMediaSource(camera, 44100, 1), null)
        avCaptureMgr.prepare(VideoConfig.Builder().setFrameRate(15).setSize(640, 480).build())

        assertTrue(camera.running)
        val frameTimes = renderedFrames(3)
        frameTimes.zipWithNext().forEach { (a, b) -> assertTrue("$a -> $b", b > a) }

        avCaptureMgr.reset()
        assertFalse(camera.opened)
        assertFalse(device.streaming)
    }

    @Test
    fun legacyCameraPairsEachTextureWithItsPreviewBuffer() {
        legacyBackCamera()
        val device = PatternCamera(640, 480, 15)
        ShadowStreamingCamera.device = device
        val camera = InternalCamera(0, SourceConfig(Size(640, 480), 15, ImageFormat.NV21))
        val results = LinkedBlockingQueue<com.navercorp.vtech.source.core.CaptureResult>()
        camera.setCaptureCallback { _, result -> results.add(result) }
        camera.captureDataTypes = setOf(VideoSource.CaptureResultKey.VIDEO_TEXTURE, VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)
        camera.open()
        camera.start()

        val result = results.poll(10, TimeUnit.SECONDS)!!
        val texture = result[VideoSource.CaptureResultKey.VIDEO_TEXTURE]!!
        val image = result[VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER]!!
        // The byte buffer is the device's NV21 frame (a grey level in Y, neutral chroma), stamped (in ns) with the
        // clock of the textures as it stood when the buffer came, so no later than the texture it is paired with.
        assertEquals(640, image.width)
        assertEquals(480, image.height)
        assertTrue(image.timestamp <= result[VideoSource.CaptureResultKey.VIDEO_PTS_US]!! * 1000)
        val luma = image.planes[0].buffer.let { it.get(it.position()).toInt() and 0xff }
        assertTrue("luma $luma", (0..device.framesSent.get()).any { luma == (device.nv21Frame(it)[0].toInt() and 0xff) })
        assertEquals(128, image.planes[1].buffer.let { it.get(it.position()).toInt() and 0xff })
        // The back camera's rotation is its sensor orientation less the display's (portrait, 0).
        assertEquals(90, image.rotation)
        texture.close()
        image.close()

        camera.stop()
        camera.close()
        assertFalse(device.streaming)
    }

    @Test
    fun previewBufferWithPaddedRowsKeepsItsChroma() {
        // A preview 854 wide: the image the camera makes of each preview buffer pads its rows to a stride of 864.
        val frame = PatternCamera(854, 480, 15).nv21Frame(0)
        val image = NV21ImageFactory(3).createImage(frame, 854, 480, 0, FloatArray(16), 90) {}

        // Every chroma row starts at its padded row and holds the device's neutral chroma.
        val chroma = image.planes[1]
        val rowStarts = (0 until 240).map { chroma.buffer.let { b -> b.get(b.position() + it * chroma.rowStride).toInt() and 0xff } }
        assertEquals(setOf(128), rowStarts.toSet())
        image.close()
    }

    @Test
    fun yv12PreviewBufferGivesUAndVTheirPlanes() {
        // A YV12 preview buffer holds Y, then V (200 here), then U (50); the image's planes are Y, U, V.
        val ySize = 64 * 48
        val cSize = 32 * 24
        val frame = ByteArray(ySize + 2 * cSize).apply { fill(200.toByte(), ySize, ySize + cSize); fill(50, ySize + cSize, size) }
        val image = YV12ImageFactory(3).createImage(frame, 64, 48, 0, FloatArray(16), 90) {}
        assertEquals(50, image.planes[1].buffer.let { it.get(it.position()).toInt() and 0xff })
        assertEquals(200, image.planes[2].buffer.let { it.get(it.position()).toInt() and 0xff })
        image.close()
    }

    companion object {
        /** A back camera (sensor at 90 degrees, 4000x3000) streaming 720p and 1080p at a fixed 30 fps. */
        fun backCamera(): CameraCharacteristics = ShadowCameraCharacteristics.newCameraCharacteristics().also {
            val characteristics = shadowOf(it)
            characteristics.set(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(Size(1280, 720))
                    .addOutputSize(Size(1920, 1080))
                    .addOutputSize(ImageFormat.YUV_420_888, Size(1280, 720))
                    .addOutputSize(ImageFormat.YUV_420_888, Size(640, 360))
                    .build()
            )
            characteristics.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
            characteristics.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
            characteristics.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            characteristics.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
            characteristics.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
            characteristics.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, Range(-12, 12))
            characteristics.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            characteristics.set(
                CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES,
                intArrayOf(CameraMetadata.CONTROL_AWB_MODE_AUTO, CameraMetadata.CONTROL_AWB_MODE_OFF)
            )
            characteristics.set(
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                intArrayOf(CameraMetadata.CONTROL_AF_MODE_AUTO, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
            )
        }
    }
}
