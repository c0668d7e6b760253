/*
 * Drives the camera preview, overlay filters, live RTMP publishing and MP4 recording through one
 * AVCaptureMgr built for the given activity. Construction finds 30 fps 720p and 1080p front and
 * rear cameras, registers the surface callbacks, resets and prepares the capture manager with the
 * current camera source, and adds image-correction filters. After that, startLive or startRecord
 * start encoding to a publish url or a file, and finishLive, pauseLive, resumeLive and release
 * move the manager between states. The active camera depends on currentCameraMode, isStartLive and
 * resolutionType together, so all three must be set before reset and prepare when switching to
 * 1080p. Camera-open failures reported by the error listener, prepare and setMediaSource all go to
 * retryOpenCamera, which stops after three attempts.
 */
package com.navercorp.android.selective.live.ui.live.live

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.extension.isEmptyThen
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.common.tools.utils.StorageSpaceUtils
import com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectData
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResolutionType.RESOLUTION_1080P
import com.navercorp.android.selective.live.model.live.LiveResolutionType.RESOLUTION_720P
import com.navercorp.android.selective.live.model.live.LiveStartInfo
import com.navercorp.android.selective.live.model.live.camera.LiveCameraInfo
import com.navercorp.android.selective.live.model.live.camera.LiveCameraType
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterDesignerV15
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.model.live.overlay.tools.GifV15
import com.navercorp.android.selective.live.model.live.overlay.tools.ImageManager
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayer
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayerV15
import com.navercorp.android.selective.live.model.live.overlay.tools.RenderImageManagerV15
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.ui.live.live.LiveCodecType.AVC
import com.navercorp.android.selective.live.ui.live.live.LiveCodecType.HEVC
import com.navercorp.android.selective.live.ui.live.live.abp.LiveAbpListener
import com.navercorp.android.selective.live.ui.live.live.abp.LiveAbpPolicyFactory
import com.navercorp.android.selective.live.ui.live.live.listener.LiveEventListener
import com.navercorp.android.selective.live.ui.live.live.listener.LiveStatusListener
import com.navercorp.android.selective.live.ui.live.live.listener.OnColorFilterApplyListener
import com.navercorp.android.selective.live.ui.live.live.listener.OnEffectStatusListener
import com.navercorp.android.selective.live.ui.live.live.listener.OnEstimateBitrateListener
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.overlay.core.text.SurfaceStatusObserver
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishControllerPolicy
import com.navercorp.vtech.broadcast.filter.ColorFilter
import com.navercorp.vtech.broadcast.filter.ImageCorrectionFilter
import com.navercorp.vtech.broadcast.filter.ScaleType
import com.navercorp.vtech.broadcast.filter.StampFilter
import com.navercorp.vtech.broadcast.publisher.RTMPMetaInfo
import com.navercorp.vtech.broadcast.publisher.RTMPTimeoutPolicy
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.broadcast.record.AudioEncodingConfig
import com.navercorp.vtech.broadcast.record.EncodingConfig
import com.navercorp.vtech.broadcast.record.FileConfig
import com.navercorp.vtech.broadcast.record.OutputConfig
import com.navercorp.vtech.broadcast.record.RTMPConfig
import com.navercorp.vtech.broadcast.record.VideoConfig
import com.navercorp.vtech.broadcast.record.VideoEncodingConfig
import com.navercorp.vtech.broadcast.stats.AnalogConfiguration
import com.navercorp.vtech.broadcast.stats.AnalogContent
import com.navercorp.vtech.broadcast.stats.AnalogLogger
import com.navercorp.vtech.broadcast.stats.OkHttp3AnalogPrinter
import com.navercorp.vtech.broadcast.stats.SharedPreferencesBasedAnalogClient
import com.navercorp.vtech.broadcast.util.RTMPBandwidthEstimator
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.filter.stamp.StampInfo
import com.navercorp.vtech.filterrecipe.filter.stamp.StampInfoParser
import com.navercorp.vtech.log.LogcatLogger
import com.navercorp.vtech.log.Nelogger
import com.navercorp.vtech.source.CameraVideoSource
import com.navercorp.vtech.source.DefaultMediaSource
import com.navercorp.vtech.source.Facing
import com.navercorp.vtech.source.InternalCamera
import com.navercorp.vtech.source.InternalCamera2
import com.navercorp.vtech.source.NullMediaSource
import com.navercorp.vtech.source.core.MediaSource
import com.navercorp.vtech.source.core.SourceException
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kr.seldedor.libs.messagebus.MessageBus

/**
 * 방송을 관리하는 매니저
 * 카메라 설정, 종료 등
 */
