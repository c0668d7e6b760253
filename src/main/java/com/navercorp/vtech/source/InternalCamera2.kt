/*
 * Drives one Camera2 device as a video source. It opens the camera through a SyncCamera and
 * streams frames into a GLMemoryReader as textures and, outside high-speed mode, into an
 * ImageReader as YUV bytes, then hands paired results to the capture callback. The lifecycle runs
 * IDLE → OPENED → RUNNING and back; each transition holds stateLock and is checked against the
 * expected previous state, except moves to IDLE. Property setters validate against the
 * capabilities in params, store the value, and push it into the repeating request only while
 * OPENED or RUNNING. Texture and image callbacks meet in glMemoryRef and imageRef, so each texture
 * is delivered with at most one byte-buffer image.
 */
package com.navercorp.vtech.source

import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.RggbChannelVector
import android.media.ImageReader
import android.opengl.Matrix
import android.os.Build
import android.os.Handler
import android.util.Log
import android.util.Range
import android.util.Size
import android.util.SizeF
import com.navercorp.vtech.broadcast.util.Orientation
import com.navercorp.vtech.ktlib.cw2ccw
import com.navercorp.vtech.ktlib.inverseRotation
import com.navercorp.vtech.ktlib.uniformDegrees
import com.navercorp.vtech.media.Image
import com.navercorp.vtech.media.YUVImageFactory
import com.navercorp.vtech.media.NV21ImageFactory
import com.navercorp.vtech.opengl.GLMemory
import com.navercorp.vtech.opengl.GLMemoryReader
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow

/**
 * Internal camera implementation based on Camera2 api.
 *
 * @param cameraManager camera manager
 * @param cameraId camera id
 * @param sourceConfig wanted config
 * @param optimizeRawBufferCapture use a smaller supported resolution for the raw buffer capture
 */
