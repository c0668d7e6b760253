/*
 * Serves as the SDK's single entry point: a singleton that init fills once with the application
 * context and configs, then sets up logging, the common module, the player, the file manager, a
 * crash handler and the WebView user agent. The start methods for live, short clip, record and the
 * media picker run their checks on the activity's lifecycle scope: login and storage, then runtime
 * permissions, then a server validation. Only then do they open a screen, and several report the
 * outcome as a Flow<Boolean>. The request methods pass straight through to one shared
 * LiveRepository or to LiveConfigManager and return Rx types or suspend results. Anything that
 * reads context or configs needs init to have run first.
 */
package com.navercorp.android.selective.live.config

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.common.BuildFlavor
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.livecommonlogger.LiveCommonLogger
import com.navercorp.android.selective.common.model.base.SelectiveBaseResponse
import com.navercorp.android.selective.common.model.photoupload.PhotoUploadResponse
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.replaceFragmentInActivity
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.StorageSpaceUtils
import com.navercorp.android.selective.common.tools.utils.permission.PermissionCheckUtils
import com.navercorp.android.selective.live.LiveCommonConfigs
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.BooleanResult
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestInfo
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfoItem
import com.navercorp.android.selective.live.model.bridge.ChannelInfoResult
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.SmartStoreUrlsResult
import com.navercorp.android.selective.live.model.live.agreement.LiveClauseAgreementInfo
import com.navercorp.android.selective.live.model.live.inline.LiveRestartAvailable
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.shortclip.CreateShortClipValidationInfo
import com.navercorp.android.selective.live.model.notification.NotificationClickType
import com.navercorp.android.selective.live.model.notification.NotificationResult
import com.navercorp.android.selective.live.model.push.PushConfigResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveImageUploader
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveUserAgentFinder
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveRepository
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist.ShortClipListContainerFragment
import com.navercorp.vtech.filemanager.PrismFileManager
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The object holds an application context, not an activity, for the life of the process, which is
 * why the static-field lint warning is suppressed.
 */
