/*
 * Wraps one android.hardware.Camera device as a video source that delivers preview frames as GL
 * textures and, when requested, as YUV byte-buffer images. Calls pass through a state machine IDLE
 * → OPENED → RUNNING kept under a lock. open creates a dedicated handler thread, and camera calls
 * are marshalled onto it while the caller blocks until the work finishes. Property setters store
 * their value and push it to the camera only while opened, and open reapplies the stored values,
 * so they may be set before opening. While running, texture frames and raw preview buffers are
 * paired through two single-slot holders before reaching the capture callback.
 */
package com.navercorp.vtech.source

import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.Camera
import android.opengl.Matrix
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Range
import android.util.Size
import com.navercorp.vtech.broadcast.util.Orientation
import com.navercorp.vtech.ktlib.cw2ccw
import com.navercorp.vtech.ktlib.inverseRotation
import com.navercorp.vtech.ktlib.uniformDegrees
import com.navercorp.vtech.media.Image
import com.navercorp.vtech.media.NV21ImageFactory
import com.navercorp.vtech.media.YUVImageFactory
import com.navercorp.vtech.media.YV12ImageFactory
import com.navercorp.vtech.opengl.GLMemory
import com.navercorp.vtech.opengl.GLMemoryReader
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource
import com.navercorp.vtech.source.core.VideoSource.CaptureResultKey
import arrow.core.Either
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.JvmField

/**
 * Construction fails with IllegalArgumentException unless sourceConfig is among the supported
 * configurations listed for cameraId.
 */