class InternalCamera2 @JvmOverloads constructor(
    internal val cameraManager: CameraManager,
    val cameraId: String,
    val sourceConfig: SourceConfig,
    private val optimizeRawBufferCapture: Boolean = true
) : CameraVideoSource {

    private val tag: String = "InternalCamera2"

    /**
     * Lifecycle state. Getters, runIfState and checkState read it without the lock; it is written
     * only inside updateState while stateLock is held.
     */
    private val state: AtomicReference<State> =
        AtomicReference(State.IDLE)

    /**
     * Held by updateState for a whole transition and by runIfState around each setter's request
     * update. A setter therefore cannot change the repeating request while open, start, stop or
     * close is midway. It is reentrant, so setters called from the transition's own thread still
     * proceed.
     */
    private val stateLock = ReentrantLock()

    /**
     * Turns GL frame timestamps into the PTS stamped on every capture result. Only the texture
     * path advances it; the image path reads its current value.
     */
    internal val refClock = SourceRefClock()

    /**
     * Texture waiting for its matching byte-buffer image. At most one is parked, and an older one
     * is closed when it is replaced.
     */
    private val glMemoryRef = AtomicReference<GLMemory?>()

    /**
     * Converted image waiting for its matching texture, under the same one-slot rule as
     * glMemoryRef.
     */
    private val imageRef = AtomicReference<Image?>()

    /**
     * Optional consumer of raw YUV bytes. setRawBufferCaptureListener swaps it atomically, and it
     * is read for every image.
     */
    internal val rawBufferSenderRef = AtomicReference<RawBufferSender?>()

    /**
     * Receives the errors that SyncCamera reports after open().
     */
    internal var errorCallback: ((VideoSource, SourceException) -> Unit)? = null

    private var capturedCallback: ((VideoSource, CaptureResult) -> Unit)? = null

    private var eventCallback: ((VideoSource, String) -> Unit)? = null

    /**
     * AE regions last set by setAutoExposureRegion; unlockAutoFocus clears them to null.
     */
    private var currentMeteringRectangles: Array<MeteringRectangle>? = null

    /**
     * The AF regions the camera opened with; unlocking auto focus goes back to them.
     */
    internal var initialAfRegions: Array<MeteringRectangle>? = null

    /**
     * Created in start() and closed and nulled in stopInternal(). Orientation changes push the new
     * matrix into it when it exists.
     */
    internal var glMemoryReader: GLMemoryReader? = null

    /**
     * Exists only between start() and stopInternal(), and only when raw buffer capture is enabled.
     */
    internal var imageReader: ImageReader? = null

    /**
     * NV21-sized scratch buffer that every image is copied into; stopInternal frees it.
     */
    internal var rawBufferBytes: ByteArray? = null

    internal var yuvImageFactory: YUVImageFactory? = null

    override val params: SourceParameter

    /**
     * Size the ImageReader captures at. selectRawBufferConfig chooses it once, and it can be
     * smaller than sourceConfig.resolution.
     */
    internal val rawBufferResolution: Size

    internal val syncCamera: SyncCamera

    init {
        // Overrides fps and resolution on copy() of the cached per-camera parameters. getValue
        // throws if this cameraId was left out of the cache because its characteristics failed to
        // load.
        params = getAvailableCameraParamMap(cameraManager).getValue(cameraId).copy().apply {
            set(VideoSource.SourceParameterKey.VIDEO_FPS, sourceConfig.fps)
            set(VideoSource.SourceParameterKey.VIDEO_RESOLUTION, sourceConfig.resolution)
        }
        // Must run after params is assigned, because selectRawBufferConfig reads the raw buffer
        // configs from it.
        rawBufferResolution = selectRawBufferConfig().resolution

        // A config in the normal list is preferred, and the high-speed list is consulted only
        // otherwise. A config in neither list fails construction with IllegalArgumentException.
        // availableDataTypes and enableRawBufferCapture later branch on
        // syncCamera.requestHighSpeed.
        syncCamera = if (params[CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG]!!.contains(sourceConfig)) {
            SyncCamera(false)
        } else if (params[SourceParameterKey.SUPPORTED_HIGH_SPEED_SOURCE_CONFIG]!!.contains(sourceConfig)) {
            SyncCamera(true)
        } else {
            throw IllegalArgumentException("invalid config. $sourceConfig")
        }
    }

    /**
     * Starts with textures only; byte buffers must be requested through captureDataTypes.
     */
    private val capturedDataTypesRef: AtomicReference<Set<CaptureResult.Key<*>>> =
        AtomicReference(setOf(VideoSource.CaptureResultKey.VIDEO_TEXTURE))

    /**
     * Out-of-range values throw before anything else. A failed request update is only logged. The
     * value is stored even when the camera is not open, so start() can reapply it.
     */
    override var zoom: Float = 1.0f
        set(value) {
            require(value in supportedZoomRange) { "unsupported zoom ratio: $value" }
            runIfState(State.OPENED, State.RUNNING) {
                if (!syncCamera.isOpened()) {
                    Log.w(tag, "zoom : camera is closed")
                    return@runIfState
                }
                eventCallback?.invoke(this, "[zoom] $value")
                runCatching {
                    syncCamera.updateRequest {
                        set(CaptureRequest.SCALER_CROP_REGION, computeCropRegion(value))
                    }
                }.onFailure { Log.e(tag, it.message, it) }
            }
            field = value
        }

    /**
     * No capability check is made here. The value is stored even while IDLE, and start() applies
     * it through setImageStabilization.
     */
    override var imageStabilizationType: ImageStabilizationType = ImageStabilizationType.OFF
        set(value) {
            runIfState(State.OPENED, State.RUNNING) {
                syncCamera.updateRequest { setImageStabilization(value) }
            }
            field = value
        }

    /**
     * While this is true, the iso, exposureTime and aperture getters report 0 instead of their
     * stored values.
     */
    var autoExposureMode: Boolean = true
        set(value) {
            runIfState(State.OPENED, State.RUNNING) {
                syncCamera.updateRequest {
                    set(
                        CaptureRequest.CONTROL_AE_MODE,
                        if (value) CaptureRequest.CONTROL_AE_MODE_ON else CaptureRequest.CONTROL_AE_MODE_OFF
                    )
                }
            }
            field = value
        }

    /**
     * Starts at the lower bound of the manual range, 2000 K. whiteBalance uses this value if it is
     * switched to WB_MANUAL before any temperature is set.
     */
    internal var savedWhiteBalanceTemperature: Int = supportedManualWhiteBalanceTemperature.lower

    /**
     * Unlike the other setters, this one stores the field before the request update, so the new
     * mode is kept even if updateRequest throws. WB_MANUAL turns AWB off and applies the saved
     * temperature as channel gains; any other value turns AWB back to auto.
     */
    override var whiteBalance: WhiteBalance = WhiteBalance.WB_AUTO
        set(value) {
            require(supportedAutoWhiteBalance) { "This device is not supported auto white balance control" }
            require(value in supportedWhiteBalanceValues) { "Input value can't be applied to this device" }

            field = value
            runIfState(State.OPENED, State.RUNNING) {
                syncCamera.updateRequest {
                    if (value == WhiteBalance.WB_MANUAL) {
                        set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF)
                        set(CaptureRequest.COLOR_CORRECTION_GAINS, KelvinToRGB(whiteBalanceTemperature))
                    } else {
                        set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
                    }
                }
            }
        }

    /**
     * Recomputes the texture transform and pushes it to a live GLMemoryReader. The stored
     * transformMatrix also feeds onImageAvailable and the next start().
     */
    override var orientation: Orientation = Orientation.PORTRAIT
        set(value) {
            eventCallback?.invoke(this, "[orientation] $value")
            val matrix = computeTransformMatrix(facing, value)
            glMemoryReader?.setTransformMatrix(matrix)
            transformMatrix = matrix
            field = value
        }

    /**
     * Initialised from facing, which reads params, so it relies on the init block having already
     * run.
     */
    internal var transformMatrix: FloatArray = computeTransformMatrix(facing, orientation)

    /**
     * Compensation is written only when the current request has AE mode ON. With AE off the value
     * is stored but not sent.
     */
    override var exposure: Int = 0
        set(value) {
            require(value in supportedExposureRange) { "unsupported exposure: $value" }
            runIfState(State.OPENED, State.RUNNING) {
                if (!syncCamera.isOpened()) {
                    Log.w(tag, "exposure : camera is closed")
                    return@runIfState
                }
                eventCallback?.invoke(this, "[exposure] $value")
                runCatching {
                    syncCamera.updateRequest {
                        if (isAutoExposureModeOn(syncCamera)) {
                            set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value)
                        }
                    }
                }.onFailure { Log.e(tag, it.message, it) }
            }
            field = value
        }

    /**
     * Enabling the flash on a device without one throws, while disabling it is accepted. Torch
     * mode keeps the light on across frames rather than firing once.
     */
    override var flash: Boolean = false
        set(value) {
            if (!supportedFlash) {
                if (value) throw IllegalArgumentException("flash not supported")
            }
            runIfState(State.OPENED, State.RUNNING) {
                if (!syncCamera.isOpened()) {
                    Log.w(tag, "flash : camera is closed")
                    return@runIfState
                }
                eventCallback?.invoke(this, "[flash] $value")
                runCatching {
                    syncCamera.updateRequest {
                        set(
                            CaptureRequest.FLASH_MODE,
                            if (value) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
                        )
                    }
                }.onFailure {
                    Log.e(
                        tag,
                        it.message,
                        it
                    )
                }
            }
            field = value
        }

    /**
     * Reads 0 while autoExposureMode is on, whatever was stored. The !! follows the supportedIso
     * check, which passes only when the range is non-null.
     */
    var iso: Int = 0
        get() = if (autoExposureMode) 0 else field
        set(value) {
            require(supportedIso) { "This Device is not supported iso change" }
            require(supportedIsoRange!!.contains(value)) { "Unsupported iso value : $value" }
            runIfState(State.OPENED, State.RUNNING) {
                syncCamera.updateRequest { set(CaptureRequest.SENSOR_SENSITIVITY, value) }
            }
            field = value
        }

    /**
     * Follows the same pattern as iso. Values are in nanoseconds, as Camera2 SENSOR_EXPOSURE_TIME
     * defines, and read as 0 while auto exposure is on.
     */
    var exposureTime: Long = 0
        get() = if (autoExposureMode) 0 else field
        set(value) {
            require(supportedExposureTime) { "This Device is not supported shutterSpeed change" }
            require(supportedExposureTimeRange!!.contains(value)) { "Unsupported exposureTime : $value" }
            runIfState(State.OPENED, State.RUNNING) {
                syncCamera.updateRequest { set(CaptureRequest.SENSOR_EXPOSURE_TIME, value) }
            }
            field = value
        }

    /**
     * Camera2 focus distance is in diopters, so 0 means infinity and minimumFocusDistance is the
     * closest focus. The lens follows the value only while AF mode is OFF, which
     * enableManualFocus(true) sets.
     */
    var focusDistance: Float = 0.0f
        set(value) {
            require(0.0f <= value && value <= minimumFocusDistance) { "unsupported focus distance: $value" }
            runIfState(State.OPENED, State.RUNNING) {
                eventCallback?.invoke(this, "[focusDistance] $value")
                syncCamera.updateRequest { set(CaptureRequest.LENS_FOCUS_DISTANCE, value) }
            }
            field = value
        }

    /**
     * Accepts only the discrete apertures the device lists. supportedAperture needs more than one
     * listed value, so a fixed-aperture lens rejects every set.
     */
    var aperture: Float = 0.0f
        get() = if (autoExposureMode) 0f else field
        set(value) {
            if (!supportedAperture) throw IllegalArgumentException("This device is not supported aperture control")
            require(value in supportedApertureValues) { "Input value can't be applied to this device" }

            runIfState(State.OPENED, State.RUNNING) {
                syncCamera.updateRequest { set(CaptureRequest.LENS_APERTURE, value) }
            }
            field = value
        }

    /**
     * Requires whiteBalance to be WB_MANUAL already, so callers set the mode first and the
     * temperature second. Applying the value also forces AWB off and converts the Kelvin value to
     * gains through KelvinToRGB.
     */
    var whiteBalanceTemperature: Int
        get() = savedWhiteBalanceTemperature
        set(value) {
            require(supportedManualWhiteBalance) { "Unsupported Manual White Balance Temperature control" }
            require(whiteBalance == WhiteBalance.WB_MANUAL) { "Current White Balance is $whiteBalance. Change WhiteBalance to ${WhiteBalance.WB_MANUAL}" }
            require(value in supportedManualWhiteBalanceTemperature) { "Unsupported whiteBalanceTemperature : $value" }

            runIfState(State.OPENED, State.RUNNING) {
                syncCamera.updateRequest {
                    set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF)
                    set(CaptureRequest.COLOR_CORRECTION_GAINS, KelvinToRGB(value))
                }
            }
            savedWhiteBalanceTemperature = value
        }

    override val running: Boolean
        get() = state.get() == State.RUNNING

    /**
     * True in both OPENED and RUNNING.
     */
    override val opened: Boolean
        get() = state.get() != State.IDLE

    /**
     * Validation runs in every state. The reader surface is added or removed only while RUNNING
     * and only if an image reader exists. Every set that passes validation is stored, and both
     * frame callbacks consult it per frame.
     */
    override var captureDataTypes: Set<CaptureResult.Key<*>>
        get() = capturedDataTypesRef.get()
        set(value) {
            require(value.contains(VideoSource.CaptureResultKey.VIDEO_TEXTURE)) { "texture source cannot be excluded" }
            require(availableDataTypes.containsAll(value)) { "contains invalid types $value" }
            runIfState(State.RUNNING) {
                if (!syncCamera.isOpened()) {
                    Log.w(tag, "captureDataTypes : camera is closed")
                    return@runIfState
                }
                imageReader?.let { reader ->
                    eventCallback?.invoke(
                        this,
                        "[captureDataTypes] ${value.map { it.name }}"
                    )
                    runCatching {
                        syncCamera.updateRequest {
                            if (VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER in value) {
                                addTarget(reader.surface)
                            } else {
                                removeTarget(reader.surface)
                            }
                        }
                    }.onFailure { Log.e(tag, it.message, it) }
                }
            }
            capturedDataTypesRef.set(value)
        }

    /**
     * High-speed sessions offer textures only, so captureDataTypes rejects VIDEO_BYTE_BUFFER
     * there.
     */
    override val availableDataTypes: Set<CaptureResult.Key<*>>
        get() = if (syncCamera.requestHighSpeed) {
            setOf(VideoSource.CaptureResultKey.VIDEO_TEXTURE)
        } else {
            setOf(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER, VideoSource.CaptureResultKey.VIDEO_TEXTURE)
        }

    override val facing: Facing
        get() = params[CameraVideoSource.SourceParameterKey.CAMERA_FACING]!!

    val minimumFocusDistance: Float
        get() = params[SourceParameterKey.LENS_INFO_MINIMUM_FOCUS_DISTANCE]!!

    /**
     * Needs at least two listed apertures; a single value leaves nothing to choose.
     */
    override val supportedAperture: Boolean
        get() = supportedApertureValues.size > 1

    val supportedApertureValues: List<Float>
        get() = params[SourceParameterKey.SUPPORTED_APERTURES]!!.toList()

    val supportedAutoFocus: Boolean
        get() = params[SourceParameterKey.SUPPORTED_FOCUS_MODES]!!.contains(CaptureRequest.CONTROL_AF_MODE_AUTO)

    override val supportedAutoWhiteBalance: Boolean
        get() = supportedWhiteBalanceValues.isNotEmpty()

    override val supportedExposureRange: Range<Int>
        get() = params[CameraVideoSource.SourceParameterKey.SUPPORTED_EXPOSURE_RANGE]!!

    override val supportedExposureTime: Boolean
        get() = supportedExposureTimeRange != null

    val supportedExposureTimeRange: Range<Long>?
        get() = params[SourceParameterKey.SUPPORTED_EXPOSURE_TIME_RANGE]

    override val supportedFlash: Boolean
        get() = params[CameraVideoSource.SourceParameterKey.SUPPORTED_FLASH]!!

    override val supportedImageStabilizationTypes: Set<ImageStabilizationType>
        get() = params[CameraVideoSource.SourceParameterKey.SUPPORTED_IMAGE_STABILIZATION_TYPES]!!

    override val supportedIso: Boolean
        get() = supportedIsoRange != null

    val supportedIsoRange: Range<Int>?
        get() = params[SourceParameterKey.SUPPORTED_ISO_RANGE]

    /**
     * Needs both AF_MODE_OFF support and a positive minimum focus distance; in Camera2 a zero
     * distance denotes a fixed-focus lens.
     */
    val supportedManualFocus: Boolean
        get() = params[SourceParameterKey.SUPPORTED_FOCUS_MODES]!!.contains(CaptureRequest.CONTROL_AF_MODE_OFF) and
                (minimumFocusDistance > 0f)

    val supportedManualWhiteBalance: Boolean
        get() = supportedWhiteBalanceValues.contains(WhiteBalance.WB_MANUAL)

    /**
     * A fixed 2000–8000 K range whatever the device reports. It keeps the Kelvin formulas inside
     * their 20..80 scalar band.
     */
    val supportedManualWhiteBalanceTemperature: Range<Int>
        get() = Range(2000, 8000)

    override val supportedWhiteBalanceValues: List<WhiteBalance>
        get() = params[CameraVideoSource.SourceParameterKey.SUPPORTED_WHITE_BALANCE_VALUES]!!

    override val supportedZoomRange: Range<Float>
        get() = params[CameraVideoSource.SourceParameterKey.SUPPORTED_ZOOM_RANGE]!!

    internal val enableRawBufferCapture: Boolean
        get() = !syncCamera.requestHighSpeed

    /**
     * open moves IDLE→OPENED, start OPENED→RUNNING, stop RUNNING→OPENED, and close moves any state
     * to IDLE.
     */
    internal enum class State {
        IDLE, OPENED, RUNNING
    }

    /**
     * Fails with SourceException unless the state is IDLE. Errors that SyncCamera reports later
     * are forwarded to errorCallback.
     */
    override fun open() {
        runOnCameraThread {
            eventCallback?.invoke(
                this,
                "[open] cameraId : $cameraId config : $sourceConfig rawBufferResolution : $rawBufferResolution"
            )
            updateState(State.IDLE, State.OPENED) {
                syncCamera.open(cameraManager, cameraId) { _, e -> errorCallback?.invoke(this, e) }
            }
        }
    }

    override fun start() {
        runOnCameraThread {
            eventCallback?.invoke(
                this,
                "[start] savedZoom : $zoom, savedExposure : $exposure, savedFlash : $flash, savedOrientation : $orientation, captureDataTypes : ${captureDataTypes.map { it.name }}"
            )
            updateState(State.OPENED, State.RUNNING) {
                // The texture reader runs at the configured resolution. Its CaptureSurfaceAction
                // listener is posted on syncCamera.handler, the same handler as the image
                // listener, so the two frame callbacks never overlap.
                val glReader = GLMemoryReader.newInstance(sourceConfig.resolution.width, sourceConfig.resolution.height, 3).apply {
                    setTransformMatrix(transformMatrix)
                    setOnGLMemoryAvailableListener(CaptureSurfaceAction(this@InternalCamera2), syncCamera.handler)
                }
                glMemoryReader = glReader
                if (enableRawBufferCapture) {
                    // NV21 needs width*height*3/2 bytes, a full luma plane plus quarter-size
                    // interleaved chroma; for example 640x480 gives 460800 bytes.
                    rawBufferBytes = ByteArray(rawBufferResolution.width * rawBufferResolution.height * 3 / 2)
                    yuvImageFactory = NV21ImageFactory(3)
                    imageReader = createImageReader(rawBufferResolution.width, rawBufferResolution.height)
                }
                // The image reader surface joins the session from the start. That lets
                // captureDataTypes later add or remove it as a request target.
                syncCamera.start(listOfNotNull(glReader.getSurface(), imageReader?.surface))
                syncCamera.updateRequest(StartRequestConfigurer(glReader.getSurface(), this@InternalCamera2))
                // Reapplies the zoom, exposure, flash and stabilisation stored while not running,
                // after StartRequestConfigurer has prepared the base request.
                syncCamera.updateRequest {
                    set(CaptureRequest.SCALER_CROP_REGION, computeCropRegion(zoom))
                    set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposure)
                    set(
                        CaptureRequest.FLASH_MODE,
                        if (flash) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
                    )
                    setImageStabilization(imageStabilizationType)
                }
            }
        }
    }

    /**
     * Valid only from RUNNING; the camera stays open afterwards.
     */
    override fun stop() {
        runOnCameraThread {
            eventCallback?.invoke(this, "[stop]")
            updateState(State.RUNNING, State.OPENED) {
                stopInternal()
            }
        }
    }

    /**
     * A move to IDLE skips the state check, so close runs from any state. stopInternal accepts
     * readers that are already null.
     */
    override fun close() {
        runOnCameraThread {
            eventCallback?.invoke(this, "[close]")
            updateState(State.OPENED, State.IDLE) {
                stopInternal()
                syncCamera.close()
            }
        }
    }

    /**
     * Returns AF and AE to continuous metering without regions; throws SourceException when IDLE.
     */
    override fun cancelAutoMetering() {
        runOnCameraThread {
            eventCallback?.invoke(this, "[cancelAutoMetering]")
            unlockAutoFocus()
        }
    }

    override fun runAutoMetering(x: Float, y: Float, radius: Float) {
        runOnCameraThread {
            eventCallback?.invoke(this, "[runAutoMetering] ${x}x$y. radius : $radius")
            // Cancels any earlier AF cycle first so the new trigger starts from a clean state.
            unlockAutoFocus()

            // Maps normalised view coordinates into sensor orientation. For example, a PORTRAIT
            // touch at (0.2, 0.3) becomes (0.3, 0.8), and in REVERSE_LANDSCAPE it becomes (0.8,
            // 0.7).
            val rotatedRegion = when (orientation) {
                Orientation.PORTRAIT -> y to (1.0f - x)
                Orientation.REVERSE_LANDSCAPE -> (1.0f - x) to (1.0f - y)
                else -> x to y
            }.let { (regionX, regionY) -> AutoMeteringRegion(regionX, regionY, radius) }

            // AE regions go on the repeating request before the AF trigger, so both use the same
            // region.
            setAutoExposureRegion(rotatedRegion)
            triggerAutoFocus(rotatedRegion)
        }
    }

    /**
     * Switches between manual lens control and continuous video AF; focusDistance takes effect
     * only while manual focus is enabled.
     */
    fun enableManualFocus(enable: Boolean) {
        runOnCameraThread {
            eventCallback?.invoke(this, "[enableManualFocus] $enable")
            checkState(State.OPENED, State.RUNNING)
            syncCamera.updateRequest {
                set(
                    CaptureRequest.CONTROL_AF_MODE,
                    if (enable) CaptureRequest.CONTROL_AF_MODE_OFF else CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                )
            }
        }
    }

    override fun setCaptureCallback(cb: (VideoSource, CaptureResult) -> Unit) {
        capturedCallback = cb
    }

    override fun setErrorCallback(cb: (VideoSource, SourceException) -> Unit) {
        errorCallback = cb
    }

    override fun setEventCallback(cb: (VideoSource, String) -> Unit) {
        eventCallback = cb
    }

    /**
     * The fps limit is checked before anything is replaced. A new listener releases the previous
     * sender, and passing null only releases it.
     */
    override fun setRawBufferCaptureListener(cb: ((CameraVideoSource, ByteBuffer, Size) -> Unit)?, handler: Handler, fps: Int) {
        require(fps <= sourceConfig.fps) { "raw buffer capture fps must not be greater than ${sourceConfig.fps}" }
        rawBufferSenderRef.getAndSet(
            if (cb != null) RawBufferSender(fps, handler, cb) else null
        )?.release()
    }

    /**
     * maxImages is 3. The listener runs on syncCamera.handler alongside the texture listener.
     */
    internal fun createImageReader(width: Int, height: Int): ImageReader =
        ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3).apply {
            setOnImageAvailableListener({ onImageAvailable(it) }, syncCamera.handler)
        }

    /**
     * Mirrors onCaptureSurfaceTexture. If a texture is already parked, the pair is delivered now;
     * otherwise the image is parked and any older unmatched image is closed.
     */
    private fun onImageAvailable(reader: ImageReader) {
        // acquireLatestImage discards older queued images, so only the newest frame is processed.
        val image = reader.acquireLatestImage() ?: return
        // use closes the Android image on every return path, including the early returns, since
        // the bytes are copied out first.
        image.use {
            if (!captureDataTypes.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                return
            }
            // Frames are dropped while the factory reports no free image.
            val factory = yuvImageFactory!!.takeIf { it.isAvailable } ?: return
            val buffer = rawBufferBytes ?: return
            val rotation = computeDisplayRotation(orientation.degree)
            // For the front camera, the rotation passes through cw2ccw before it is attached to
            // the image.
            val imageRotation = if (facing == Facing.FACING_FRONT) cw2ccw(rotation) else rotation
            image.toByteArray(buffer)
            // The raw sender receives the reader's own size, which is rawBufferResolution and can
            // differ from sourceConfig.resolution.
            rawBufferSenderRef.get()?.sendIfNeeded(this, refClock.ptsUs, buffer, Size(image.width, image.height))
            // Stamps the image with the PTS of the latest texture, since only
            // onCaptureSurfaceTexture advances refClock.
            val convertedImage = factory.createImage(
                buffer,
                image.width,
                image.height,
                refClock.ptsUs,
                transformMatrix,
                imageRotation
            ) {}
            val glMemory = glMemoryRef.getAndSet(null)
            if (glMemory != null) {
                capturedCallback?.invoke(this, buildCaptureResult(refClock.ptsUs, glMemory, convertedImage))
            } else {
                imageRef.getAndSet(convertedImage)?.close()
            }
        }
    }

    /**
     * Advances the shared clock first. When byte buffers are off, the texture is delivered alone
     * and any parked leftovers are closed. Otherwise the texture is paired with a parked image, or
     * parked itself if no image is waiting.
     */
    internal fun onCaptureSurfaceTexture(glMemory: GLMemory) {
        refClock.updateTimestamp(glMemory.timestamp)
        if (!captureDataTypes.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
            imageRef.getAndSet(null)?.close()
            glMemoryRef.getAndSet(null)?.close()
            capturedCallback?.invoke(this, buildCaptureResult(refClock.ptsUs, glMemory, null))
        } else {
            val image = imageRef.getAndSet(null)
            if (image != null) {
                capturedCallback?.invoke(this, buildCaptureResult(refClock.ptsUs, glMemory, image))
            } else {
                // Replacing an unmatched texture closes the older one, so at most one GLMemory is
                // held.
                glMemoryRef.getAndSet(glMemory)?.close()
            }
        }
    }

    /**
     * VIDEO_SIZE is always sourceConfig.resolution, even when the attached image uses the smaller
     * raw buffer resolution.
     */
    private fun buildCaptureResult(ptsUs: Long, glMemory: GLMemory, image: Image?): CaptureResult =
        CaptureResult.Builder().apply {
            set(VideoSource.CaptureResultKey.VIDEO_TEXTURE, glMemory)
            if (image != null) {
                set(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER, image)
            }
            set(VideoSource.CaptureResultKey.VIDEO_PTS_US, ptsUs)
            set(VideoSource.CaptureResultKey.VIDEO_SIZE, sourceConfig.resolution)
            set(VideoSource.CaptureResultKey.VIDEO_FPS, sourceConfig.fps)
        }.build()

    /**
     * OpenGL post-multiplies, so texture coordinates meet these steps in reverse: shift by -0.5 to
     * centre, rotate about the centre, flip, then shift back. The front camera gets both axes
     * mirrored, the back camera only y.
     */
    private fun computeTransformMatrix(
        facing: Facing,
        orientation: Orientation
    ): FloatArray {
        return FloatArray(16).apply {
            Matrix.setIdentityM(this, 0)
            // Move the origin to the center of the texture
            Matrix.translateM(this, 0, 0.5f, 0.5f, 0f)
            // Flip y axis. only front reverses x axis
            Matrix.scaleM(this, 0, if (facing == Facing.FACING_FRONT) -1f else 1f, -1f, 1.0f)
            // Rotate around the center of matrix
            when (computeDisplayRotation(orientation.degree)) {
                // Only the three non-zero rotations add a rotate step; any other result leaves the
                // matrix unrotated.
                90 -> Matrix.rotateM(this, 0, 90f, 0f, 0f, 1f)
                180 -> Matrix.rotateM(this, 0, 180f, 0f, 0f, 1f)
                270 -> Matrix.rotateM(this, 0, 270f, 0f, 0f, 1f)
            }
            // Move the origin back
            Matrix.translateM(this, 0, -0.5f, -0.5f, 0f)
        }
    }

    /**
     * Combines the sensor mount angle with the orientation degree. The front camera adds them and
     * passes the sum through inverseRotation, the back camera subtracts, and both results are
     * normalised by uniformDegrees.
     */
    private fun computeDisplayRotation(
        degree: Int
    ): Int {
        val sensorOrientation = params[SourceParameterKey.SENSOR_ORIENTATION]!!
        return when (facing) {
            Facing.FACING_FRONT -> uniformDegrees(inverseRotation(uniformDegrees(sensorOrientation + degree)))
            else -> uniformDegrees(sensorOrientation - degree)
        }
    }

    /**
     * Snapshots the state once. If it is not one of the expectations, check's
     * IllegalStateException is rethrown as SourceException by runOnCameraThread.
     */
    @Throws(SourceException::class)
    private fun checkState(
        vararg expectations: State
    ) {
        val current = state.get()
        runOnCameraThread {
            check(current in expectations) { "required ${expectations.contentToString()}. current state is $current" }
        }
    }

    /**
     * Runs the camera operation on the calling thread (the camera's own callbacks come on
     * syncCamera.handler, so waiting for them there would block) and rethrows its failures as
     * [SourceException].
     */
    @Throws(SourceException::class)
    private fun runOnCameraThread(block: () -> Unit) {
        try {
            block()
        } catch (e: SourceException) {
            throw e
        } catch (e: Throwable) {
            throw SourceException(e)
        }
    }

    // Runs the action under the state lock only when the state read beforehand is one of the given states
    private fun runIfState(
        vararg states: State,
        action: () -> Unit
    ) {
        val current = state.get()
        stateLock.withLock {
            if (current in states) {
                action()
            }
        }
    }

    /**
     * The action runs before the state is written. If the action throws, the state keeps its old
     * value and the exception reaches the caller.
     */
    private fun updateState(
        oldState: State,
        nextState: State,
        action: () -> Unit
    ) {
        stateLock.withLock {
            // Moving to IDLE is allowed from any state
            if (nextState == State.IDLE) {
                action()
                state.set(State.IDLE)
                return
            }
            // A wrong starting state throws before the action runs.
            checkState(oldState)
            action()
            state.set(nextState)
        }
    }

    /**
     * Crops the active array by the zoom ratio, centres the crop, and rounds its size down to a
     * multiple of 4; the +128 and -128 cancel. For example, 4000x3000 at zoom 3: 4000/3 truncates
     * to 1333, 1333+128 is 1461, 1461 and 3 is 1, so the width is 1332, and the rect's left is
     * (4000-1332)/2 = 1334.
     */
    internal fun computeCropRegion(zoom: Float): Rect {
        // Reads the cached map instead of params; both come from the same cache entry.
        val activeArray = getAvailableCameraParamMap(cameraManager).getValue(cameraId)[SourceParameterKey.SENSOR_INFO_ACTIVE_ARRAY_SIZE]!!
        val width = (activeArray.width() / zoom).toInt() + 128
        val height = (activeArray.height() / zoom).toInt() + 128
        // Align the crop size down to a multiple of 4
        val cropWidth = width - (width and 3) - 128
        val cropHeight = height - (height and 3) - 128
        return Rect(
            (activeArray.width() - cropWidth) / 2,
            (activeArray.height() - cropHeight) / 2,
            (activeArray.width() + cropWidth) / 2,
            (activeArray.height() + cropHeight) / 2
        )
    }

    /**
     * Reads the live repeating request, not any stored property.
     */
    internal fun isAutoExposureModeOn(camera: SyncCamera): Boolean =
        camera.getRequestParam(CaptureRequest.CONTROL_AE_MODE) == CaptureRequest.CONTROL_AE_MODE_ON

    internal fun isFlashModeOn(camera: SyncCamera): Boolean =
        camera.getRequestParam(CaptureRequest.FLASH_MODE) == CaptureRequest.FLASH_MODE_TORCH

    /**
     * From API 30, metering regions are given against the active array. Before that the current
     * crop region is used, falling back to the active array when no crop is set.
     */
    internal fun meteringRectangles(vararg regions: AutoMeteringRegion): Array<MeteringRectangle> {
        val cropRegion = if (Build.VERSION.SDK_INT >= 30) {
            params[SourceParameterKey.SENSOR_INFO_ACTIVE_ARRAY_SIZE]!!
        } else {
            syncCamera.getRequestParam(CaptureRequest.SCALER_CROP_REGION)
                ?: params[SourceParameterKey.SENSOR_INFO_ACTIVE_ARRAY_SIZE]!!
        }
        return meteringRectanglesFrom(cropRegion, *regions)
    }

    /**
     * Rectangles are computed inside the request update so they see the crop region currently in
     * the request.
     */
    private fun setAutoExposureRegion(region: AutoMeteringRegion) {
        checkState(State.OPENED, State.RUNNING)
        syncCamera.updateRequest {
            val rectangles = meteringRectangles(region)
            currentMeteringRectangles = rectangles
            set(CaptureRequest.CONTROL_AE_REGIONS, rectangles)
        }
    }

    /**
     * Regions and AUTO mode go on the repeating request, and START goes out once as a single
     * capture. The repeating trigger is then reset to IDLE so later frames do not restart the
     * scan.
     */
    private fun triggerAutoFocus(region: AutoMeteringRegion) {
        checkState(State.OPENED, State.RUNNING)
        syncCamera.updateRequest {
            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
            set(CaptureRequest.CONTROL_AF_REGIONS, meteringRectangles(region))
        }
        syncCamera.capture {
            set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
        }
        syncCamera.updateRequest {
            set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        }
    }

    /**
     * Clears the regions, returns to continuous video AF, cancels a running AF scan with a
     * one-shot CANCEL, and then resets the repeating trigger to IDLE.
     */
    private fun unlockAutoFocus() {
        checkState(State.OPENED, State.RUNNING)
        syncCamera.updateRequest {
            currentMeteringRectangles = null
            set(CaptureRequest.CONTROL_AE_REGIONS, null)
            set(CaptureRequest.CONTROL_AF_REGIONS, null)
            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
        }
        syncCamera.capture {
            set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL)
        }
        syncCamera.updateRequest {
            set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        }
    }

    /**
     * Both stabilisers are switched off first so that at most one is on. Any type other than
     * DIGITAL or OPTICAL leaves both off.
     */
    internal fun CaptureRequest.Builder.setImageStabilization(type: ImageStabilizationType) {
        set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)
        set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)
        when (type) {
            ImageStabilizationType.DIGITAL ->
                set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)
            ImageStabilizationType.OPTICAL ->
                set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON)
            else -> Unit
        }
    }

    /**
     * Listeners are removed before stopping, so no callback touches readers that are about to
     * close. Parked frames are closed last, so nothing pending outlives the session.
     */
    internal fun stopInternal() {
        glMemoryReader?.setOnGLMemoryAvailableListener(null, null)
        imageReader?.setOnImageAvailableListener(null, null)
        if (syncCamera.isOpened()) {
            syncCamera.stop()
        }
        glMemoryReader?.close()
        glMemoryReader = null
        imageReader?.close()
        imageReader = null
        rawBufferBytes = null
        glMemoryRef.getAndSet(null)?.close()
        imageRef.getAndSet(null)?.close()
    }

    /**
     * Picks the largest supported raw config that lies below a target area, has the same fps and
     * has a close aspect ratio. It returns sourceConfig when optimisation is off, when no list
     * exists, or when no candidate reaches the minimum.
     */
    private fun selectRawBufferConfig(): SourceConfig {
        if (!optimizeRawBufferCapture) {
            // 축소할 필요가 없으므로 원래 해상도 사용
            return sourceConfig
        }
        val supportedRawBufferSourceConfig = params[SourceParameterKey.SUPPORTED_RAW_BUFFER_SOURCE_CONFIG]
            ?: return sourceConfig  // fallback

        // targetArea is the smaller of 921600 and the source area. Candidates must lie strictly
        // below it, so a config whose area equals it is skipped.
        val wantedArea = 720 * 1280
        val minimumArea = 480 * 480
        // wantedArea > minimumArea holds
        // 원본 해상도가 wantedArea 보다 작은 경우, 원본 해상도 면적을 상한으로 사용
        val targetArea = wantedArea.coerceAtMost(area(sourceConfig.resolution))
        return supportedRawBufferSourceConfig
            .filter {
                // abs(...) <= 0 accepts only an exactly equal fps, while aspect ratios may differ
                // by up to 0.1.
                area(it.resolution) < targetArea
                        && abs(sourceConfig.fps - it.fps) <= 0
                        // 원본 종횡비와 크게 다르지 않음
                        && abs(aspectRatio(sourceConfig.resolution) - aspectRatio(it.resolution)) <= 0.1f
            }.maxByOrNull {
                area(it.resolution)
            }?.takeIf {
                // The minimum is 230400 (480*480); if the best candidate falls short, the original
                // config is used.
                area(it.resolution) >= minimumArea
            } ?: sourceConfig
    }

    /**
     * Each gain is 255 divided by that channel's blackbody value, with green used for both green
     * channels. At 6600 K every channel is 255, giving gains of 1.0. At 2000 K red 255 gives 1.0,
     * green ≈136.9 gives ≈1.86, and blue ≈13.9 gives ≈18.3.
     */
    internal fun KelvinToRGB(temperatureKelvin: Int) =
        RggbChannelVector(
            255.0f / KelvinToR(temperatureKelvin),
            255.0f / KelvinToG(temperatureKelvin),
            255.0f / KelvinToG(temperatureKelvin),
            255.0f / KelvinToB(temperatureKelvin)
        )

    /**
     * Red stays at 255 up to 6600 K and falls by a power law above that.
     */
    private fun KelvinToR(temperatureKelvin: Int): Float {
        val temperatureScalar = temperatureKelvin.toFloat() / 100.0f
        return when {
            temperatureScalar <= 66.0f -> 255.0f
            else -> (329.698727446f * (temperatureScalar - 60.0f).pow(-0.1332047592f)).coerceIn(0.0f, 255.0f)
        }
    }

    /**
     * Green rises logarithmically up to 6600 K and falls by a power law above that; both branches
     * are clamped to 0..255.
     */
    private fun KelvinToG(temperatureKelvin: Int): Float {
        val temperatureScalar = temperatureKelvin.toFloat() / 100.0f
        return when {
            temperatureScalar <= 66.0f ->
                (99.4708025861f * ln(temperatureScalar) - 161.1195681661f).coerceIn(0.0f, 255.0f)
            else -> (288.1221695283f * (temperatureScalar - 60.0f).pow(-0.0755148492f)).coerceIn(0.0f, 255.0f)
        }
    }

    /**
     * Blue is 255 from 6600 K upward, 0 at or below 1900 K, and logarithmic in between. The 2000 K
     * floor of the manual range keeps it above 0.
     */
    private fun KelvinToB(temperatureKelvin: Int): Float {
        val temperatureScalar = temperatureKelvin.toFloat() / 100.0f
        return when {
            temperatureScalar >= 66.0f -> 255.0f
            temperatureScalar <= 19.0f -> 0.0f
            else -> (138.5177312231f * ln(temperatureScalar - 10.0f) - 305.0447927307f).coerceIn(0.0f, 255.0f)
        }
    }

    companion object {

        /**
         * 각 ID 별로 캡쳐 가능한 사이즈 정보를 미리 불러옵니다.
         * 해당 과정에서 예외사항이 발생하는 카메라는 제외됩니다.
         */
        @Volatile
        private var availableCameraParamMap: Map<String, SourceParameter>? = null

        /**
         * 캐싱 목적
         */
        @JvmStatic
        fun getAvailableCameraParamMap(
            cameraManager: CameraManager
        ): Map<String, SourceParameter> {
            // Double-checked caching: the fast path reads the volatile field, and the locked path
            // builds the map only if it is still null. The map is built once from whichever
            // CameraManager calls first, and cameras whose characteristics throw are left out.
            return availableCameraParamMap
                ?: synchronized(this) {
                    availableCameraParamMap
                        ?: cameraManager.cameraIdList.mapNotNull { cameraId ->
                            runCatching {
                                cameraId to availableCameraParam(cameraManager.getCameraCharacteristics(cameraId))
                            }.getOrNull()
                        }.toMap().apply { availableCameraParamMap = this }
                }
        }
    }

    /**
     * Camera2-specific parameter keys that params holds alongside the generic CameraVideoSource
     * keys.
     */
    object SourceParameterKey {
        @JvmField
        val SUPPORTED_HIGH_SPEED_SOURCE_CONFIG = SourceParameter.Key<List<SourceConfig>>(
            "videoSource.camera.camera2.highSpeed.config",
            List::class.java
        )
        @JvmField
        val SUPPORTED_RAW_BUFFER_SOURCE_CONFIG = SourceParameter.Key<List<SourceConfig>>(
            "videoSource.camera.camera2.rawbuffer.config",
            List::class.java
        )
        @JvmField
        val SUPPORTED_FOCUS_MODES = SourceParameter.Key<IntArray>(
            "videoSource.camera.camera2.supportedAutoFocus",
            IntArray::class.java
        )
        @JvmField
        val LENS_INFO_MINIMUM_FOCUS_DISTANCE = SourceParameter.Key<Float>(
            "videoSource.camera.camera2.lensInfoMinFocusDistance",
            Float::class.java
        )
        @JvmField
        val SENSOR_INFO_ACTIVE_ARRAY_SIZE = SourceParameter.Key<Rect>(
            "videoSource.camera.camera2.sensorInfoActiveArraySize",
            Rect::class.java
        )
        @JvmField
        val SENSOR_ORIENTATION = SourceParameter.Key<Int>(
            "videoSource.camera.camera2.sensorOrientation",
            Int::class.java
        )
        @JvmField
        val SENSOR_INFO_PHYSICAL_SIZE = SourceParameter.Key<SizeF>(
            "videoSource.camera.camera2.sensorInfoPhysicalSize",
            SizeF::class.java
        )
        @JvmField
        val LENS_INFO_AVAILABLE_FOCAL_LENGTHS = SourceParameter.Key<FloatArray>(
            "videoSource.camera.camera2.lensInfoAvailableFocalLengths",
            FloatArray::class.java
        )
        @JvmField
        val SENSOR_INFO_COLOR_FILTER_ARRANGEMENT = SourceParameter.Key<Int>(
            "videoSource.camera.camera2.sensorInfoColorFilterArrangement",
            Int::class.java
        )
        @JvmField
        val SUPPORTED_ISO_RANGE = SourceParameter.Key<Range<Int>>(
            "videoSource.camera.isoRange",
            Range::class.java
        )
        @JvmField
        val SUPPORTED_EXPOSURE_TIME_RANGE = SourceParameter.Key<Range<Long>>(
            "videoSource.camera.exposureTime",
            Range::class.java
        )
        @JvmField
        val SUPPORTED_APERTURES = SourceParameter.Key<FloatArray>(
            "videoSource.camera.aperturesRange",
            FloatArray::class.java
        )
    }
}