@SuppressLint("StaticFieldLeak")
object LiveSdkManager : LiveConfigManagerWrapper,
    LiveInfoManagerWrapper {
    const val TAG = "LiveSdkManager"
    private const val UNKNOWN = "UNKNOWN"

    const val LIVE_START_REQUEST_CODE = 8811

    /**
     * One repository instance is shared by every request method below, so the forwarding methods
     * add no state of their own.
     */
    private val repository = LiveRepository()

    /**
     * Reading this before init throws UninitializedPropertyAccessException, which is why
     * checkRecordPossible tests isInitialized before it touches isLoggedIn.
     */
    lateinit var configs: LiveSdkConfigs
        private set
    /**
     * Set at the start of init, so any later call to init returns at once, even if the earlier
     * call failed partway through.
     */
    private var initialized = false

    lateinit var context: Context
        private set

    /**
     * Holds the subscription from requestDeleteLiveTokenIfNeed so that clear can cancel it.
     */
    private val disposable = CompositeDisposable()

    /**
     * Stays UNKNOWN until init resolves it from the package name, and isHostApp reads it to gate
     * the token-based entry points and the token deletion.
     */
    var hostAppType = LiveSdkHostAppType.UNKNOWN

    internal val permissionCheckUtils = PermissionCheckUtils()

    /**
     * Recomputed on each read from context.filesDir, so it also depends on init having run.
     */
    val LIVE_DIRECTORY_PATH: String get() = context.filesDir.absolutePath + "/live"

    /**
     * 라이브 API 테스트용 API 정보
     */
    var liveApiTestInfo: LiveApiTestInfo? = null

    /**
     * 숏클립 API 테스트용 API 정보
     */
    var shortClipApiTestInfo: ShortClipApiTestInfo? = null

    /**
     * Keeps the test info before launching the suspend overload, and the info stays set
     * afterwards, so loggingApiCallIfNeed keeps recording for later calls.
     */
    fun startLiveApiTestMode(activity: FragmentActivity, testInfo: LiveApiTestInfo) {
        liveApiTestInfo = testInfo
        activity.lifecycleScope.safeLaunch(TAG) {
            startLiveApiTestMode(activity)
        }
    }

    /**
     * API 테스트 모드일 때 API 호출 결과 기록
     */
    fun loggingApiCallIfNeed(isSuccess: Boolean, apiPath: String) {
        // Both test infos can be set at the same time, and each one that is non-null records the
        // call on its own.
        liveApiTestInfo?.loggingApiCall(isSuccess, apiPath)
        shortClipApiTestInfo?.loggingApiCall(isSuccess, apiPath)
    }

    /**
     * On API 33 and above it requests four permissions: CAMERA, RECORD_AUDIO, READ_MEDIA_VIDEO and
     * READ_MEDIA_IMAGES. Below that it requests three, with READ_EXTERNAL_STORAGE in place of the
     * media pair. first() suspends until the permission flow gives its first answer and returns
     * it.
     */
    internal suspend fun checkLivePermission(activity: FragmentActivity): Boolean {
        val requestPermission = arrayListOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission.addAll(arrayOf("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"))
        } else {
            requestPermission.add("android.permission.READ_EXTERNAL_STORAGE")
        }
        return permissionCheckUtils.checkPermission(
            activity,
            requestPermission.toTypedArray(),
            R.string.permission_denied_message_live,
        ).first()
    }

    /**
     * Differs from checkLivePermission only below API 33, where it also adds
     * WRITE_EXTERNAL_STORAGE (four permissions in all), and in the denial message it shows.
     */
    internal suspend fun checkRecordPermission(activity: FragmentActivity): Boolean {
        val requestPermission = arrayListOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission.addAll(arrayOf("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"))
        } else {
            requestPermission.add("android.permission.READ_EXTERNAL_STORAGE")
            requestPermission.add("android.permission.WRITE_EXTERNAL_STORAGE")
        }
        return permissionCheckUtils.checkPermission(
            activity,
            requestPermission.toTypedArray(),
            R.string.permission_denied_message_live_record,
        ).first()
    }

    /**
     * Runs synchronously with no coroutine. If the user is not logged in or
     * LiveManager.isLiveAvailable returns false, it shows a toast and returns false. Before
     * returning true it logs the free storage and memory.
     */
    private fun checkRecordPossible(): Boolean {
        // The left operand short-circuits, so configs.isLoggedIn is only read once the lateinit
        // field is set.
        if (!::configs.isInitialized || !configs.isLoggedIn) {
            Logger.eWithNelo(
                TAG,
                "?!::configs.isInitialized=${!::configs.isInitialized}, !configs.isLoggedIn()=${::configs.isInitialized && !configs.isLoggedIn}"
            )
            LiveToastUtils.show(R.string.request_login)
            return false
        }
        return if (!LiveManager.isLiveAvailable()) {
            LiveLogger.iWithNelo(
                TAG,
                "휴대폰 잔여 용량 부족으로 숏클립 영상 촬영 실행 차단. freeSize = ${StorageSpaceUtils.getAvailableSpaceMB()}Mb"
            )
            LiveToastUtils.show(R.string.live_record_save_min_device_storage_space)
            false
        } else {
            LiveLogger.iWithNelo(TAG, "휴대폰 잔여 용량. freeSize = ${StorageSpaceUtils.getAvailableSpaceMB()} Mb")
            loggingMemoryInfo()
            true
        }
    }

    /**
     * Divides by 1048576 (1024 × 1024) to turn bytes into MB, truncating: totalMem 4294967296 logs
     * 4096MB, and 1572864 bytes logs 1MB.
     */
    fun loggingMemoryInfo() {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        LiveLogger.iWithNelo(
            TAG,
            "메모리 용량 정보. total = ${memoryInfo.totalMem / 1048576L}MB, avail = ${memoryInfo.availMem / 1048576L}MB, lowMemory = ${memoryInfo.lowMemory}, threshold = ${memoryInfo.threshold / 1048576L}MB"
        )
    }

    /**
     * Declared suspend, but the returned flow does nothing until it is collected. The checks and
     * the screen launch run inside the channelFlow producer.
     */
    suspend fun startLive(
        activity: FragmentActivity,
        startType: LiveStartType = LiveStartType.NONE,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null,
    ): Flow<Boolean> = channelFlow {
        // The checks (LiveSdkManagerStartLive.kt) answer once: false when one refuses, true when a
        // live screen opens. Their producer stays open for dialog callbacks, so take(1) ends the
        // flow at that answer.
        startLive(this, activity, startType, activityResultLauncher)
    }.take(1)

    /**
     * Uses GlobalScope, so the launch is not cancelled when a screen goes away.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, for example the
     * application context.
     */
    internal fun startLiveWithoutPermissionCheck(context: Context) {
        GlobalScope.safeLaunch(TAG, Dispatchers.IO) {
            val intent = Intent(context, LiveActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only the intent is built on IO; startActivity is moved to the main thread.
            withContext(Dispatchers.Main) {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Does nothing in the host app. A blank token, such as "" or "   ", shows the no-authority
     * dialog and goes no further. Otherwise the token is stored before startLive runs, and the
     * flow's single answer is collected and dropped.
     */
    fun startLiveForSmartStore(
        activity: FragmentActivity,
        token: String,
    ) {
        if (isHostApp()) return
        if (token.isBlank()) {
            LiveOneButtonDialog(
                messageRes = R.string.live_do_not_have_live_authority_dialog_message,
            ).show(activity)
            return
        }
        setLiveToken(token)
        activity.lifecycleScope.safeLaunch(TAG) {
            startLive(activity).collect()
        }
    }

    /**
     * Follows the same token rules as startLiveForSmartStore but opens the short clip path, and
     * its dialog message is specific to short clips.
     */
    fun startShortClipForSmartStore(
        activity: FragmentActivity,
        token: String,
    ) {
        if (isHostApp()) return
        if (token.isBlank()) {
            LiveOneButtonDialog(
                messageRes = R.string.short_clip_do_not_have_create_authority_dialog_message,
            ).show(activity)
            return
        }
        setLiveToken(token)
        activity.lifecycleScope.launch {
            startShortClip(activity).collect()
        }
    }

    /**
     * Chooses startForResult when a launcher is given, so the caller gets a result back; otherwise
     * it does a plain start.
     */
    internal fun startLiveActivity(
        activity: FragmentActivity,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null,
        startType: LiveStartType,
    ) {
        when {
            activityResultLauncher != null -> LiveActivity.startForResult(activity, activityResultLauncher, startType)
            else -> LiveActivity.start(activity, startType)
        }
    }

    /**
     * Maps the API answer to a sealed result. Only a value of true gives Valid; false or null
     * gives InValid. A thrown error is logged, then classed as Unauthorized when
     * RetrofitErrorUtils reports it as unauthorized, and as Error in all other cases.
     */
    internal suspend fun requestCheckCreateShortClipValidation(): CreateShortClipValidationInfo {
        return runCatching {
            when (LiveRetrofit.shortClipApi.checkCreateShortClipValidation().value) {
                true -> CreateShortClipValidationInfo.Valid
                else -> CreateShortClipValidationInfo.InValid
            }
        }
            .getOrElse {
                Logger.wWithNelo(TAG, it, "requestCheckCreateShortClipValidation", "숏클립 등록 가능 여부 체크 중 에러 발생")
                if (RetrofitErrorUtils.handleError(it).isUnauthorizedError())
                    CreateShortClipValidationInfo.Unauthorized(it)
                else
                    CreateShortClipValidationInfo.Error(it)
            }
    }

    /**
     * Requests storage and media permissions only, with no camera or microphone. The same
     * permission list is passed on to the picker fragment after every one of them is granted.
     */
    fun startMediaPickerFragment(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        @IdRes containerViewId: Int,
        action: (BaseMediaViewItem) -> Unit,
    ) {
        val requestPermission = arrayListOf<String>().apply {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                addAll(arrayOf("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"))
            } else {
                add("android.permission.READ_EXTERNAL_STORAGE")
                add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }

        activity.lifecycleScope.safeLaunch(TAG) {
            val isGranted = permissionCheckUtils.checkPermission(
                activity,
                requestPermission.toTypedArray(),
                R.string.permission_denied_message_live_record,
            )
            // A denial returns quietly: the denial message comes from checkPermission, and the
            // picker is not opened.
            if (!isGranted.first()) {
                return@safeLaunch
            }
            fragmentManager.startCommonMediaPickerFragment(
                lifecycleOwner,
                activity.lifecycle,
                requestPermission,
                false,
                containerViewId,
                action,
            )
        }
    }

    /**
     * Runs the suspend overload on the IO dispatcher, so action is called from that coroutine's
     * thread, not necessarily the main thread.
     */
    fun checkRestartAvailable(activity: FragmentActivity, action: (LiveRestartAvailable) -> Unit) {
        activity.lifecycleScope.safeLaunch(TAG, Dispatchers.IO) {
            checkRestartAvailable(action)
        }
    }

    /**
     * Wraps restartOnAirLiveIfNeed with no result launcher and gives the same single Boolean.
     */
    fun checkRestartLive(activity: FragmentActivity): Flow<Boolean> = flow {
        emitAll(restartOnAirLiveIfNeed(activity))
    }

    /**
     * Emits exactly one value: true once the basic info has been fetched and the on-air block has
     * run, or false after any other failure. A failure is first mapped by RetrofitErrorUtils and
     * passed to preconditionAccessInitBlock.
     */
    fun restartOnAirLiveIfNeed(
        activity: FragmentActivity,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null,
    ): Flow<Boolean> = flow {
        val started = try {
            val result = requestLiveBasicInfoBlock()
            startLiveOnAirBlock(activity, result, activityResultLauncher)
            true
        } catch (error: CancellationException) {
            // Cancellation is rethrown, not turned into false, so cancelling the collector still
            // stops the flow.
            throw error
        } catch (error: Throwable) {
            val liveRetrofitError = RetrofitErrorUtils.handleError(error)
            preconditionAccessInitBlock(importantError = liveRetrofitError)
            false
        }
        emit(started)
    }

    /**
     * Emits true only after a screen has been started. A refused permission or a non-Valid
     * validation result (InValid, Unauthorized or Error) ends the flow without emitting anything,
     * so a collector sees no false value.
     */
    suspend fun startShortClip(
        activity: FragmentActivity,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null,
        skipPrecaution: Boolean = false,
        isFromShortClipList: Boolean = false,
        videoUri: String? = null,
    ): Flow<Boolean> = flow {
        if (!checkRecordPermission(activity)) {
            LiveLogger.eWithNelo(TAG, "필요한 권한이 없어 리브 진입 차단됨.")
            return@flow
        }
        if (requestCheckCreateShortClipValidation() != CreateShortClipValidationInfo.Valid) {
            return@flow
        }
        // A null or blank videoUri opens the recorder through the launcher-aware overload. A
        // non-blank one opens the overload that takes the video and no launcher.
        if (videoUri.isNullOrBlank()) {
            startShortClipActivity(activity, activityResultLauncher, skipPrecaution, isFromShortClipList)
        } else {
            startShortClipActivity(activity, skipPrecaution, isFromShortClipList, videoUri)
        }
        emit(true)
    }

    /**
     * shortClipId defaults to -1L. Only the record permission is checked here, not the creation
     * validation used by startShortClip. The work runs only when executeIfValid lets its block run
     * on the activity.
     */
    fun modifyShortClip(
        activity: FragmentActivity,
        shortClipId: Long = -1L,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        skipPrecaution: Boolean = false,
        isFromShortClipList: Boolean = false,
    ) {
        activity.executeIfValid {
            lifecycleScope.safeLaunch(TAG) {
                if (!checkRecordPermission(activity)) return@safeLaunch
                startShortClipActivity(activity, activityResultLauncher, skipPrecaution, isFromShortClipList, shortClipId)
            }
        }
    }

    fun startShortClipApiTestMode(activity: FragmentActivity, testInfo: ShortClipApiTestInfo) {
        activity.executeIfValid {
            lifecycleScope.safeLaunch(TAG) {
                // The test info is assigned only once the activity is confirmed valid; the block
                // opens the short clip screen in its API test mode.
                ShortClipApiTestBlock(this@LiveSdkManager, testInfo, activity).start()
            }
        }
    }

    /**
     * Replaces the fragment in containerViewId and registers it under the tag
     * "ShortClipListContainerFragment".
     */
    fun startShortClipList(activity: FragmentActivity, @IdRes containerViewId: Int) {
        activity.replaceFragmentInActivity(
            ShortClipListContainerFragment.newInstance(),
            containerViewId,
            "ShortClipListContainerFragment",
            true,
        )
    }

    /**
     * The login and storage checks run first, synchronously, so a failure there shows its toast
     * before any permission prompt. The permission check then runs in the activity's lifecycle
     * scope.
     */
    fun startLiveRecord(
        activity: FragmentActivity,
        activityResultLauncher: ActivityResultLauncher<Intent>?,
    ) {
        if (!checkRecordPossible()) return
        activity.executeIfValid {
            lifecycleScope.safeLaunch(TAG) {
                if (!checkRecordPermission(activity)) return@safeLaunch
                startLiveRecordBlock(activity, activityResultLauncher)
            }
        }
    }

    // 마지막 크래시 시각을 기록한 뒤 기존 핸들러로 전달
    private fun setupCrashHandler() {
        // The previous handler is captured before the new one is installed, so the crash time is
        // written first and the crash still reaches that handler. When there was none, oldHandler
        // is null and only the time is recorded.
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            DefaultPreference.setLong("last_crash_time", System.currentTimeMillis())
            oldHandler?.uncaughtException(thread, throwable)
        }
    }
    /**
     * Only the first call has any effect. context and configs are assigned before the init steps
     * run, so those steps and anything they trigger can read them.
     */
    fun init(
        application: Application,
        configs: LiveSdkConfigs,
    ) {
        if (initialized) return
        initialized = true
        this.context = application.applicationContext
        this.configs = configs

        initLiveCommonNelo()
        initCommonModule(application)
        initNelo(application)
        initPrismPlayer(application)
        initPrismLiveSdk(application)

        setupCrashHandler()

        // A null flavor leaves BuildHelper's flavor unchanged.
        configs.flavor?.run { BuildHelper.setFlavor(BuildFlavor.getFlavor(this)) }
        hostAppType = LiveSdkHostAppType.findHostAppType(application.packageName)
        LiveConfigManager.init()
        // Building a WebView can throw, in which case runCatching falls back to UNKNOWN. The elvis
        // operator covers a null userAgentString.
        LiveUserAgentFinder.init(runCatching { WebView(context).settings.userAgentString }.getOrElse {
            LiveLogger.eWithNelo(TAG, "LiveSdkManager.init() > userAgentString 획득 하는 과정에서 에러 발생")
            UNKNOWN
        } ?: UNKNOWN)
    }

    /**
     * Accepts null and then does nothing, so callers can pass an application that may be absent.
     */
    fun initNelo(application: Application?) {
        application?.run { LiveNeloHelper.init(this) }
    }

    private fun initCommonModule(application: Application) {
        CommonManager.init(application, LiveCommonConfigs())
    }

    private fun initLiveCommonNelo() {
        LiveCommonLogger.init(
            iWithNelo = InitLiveCommonNeloInfo,
            eWithNelo = InitLiveCommonNeloError,
            wWithNelo = InitLiveCommonNeloWarn,
        )
    }

    /**
     * A failure is logged rather than rethrown, so the steps after it in init still run. The
     * isInitialized check means an already set up PrismFileManager is not initialized again.
     */
    private fun initPrismLiveSdk(application: Application) {
        runCatching {
            if (!PrismFileManager.isInitialized) {
                PrismFileManager.initialize(application)
            }
        }.onFailure { error ->
            LiveLogger.eWithNelo(TAG, "initPrismLiveSdk 에러 발생 $error")
        }
    }

    private fun initPrismPlayer(application: Application) {
        PrismPlayer.install(LivePrismPlayerConfiguration(application))
    }

    /**
     * CompositeDisposable.clear disposes the current subscriptions but leaves the container
     * usable, so later token deletions can still be added to it.
     */
    fun clear() {
        disposable.clear()
    }

    suspend fun requestImageUpload(path: String): Result<PhotoUploadResponse> = LiveImageUploader.requestUploadImage(path, false)

    suspend fun requestNewNotifications(broadcastOwnerId: Long): BooleanResult? {
        return repository.requestNewNotifications(broadcastOwnerId)
    }

    suspend fun requestNotificationList(channelId: Long, count: Long, next: String?): SelectiveBaseResponse<NotificationResult>? {
        return repository.requestNotificationList(channelId, count, next)
    }

    suspend fun requestReadAllNotification(broadcastOwnerId: Long) {
        repository.requestReadAllNotification(broadcastOwnerId)
    }

    suspend fun requestReadNotification(notificationId: Int, notificationClickType: NotificationClickType) {
        repository.requestReadNotification(notificationId, notificationClickType)
    }

    /**
     * Defaults to MEMORY_CACHE, and the request type is passed on to LiveConfigManager unchanged.
     */
    fun requestLiveConfiguration(requestType: LiveConfigRequestType = LiveConfigRequestType.MEMORY_CACHE): Single<LiveConfig> {
        return LiveConfigManager.requestLiveConfiguration(requestType)
    }

    fun requestChannelInfo(): Single<ChannelInfoResult> {
        return repository.requestChannelInfo()
    }

    fun requestUpdateClauseAgreement(): Completable {
        return repository.updateClauseAgreement()
    }

    suspend fun requestBridgeFloatingNotice(): List<BridgeFloatingNoticeResult>? {
        return repository.requestBridgeFloatingNotice()
    }

    fun requestClauseAgreementInfo(): Single<ArrayList<LiveClauseAgreementInfo>> {
        return repository.requestClauseAgreementInfo()
    }

    suspend fun requestContentsTrendGraph(contentType: String): List<BridgeGraphInfoItem>? {
        return repository.requestContentsTrendGraph(contentType)
    }

    /**
     * Logs failures as a side effect; the error still reaches the subscriber.
     */
    fun requestSmartStoreUrlsInfo(): Single<SmartStoreUrlsResult> {
        return repository.requestSmartStoreUrlsInfo()
            .doOnError { LiveLogger.eWithNelo(TAG, "API 응답(실패) - requestSmartStoreUrlsInfo", it) }
    }

    fun requestPushConfigList(broadcastOwnerId: Long): Flowable<ArrayList<PushConfigResult>> {
        return repository.requestPushConfigList(broadcastOwnerId)
    }

    fun requestPutPushInfo(device: String, deviceId: String, broadcastOwnerId: Long): Completable {
        return repository.requestPutPushInfo(device, deviceId, broadcastOwnerId = broadcastOwnerId)
    }

    fun requestDeletePushInfo(device: String, deviceId: String): Completable {
        return repository.requestDeletePushInfo(device, deviceId)
    }

    fun requestDeleteLiveToken(): Completable {
        return repository.requestDeleteLiveToken()
    }

    /**
     * Runs only outside the host app. The call is fire-and-forget: both outcomes are only logged,
     * and the subscription is kept in disposable so that clear can cancel it.
     */
    fun requestDeleteLiveTokenIfNeed() {
        if (isHostApp().not()) {
            LiveLogger.iWithNelo(TAG, "${configs.hostAppName} 앱 > requestDeleteLiveTokenIfNeed api 호출")
            requestDeleteLiveToken().subscribe(
                {
                    LiveLogger.iWithNelo(TAG, "API 응답(성공) - requestDeleteLiveToken")
                },
                {
                    LiveLogger.eWithNelo(TAG, "API 응답(실패) - requestDeleteLiveToken", it)
                },
            ).addTo(disposable)
        }
    }

    /**
     * Reads hostAppType, so before init it reflects UNKNOWN.
     */
    fun isHostApp() = hostAppType.isHostApp

    /**
     * Re-runs LiveConfigManager.init and stores the token before the URL request is built, so the
     * request is issued after both have happened.
     */
    fun connectSmartStoreChannel(): Single<SmartStoreUrlsResult> {
        LiveConfigManager.init()

        setLiveToken("")
        return requestSmartStoreUrlsInfo()
    }
}