class InternalCamera(
    val cameraId: Int,
    val sourceConfig: SourceConfig
) : CameraVideoSource {

    companion object {
        /**
         * zipWithNext over 0..count yields pairs whose first elements are exactly 0 until count;
         * e.g. two cameras give (0,1),(1,2) and keys 0 and 1, while zero cameras give the
         * one-element range 0..0, no pairs and an empty map.
         */
        @JvmField
        val availableCameraParamMap: Map<Int, SourceParameter> = (0..Camera.getNumberOfCameras())
                .zipWithNext()
                .map { (cameraId, _) ->
                    cameraId to availableCameraParam(cameraId)
                }
                .toMap()
    }

    object SourceParameterKey {
        /**
         * Holds the ISO strings the iso setter accepts; iso starts at the first entry.
         */
        @JvmField
        val SUPPORTED_ISO_VALUES = SourceParameter.Key<List<String>>("videoSource.camera.supportedIsoValues", List::class.java)

        /**
         * Holds the Camera.Parameters name under which ISO is written; supportedIso is true only
         * when this is present and non-empty.
         */
        @JvmField
        val INFO_ISO_KEY = SourceParameter.Key<String>("videoSource.camera.infoIsoKey", String::class.java)
    }

    private val tag = InternalCamera::class.java.simpleName

    /**
     * Read lock-free through the atomic, while transitions happen in updateState under lock.
     */
    private val state = AtomicReference(State.IDLE)
    private val lock = ReentrantLock()

    /**
     * Filled in the init block; its sensor orientation feeds computeRotation.
     */
    private val cameraInfo = Camera.CameraInfo()
    /**
     * Reset on start and advanced by each texture timestamp; its ptsUs stamps both raw images and
     * capture results.
     */
    private val clock = SourceRefClock()

    /**
     * Single slots pairing a texture with a raw image: whichever kind arrives first waits here for
     * the other, and a newer arrival of the same kind closes and replaces the older one.
     */
    private val pendingGlMemory = AtomicReference<GLMemory>()
    private val pendingImage = AtomicReference<Image>()

    private var camera: Camera? = null
    private var glMemoryReader: GLMemoryReader? = null
    private var yuvImageFactory: YUVImageFactory? = null
    /**
     * Swapped atomically so the listener can be replaced from any thread while the preview
     * callback reads it; each replaced sender is released.
     */
    private val rawBufferSender = AtomicReference<RawBufferSender?>()

    /**
     * Set in open and cleared in close; camera work is run on its looper.
     */
    private var handler: Handler? = null
    /**
     * Preview buffers currently queued to the camera: decremented on delivery, incremented when
     * one is returned or added, reset to 0 in stopInternal; addCallbackBuffers tops it up to 3.
     */
    private var callbackBufferCount = 0

    private var errorCallback: ((source: VideoSource, error: SourceException) -> Unit)? = null
    private var captureCallback: ((source: VideoSource, result: CaptureResult) -> Unit)? = null
    private var eventCallback: ((source: VideoSource, event: String) -> Unit)? = null

    /**
     * Initialised before the init block and before iso and displayMatrix, which read it through
     * the getters below; getValue throws for an unknown cameraId.
     */
    override val params: SourceParameter = availableCameraParamMap.getValue(cameraId).copy().apply {
        set(VideoSource.SourceParameterKey.VIDEO_FPS, sourceConfig.fps)
        set(VideoSource.SourceParameterKey.VIDEO_RESOLUTION, sourceConfig.resolution)
    }

    init {
        // The !! throws if the camera's entry lacks the supported-config list.
        require(
            availableCameraParamMap.getValue(cameraId)
                .get(CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG)!!
                .contains(sourceConfig)
        ) { "invalid config. $sourceConfig" }
        // displayMatrix, built later in the class body, depends on the orientation read here.
        Camera.getCameraInfo(cameraId, cameraInfo)
    }

    /**
     * Starts with texture only; the setter below requires texture to stay included.
     */
    private val _captureDataTypes = AtomicReference<Set<CaptureResult.Key<*>>>(setOf(CaptureResultKey.VIDEO_TEXTURE))

    override val availableDataTypes: Set<CaptureResult.Key<*>>
        get() = setOf(
            CaptureResultKey.VIDEO_BYTE_BUFFER,
            CaptureResultKey.VIDEO_TEXTURE
        )

    override val opened: Boolean
        get() = state.get() != State.IDLE

    override val running: Boolean
        get() = state.get() == State.RUNNING

    /**
     * Like the other getters here, the !! throws if params lacks the key.
     */
    override val facing: Facing
        get() = params.get(CameraVideoSource.SourceParameterKey.CAMERA_FACING)!!

    override val supportedAperture: Boolean
        get() = false

    override val supportedAutoWhiteBalance: Boolean
        get() = supportedWhiteBalanceValues.isNotEmpty()

    override val supportedExposureRange: Range<Int>
        get() = params.get(CameraVideoSource.SourceParameterKey.SUPPORTED_EXPOSURE_RANGE)!!

    override val supportedExposureTime: Boolean
        get() = false

    override val supportedFlash: Boolean
        get() = params.get(CameraVideoSource.SourceParameterKey.SUPPORTED_FLASH)!!

    override val supportedImageStabilizationTypes: Set<ImageStabilizationType>
        get() = params.get(CameraVideoSource.SourceParameterKey.SUPPORTED_IMAGE_STABILIZATION_TYPES)!!

    /**
     * False when the ISO key entry is missing or empty, which makes the iso setter reject every
     * value.
     */
    override val supportedIso: Boolean
        get() = (params.get<String>(SourceParameterKey.INFO_ISO_KEY)?.isNotEmpty()) ?: false

    val supportedIsoValues: List<String>
        get() = params.get(SourceParameterKey.SUPPORTED_ISO_VALUES)!!

    override val supportedWhiteBalanceValues: List<WhiteBalance>
        get() = params.get(CameraVideoSource.SourceParameterKey.SUPPORTED_WHITE_BALANCE_VALUES)!!

    override val supportedZoomRange: Range<Float>
        get() = params.get(CameraVideoSource.SourceParameterKey.SUPPORTED_ZOOM_RANGE)!!

    // Camera parameter name used to set the ISO value
    private val isoKey: String?
        get() = params.get(SourceParameterKey.INFO_ISO_KEY)

    override var captureDataTypes: Set<CaptureResult.Key<*>>
        get() = _captureDataTypes.get()
        set(value) {
            // Both checks run before any side effect, so a rejected set leaves the current types
            // untouched.
            require(value.contains(CaptureResultKey.VIDEO_TEXTURE)) { "texture source cannot be excluded" }
            require(availableDataTypes.containsAll(value)) { "contains invalid types $value" }
            eventCallback?.invoke(this, "[captureDataTypes] ${value.map { it.name }}")
            // The preview callback only re-queues buffers it receives, so enabling byte buffers
            // while running must queue fresh ones or no raw frame would arrive. Removing the type
            // needs nothing here: the callback stops returning buffers and the queue drains.
            if (value.contains(CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                runIfInState(State.RUNNING) {
                    runOnWorkerThread { addCallbackBuffers(camera!!) }
                }
            }
            _captureDataTypes.set(value)
        }

    override var imageStabilizationType = ImageStabilizationType.OFF
        set(value) {
            // Outside OPENED and RUNNING only the field is stored; open reassigns the property so
            // the value reaches the camera then. The other setters below follow the same pattern.
            runIfInState(State.RUNNING, State.OPENED) {
                runOnWorkerThread {
                    camera!!.parameters = camera!!.parameters.apply {
                        // Only DIGITAL turns stabilisation on; any other type turns it off,
                        // overriding the on setting chosen in configCameraParameter during open.
                        setVideoStabilization(value == ImageStabilizationType.DIGITAL)
                    }
                }
            }
            field = value
        }

    override var whiteBalance = WhiteBalance.WB_AUTO
        set(b) {
            // These checks run in every state, so an unsupported value throws even before open.
            require(supportedAutoWhiteBalance) { "This Device is not supported whiteBalance change" }
            require(supportedWhiteBalanceValues.contains(b) && b != WhiteBalance.WB_MANUAL) { "Unsupported white Balance value : $b" }
            runIfInState(State.RUNNING, State.OPENED) {
                runOnWorkerThread {
                    val parameters = camera!!.parameters
                    val targetWb = convertToWhiteBalanceCameraParameters(b)
                    val supportWb = supportedWhiteBalanceValues.map { convertToWhiteBalanceCameraParameters(it) }

                    // The converted mode is written only when supported and different from the
                    // current one, skipping a redundant parameter write.
                    if (supportWb.contains(targetWb)) {
                        if (parameters.whiteBalance != targetWb) {
                            parameters.whiteBalance = targetWb
                            camera!!.parameters = parameters
                        }
                    }
                }
            }
            field = b
        }

    override var exposure: Int = 0
        set(value) {
            runIfInState(State.RUNNING, State.OPENED) {
                runOnWorkerThread {
                    eventCallback?.invoke(this, "[exposure] $value")
                    camera?.run {
                        // Failures are logged and swallowed, so the field below is still updated
                        // if the camera rejects the value.
                        runCatching {
                            parameters = parameters.apply {
                                setExposureCompensation(value)
                            }
                        }.onFailure { e -> Log.e(tag, e.message, e) }
                    }
                }
            }
            field = value
        }

    /**
     * Initialised from the first supported ISO value, so construction throws
     * IndexOutOfBoundsException when that list is empty.
     */
    var iso: String = supportedIsoValues[0]
        set(b) {
            require(supportedIso) { "This Device is not supported iso change" }
            require(supportedIsoValues.contains(b)) { "Unsupported iso value : $b" }
            runIfInState(State.RUNNING, State.OPENED) {
                runOnWorkerThread {
                    // Written under the parameter name from isoKey rather than through a dedicated
                    // Camera.Parameters setter.
                    camera!!.parameters = camera!!.parameters.apply {
                        set(isoKey, b)
                    }
                }
            }
            field = b
        }

    override var flash = false
        set(value) {
            runIfInState(State.RUNNING, State.OPENED) {
                runOnWorkerThread {
                    eventCallback?.invoke(this, "[flash] $value")
                    camera?.run {
                        runCatching {
                            parameters = parameters.apply {
                                // Flash is driven as a continuous torch rather than a per-shot
                                // flash.
                                flashMode = if (value) "torch" else "off"
                            }
                        }.onFailure { e -> Log.e(tag, e.message, e) }
                    }
                }
            }
            field = value
        }

    override var orientation = Orientation.PORTRAIT
        set(value) {
            runIfInState(State.RUNNING, State.OPENED) {
                runOnWorkerThread {
                    eventCallback?.invoke(this, "[orientation] $value")
                    camera?.run {
                        runCatching {
                            // displayMatrix is rebuilt with the new orientation here, while the
                            // field itself is assigned only after this block returns.
                            setDisplayOrientation(computeRotation(value.degree))
                            displayMatrix = createTransformMatrix(facing, value)
                        }.onFailure { e -> Log.e(tag, e.message, e) }
                    }
                }
            }
            field = value
        }

    override var zoom = 1.0f
        set(value) {
            runIfInState(State.RUNNING, State.OPENED) {

                runOnWorkerThread {
                    eventCallback?.invoke(this, "[zoom] $value")
                    camera?.run {
                        runCatching {
                            val cameraParameters = parameters
                            if (cameraParameters.isZoomSupported) {
                                val zoomRatios = cameraParameters.zoomRatios
                                // zoomRatios are in hundredths, 100 meaning 1x. E.g. ratios [100,
                                // 150, 200, 300] with zoom 1.7 give 170, so 200 is chosen; zoom 5
                                // matches none and falls back to the last ratio.
                                val ratio = zoomRatios.firstOrNull { it.toFloat() >= 100f * value }

                                // The zoom parameter takes an index into zoomRatios, not the ratio
                                // itself; in the example above 200 is index 2.
                                cameraParameters.zoom = zoomRatios.indexOf(ratio ?: zoomRatios.last())
                                parameters = cameraParameters
                            }
                        }.onFailure { e -> Log.e(tag, e.message, e) }
                    }
                }
            }
            field = value
        }

    /**
     * Declared after orientation's initial value and after params, which createTransformMatrix
     * reads through facing during construction.
     */
    private var displayMatrix = createTransformMatrix(facing, orientation)

    /**
     * Stops any running autofocus and returns to continuous-video focus when supported, undoing
     * the AUTO mode set by runAutoMetering.
     */
    override fun cancelAutoMetering() {
        runOnWorkerThread {
            eventCallback?.invoke(this, "[cancelAutoMetering]")
            camera!!.cancelAutoFocus()
            val parameters = camera!!.parameters
            if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                camera!!.parameters = parameters
            }
        }
    }

    override fun close() {
        // Closing an idle source does nothing.
        if (opened == false) return
        eventCallback?.invoke(this, "[close]")
        runOnWorkerThread {
            // toState IDLE makes updateState skip its state check, so this tears down from RUNNING
            // as well as OPENED.
            updateState(fromState = State.OPENED, toState = State.IDLE) {
                // Steps that may throw are wrapped so the remaining resources are still released.
                kotlin.runCatching {
                    stopInternal()
                }

                kotlin.runCatching {
                    camera?.setErrorCallback(null)
                }

                camera?.release()
                camera = null

                // The block runs on this very looper; quit lets the current message finish, so the
                // waiting caller is still signalled.
                handler?.looper?.quit()
                handler = null

                yuvImageFactory?.release()
                yuvImageFactory = null

                // Clears the listener, so a later open starts without one.
                rawBufferSender.getAndSet(null)?.release()
            }
        }
    }

    override fun open() {
        runOrWrapException {
            eventCallback?.invoke(this, "[open] cameraId : $cameraId config : $sourceConfig")
            // Only an IDLE source can be opened; otherwise checkState throws before anything is
            // created.
            updateState(fromState = State.IDLE, toState = State.OPENED) {
                // Only NV21 and YV12 preview formats are accepted; any other format throws before
                // the worker thread exists.
                yuvImageFactory = when (sourceConfig.pixelFormat) {
                    ImageFormat.NV21 -> NV21ImageFactory(3)
                    ImageFormat.YV12 -> YV12ImageFactory(3)
                    else -> throw SourceException("not pixel supported format : ${sourceConfig.pixelFormat}")
                }

                // The camera is opened from this thread, so its callbacks are delivered on this
                // looper, the same one the camera calls run on.
                handler = Handler(HandlerThread(tag).also { it.start() }.looper)

                runCatching {
                    // The check-free variant is needed because the state is still IDLE, which
                    // runOnWorkerThread would reject.
                    runOnWorkerThreadWithoutCheckState {
                        camera = Camera.open(cameraId).apply {
                            val param = parameters
                            // Parameters are fetched, edited and written back as one object.
                            configCameraParameter(param)
                            parameters = param

                            setErrorCallback { error, _ ->
                                errorCallback?.invoke(
                                    this@InternalCamera,
                                    SourceException("$tag : error : $error")
                                )
                            }
                        }
                    }
                }.onFailure {
                    // The thread and factory are released and the error rethrown, so updateState
                    // never sets OPENED and the source stays IDLE.
                    handler?.looper?.quit()
                    handler = null

                    yuvImageFactory?.release()
                    yuvImageFactory = null

                    throw it
                }
            }
            // Self-assignments rerun each setter now that the state is OPENED, pushing values set
            // before open to the camera.
            zoom = zoom
            exposure = exposure
            flash = flash
            imageStabilizationType = imageStabilizationType
            orientation = orientation
            // ISO and white balance are reapplied only when supported because their setters throw
            // otherwise.
            if (supportedIso) {
                iso = iso
            }

            if (supportedAutoWhiteBalance) {
                whiteBalance = whiteBalance
            }
        }
    }

    /**
     * Takes a point in normalised 0..1 view coordinates and a radius in pixels; returns without
     * change when auto focus is unsupported.
     */
    override fun runAutoMetering(x: Float, y: Float, radius: Float) {
        runOnWorkerThread {
            eventCallback?.invoke(this, "[runAutoMetering] $x" + "x" + y + ". radius : $radius")
            val parameters = camera!!.parameters
            if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) == false) return@runOnWorkerThread
            // Rotates the view point into the sensor frame: in PORTRAIT a tap at (0.2, 0.3)
            // becomes (0.3, 0.8), in REVERSE_LANDSCAPE (0.8, 0.7), and other orientations pass it
            // unchanged.
            val pair = when (orientation) {
                Orientation.PORTRAIT -> Pair(y, 1f - x)
                Orientation.REVERSE_LANDSCAPE -> Pair(1f - x, 1f - y)
                else -> Pair(x, y)
            }
            val area = autoMeteringRect(pair.first, pair.second, radius)
            parameters.apply {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                meteringAreas = listOf(area)
                focusAreas = listOf(area)
                camera!!.parameters = this
            }

            // A null callback starts the focus sweep without reporting its result.
            camera!!.autoFocus(null)
        }
    }

    override fun setCaptureCallback(cb: (source: VideoSource, result: CaptureResult) -> Unit) {
        captureCallback = cb
    }

    override fun setErrorCallback(cb: (source: VideoSource, error: SourceException) -> Unit) {
        errorCallback = cb
    }

    override fun setEventCallback(cb: (source: VideoSource, event: String) -> Unit) {
        eventCallback = cb
    }

    override fun setRawBufferCaptureListener(
        cb: ((source: CameraVideoSource, frame: ByteBuffer, resolution: Size) -> Unit)?,
        handler: Handler,
        fps: Int
    ) {
        // A rate above the source fps is rejected before the old sender is touched.
        require(fps <= sourceConfig.fps) {
            "raw buffer capture fps must not be greater than ${sourceConfig.fps}"
        }
        // A null cb stores no sender, turning raw delivery off; any previous sender is released
        // either way.
        val sender = cb?.let { RawBufferSender(fps, handler, it) }
        rawBufferSender.getAndSet(sender)?.release()
    }

    override fun start() {
        runOnWorkerThread {
            eventCallback?.invoke(this, "[start] captureDataTypes : ${captureDataTypes.map { it.name }}")

            // Only an OPENED source can start; starting again while RUNNING throws from
            // checkState.
            updateState(fromState = State.OPENED, toState = State.RUNNING) {
                clock.reset()
                val resolution = sourceConfig.resolution
                // A new reader is created on each start because stopInternal closes the previous
                // one.
                glMemoryReader = GLMemoryReader.newInstance(resolution.width, resolution.height, 3)
                // Runs on the worker handler; a failed or null acquire is swallowed by
                // runCatching, dropping that frame.
                glMemoryReader?.setOnGLMemoryAvailableListener({
                    kotlin.runCatching {
                        acquireLatestGLMemory()!!
                    }.onSuccess { glMemory ->
                        onCaptureSurfaceTexture(glMemory)
                    }
                }, handler)

                camera!!.apply {
                    setPreviewTexture(glMemoryReader?.getSurfaceTexture())
                    // Delivered on the worker looper, so this callback, the texture listener and
                    // stopInternal update callbackBufferCount and the pending slots from that one
                    // thread.
                    setPreviewCallbackWithBuffer { data, camera ->
                        callbackBufferCount--
                        if (captureDataTypes.contains(CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                            // With no free image in the factory the frame is skipped, but its
                            // buffer is still returned below.
                            if (yuvImageFactory!!.isAvailable) {
                                // The raw sender sees the data before the buffer is handed back to
                                // the camera and refilled.
                                rawBufferSender.get()?.run {
                                    sendIfNeeded(this@InternalCamera, clock.ptsUs, data, sourceConfig.resolution)
                                }

                                onCaptureRawBuffer(createFrameImage(data))
                            }
                            // Returned only while byte buffers are requested; once the type is
                            // removed each delivered buffer is dropped and the queue drains.
                            camera.addCallbackBuffer(data)
                            callbackBufferCount++
                        }
                    }
                    // Buffers are queued before startPreview so the first frames can fill them.
                    if (captureDataTypes.contains(CaptureResultKey.VIDEO_BYTE_BUFFER))
                        addCallbackBuffers(this)
                    startPreview()
                }
            }
        }
    }

    override fun stop() {
        runOnWorkerThread {
            eventCallback?.invoke(this, "[stop]")
            // stop on an OPENED source passes runOnWorkerThread's check but fails updateState's
            // RUNNING check.
            updateState(fromState = State.RUNNING, toState = State.OPENED) { stopInternal() }
        }
    }

    /**
     * Uses the current resolution, clock time and displayMatrix; the extra rotation passes through
     * cw2ccw for the front camera and is used as is for the back.
     */
    private fun createFrameImage(bs: ByteArray): Image {
        val outerRotate = if (facing == Facing.FACING_FRONT) cw2ccw(computeRotation(orientation.degree)) else computeRotation(orientation.degree)

        return yuvImageFactory!!.createImage(
            bs,
            sourceConfig.resolution.width,
            sourceConfig.resolution.height,
            clock.ptsUs,
            displayMatrix,
            outerRotate
        ) {}
    }

    /**
     * Texture, timestamp, size and fps are always set; the byte-buffer entry appears only when an
     * image was paired.
     */
    private fun buildCaptureResult(timedPtsUs: Long, glMemory: GLMemory, image: Image?) = CaptureResult.Builder().apply {
        set(CaptureResultKey.VIDEO_TEXTURE, glMemory)
        image?.let {
            set(CaptureResultKey.VIDEO_BYTE_BUFFER, it)
        }

        set(CaptureResultKey.VIDEO_PTS_US, timedPtsUs)

        set(CaptureResultKey.VIDEO_SIZE, sourceConfig.resolution)
        set(CaptureResultKey.VIDEO_FPS, sourceConfig.fps)
    }.build()

    /**
     * Flips and rotates texture coordinates about the centre (0.5, 0.5): the outer translations
     * move the centre to the origin and back, so only flip and rotation remain.
     */
    private fun createTransformMatrix(facing: Facing, orientation: Orientation): FloatArray {
        // OpenGLESˊs  Y-axis is reverse of Cameraˊs.

        val flipHorizontal = if (facing == Facing.FACING_FRONT) -1f else 1f
        val flipVertical = -1f // corrects the OpenGLES' Y-axis flipping

        return FloatArray(16).also {
            Matrix.setIdentityM(it, 0)
            Matrix.translateM(it, 0, 0.5f, 0.5f, 0.0f)
            // With rotation 0 on the back camera, (0.3, 0.2) maps to (0.3, 0.8); the front camera
            // also mirrors x, giving (0.7, 0.8).
            Matrix.scaleM(it, 0, flipHorizontal, flipVertical, 1.0f)

            // Only 90, 180 and 270 add a rotation about the z axis; any other value leaves the
            // flip alone.
            when (computeRotation(orientation.degree)) {
                90 -> {
                    Matrix.rotateM(it, 0, 90f, 0.0f, 0.0f, 1.0f)
                }
                180 -> {
                    Matrix.rotateM(it, 0, 180f, 0.0f, 0.0f, 1.0f)
                }
                270 -> {
                    Matrix.rotateM(it, 0, 270f, 0.0f, 0.0f, 1.0f)
                }
            }

            Matrix.translateM(it, 0, -0.5f, -0.5f, 0.0f)
        }
    }

    /**
     * Combines the sensor mounting orientation with the device degree: the back camera subtracts
     * the degree, while the front camera adds it and passes the sum through inverseRotation.
     */
    private fun computeRotation(degree: Int) = if (facing == Facing.FACING_FRONT)
        uniformDegrees(inverseRotation(uniformDegrees(cameraInfo.orientation + degree)))
    else
        uniformDegrees(cameraInfo.orientation - degree)

    /**
     * Rejects IDLE before marshalling the block; the cast restores the block's type, lost through
     * Any?.
     */
    private inline fun <R> runOnWorkerThread(crossinline block: () -> R) = runOrWrapException {
        checkState(State.OPENED, State.RUNNING)
        runOnWorkerThreadWithoutCheckState { block() } as R
    }

    /**
     * Skips func silently in other states, which lets setters merely store their value before open
     * or after close.
     */
    private fun runIfInState(vararg states: State, func: () -> Unit) {
        val s = state.get()
        lock.withLock {
            if (states.contains(s)) {
                func()
            }
        }
    }

    /**
     * Throws IllegalStateException naming the expected and actual states, passed through
     * runOrWrapException.
     */
    private fun checkState(vararg states: State) {
        val s = state.get()
        runOrWrapException {
            lock.withLock {
                if (!states.contains(s)) {
                    throw IllegalStateException("invalid state. expected : ${states.contentToString()} actual : $s")
                }
            }
        }
    }

    // Runs the block on the camera handler thread and waits for its result.
    private fun runOnWorkerThreadWithoutCheckState(block: () -> Any?): Any? = runOrWrapException {
        // On the worker thread the block runs inline; posting and then blocking would wait for a
        // message this same thread must process, and never return.
        val myLooper = Looper.myLooper()
        if (myLooper == handler!!.looper) {
            block()
        } else {
            // The outcome is captured as Either so an exception thrown on the worker is rethrown
            // here on the caller's thread.
            val result = AtomicReference<Either<Throwable, Any?>>()
            val signal = ConditionVariable()
            handler!!.post {
                runCatching { block() }.fold({
                    result.set(Either.Right(it))
                }, {
                    result.set(Either.Left(it))
                })
                signal.open()
            }
            // Waits for the posted block; open is signalled only after the result is stored.
            signal.block()

            when (val value = result.get()) {
                is Either.Left -> throw value.value
                is Either.Right -> value.value
            }
        }
    }

    /**
     * Bits per pixel divided by 8 gives bytes per pixel: NV21 at 12 bits is 1.5, so 1280x720 needs
     * 1,382,400 bytes per buffer. With 3 or more already queued the range is empty and nothing is
     * added.
     */
    private fun addCallbackBuffers(camera: Camera) {
        val bytesPerPixel = ImageFormat.getBitsPerPixel(camera.parameters.previewFormat) / 8.0f
        val bufSize = (sourceConfig.resolution.width * sourceConfig.resolution.height * bytesPerPixel).toInt()
        val addBufferCount = 3 - callbackBufferCount

        (0 until addBufferCount).forEach { _ ->
            camera.addCallbackBuffer(ByteArray(bufSize))
            callbackBufferCount++
        }
    }

    /**
     * Divides the radius by the shorter side and maps 0..1 onto -1000..1000, clamping at the
     * edges. E.g. at 1280x720 a radius of 72 gives r = 0.1, and centre (0.5, 0.5) yields
     * Rect(-200, -200, 200, 200).
     */
    private fun autoMeteringRect(x: Float, y: Float, radius: Float): Camera.Area {
        val r = radius / sourceConfig.resolution.width.coerceAtMost(sourceConfig.resolution.height)
        val left = ((x - r) * 2000f - 1000).toInt().coerceIn(-1000, 1000)
        val top = ((y - r) * 2000f - 1000).toInt().coerceIn(-1000, 1000)
        val right = ((x + r) * 2000f - 1000).toInt().coerceIn(-1000, 1000)
        val bottom = ((y + r) * 2000f - 1000).toInt().coerceIn(-1000, 1000)

        // 1000 is the top of the weight range Camera.Area accepts.
        return Camera.Area(Rect(left, top, right, bottom), 1000)
    }

    private fun configCameraParameter(parameters: Camera.Parameters) {
        parameters.apply {
            setPreviewSize(sourceConfig.resolution.width, sourceConfig.resolution.height)
            // The range is in thousandths of a frame per second; fps 30 with maxFps 30 gives
            // 30000..30000.
            setPreviewFpsRange(sourceConfig.fps * 1000, sourceConfig.maxFps * 1000)
            setRecordingHint(true)
            setPreviewFormat(sourceConfig.pixelFormat)

            // Turned on here, then set again by the imageStabilizationType reassignment at the end
            // of open.
            if (isVideoStabilizationSupported) {
                setVideoStabilization(true)
            }

            // Prefers continuous video, then continuous picture, then auto focus; if none is
            // listed the camera's default mode stays.
            supportedFocusModes.let {
                when {
                    it.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) -> {
                        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                    }

                    it.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) -> {
                        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    }

                    it.contains(Camera.Parameters.FOCUS_MODE_AUTO) -> {
                        focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                    }
                }
            }
        }
    }

    /**
     * With a texture waiting, both are delivered together; otherwise the image is parked, closing
     * any image parked before it.
     */
    private fun onCaptureRawBuffer(image: Image?) {
        val glMemory = pendingGlMemory.getAndSet(null)
        if (glMemory != null) {
            captureCallback?.invoke(this, buildCaptureResult(clock.ptsUs, glMemory, image))
        } else {
            pendingImage.getAndSet(image)?.close()
        }
    }

    /**
     * Texture frames advance the clock, so capture timestamps follow the texture stream.
     */
    private fun onCaptureSurfaceTexture(glMemory: GLMemory) {
        clock.updateTimestamp(glMemory.timestamp)

        // In texture-only mode the frame is delivered at once and anything left in the slots from
        // byte-buffer mode is closed.
        if (captureDataTypes.contains(CaptureResultKey.VIDEO_BYTE_BUFFER) == false) {
            pendingImage.getAndSet(null)?.close()
            pendingGlMemory.getAndSet(null)?.close()
            captureCallback?.invoke(this, buildCaptureResult(clock.ptsUs, glMemory, null))
            return
        }

        // A parked raw image is paired with this texture; otherwise the texture is parked, closing
        // an older one, until the next raw image arrives.
        val pendingImage = this.pendingImage.getAndSet(null)
        if (pendingImage != null) {
            captureCallback?.invoke(this, buildCaptureResult(clock.ptsUs, glMemory, pendingImage))
            return
        }

        pendingGlMemory.getAndSet(glMemory)?.close()
    }

    /**
     * Shared by stop and close; the listener is removed first so no texture frame is delivered
     * during teardown.
     */
    private fun stopInternal() {
        glMemoryReader?.setOnGLMemoryAvailableListener(null, null)

        camera?.run {
            stopPreview()
            runCatching {
                setPreviewTexture(null)
            }
            runCatching {
                setPreviewCallback(null)
            }
        }
        // Parked frames are closed so none carries into the next run.
        pendingGlMemory.getAndSet(null)?.close()
        pendingImage.getAndSet(null)?.close()

        // Reset so the next start's addCallbackBuffers counts from zero and queues a full 3
        // buffers.
        callbackBufferCount = 0

        glMemoryReader?.close()
    }

    /**
     * Sets toState only after block returns, so a throwing block leaves the state unchanged. Moves
     * to IDLE skip the fromState check; the lock is reentrant, so block may call checkState.
     */
    private inline fun updateState(fromState: State, toState: State, crossinline block: () -> Unit) {
        lock.withLock {
            if (toState == State.IDLE) {
                block()
                state.set(State.IDLE)
                return
            }

            checkState(fromState)
            block()
            state.set(toState)
        }
    }

    /**
     * IDLE before open and after close, OPENED with a camera but no preview, RUNNING while preview
     * frames flow.
     */
    enum class State {
        IDLE,
        OPENED,
        RUNNING
    }
}