class LiveManager(
    private val activity: Activity,
    private var surfaceView: SurfaceView?
) {
    /**
     * 카메라 미디어소스
     */
    private var frontCamera720p: LiveCameraInfo? = null

    /**
     * Each of these is filled by initCamera with the first matching 30 fps source for that facing
     * and size, and stays null when the device offers none. changeMicMode writes to all of them,
     * and the currentCameraInfo getters pick one of them.
     */
    private var frontCamera1080p: LiveCameraInfo? = null

    private var rearCamera720p: LiveCameraInfo? = null

    private var rearCamera1080p: LiveCameraInfo? = null

    /**
     * Built on first access, which happens during init through initListener. Real builds log
     * through a Nelogger keyed by the service id and the broadcaster id, and other builds log to
     * logcat.
     */
    val avCaptureMgr: AVCaptureMgr by lazy {
        AVCaptureMgr.Builder(activity)
            .nelogger(
                if (BuildHelper.isReal()) {
                    Nelogger(
                        activity.application,
                        SERVICE_ID,
                        LiveConfigManager.broadcasterOwnerId.toString()
                    )
                } else {
                    LogcatLogger()
                }
            )
            .build()
    }

    /**
     * 사용할 리소스들
     */
    // MediaSource 에러 리스너
    private val mediaSourceErrorListener = object : AVCaptureMgr.MediaSourceErrorListener {
        // Every source error counts toward the retry limit in retryOpenCamera, so repeated errors
        // during a broadcast can end the live and release the manager.
        override fun onError(mediaSource: MediaSource, error: SourceException) {
            retryOpenCamera()
        }
    }

    /**
     * These two builders are reused by every startRecord call, so settings from an earlier call
     * stay in place unless a later call overwrites them.
     */
    private val outputConfigBuilder = OutputConfig.Builder()
    private val encodingConfigBuilder = EncodingConfig.Builder()
    private val fileConfigBuilder by lazy {
        FileConfig.Builder()
    }

    /**
     * initCamera uses this to list Camera2 devices, and each LiveCameraInfo also receives it.
     */
    val cameraManager: CameraManager by lazy {
        activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * 자동 포커스 취소를 처리하기 위한 핸들러
     */
    private val cancelAutoMeteringHandler = Handler(Looper.getMainLooper())
    /**
     * Holds only the bandwidth-estimation timeout task. Each estimateBitrate call clears it before
     * posting a new one, so only the latest estimate can time out.
     */
    private val networkCheckTimeoutHandler = Handler(Looper.getMainLooper())

    /**
     * 방송 상태 콜백을 받는 리스너 리스트
     */
    private val callbackListenerList = ArrayList<OnLiveCallbackListener>()

    /**
     * 코덱 타입
     */
    private val codecType: LiveCodecType = LiveCodecType.codecType

    /**
     * 영상 해상도
     */
    var resolutionType = RESOLUTION_720P
        set(value) {
            // Runs on every assignment, including the temporary 720p switches in startLive and
            // finishLive, so the helper always sees the latest value.
            field = value
            LiveNeloHelper.setResolution(field)
        }

    /**
     * 전면 카메라 좌우반전 여부
     */
    var reverseFrontCameraMode = true

    /**
     * 방송중인지
     */
    private var isStartLive = false

    /**
     * Set true by surfaceCreated and set false by pauseLive. retryOpenCamera reads it to decide
     * whether to wait for the surface before reopening the camera.
     */
    var isSurfaceCreated = false

    /**
     * 새로 열어야했던 횟수
     */
    private var retryOpenCameraCount = 0

    /**
     * Set by retryOpenCamera while the surface is missing. surfaceCreated clears it and runs the
     * deferred retry once.
     */
    private var retryOpenCameraWhenSurfaceCreated = false

    /**
     * 현재 카메라모드 기록용
     */
    private var currentCameraMode = CAMERA_FRONT

    /**
     * Both listeners get the same list instance, so listeners added later through
     * addLiveCallbackListener, and the clear in release, affect them too.
     */
    private val liveEventListener = LiveEventListener(callbackListenerList)

    private val abpListener = LiveAbpListener(callbackListenerList)

    /**
     * Built with this manager. changeReverseFrontCameraMode, finishLive, startLive and release
     * call into it.
     */
    private val filterDesigner = FilterDesignerV15.invoke(this)

    /**
     * Separate monitors let color, stamp and camera-adjust changes run at the same time. JVM
     * monitors are reentrant, so applyStamp can call resetStamp while it holds stampLock.
     */
    private val colorLock = Any()
    private val stampLock = Any()
    private val cameraAdjustLock = Any()
    private val resourceLock = Any()

    /**
     * The control is what removeFilterOnRenderLayer and setColorFilterAlpha need. resetColorFilter
     * clears both fields.
     */
    private var colorFilterControl: ColorFilter.Control? = null
    private var colorFilter: ColorFilter? = null

    // EffectStatusListener: 효과가 종료되었을 경우, 리스너를 호출해주기 위함
    private var effectStatusListener: OnEffectStatusListener? = null

    // StampFilter: 렌더링 시점에 필터가 적용됨
    private var stampFilterControl: StampFilter.Control? = null
    /**
     * applyStamp compares against this to skip reapplying the same effect. resetStamp clears it
     * when the animation finishes or the stamp is replaced.
     */
    private var currentStamp: EffectData? = null
    private var stampFilter: StampFilter? = null
    /**
     * When a stamp animation finishes, resetStamp removes the filter and calls the stored
     * listener's onFinished. Stamps therefore play once and are not looped by this class.
     */
    private val stampFilterCallbackListener: StampFilter.Control.Callback =
        object : StampFilter.Control.Callback {
            override fun onAnimationStarted(stampInfo: StampInfo) {
            }

            // This runs on whatever thread the filter library uses for its callbacks. resetStamp
            // takes stampLock, so it is serialized with applyStamp.
            override fun onAnimationFinished(stampInfo: StampInfo) {
                resetStamp()
            }
        }

    /** ImageCorrectionFilter 접근 하기 위한 control 객체를 저장하는 필드 */
    private var cameraAdjustFilterControlOnRenderLayer: ImageCorrectionFilter.Control? = null
    /**
     * At most one layer holds a camera-adjust filter after a show call.
     * showCameraAdjustEncoderLayer and showCameraAdjustRenderLayer each release the other layer
     * before adding their own.
     */
    private var cameraAdjustFilterControlOnEncoderLayer: ImageCorrectionFilter.Control? = null

    /** ImageCorrectionFilter 객체를 참조하기 위한 필드 */
    private var cameraAdjustFilterOnRenderLayer: ImageCorrectionFilter? = null
    private var cameraAdjustFilterOnEncoderLayer: ImageCorrectionFilter? = null

    /**
     * Order matters here. Cameras must be listed before prepare can pick a source, and the surface
     * callback must be registered before the surface appears. reset runs before prepare so that
     * prepare starts from a clean capture manager. initResolution comes last and only re-triggers
     * the resolutionType setter with 720p, because 720p is already the initial value. The
     * companion isReleased flag is cleared once setup has run.
     */
    init {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] init")
        initAnalog()
        initCamera()
        initSurfaceView()
        initListener()
        reset()
        prepare()
        initResolution()
        isReleased = false
    }

    /**
     * 현재 카메라 모드에 해당하는 카메라 정보
     */
    private val currentCameraInfo: LiveCameraInfo?
        get() {
            // Any mode other than CAMERA_REAR, including an unknown value, selects the front
            // camera.
            return when (currentCameraMode) {
                CAMERA_REAR -> {
                    rearCameraInfo
                }

                else -> {
                    frontCameraInfo
                }
            }
        }

    /**
     * 현재 카메라의 미디어소스
     */
    private val currentCameraMediaSource: DefaultMediaSource?
        get() = currentCameraInfo?.mediaSource

    /**
     * 방송 중 1080p일 때만 1080p 전면 카메라 사용
     */
    private val frontCameraInfo: LiveCameraInfo?
        get() = if (isStartLive) {
            // Outside a broadcast the 720p source is always used, whatever resolution is selected.
            // startLive therefore sets isStartLive before calling prepare, so the 1080p source
            // gets picked up.
            if (resolutionType.is1080P()) frontCamera1080p else frontCamera720p
        } else {
            frontCamera720p
        }

    /**
     * 방송 중 1080p일 때만 1080p 후면 카메라 사용
     */
    private val rearCameraInfo: LiveCameraInfo?
        get() = if (isStartLive) {
            if (resolutionType.is1080P()) rearCamera1080p else rearCamera720p
        } else {
            rearCamera720p
        }

    /**
     * Each call cancels any pending cancel and schedules a new one, so the manual metering from
     * the latest tap stays active for CANCEL_AUTO_METERING_TIME (5000 ms) before the camera
     * returns to auto metering.
     */
    private fun cancelAutoMeteringAfterFewSecond() {
        cancelAutoMeteringHandler.removeCallbacksAndMessages(null)
        cancelAutoMeteringHandler.postDelayed(
            {
                runCatching {
                    currentCameraInfo?.cameraSource?.cancelAutoMetering()
                    LiveLogger.dWithNelo(
                        TAG,
                        "[Live/Manager] cancelAutoMeteringAfterFewSecond"
                    )
                }.onFailure {
                    LiveLogger.eWithNelo(
                        TAG,
                        "[Live/Manager] cancelAutoMeteringAfterFewSecond error",
                        it
                    )
                }
            },
            CANCEL_AUTO_METERING_TIME
        )
    }

    /**
     * 오디오 인코딩 설정을 만들어 반환
     */
    private fun getAudioEncodingConfig(policy: AdaptiveBitratePublishControllerPolicy): AudioEncodingConfig {
        // AAC at 44100 Hz mono. The starting bitrate comes from the adaptive bitrate policy, so it
        // follows the codec and resolution that the policy was chosen for.
        return AudioEncodingConfig.Builder()
            .setCodec(AudioEncodingConfig.Codec.AAC)
            .setSampleRate(AUDIO_SAMPLE_RATE)
            .setChannels(AUDIO_CHANNEL_COUNT)
            .setBitrate(policy.mInitialAudioBitrate)
            .build()
    }

    /**
     * RTMP 설정을 만들어 반환
     */
    private fun getRtmpConfig(
        liveStartInfo: LiveStartInfo,
        policy: AdaptiveBitratePublishControllerPolicy
    ): RTMPConfig {
        // Builds the network output for startLive. The event and ABP listeners forward to
        // callbackListenerList, and the analog content ties the stats log to the stream sequence
        // in liveStartInfo.
        return RTMPConfig.Builder() // RTMP push url
            .setUrl(liveStartInfo.publishUrl)
            // RTMP 필수 메타 정보
            .setRtmpMetaInfo(
                RTMPMetaInfo(
                    "selective",
                    "1.3.6.17"
                )
            )
            // RTMP Timeout
            .setRtmpTimeoutPolicy(RTMPTimeoutPolicy())
            // RTMP Event 리스너
            .setRtmpEventListener(liveEventListener)
            // 로그 분석을 위한 AnalogContent
            .setAnalogContent(AnalogContent.ofLipStreamWithStreamSeq(liveStartInfo.streamSeq))
            // 해상도에 따라 정해진 abpPolicy
            .setAbpPolicy(policy)
            // Abp Event 리스너
            .setAbpListener(abpListener)
            .build()
    }

    private fun getVideoEncodingConfig(policy: AdaptiveBitratePublishControllerPolicy): VideoEncodingConfig {
        // The codec is fixed at construction from LiveCodecType.codecType, and it must match what
        // LiveAbpPolicyFactory received so that the bitrates fit.
        val builder = when (codecType) {
            AVC -> {
                VideoEncodingConfig.builderForH264()
            }

            HEVC -> {
                VideoEncodingConfig.builderForHEVC()
            }
        }
        // Uses a constant bitrate starting at the policy's initial video bitrate, with a key-frame
        // interval setting of 1.
        return builder
            .setBitrate(policy.mInitialVideoBitrate)
            .setKeyFrameInterval(1)
            .setBitrateMode(VideoEncodingConfig.BitrateMode.CBR)
            .build()
    }

    /**
     * 로그 분석을 위한 AnalogLogger 설정
     */
    private fun initAnalog() {
        // Configures the stats logger with this service id, the broadcaster id and a private
        // preferences file. Real builds use the REAL print environment and other builds use DEV.
        // release calls AnalogLogger.release to undo this.
        val configuration = AnalogConfiguration.Builder()
            .setDeviceId(LiveConfigManager.broadcasterOwnerId.toString())
            .setServiceId(SERVICE_ID)
            .setAppVersion(CommonManager.configs.appVersionName.isEmptyThen("5.3.0"))
            .setClient(
                SharedPreferencesBasedAnalogClient(
                    activity.getSharedPreferences(
                        SHAREDPREF_ANALOG,
                        Context.MODE_PRIVATE
                    )
                )
            )
            .setPrinter(
                OkHttp3AnalogPrinter(
                    if (BuildHelper.isReal()) {
                        OkHttp3AnalogPrinter.ServerEnvironment.REAL
                    } else {
                        OkHttp3AnalogPrinter.ServerEnvironment.DEV
                    }
                )
            )
            .build()
        // This must run before any RTMPConfig carries an AnalogContent, which happens in
        // startLive.
        AnalogLogger.initialize(activity, configuration)
    }

    /**
     * 사용할 카메라 setting
     */
    private fun initCamera() {
        // Both lists hold 720p and 1080p entries despite their names. The four camera fields are
        // picked from them by resolution at the end of this method.
        val front720List = ArrayList<LiveCameraInfo>()
        val rear720List = ArrayList<LiveCameraInfo>()
        val availableCameraParamMap2 = InternalCamera2.getAvailableCameraParamMap(cameraManager)
        // Keeps only Camera2 devices that report at least one supported source config.
        val filteredParam = availableCameraParamMap2.filterValues { sourceParameter ->
            val supportedSourceConfigs =
                sourceParameter.get(CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG)
            !supportedSourceConfigs.isNullOrEmpty()
        }

        // For each device, keeps configs at exactly 30 fps whose resolution matches 720p or 1080p,
        // and adds one LiveCameraInfo per kept config to the list for its facing. Devices with
        // another facing are ignored.
        filteredParam.forEach { (id, sourceParameter) ->
            sourceParameter.get(CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG)?.let { sourceConfigs ->
                // 30프레임에 720 또는 1080만
                val filteredConfigs = sourceConfigs.filter { config ->
                    config.fps == DEFAULT_FPS &&
                            (RESOLUTION_720P.isSameSize(config.resolution) ||
                                    RESOLUTION_1080P.isSameSize(config.resolution))
                }
                filteredConfigs.forEach { sourceConfig ->
                    val makeCameraInfo = {
                        LiveCameraInfo(
                            cameraManager,
                            id,
                            sourceConfig,
                            LiveCameraType.CAMERA2
                        )
                    }
                    // Each kept config creates its own LiveCameraInfo. A camera that supports both
                    // sizes therefore appears twice in the same list.
                    when (sourceParameter.get(CameraVideoSource.SourceParameterKey.CAMERA_FACING)) {
                        Facing.FACING_BACK -> {
                            rear720List.add(makeCameraInfo())
                        }

                        Facing.FACING_FRONT -> {
                            front720List.add(makeCameraInfo())
                        }

                        else -> Unit
                    }
                }
            }
        }

        // Fallback to InternalCamera if not found in InternalCamera2
        if (front720List.isEmpty() || rear720List.isEmpty()) {
            // Runs only when Camera2 gave no front or no rear entry. Legacy camera entries are
            // appended after any Camera2 entries, so a Camera2 source still wins in the
            // firstOrNull selection below.
            val availableCameraParamMap = InternalCamera.availableCameraParamMap
            val filteredParam = availableCameraParamMap.filterValues { sourceParameter ->
                val supportedSourceConfigs =
                    sourceParameter.get(CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG)
                !supportedSourceConfigs.isNullOrEmpty()
            }
            // Same filtering as the Camera2 pass, but the ids are numeric and are turned into
            // strings for LiveCameraInfo.
            filteredParam.forEach { id, sourceParameter ->
                sourceParameter.get(CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG)
                    ?.filter { config ->
                        config.fps == DEFAULT_FPS &&
                                (RESOLUTION_720P.isSameSize(config.resolution) ||
                                        RESOLUTION_1080P.isSameSize(config.resolution))
                    }
                    ?.forEach { sourceConfig ->
                        val makeCameraInfo = {
                            LiveCameraInfo(
                                cameraManager,
                                id.toString(),
                                sourceConfig,
                                LiveCameraType.CAMERA1
                            )
                        }
                        when (sourceParameter.get(CameraVideoSource.SourceParameterKey.CAMERA_FACING)) {
                            Facing.FACING_BACK -> {
                                rear720List.add(makeCameraInfo())
                            }

                            Facing.FACING_FRONT -> {
                                front720List.add(makeCameraInfo())
                            }

                            else -> Unit
                        }
                    }
            }
        }

        // The first entry of each size wins. If no 720p front camera is found, prepare returns
        // early and nothing is previewed in the default front mode.
        frontCamera720p = front720List.firstOrNull { it.resolution == RESOLUTION_720P }
        frontCamera1080p = front720List.firstOrNull { it.resolution == RESOLUTION_1080P }
        rearCamera720p = rear720List.firstOrNull { it.resolution == RESOLUTION_720P }
        rearCamera1080p = rear720List.firstOrNull { it.resolution == RESOLUTION_1080P }
    }

    /**
     * Each call creates a new ImageCorrectionFilter on the encoder layer and points the control
     * field at it. The layer's zOrder is 2, which places it between the color filter (1) and the
     * stamp (1000000).
     */
    private fun initCameraAdjustOnEncoderLayer() {
        synchronized(cameraAdjustLock) {
            runCatching {
                cameraAdjustFilterOnEncoderLayer = ImageCorrectionFilter()
                val filter = cameraAdjustFilterOnEncoderLayer ?: return
                cameraAdjustFilterControlOnEncoderLayer =
                    (avCaptureMgr.addFilterOnEncoderLayer(filter, true)
                            as ImageCorrectionFilter.Control).apply {
                        zOrder = Z_ORDER_CAMERA_ADJUST_FILTER
                    }
            }.onFailure {
                LiveLogger.eWithNelo(
                    TAG,
                    "[Live/Manager] initCameraAdjustOnEncoderLayer error",
                    it
                )
            }
        }
    }

    /**
     * 카메라설정 (밝기,대비,채도,노출도,WB)을 위한 필터를 초기화하는 함수
     */
    private fun initCameraAdjustOnRenderLayer() {
        // Both prepare and showCameraAdjustRenderLayer call this under cameraAdjustLock. Failures
        // are logged, and the control field can then keep its previous value.
        synchronized(cameraAdjustLock) {
            runCatching {
                cameraAdjustFilterOnRenderLayer = ImageCorrectionFilter()
                val filter = cameraAdjustFilterOnRenderLayer ?: return
                cameraAdjustFilterControlOnRenderLayer =
                    (avCaptureMgr.addFilterOnRenderLayer(filter, true)
                            as ImageCorrectionFilter.Control).apply {
                        zOrder = Z_ORDER_CAMERA_ADJUST_FILTER
                    }
            }.onFailure {
                LiveLogger.eWithNelo(
                    TAG,
                    "[Live/Manager] initCameraAdjustOnRenderLayer error",
                    it
                )
            }
        }
    }

    /**
     * The status listener is registered through avCaptureMgr, so this is also the first access
     * that builds the capture manager.
     */
    private fun initListener() {
        runCatching {
            avCaptureMgr.setBroadcastStatusListener(LiveStatusListener(), true)
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "initListener error", it)
        }
    }

    /**
     * 초기 해상도 720p로 설정
     */
    private fun initResolution() {
        // Goes through the setter so that LiveNeloHelper receives the initial resolution.
        resolutionType = RESOLUTION_720P
    }

    /**
     * 처리를 위한 SurfaceView setting
     */
    private fun initSurfaceView() {
        // No callback is added when surfaceView is null. The preview then only appears through
        // startPip.
        surfaceView?.holder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                LiveLogger.dWithNelo(TAG, "[Live/Manager] surfaceCreated")
                isSurfaceCreated = true

                runCatching {
                    // Sends preview frames to the new surface with center-crop scaling, so the
                    // 16:9 capture fills the view.
                    avCaptureMgr.setPreviewSurface(holder.surface, ScaleType.CENTER_CROP)
                }.onFailure {
                    LiveLogger.eWithNelo(TAG, "initSurfaceView error", it)
                }
                // SurfaceStatusObserver에 Surface 상태 변경을 알림
                SurfaceStatusObserver.notifyStatusChanged()
                // Dispatches a fixed event id with no payload on the shared message bus after the
                // preview surface is attached.
                MessageBus.getInstance().dispatch(2004090892, null)

                // Finishes a retry that retryOpenCamera put off while the app was in the
                // background. The flag is cleared first so that this retry runs only once.
                if (retryOpenCameraWhenSurfaceCreated) {
                    retryOpenCameraWhenSurfaceCreated = false
                    retryOpenCamera()
                }
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The preview surface is detached only when the capture manager is still alive,
                // because calling it after release would act on a released object.
                if (!avCaptureMgr.isReleased) {
                    LiveLogger.dWithNelo(TAG, "[Live/Manager] surfaceDestroyed")
                    avCaptureMgr.setPreviewSurface(null)
                }
            }
        })
    }

    /**
     * GifOverlay 중지
     */
    private fun pauseGifOverlay() {
        // Pauses every item in GifV15.items. pauseLive and stopRecord call this, and resumeLive
        // and resumeRecord undo it.
        GifV15.items.forEach { item ->
            item.value.pause()
        }
    }

    /**
     * 카메라 설정 등을 처리하는 함수
     */
    private fun prepare() {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] prepare")
        // The local copy takes a snapshot of the getter once. If the chosen camera has no source,
        // nothing is prepared and no listener hears onPrepareAvCaptureMgr.
        val currentCameraMediaSource = currentCameraMediaSource ?: return

        // The source must be set before avCaptureMgr.prepare. A SourceException here starts a
        // retry through setMediaSource.
        setMediaSource(mediaSource = currentCameraMediaSource)
        runCatching {
            avCaptureMgr.prepare(
                VideoConfig.Builder()
                    .setFrameRate(DEFAULT_FPS)
                    .setSize(resolutionType.width, resolutionType.height)
                    .build()
            )

            // Adds a camera-adjust filter to both layers after every prepare. reset may have
            // dropped earlier filters, so the show methods later decide which layer keeps its
            // filter.
            initCameraAdjustOnRenderLayer()
            initCameraAdjustOnEncoderLayer()

            // Listeners hear about the prepare only when avCaptureMgr.prepare and both filter
            // inits succeed.
            callbackListenerList.forEach { it.onPrepareAvCaptureMgr() }
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] prepare error", it)
            // Only source failures are retried. Other errors, such as a bad video config, are only
            // logged.
            if (it is SourceException) {
                retryOpenCamera()
            }
        }
    }

    /**
     * 카메라 설정 기능을 초기화하는 함수
     */
    private fun releaseCameraAdjustFilterOnEncoderLayer() {
        // The control is only removed if the library has not already released it, for example
        // through reset. The fields are cleared either way.
        cameraAdjustFilterControlOnEncoderLayer?.run {
            if (!isReleased()) {
                avCaptureMgr.removeFilterOnEncoderLayer(this)
            }
        }
        cameraAdjustFilterOnEncoderLayer = null
        cameraAdjustFilterControlOnEncoderLayer = null
    }

    private fun releaseCameraAdjustFilterOnRenderLayer() {
        cameraAdjustFilterControlOnRenderLayer?.run {
            if (!isReleased()) {
                avCaptureMgr.removeFilterOnRenderLayer(this)
            }
        }
        cameraAdjustFilterOnRenderLayer = null
        cameraAdjustFilterControlOnRenderLayer = null
    }

    /**
     * AVCaptureMgr를 reset
     */
    private fun reset() {
        runCatching {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] reset")
            // Errors are logged and swallowed, so callers such as retryOpenCamera and startLive go
            // on to prepare even when reset fails.
            avCaptureMgr.reset()
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] reset error", it)
        }
    }

    private fun resetColorFilter() {
        synchronized(colorLock) {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] resetColorFilter")
            // Removes the current color filter from the render layer if it is still live, then
            // clears the control and filter references. This happens even when removal throws, so
            // a new filter can be added afterwards.
            colorFilterControl?.let { control ->
                runCatching {
                    if (!control.isReleased()) {
                        avCaptureMgr.removeFilterOnRenderLayer(control)
                    }
                }.onFailure { e ->
                    LiveLogger.eWithNelo(TAG, "[Live/Manager] resetColorFilter error", e)
                }

                colorFilterControl = null
            }

            colorFilter = null
        }
    }

    private fun resumeGifOverlay() {
        GifV15.items.forEach { item ->
            item.value.resume()
        }
    }

    /**
     * 처리 재시도
     */
    private fun retryOpenCamera() {
        // The count goes up first, so calls 1, 2 and 3 retry and the fourth call gives up. The
        // count is only lowered on the deferred path below, so failures add up over the manager's
        // lifetime.
        if (++retryOpenCameraCount <= MAX_RETRY_FORCE_REOPEN_CAMERAS_COUNT) {
            LiveLogger.iWithNelo(
                TAG,
                "[Live/Manager] 카메라 객체 획득 실패. 획득 재시도, 카운트: $retryOpenCameraCount"
            )

            // With no surface, the attempt does not count. The retry is stored for surfaceCreated,
            // and the count is lowered again.
            if (!isSurfaceCreated) {
                LiveLogger.iWithNelo(
                    TAG,
                    "[Live/Manager] bg에 있으므로 surfaceCreated에서 획득 재시도"
                )
                retryOpenCameraCount--
                retryOpenCameraWhenSurfaceCreated = true
                return
            }

            // While encoding, only the source is swapped, so the stream keeps going. Otherwise the
            // whole capture manager is reset and prepared again.
            if (avCaptureMgr.isRunning) {
                LiveLogger.iWithNelo(TAG, "[Live/Manager] 방송 중이므로 setMediaSource 호출")
                setMediaSource(currentCameraMediaSource ?: return)
            } else {
                LiveLogger.iWithNelo(TAG, "[Live/Manager] 방송 중이 아니므로 reset, prepare()호출")
                reset()
                prepare()
            }
        } else {
            LiveLogger.iWithNelo(
                TAG,
                "[Live/Manager] 카메라 객체를 획득하기 위해 3번 try 했으나 실패. 앱 종료시킴"
            )
            // Listeners are told before finishLive and release run, because release clears the
            // listener list.
            callbackListenerList.forEach {
                it.onFailOpenCamera()
            }

            // Stops any broadcast and then releases the capture manager, the filters and the
            // analog logger. The manager cannot be used after this.
            finishLive()
            release()
        }
    }

    /**
     * Accepts null and does nothing with it. Only SourceException starts a retry, so a retry that
     * fails again comes back through here until the limit is reached.
     */
    private fun setMediaSource(mediaSource: MediaSource?) {
        runCatching {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] setMediaSource")
            mediaSource?.let { avCaptureMgr.setMediaSource(it, mediaSourceErrorListener) }
        }.onFailure {
            if (it is SourceException) {
                retryOpenCamera()
            }
        }
    }

    // region [annotations]
    // =====================================================================================
    // ||
    // || PUBLIC FUN
    // ||
    // =====================================================================================
    // endregion

    fun addLiveCallbackListener(listener: OnLiveCallbackListener) {
        // Duplicates are not checked, so a listener added twice gets every callback twice.
        callbackListenerList.add(listener)
    }

    /**
     * 카메라 설정한 조정값 적용하기
     */
    fun applyCameraAdjust(cameraAdjustInfo: LiveCameraAdjustInfo) {
        // Only the render-layer filter is updated. After showCameraAdjustEncoderLayer that control
        // is null, so this call does nothing until showCameraAdjustRenderLayer or prepare adds the
        // filter again.
        synchronized(cameraAdjustLock) {
            runCatching {
                cameraAdjustFilterControlOnRenderLayer?.let { control ->
                    control.setBrightness(cameraAdjustInfo.brightness.toFloat())
                    control.setExposure(cameraAdjustInfo.exposure.toFloat())
                    control.setContrast(cameraAdjustInfo.contrast.toFloat())
                    control.setSaturation(cameraAdjustInfo.saturation.toFloat())
                    control.setTemperature(cameraAdjustInfo.whiteBalance.toFloat())
                }
            }.onFailure {
                LiveLogger.eWithNelo(TAG, "[Live/Manager] applyCameraAdjust error", it)
            }
        }
    }

    /**
     * 색상 필터 import결과로 설정하기
     */
    fun applyColorFilter(
        result: LiveColorFilterInfo,
        listener: OnColorFilterApplyListener? = null
    ) {
        val path = result.colorFilterResult.savedResourceUrlLocalPath
        val isAsset = result.colorFilterResult.isAsset

        // Files outside the assets are checked before the current filter is removed. A missing or
        // empty file reports an error and leaves the current color filter in place.
        if (!isAsset) {
            when {
                path.isNullOrBlank() -> {
                    listener?.onError(IllegalArgumentException("Path is not valid. path = $path"))
                    return
                }

                !File(path).exists() -> {
                    listener?.onError(FileNotFoundException("File is not exist. path = $path"))
                    return
                }

                File(path).length() <= 0 -> {
                    listener?.onError(FileNotFoundException("File length is not valid. path = $path"))
                    return
                }
            }
        }

        // From here on the old filter is gone. If the type below is null, the method returns with
        // no color filter and without calling the listener.
        resetColorFilter()

        // Asset paths become an asset uri, and other paths become a file uri. The type string is
        // upper-cased in the ROOT locale before the enum lookup.
        path?.let {
            colorFilter = ColorFilter(
                ColorFilter.Type.valueOf(
                    result.colorFilterResult.type?.uppercase(Locale.ROOT) ?: return
                ),
                (
                        if (isAsset) {
                            PrismFileManager.uriForAsset(path)
                        } else {
                            Uri.fromFile(File(path))
                        }
                        )
            )
        }

        // Runs only when a filter was built. A null path therefore leaves no filter and no
        // listener call.
        colorFilter?.run {
            runCatching {
                colorFilterControl =
                    (avCaptureMgr.addFilterOnRenderLayer(this, true) as ColorFilter.Control).apply {
                        zOrder = Z_ORDER_COLOR_FILTER
                    }
            }.run {
                // Success or error is reported from the outcome of addFilterOnRenderLayer. An
                // error here also leaves colorFilter set while colorFilterControl stays null.
                if (isSuccess) {
                    listener?.onSuccess()
                }
                exceptionOrNull()?.let { e ->
                    LiveLogger.eWithNelo(TAG, "[Live/Manager] applyColorFilter error", e)

                    listener?.onError(e)
                }
            }
        }
    }

    /**
     * 스탬프 적용하기
     */
    fun applyStamp(data: EffectData, effectStatusListener: OnEffectStatusListener) {
        // Checked before taking the lock, so requesting the same effect again keeps the running
        // animation and keeps the first listener.
        if (currentStamp == data) {
            return
        }

        synchronized(stampLock) {
            runCatching {
                // Clears any running stamp first. This calls onFinished on the previous stamp's
                // listener before the new one is stored.
                resetStamp()
                // If the effect has no folder path, the method returns without notifying the new
                // listener.
                val path = data.filaPath ?: return
                // fila 폴더에서 json 파일  하나를 찾아서 가져온다.
                val file = FileUtils.findFirstJsonFile(path)
                if (file == null || !file.exists()) {
                    // FilaFile 이 없으면 호출하고 종료
                    effectStatusListener.onError()
                    return
                }

                val uri = Uri.fromFile(file)

                // Parses the first JSON file found in the folder into the stamp description. A
                // parse failure ends in onFailure and is reported through onError.
                stampFilter = StampFilter(StampInfoParser.parse(uri))
                val filter = stampFilter ?: return
                stampFilterControl =
                    (avCaptureMgr.addFilterOnRenderLayer(
                        filter,
                        true
                    ) as StampFilter.Control).apply {
                        setCallback(stampFilterCallbackListener)
                        zOrder = Z_ORDER_STAMP_FILTER
                    }
                // Places the stamp at the center of the frame, using coordinates that appear to
                // run from 0 to 1.
                stampFilterControl?.addPoint(0.5f, 0.5f)

                // The listener and current effect are stored only after the filter is added, so a
                // failed apply leaves no stale state behind.
                this@LiveManager.effectStatusListener = effectStatusListener
                currentStamp = data
            }.onFailure {
                LiveLogger.eWithNelo(TAG, "[Live/Manager] applyStamp error", it)
                effectStatusListener.onError()
            }
        }
    }

    /**
     * 카메라 선택 (전면, 후면)
     */
    fun changeCameraMode(mode: Int?) {
        // The source is set directly on avCaptureMgr, not through setMediaSource. A
        // SourceException here is logged and does not start a retry.
        runCatching {
            LiveLogger.dWithNelo(
                TAG,
                "[Live/Manager] changeCameraMode. ${
                    when (mode) {
                        CAMERA_FRONT -> {
                            "FRONT"
                        }

                        else -> {
                            "REAR"
                        }
                    }
                }"
            )
            // A null mode falls back to the front camera.
            currentCameraMode = mode ?: CAMERA_FRONT
            // If the chosen camera has no source, the mode is still stored but the preview keeps
            // the old source.
            val mediaSource = currentCameraMediaSource ?: return

            avCaptureMgr.setMediaSource(mediaSource, mediaSourceErrorListener)
            // Reads the volume of the new source. changeMicMode writes all four sources at once,
            // so the mic state carries over between cameras.
            changeMicMode(isMicOn())
            // For the rear camera, true is passed, which also overwrites the stored front
            // mirroring preference with true. For the front camera, the stored preference is
            // applied again.
            changeReverseFrontCameraMode(
                when (mode) {
                    CAMERA_REAR -> true
                    else -> reverseFrontCameraMode
                }
            )
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] changeCameraMode error", it)
        }
    }

    /**
     * 선택한 카메라의 배율을 조정하는 함수
     * @param position 현재 바의 위치
     * @param height 바 전체의 영역
     */
    fun changeCameraScale(position: Int, height: Float) {
        runCatching {
            val liveCameraInfo = currentCameraInfo ?: return
            // The slider range is capped at 6x, but the final zoom is clamped to the camera's own
            // min and max. height must be positive.
            val maxZoomRatio = liveCameraInfo.getMaxZoomRatio().coerceAtMost(MAX_CAMERA_SCALE)

            // currentZoomRatio를 유지하면서 변경될 zoom ratio 비율
            // 기본이 1로 시작하기 때문에 1 추가로 더해주어아 함
            val diffZoomRatio = (position * ((maxZoomRatio - 1) / height) + 1).let {
                it / liveCameraInfo.getCurrentZoomRatio()
            }

            // Multiplies the current zoom by the ratio between target and current. For example,
            // with max 8 capped to 6, position 500 and height 1000, the target is 500*(5/1000)+1 =
            // 3.5. With a current ratio of 2, the factor is 1.75.
            liveCameraInfo.cameraSource?.let { cameraSource ->
                cameraSource.zoom = (cameraSource.zoom * diffZoomRatio).coerceIn(
                    liveCameraInfo.getMinZoomRatio(),
                    liveCameraInfo.getMaxZoomRatio()
                )
            }
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] changeCameraMode error", it)
        }
    }

    /**
     * 마이크 선택
     */
    fun changeMicMode(isOn: Boolean) {
        runCatching {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] changeMicMode. $isOn")
            // All four sources are written, not just the active one. On is full volume (1.0), and
            // off is silence (0.0).
            frontCamera720p?.mediaSource?.audioVolume = if (isOn) 1.0f else 0.0f
            frontCamera1080p?.mediaSource?.audioVolume = if (isOn) 1.0f else 0.0f
            rearCamera720p?.mediaSource?.audioVolume = if (isOn) 1.0f else 0.0f
            rearCamera1080p?.mediaSource?.audioVolume = if (isOn) 1.0f else 0.0f
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] changeCameraMode error", it)
        }
    }

    fun changeReverseFrontCameraMode(isReverse: Boolean) {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] changeReverseFrontCameraMode. $isReverse")
        // Flips the preview horizontally when isReverse is false. Only the stored preference and
        // the preview flip change here.
        reverseFrontCameraMode = isReverse
        // 전면 카메라 좌우 반전 여부 filter 적용
        filterDesigner.setHFlipCameraPreview(!isReverse)
    }

    /***
     * 송신 방송 비트레이트 측정
     */
    fun estimateBitrate(publishUrl: String, onEstimateBitrateListener: OnEstimateBitrateListener) {
        // Both values are captured by the callbacks. timeout is set by the handler task, and
        // updatedEstimator is assigned after construction so the callbacks can stop and release
        // the estimator.
        var timeout = false
        var updatedEstimator: RTMPBandwidthEstimator? = null

        LiveLogger.dWithNelo(TAG, "[Live/Manager] estimateBitrate() > 밴드위드 측정 시작")

        // 측정 시작
        val estimator = RTMPBandwidthEstimator(
            activity,
            PrismFileManager.uriForAsset("network_check_video.mp4"),
            publishUrl,
            "",
            "",
            BANDWIDTH_ESTIMATION_TIMEOUT.toInt(),
            object : RTMPBandwidthEstimator.EstimateCallback {
                override fun onSuccess(sendBytePerSec: Double) {
                    networkCheckTimeoutHandler.removeCallbacksAndMessages(null)
                    // 타임아웃을 넘었을 경우 아래로직을 실행하지 않는다.
                    if (timeout) {
                        return
                    }
                    // Converts bytes per second to bits, keeps 90% and subtracts 128,000. For
                    // example, 1,000,000 B/s becomes 8,000,000 bits, then 7,200,000, then
                    // 7,072,000. Measurements under about 17,800 B/s give zero or a negative
                    // value.
                    val estimatedBandwidth = (sendBytePerSec * 8).toLong()
                    val videoBitrate = (estimatedBandwidth * 0.9f).toInt()
                    // 측정값의 90%에서 128Kbps를 뺀 값
                    val bandwidth = videoBitrate - 128_000

                    // The listener gets the result only when the timeout has not fired. The
                    // estimator is always stopped and released afterwards.
                    onEstimateBitrateListener.onSuccess(bandwidth)

                    updatedEstimator?.stop()
                    updatedEstimator?.release()
                }

                override fun onFailure(e: Throwable) {
                    networkCheckTimeoutHandler.removeCallbacksAndMessages(null)
                    onEstimateBitrateListener.onFail()

                    updatedEstimator?.stop()
                    updatedEstimator?.release()
                }
            },
            Handler(Looper.getMainLooper())
        )

        // Assigned before start, so callbacks posted to the main looper find the estimator to
        // stop.
        updatedEstimator = estimator
        estimator.start()

        // Cancels the timeout of any earlier estimate before this one's timeout is posted.
        networkCheckTimeoutHandler.removeCallbacksAndMessages(null)

        // After BANDWIDTH_ESTIMATION_TIMEOUT (5000 ms), reports a timeout and marks it, so a late
        // onSuccess is ignored. A late onFailure is not guarded by this flag.
        networkCheckTimeoutHandler.postDelayed({
            timeout = true
            onEstimateBitrateListener.onTimeout()
            updatedEstimator?.stop()
            updatedEstimator?.release()
        }, BANDWIDTH_ESTIMATION_TIMEOUT)
    }

    /**
     * 방송 종료 처리 함수
     */
    fun finishLive() {
        runCatching {
            LiveLogger.iWithNelo(TAG, "[Live/Manager] finishLive 호출")
            // Stops only a running or paused session. abpListener.onFinishLive runs in every case.
            if (avCaptureMgr.isRunning || avCaptureMgr.isPaused) {
                LiveLogger.iWithNelo(TAG, "[Live/Offair] 송출 종료")

                avCaptureMgr.stop()
                // Cleared before prepare so that the camera getters return the 720p sources again.
                isStartLive = false
                // Setting 1080p back to 720p here is permanent, so the next startLive uses 720p
                // unless setResolution is called again. The capture manager is then reset and
                // prepared with the 720p source, and the filter designer is refreshed.
                if (resolutionType.is1080P()) {
                    // 1080P 일 경우 해상도 리셋 필요
                    setResolution(RESOLUTION_720P)

                    MessageBus.getInstance().dispatch(2005139513, null)

                    // LiveManager 주요 값들 전환
                    avCaptureMgr.reset()
                    // Dispatches a fixed event id, with no payload, on the message bus just before
                    // this reset.
                    prepare()
                    filterDesigner.refresh()
                }
            }
            // Runs even when no session was active.
            abpListener.onFinishLive()
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] finishLive error", it)
        }
    }

    fun finishRecord() {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] finishRecord")

        runCatching {
            // stop is skipped after release, and abpListener still gets onFinishLive.
            if (!avCaptureMgr.isReleased) {
                avCaptureMgr.stop()
            }
            abpListener.onFinishLive()
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] finishRecord error", it)
        }
    }

    /**
     * 카메라 preview Size를 구해서 Size로 반환한다.
     */
    fun getAvCaptureMgrPreviewSize(): Size {
        // Matches the source choice in the camera getters. Outside a broadcast the preview is
        // always 720p, and during one it follows resolutionType.
        return if (!isStartLive) {
            RESOLUTION_720P.let { Size(it.width, it.height) }
        } else {
            Size(resolutionType.width, resolutionType.height)
        }
    }

    /**
     * gif 플레이어의 filterRect 반환
     * (gifOverlay 처리)
     */
    fun getGifMediaRect(index: Int): FilterRect {
        return getGifPlayer(index).rect
    }

    /**
     * 실제 track 처리하는 GifOverlay 반환
     */
    fun getGifPlayer(index: Int): MediaPlayer {
        // Each call builds a new GifV15 wrapper around the capture manager for that index.
        return GifV15(avCaptureMgr, index)
    }

    fun getImageOverlayManager(): ImageManager {
        return RenderImageManagerV15(avCaptureMgr)
    }

    fun getMediaPlayer(): MediaPlayer {
        // Each call builds a new wrapper. mediaPlayerMediaRect below also builds one every time it
        // is read.
        return MediaPlayerV15(avCaptureMgr, activity, MediaPlayerV15.Type.PRIMARY)
    }

    val mediaPlayerMediaRect: FilterRect
        get() = getMediaPlayer().rect

    fun isMicOn(): Boolean {
        return runCatching {
            // Only a volume of exactly 1 counts as on. A missing source or any error gives false.
            currentCameraMediaSource?.audioVolume == 1f
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] changeCameraMode error", it)
        }.getOrDefault(false)
    }

    fun pauseLive() {
        runCatching {
            // Cleared first, so a camera retry triggered while paused waits for surfaceCreated and
            // does not reopen the camera in the background.
            isSurfaceCreated = false
            LiveLogger.iWithNelo(TAG, "[Live/Manager] pauseLive() 호출")

            // Dispatches a fixed event id with no payload. stopRecord dispatches the same id.
            MessageBus.getInstance().dispatch(2004090889, null)

            // A running session is paused. A preview-only session swaps in a NullMediaSource, so
            // the camera is no longer fed. Any other state changes nothing here.
            when {
                avCaptureMgr.isRunning -> {
                    avCaptureMgr.pause()
                }

                avCaptureMgr.isPreviewing && !avCaptureMgr.isReleased -> {
                    avCaptureMgr.setMediaSource(NullMediaSource(), mediaSourceErrorListener)
                }
            }
            // GIF overlays are paused in every case, unless an earlier call threw.
            pauseGifOverlay()
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] pauseLive error", it)
        }
    }

    /**
     * AVCaptureMgr와 관련된 자원들 release
     * 각종 설정에서 콜백등록 제거, 로그 종료, 자원해제, 상태 업데이트
     */
    fun release() {
        runCatching {
            LiveLogger.iWithNelo(TAG, "[Live/Manager] release 호출")

            // Drops any pending metering cancel, so it cannot touch a released camera.
            cancelAutoMeteringHandler.removeCallbacksAndMessages(null)

            // The filter designer is released before the capture manager.
            filterDesigner.release()

            // After this, avCaptureMgr.isReleased guards in other methods skip work. The lazy
            // instance is never rebuilt.
            avCaptureMgr.release()

            // 리스너 모두 제거
            callbackListenerList.clear()

            // analog 종료
            AnalogLogger.release()

            // Sets the flag that the companion isReleased reads. If an earlier step throws, the
            // flag is not set.
            isReleased = true
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] release error", it)
        }
    }

    fun removeAudioLevelListener() {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] removeAudioLevelListener")
        // Clears the audio-level callback by passing null listeners with a zero interval.
        avCaptureMgr.setAudioLevelListener(
            null,
            null,
            0,
            TimeUnit.MILLISECONDS,
            -60.0f
        )
    }

    fun resetStamp() {
        synchronized(stampLock) {
            // The filter is removed only while its control is live. The listener is still notified
            // and all stamp state is cleared even if removal fails.
            stampFilterControl?.run {
                runCatching {
                    if (!isReleased()) {
                        LiveLogger.dWithNelo(TAG, "[Live/Manager] resetStamp")
                        avCaptureMgr.removeFilterOnRenderLayer(this)
                    }
                }.onFailure {
                    LiveLogger.eWithNelo(TAG, "[Live/Manager] resetStamp error", it)
                }
            }
            // Called before the listener is dropped, so every applied stamp gets one onFinished
            // when it ends or is replaced.
            effectStatusListener?.onFinished()
            stampFilter = null
            stampFilterControl = null
            currentStamp = null
            effectStatusListener = null
        }
    }

    fun resumeLive() {
        runCatching {
            LiveLogger.iWithNelo(TAG, "[Live/Manager] resumeLive() 호출")

            // Resumes a paused session, or reattaches the camera to a preview-only session. If
            // there is no camera source, the early return leaves the whole method, and GIF
            // overlays stay paused.
            when {
                avCaptureMgr.isPaused -> {
                    avCaptureMgr.resume()
                }

                avCaptureMgr.isPreviewing && !avCaptureMgr.isReleased -> {
                    // Undoes the NullMediaSource that pauseLive sets on a preview-only session.
                    avCaptureMgr.setMediaSource(
                        currentCameraMediaSource ?: return,
                        mediaSourceErrorListener
                    )
                }
            }

            resumeGifOverlay()
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] resumeLive error", it)
        }
    }

    fun resumeRecord() {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] resumeRecord")

        runCatching {
            // Uses the same steps as resumeLive, with its own log tag.
            when {
                avCaptureMgr.isPaused -> {
                    avCaptureMgr.resume()
                }

                avCaptureMgr.isPreviewing && !avCaptureMgr.isReleased -> {
                    avCaptureMgr.setMediaSource(
                        currentCameraMediaSource ?: return,
                        mediaSourceErrorListener
                    )
                }
            }
            resumeGifOverlay()
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] resumeRecord error", it)
        }
    }

    /**
     * 클릭한 영역에 카메라 포커스를 적용하는 함수
     * - 실제 카메라 포커스가 변경되는 부분
     */
    fun runAutoMeteringByArea(x: Float, y: Float) {
        // Converts the tap into fractions of the view size, for example x 540 on a 1080-wide view
        // gives 0.5. It then starts metering at that point and schedules the cancel. Nothing
        // happens without a surfaceView.
        synchronized(resourceLock) {
            runCatching {
                surfaceView?.let {
                    LiveLogger.dWithNelo(TAG, "[Live/Manager] 고정 포커스 모드 진입")
                    // FOCUS_RANGE (50.0f) is passed as the size of the metering area.
                    currentCameraInfo?.cameraSource?.runAutoMetering(
                        x / it.width,
                        y / it.height,
                        FOCUS_RANGE
                    )
                    cancelAutoMeteringAfterFewSecond()
                }
            }.onFailure {
                LiveLogger.eWithNelo(TAG, "[Live/Manager] 고정 포커스 모드 진입 시 에러 발생", it)
            }
        }
    }

    /**
     * 오디오 레벨 알림 처리
     */
    fun setAudioLevelListener(listener: (Int) -> Unit) {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] setAudioLevelListener")
        // Uses the last value of each batch, about every 80 ms. The level is 100 + dB*100/53, so 0
        // dB gives 100, -26.5 dB gives 50 and -53 dB gives 0. Quieter values give negative levels.
        avCaptureMgr.setAudioLevelListener(
            { pcmDB ->
                val level = if (pcmDB.isNotEmpty()) {
                    (100f + pcmDB.last() * 100f / 53).roundToInt()
                } else {
                    0
                }
                // 레벨을 Int형으로 전달한다.
                listener(level)
            },
            null,
            80L,
            TimeUnit.MILLISECONDS,
            -60.0f
        )
    }

    fun setColorFilterAlpha(alpha: Float) {
        // Does nothing when no color filter has been added.
        colorFilterControl?.alpha = alpha
    }

    fun setResolution(resolutionType: LiveResolutionType) {
        // Goes through the property setter, so LiveNeloHelper is updated. The camera source only
        // changes at the next reset and prepare, for example in startLive.
        this.resolutionType = resolutionType
    }

    /**
     * 카메라 설정 필터 인코더 레이어에 적용
     */
    fun showCameraAdjustEncoderLayer(cameraAdjustInfo: LiveCameraAdjustInfo) {
        synchronized(cameraAdjustLock) {
            runCatching {
                // The render filter is removed before a new encoder filter is added, so only the
                // encoder layer carries the adjustment afterwards.
                releaseCameraAdjustFilterOnRenderLayer()
                // Each call adds a new encoder filter, and the control field then points only at
                // the newest one.
                initCameraAdjustOnEncoderLayer()

                cameraAdjustFilterControlOnEncoderLayer?.apply {
                    setBrightness(cameraAdjustInfo.brightness.toFloat())
                    setExposure(cameraAdjustInfo.exposure.toFloat())
                    setContrast(cameraAdjustInfo.contrast.toFloat())
                    setSaturation(cameraAdjustInfo.saturation.toFloat())
                    setTemperature(cameraAdjustInfo.whiteBalance.toFloat())
                }
            }.onFailure {
                LiveLogger.eWithNelo(TAG, "[Live/Manager] showCameraAdjustEncoderLayer error", it)
            }
        }
    }

    /**
     * 카메라 설정 필터 렌더 레이어에 적용
     */
    fun showCameraAdjustRenderLayer(cameraAdjustInfo: LiveCameraAdjustInfo) {
        synchronized(cameraAdjustLock) {
            runCatching {
                // This is the reverse of showCameraAdjustEncoderLayer. The encoder filter is
                // removed and a new render filter gets the values.
                releaseCameraAdjustFilterOnEncoderLayer()
                initCameraAdjustOnRenderLayer()

                cameraAdjustFilterControlOnRenderLayer?.apply {
                    setBrightness(cameraAdjustInfo.brightness.toFloat())
                    setExposure(cameraAdjustInfo.exposure.toFloat())
                    setContrast(cameraAdjustInfo.contrast.toFloat())
                    setSaturation(cameraAdjustInfo.saturation.toFloat())
                    setTemperature(cameraAdjustInfo.whiteBalance.toFloat())
                }
            }.onFailure {
                LiveLogger.eWithNelo(TAG, "[Live/Manager] showCameraAdjustRenderLayer error", it)
            }
        }
    }

    /**
     * 방송 시작
     * 정보를 기반으로 RTMPConfig 설정, AVCaptureMgr 시작 등
     */
    fun startLive(
        liveStartInfo: LiveStartInfo,
        successAction: () -> Unit,
        failAction: (Boolean) -> Unit,
        restoreOverlayAction: () -> Unit
    ) {
        // Set before anything else so that prepare, called below for 1080p, selects the 1080p
        // camera source.
        isStartLive = true
        // An empty start info clears the flag again and calls failAction(false), which sets this
        // case apart from an encoder or network failure, where failAction gets true.
        if (liveStartInfo.isEmpty()) {
            LiveLogger.eWithNelo(
                TAG,
                "[Live/Manager] startLive > liveStartInfo가 empty이므로 방송을 시작할 수 없음. liveStartInfo = $liveStartInfo"
            )
            isStartLive = false
            failAction(false)
            return
        }

        // 1080p needs a new capture setup. A fixed event id is dispatched, and then reset and
        // prepare switch to the 1080p source and frame size before encoding starts.
        if (resolutionType.is1080P()) {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] 1080P 방송 시작. 해상도 변경")

            MessageBus.getInstance().dispatch(2005139498, null)

            // LiveManager 주요 값들 전환
            reset()
            prepare()
            filterDesigner.refresh()
        }

        // Overlays are restored before avCaptureMgr.start, so they are part of the stream from its
        // first frame.
        if (liveStartInfo.liveStartType.isRestart()) {
            restoreOverlayAction()
        }

        // The policy depends on codec and resolution. It supplies the starting audio and video
        // bitrates and drives adaptive bitrate during the session.
        val abpPolicy =
            LiveAbpPolicyFactory.getPolicy(codecType, resolutionType)

        runCatching {
            // A new EncodingConfig and OutputConfig are built for each broadcast, unlike
            // startRecord, which reuses shared builders.
            avCaptureMgr.start(
                EncodingConfig.Builder()
                    .audioConfig(getAudioEncodingConfig(abpPolicy))
                    .videoConfig(getVideoEncodingConfig(abpPolicy))
                    .build(),
                OutputConfig
                    .Builder()
                    .networkConfig(
                        getRtmpConfig(
                            liveStartInfo,
                            abpPolicy
                        )
                    )
                    .build()
            )

            // Stored only after start succeeds, so the ABP listener never sees a policy for a
            // session that did not start.
            abpListener.abpPolicy = abpPolicy
        }.onSuccess {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] 방송을 시작합니다. 해상도: $resolutionType, 코덱: $codecType")
            successAction()
            callbackListenerList.forEach {
                it.onStartLive(liveStartInfo.liveStartType)
            }
        }.onFailure { e ->
            isStartLive = false
            // On failure at 1080p, the manager goes back to a 720p preview but keeps 1080p
            // selected. resolutionType is set to 720p for reset and prepare and then restored, so
            // a retry starts at 1080p again.
            if (resolutionType.is1080P()) {
                val selectedResolution = resolutionType
                resolutionType = RESOLUTION_720P
                MessageBus.getInstance().dispatch(2005139513, null)
                reset()
                prepare()
                // The restore runs the setter again, so LiveNeloHelper reports 1080p even though
                // the preview is back at 720p.
                resolutionType = selectedResolution
                filterDesigner.refresh()
            }
            LiveLogger.eWithNelo(TAG, "[Live/Manager] 방송 시작 실패.", e)
            // true marks a start failure, unlike the empty start-info case above.
            failAction(true)
        }
    }

    /**
     * PIP 적용
     */
    fun startPip(subCameraView: SurfaceView) {
        runCatching {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] startPip")
            // Moves the preview to the given view. stopPip moves it back to the main view.
            avCaptureMgr.setPreviewSurface(subCameraView.holder.surface, ScaleType.CENTER_CROP)
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] startPip error", it)
        }
    }

    /**
     * Mp4 Rec 시작
     */
    fun startRecord(
        uri: Uri?,
        onSuccess: () -> Unit,
    ) {
        // The same ABP policy as startLive supplies the starting bitrates, even though the output
        // here is a file.
        val abpPolicy =
            LiveAbpPolicyFactory.getPolicy(codecType, resolutionType)

        runCatching {
            // A null uri throws inside runCatching, so the error is logged and onSuccess is not
            // called. Multi-encoding is turned off for the file output.
            avCaptureMgr.start(
                encodingConfigBuilder
                    .audioConfig(getAudioEncodingConfig(abpPolicy))
                    .videoConfig(getVideoEncodingConfig(abpPolicy))
                    .build(),
                outputConfigBuilder
                    .fileConfig(
                        fileConfigBuilder
                            .setUri(uri!!)
                            .setEnableMultiEncoding(false)
                            .build()
                    )
                    .build()
            )

            abpListener.abpPolicy = abpPolicy
        }.onSuccess {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] 영상 촬영을 시작합니다. 해상도: $resolutionType, 코덱: $codecType")
            onSuccess()
        }.onFailure { e ->
            LiveLogger.eWithNelo(TAG, "[Live/Manager] 영상 촬영 실패.", e)
        }
    }

    /**
     * PIP 종료
     * 메인 SurfaceView로 프리뷰를 되돌린다.
     */
    fun stopPip() {
        runCatching {
            LiveLogger.dWithNelo(TAG, "[Live/Manager] stopPip")
            // When surfaceView or its holder is null, a null surface is passed to
            // setPreviewSurface.
            avCaptureMgr.setPreviewSurface(surfaceView?.holder?.surface, ScaleType.CENTER_CROP)
        }.onFailure {
            LiveLogger.eWithNelo(TAG, "[Live/Manager] stopPip error", it)
        }
    }

    /**
     * Mp4 Rec 종료
     */
    fun stopRecord() {
        LiveLogger.dWithNelo(TAG, "[Live/Manager] stopRecord")
        MessageBus.getInstance().dispatch(2004090889, null)

        // Stops only a running session. A paused recording is not stopped here, while finishRecord
        // stops it.
        if (avCaptureMgr.isRunning) {
            avCaptureMgr.stop()
        }

        // GIF overlays are paused whether or not a recording was running.
        pauseGifOverlay()
    }

    companion object {
        fun isLiveAvailable(): Boolean {
            // Available space must be strictly greater than 500. The helper's name suggests
            // megabytes.
            return StorageSpaceUtils.getAvailableSpaceMB() > MIN_AVAILABLE_DEVICE_STORAGE_SPACE_SIZE
        }

        /**
         * 해제되지 않은 상태로 여러 번 확인되면 해제된 것으로 간주한다.
         */
        fun isReleased(): Boolean {
            // While the flag is false, calls 1 to 3 return false and the fourth returns true and
            // resets the counter. Eight calls in a row give false, false, false, true, false,
            // false, false, true.
            if (!isReleased) {
                releaseCheckCount++
                if (releaseCheckCount > 3) {
                    releaseCheckCount = 0
                    return true
                }
                return false
            }
            return true
        }

        /**
         * Shared by all instances. It starts true, init sets it to false and release sets it back
         * to true.
         */
        private var isReleased = true
        const val AUDIO_CHANNEL_COUNT = 1
        const val AUDIO_SAMPLE_RATE = 44100

        /**
         * 사용할 카메라 모드
         * 전면 캠
         */
        const val CAMERA_FRONT = 1

        /**
         * 사용할 카메라 모드
         * 후면 캠
         */
        const val CAMERA_REAR = 0
        /**
         * The delay in milliseconds before a manual metering point is cancelled.
         */
        private const val CANCEL_AUTO_METERING_TIME = 5000L

        /**
         * 30 프레임
         */
        private const val DEFAULT_FPS = 30

        /**
         * 자동 포커스를 위한 변수
         */
        private const val FOCUS_RANGE = 50.0f

        /**
         * 카메라 최대 배율값
         */
        private const val MAX_CAMERA_SCALE = 6.0f
        /**
         * retryOpenCamera allows this many counted attempts before ending the live and releasing
         * the manager.
         */
        private const val MAX_RETRY_FORCE_REOPEN_CAMERAS_COUNT = 3
        private const val MIN_AVAILABLE_DEVICE_STORAGE_SPACE_SIZE_MB = 1024L * 1024L * 500L

        /**
         * 목표비트레이트 측정을위해 전송에 사용할 동영상 타임아웃 값 (ms)
         */
        private const val BANDWIDTH_ESTIMATION_TIMEOUT = 5000L
        /**
         * The threshold compared with StorageSpaceUtils.getAvailableSpaceMB in isLiveAvailable.
         */
        private const val MIN_AVAILABLE_DEVICE_STORAGE_SPACE_SIZE = 500L
        private const val SERVICE_ID = "selective"
        private const val SHAREDPREF_ANALOG = "analog"
        private const val TAG = "LiveManager"
        /**
         * Filters with a larger zOrder here sit above those with a smaller one: color filter 1,
         * camera adjust 2, stamp 1000000.
         */
        private const val Z_ORDER_CAMERA_ADJUST_FILTER = 2
        private const val Z_ORDER_COLOR_FILTER = 1
        /**
         * A very large value, so the stamp sits above every other filter this class adds.
         */
        private const val Z_ORDER_STAMP_FILTER = 1000000
        /**
         * Counts the calls to isReleased made while the manager is not released.
         */
        private var releaseCheckCount = 0
    }
}
