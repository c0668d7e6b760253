/*
 * Drives a broadcaster's live screen. It gathers the broadcast inputs (title, description, standby
 * image, products, reservation time, search and alarm flags) into the working LiveResult
 * `liveInfo`, starts, pauses, resumes and finishes the stream through `liveManager` and the
 * repository, and exposes each visible state as LiveData for the view to observe. Starting runs a
 * queue built by makeStartActionList: each dialog answer calls onNextStartAction until
 * START_COUNTDOWN, the view's onFinishCountdown then sends the start request, and the stream-start
 * callback onStartLive moves the status to ONAIR. Every status change goes through setLiveStatus,
 * which keeps the history used for start logs and for rolling back a failed finish, while
 * requestLiveInfoHandler drives polling whose results updateLiveResult merges into liveInfo. The
 * init block runs after all property initializers and creates the product, chat and stat view
 * models before the mediators that read their LiveData.
 */
package com.navercorp.android.selective.live.ui.live

import android.annotation.SuppressLint
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NetworkType
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.model.photoupload.PhotoUploadResponse
import com.navercorp.android.selective.common.retrofit.api.error.GifUploadNotSupportedException
import com.navercorp.android.selective.common.retrofit.api.error.ImageInvalidException
import com.navercorp.android.selective.common.retrofit.api.error.InvalidImageLowQualityException
import com.navercorp.android.selective.common.retrofit.api.error.InvalidImageSizeException
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.EventBus
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.equalsGivenCondition
import com.navercorp.android.selective.common.tools.extension.isHttpProtocol
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.isNotNullOrNotEmpty
import com.navercorp.android.selective.common.tools.extension.joinToString
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.safeRemoveItem
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.extension.toJsonObject
import com.navercorp.android.selective.common.tools.extension.trimAndRemoveDoubleSpace
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
import com.navercorp.android.selective.live.model.LiveStartActionType
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.CancelReservedLiveReason
import com.navercorp.android.selective.live.model.live.LiveActionType
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveExternalExposeAgreementStatus
import com.navercorp.android.selective.live.model.live.LiveFinishResult
import com.navercorp.android.selective.live.model.live.LiveInputFieldType
import com.navercorp.android.selective.live.model.live.LiveNetworkCheckStreamResult
import com.navercorp.android.selective.live.model.live.LiveOnAirBadgeType
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LivePresetType
import com.navercorp.android.selective.live.model.live.LiveReleaseLevel
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartInfo
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveType
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogMessageType
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogType
import com.navercorp.android.selective.live.model.live.authority.AuthorityInfo
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.hasStatusON
import com.navercorp.android.selective.live.model.live.network.LiveNetworkStatusType
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.reserve.LiveReserveInfo
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.model.live.start.LiveStartOpenLiveInfo
import com.navercorp.android.selective.live.model.live.start.LiveStartReservedLiveInfo
import com.navercorp.android.selective.live.model.live.start.LiveStartResult
import com.navercorp.android.selective.live.model.live.tooltip.LiveTooltipVisibilityInfo
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.InAppReviewHelper
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveStartCountHelper
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.addproduct.addhistory.SkipOkButtonListener
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.chat.socket.ShoppingLiveChatEvent
import com.navercorp.android.selective.live.ui.live.chat.socket.ShoppingLiveSocketManager
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.media.MediaSharedRepository
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimTextLiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.core.text.SurfaceStatusObserver
import com.navercorp.android.selective.live.ui.live.overlay.toAsset
import com.navercorp.android.selective.live.ui.live.overlay.toMedia
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel
import io.reactivex.SingleObserver
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * `startType` stays mutable: setStartType replaces it, and finishLive resets it to NONE so a later
 * start is not treated as a restart. `liveManager` owns camera and streaming, and its callbacks
 * come back through the OnLiveCallbackListener methods because init registers this instance with
 * addLiveCallbackListener.
 */
class LiveViewModel(
    var startType: LiveStartType,
    override val liveManager: LiveManager,
) : DisposableViewModel(), LifecycleObserver, NetworkCallbackHelper.NetWorkCallbackListener, OnLiveCallbackListener, LiveCommonViewModel {
    /**
     * Timing and retry constants. Several handlers and checks below use literal numbers with the
     * same values instead of referring to these.
     */
    companion object {
        /**
         * Limit for the finish-API retries in requestFinishLive. The counter starts at 0, so one
         * call plus three delayed retries (counts 0, 1, 2) are sent before the count reaches 3 and
         * retrying stops.
         */
        private const val FINISH_LIVE_RETRY_COUNT = 3
        /**
         * 10 * 60 * 1000 = 600000 ms, or ten minutes. This is the same value isAlarmMenuEnabled
         * passes as a literal to isWithinTime.
         */
        private const val INVALID_DURATION_CHANGE_ALARM = 10 * 60 * 1000L
        /**
         * 15 * 1000 = 15000 ms, the same value as the literal the init block passes when it builds
         * requestLiveInfoHandler.
         */
        private const val REQUEST_LIVE_INFO_HANDLER_INTERVAL = 15 * 1000L
        /**
         * 1 * 1000 = 1000 ms, equal to the literal the init block gives resumeLiveHandler and
         * finishLiveHandler.
         */
        private const val HANDLER_INTERVAL = 1 * 1000L
        /**
         * Some methods log with TAG and others with the literal "LiveViewModel". Both give the
         * same string.
         */
        private const val TAG = "LiveViewModel"
    }

    /**
     * Product number whose categories were last requested. 0 means none, and requestCategoryInfo
     * skips a request for the number already stored.
     */
    private var _currentProductNo: Long = 0

    /**
     * Message for a one-button dialog. Invalid standby images and failed product-list updates
     * while on air set it.
     */
    private val _showOneButtonDialog = NullableMutableLiveData<String>()

    val showOneButtonDialog: LiveData<String> = _showOneButtonDialog


    /**
     * The working broadcast record. Many methods mutate it in place. setLiveInfo and
     * requestRestoreLiveInfo replace it whole, and only setLiveInfo also reports the id to
     * LiveNeloHelper. This first instance carries dolbyVisionAvailable, but the resets in
     * initAllEssentialValues and initLiveInfoIfNeed build a LiveResult without it.
     */
    var liveInfo = LiveResult(
        broadcasterId = LiveConfigManager.broadcasterId,
        serviceId = LiveConfigManager.liveServiceId,
        dolbyVisionAvailable = LiveConfigManager.dolbyVisionAuthority
    )

    /**
     * Store of overlay media. The init block reads its selected-media list into mediaDataList.
     * finishLive, requestForceFinishLive and the asset update methods write selection back to it.
     */
    private val mediaRepository: MediaRepository = MediaSharedRepository()

    /**
     * Begins at NONE. onStartLive() moves it to ONAIR through setLiveStatus().
     */
    val liveStatus = NonNullMutableLiveData(LiveStatus.NONE)

    /**
     * The init block starts this at the default title. In rehearsals setTitleWithRehearsalPrefix
     * may add a prefix, and getTitleWithoutRehearsalPrefix strips it again.
     */
    val title = NonNullMutableLiveData("")

    /**
     * True while the title editor is open. requestUpdateTitleIfNeed uses the true-to-false change
     * as its trigger to send an edited title, and several click handlers close it first.
     */
    val titleEdit = NonNullMutableLiveData(false)

    /**
     * Description editor flag. checkDescriptionEdit clears it and reports whether it was open, so
     * click and back handlers can consume one tap by closing it.
     */
    private val _descriptionEdit = NonNullMutableLiveData(false)

    val descriptionEdit: LiveData<Boolean> = _descriptionEdit

    private val _descriptionText = NonNullMutableLiveData("")

    val descriptionText: LiveData<String> = _descriptionText

    private val _showDescription = NullableMutableLiveData<Boolean>().apply { value = false }

    val showDescription: LiveData<Boolean> = _showDescription

    private val _categories = NullableMutableLiveData<List<String>>()

    val categories: LiveData<List<String>> = _categories

    private val _showCategory = NullableMutableLiveData<Boolean>().apply { value = false }

    val showCategory: LiveData<Boolean> = _showCategory

    /**
     * Header visibility toggled by screen taps while on air. setHeaderViewVisibility keeps viewer
     * count and resolution badge in step with it.
     */
    val headerShown = NonNullMutableLiveData(true)

    val viewerCountShown = NullableMutableLiveData<Boolean>().apply { value = true }

    val resolutionBadgeShown = NullableMutableLiveData<Boolean>().apply { value = true }

    val resolutionSettingLayoutShown = NullableMutableLiveData<Boolean>().apply { value = false }

    /**
     * Camera index 0 or 1, flipped by onClickChangeCameraMode. A null value is saved as 1 in the
     * restore entity.
     */
    val cameraMode = NullableMutableLiveData<Int>()

    val restoreCameraScaleThumbPosition = NullableMutableLiveData<Float>()

    /**
     * True from startCountdown until the view reports the end of the countdown, or until a pause,
     * focus loss or start failure clears it. Most click handlers ignore input while it is true.
     */
    val startCountDown = NonNullMutableLiveData(false)

    val enableCameraScale = MediatorLiveData<Boolean>()

    val showDialog = NullableMutableLiveData<LiveDialogType>()

    /**
     * Closes the activity. LiveFinishResult carries whether the in-app review may be shown, which
     * is false for cancels and reservation exits.
     */
    val finishLiveActivity = NullableMutableLiveData<LiveFinishResult>()

    val liveTimeoutLeft = NullableMutableLiveData<Int>()

    val showCoachMark = NonNullMutableLiveData(false)

    val showWebView = NullableMutableLiveData<String>()

    val finishLive = NullableMutableLiveData<Unit>()

    val currentTab = NonNullMutableLiveData(LiveTab.LIVE)

    /**
     * Pair of result code and product list from the product-adding screen. It is a plain
     * MutableLiveData, so a null list passes through.
     */
    private val _onAddProductFragmentFinished = MutableLiveData<Pair<Int, ArrayList<LiveShoppingProductResult>?>>()

    val onAddProductFragmentFinished: LiveData<Pair<Int, ArrayList<LiveShoppingProductResult>?>> = _onAddProductFragmentFinished

    val showRepresentImagePicker = NullableMutableLiveData<Boolean>()

    // 대기화면
    val standByImage = NullableMutableLiveData<String>()

    /**
     * Server URL of the standby image, built as delivery domain plus upload path after a
     * successful upload. The init block sets it to "". An empty value means no successful upload,
     * which checkStandbyImageUploadFail treats as failure unless standByImage itself is an http
     * URL.
     */
    private lateinit var preUploadedStandByImage: String

    val showStandByImageCamera = NullableMutableLiveData<Boolean>()

    val showStandByImage = NonNullMutableLiveData(false)

    /**
     * Shows the reservation time setter. It is true on the RESERVE tab and for reserved lives, and
     * false once a live starts.
     */
    val showTimeSet = NullableMutableLiveData<Boolean>()

    val showDatePickerDialog = NullableMutableLiveData<Date>()

    val showReservedLiveStartAlert = NullableMutableLiveData<LiveResult>()

    val reserveTime = NullableMutableLiveData<Date>()

    val showLiveReserveError = NullableMutableLiveData<String>()

    val showCancelReservedLiveDialog = NullableMutableLiveData<ReservedLiveCancelDialogType>()

    val showLiveStartFailDialog = NullableMutableLiveData<String>()

    /**
     * Pair of target page and smooth-scroll flag. It starts as (null, false), so
     * viewPagerIndicatorColor takes its non-MAIN branches until a page is set.
     */
    override val viewpagerIndex: NonNullMutableLiveData<Pair<LiveViewPagerIndex?, Boolean>> = NonNullMutableLiveData(Pair(null, false))

    val restoreLive = NullableMutableLiveData<LiveEntity>()

    /**
     * Set on the first onResume. From then on each surface status callback also deselects deleted
     * overlays; before that it only triggers the overlay initialization.
     */
    private var isCheckAttachedOverlayMediaValid = false

    /**
     * One-shot skip flag. After a successful update call has already applied the response, the
     * next updateLiveResult consumes the flag and ignores one polled result. A polling failure
     * clears it without any skip.
     */
    private var blockUpdateLiveResult = false

    /**
     * Set when a standby image upload fails with a network error. onAvailable then retries the
     * upload when a network comes back.
     */
    private var isPreUploadNetworkError = false

    /**
     * The three request handles below are disposed together by disposeDisposable when a live
     * finishes. Non-disposed updateLiveInfoDisposable and networkCheckDisposable also block
     * duplicate requests.
     */
    private var getLiveInfoDisposable: Disposable? = null

    private var updateLiveInfoDisposable: Disposable? = null

    private var networkCheckDisposable: Disposable? = null

    private var imageUploadSubscriber: ImSubscriber<PhotoUploadResponse>? = null

    /**
     * Wall-clock milliseconds of the successful start request. visibilityInAppReview compares it
     * with liveEndTime, set in finishLive.
     */
    private var liveStartTime: Long = 0

    private var liveEndTime: Long = 0

    val shareUrl = NonNullMutableLiveData("")

    override val showStudioEnterAnim = NonNullMutableLiveData(false)

    /**
     * Snapshot of the broadcast taken when the start request succeeds, with the rehearsal prefix
     * stripped from the title. After a rehearsal, initLiveInfoIfNeed reloads title, description,
     * products and image from it and then drops it. It is also saved in the restore entity.
     */
    private var restoreRehearsalInfo: LiveRestoreRehearsalInfo? = null

    /**
     * Dim background behind open menus. addShowingMenu keeps it off for the filter-effect menu.
     */
    val backgroundVisibility = NonNullMutableLiveData(false)

    val showReserveList = NullableMutableLiveData<Unit>()

    val networkCheckProgressVisibility = NonNullMutableLiveData(false)

    /**
     * Pair of suggested resolution and whether liveInfo allows Dolby Vision.
     * setRecommendResolutionType sets it after the network check.
     */
    val recommendResolutionType = NullableMutableLiveData<Pair<LiveResolutionType, Boolean>>()

    val initLiveInfo = NullableMutableLiveData<Unit>()

    val isClickScreenWhenFilterEffectShowing = NullableMutableLiveData<Unit>()

    val failOpenCamera = NullableMutableLiveData<Unit>()

    /**
     * Emits the parent live id after a reserved rehearsal finishes. initFlowCollect collects it as
     * a flow.
     */
    private val _finishReserveRehearsalLive = MediatorLiveData<Int>()

    val finishReserveRehearsalLive: LiveData<Int> = _finishReserveRehearsalLive

    /**
     * Title before the rehearsal prefix was added. getTitleWithoutRehearsalPrefix hands it out
     * once and then clears it to "".
     */
    private lateinit var originRehearsalTitle: String

    private val repository: LiveRepository = LiveRepository()

    /**
     * Holds subscriptions added with addTo, and onCleared clears it. Requests joined with
     * bind(this) are tracked by the base class instead.
     */
    val disposables = CompositeDisposable()

    private var checkLiveAuthorityDisposable: Disposable? = null

    private var startLiveDisposable: Disposable? = null

    private var finishLiveDisposable: Disposable? = null

    /**
     * Count of finish attempts in the current retry round. See requestFinishLive for the trace.
     */
    private var finishLiveRetryCount: Int = 0

    /**
     * A promotion check still running makes showFinishDialog ignore further close or back presses,
     * so only one finish dialog appears.
     */
    private var checkPromotionWinnerElectedDisposable: Disposable? = null

    private val _reserveListShowVisibility = MediatorLiveData<Boolean>()

    val reserveListShowVisibility: LiveData<Boolean> = _reserveListShowVisibility

    private val _isRehearsalOnAir = MediatorLiveData<Boolean>()

    val isRehearsalOnAir: LiveData<Boolean> = _isRehearsalOnAir

    private val _onAirBadgeChanged = MediatorLiveData<LiveOnAirBadgeType>()

    val onAirBadge: LiveData<LiveOnAirBadgeType> = _onAirBadgeChanged

    /**
     * Stays false until the LIVE tab is first reported. Until then onClickTab sends no click log,
     * so setting up the initial tab does not count as a user click.
     */
    private var tabInitializedFlag: Boolean = false

    private val _liveStart = UnitMutableLiveData()

    val liveStart: LiveData<Unit> = _liveStart

    private val _checkBatteryLevel = UnitMutableLiveData()

    val checkBatteryLevel: LiveData<Unit> = _checkBatteryLevel

    /**
     * lateinit, but the init block assigns these backing fields and their public LiveData views
     * before anything reads them.
     */
    private lateinit var _searchAllowType: NonNullMutableLiveData<SearchAllowType>

    lateinit var searchAllowType: LiveData<SearchAllowType>

    private lateinit var _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>

    lateinit var alarmAllowType: LiveData<AlarmAllowType>

    private val _showSearchAllowList = NullableMutableLiveData<Boolean>()

    val showSearchAllowList: LiveData<Boolean> = _showSearchAllowList

    private val _showAlarmAllowList = NullableMutableLiveData<Boolean>()

    val showAlarmAllowList: LiveData<Boolean> = _showAlarmAllowList

    private val _setDimAlarmMenu = NullableMutableLiveData<Boolean>()

    val setDimAlarmMenu: LiveData<Boolean> = _setDimAlarmMenu

    private val _alertDialogInvalidTime = SingleLiveEvent<String>()

    val alertDialogInvalidTime: LiveData<String> = _alertDialogInvalidTime

    private val _showSearchAndAlarmAllowMenu = MediatorLiveData<Boolean>()

    val showSearchAndAlarmAllowMenu: LiveData<Boolean> = _showSearchAndAlarmAllowMenu

    private val _showNoLiveAuthorityDialog = SingleLiveEvent<String>()

    val showNoLiveAuthorityDialog: LiveData<String> = _showNoLiveAuthorityDialog

    private val _reserveFinishLayoutVisibility = NullableMutableLiveData<Boolean>()

    val reserveFinishLayoutVisibility: LiveData<Boolean> = _reserveFinishLayoutVisibility

    private val _reserveCompleteButtonEnabled = NonNullMutableLiveData(false)

    val reserveCompleteButtonEnabled: LiveData<Boolean> = _reserveCompleteButtonEnabled

    private val _reserveLiveModifyCompleteButtonEnabled = NonNullMutableLiveData(false)

    val reserveLiveModifyCompleteButtonEnabled: LiveData<Boolean> = _reserveLiveModifyCompleteButtonEnabled

    private val _reserveLiveModifyMode = NullableMutableLiveData<Pair<Boolean, LiveTab>>()

    val reserveLiveModifyMode: LiveData<Pair<Boolean, LiveTab>> = _reserveLiveModifyMode

    private val _reserveFinishLiveResult = NullableMutableLiveData<Pair<LiveResult, Boolean>>()

    val reserveFinishLiveResult: LiveData<Pair<LiveResult, Boolean>> = _reserveFinishLiveResult

    private val _showInputRequiredDialog: NullableMutableLiveData<String> = NullableMutableLiveData()

    val showInputRequiredDialog: LiveData<String> = _showInputRequiredDialog

    private val _showInvalidTimeDialog: NullableMutableLiveData<String> = NullableMutableLiveData()

    val showInvalidTimeDialog: LiveData<String> = _showInvalidTimeDialog

    /**
     * The tooltip starts visible except when the screen opens as a restart.
     */
    private val _tooltipVisibility: NonNullMutableLiveData<LiveTooltipVisibilityInfo> = NonNullMutableLiveData(
            LiveTooltipVisibilityInfo(!startType.isRestart())
    )

    val tooltipVisibility: LiveData<LiveTooltipVisibilityInfo> = _tooltipVisibility

    private val _settingVisibility = SingleLiveEvent<Boolean>()

    val settingVisibility: LiveData<Boolean> = _settingVisibility

    private val _showModifyReserveLiveDialog: NullableMutableLiveData<LiveMenuType> = NullableMutableLiveData()

    val showModifyReserveLiveMenuDialog: LiveData<LiveMenuType> = _showModifyReserveLiveDialog

    private val _forceStopApp = UnitMutableLiveData()

    val forceStopApp: LiveData<Unit> = _forceStopApp

    private val _connectShortClip = SingleLiveEvent<ShortClipResult>()

    val connectShortClip: LiveData<ShortClipResult> = _connectShortClip

    private val _showLowQualityStandbyImageDialog = SingleLiveEvent<String>()

    val showLowQualityStandbyImageDialog: LiveData<String> = _showLowQualityStandbyImageDialog

    // Gallery
    private val _showGallery = SingleLiveEvent<Unit>()

    val showGallery: LiveData<Unit> = _showGallery

    val initOverlay = UnitMutableLiveData()

    /**
     * Wraps initOverlay.call(). surfaceStatusListener invokes it on every surface status callback.
     */
    private val overlayInitOnceHelper = LiveActionOnceHelper<Unit> { initOverlay.call() }

    /**
     * Registered with SurfaceStatusObserver in init and removed in onDestroy.
     */
    private val surfaceStatusListener: () -> Unit = {
        overlayInitOnceHelper.invoke(Unit)

        if (isCheckAttachedOverlayMediaValid) {
            checkAttachedOverlayMediaValid()
        }
    }

    /**
     * Open state for each menu, written by addShowingMenu. notifyToHideShowingMenu empties it.
     * checkShowingMenuList and showingMenu read only the entries whose value is true.
     */
    private val showingMenuList = HashMap<LiveMenuType, Boolean>()

    override val hideShowingMenu = NullableMutableLiveData<Unit>()

    private val _showAppliedCouponWarningDialog: SingleLiveEvent<Unit> = SingleLiveEvent()

    val showAppliedCouponWarningDialog: LiveData<Unit> = _showAppliedCouponWarningDialog

    private val _showRetryCouponInfoDialog = SingleLiveEvent<String>()

    val showRetryCouponInfoDialog: LiveData<String> = _showRetryCouponInfoDialog

    private val _showTemporaryErrorDialog = SingleLiveEvent<Unit>()

    val showTemporaryErrorDialog: LiveData<Unit> = _showTemporaryErrorDialog

    private val _showHealthFoodOverSeasShippingProductDialog = SingleLiveEvent<SkipOkButtonListener>()

    val showHealthFoodOverSeasShippingProductDialog: LiveData<SkipOkButtonListener> = _showHealthFoodOverSeasShippingProductDialog

    /**
     * History of statuses. setLiveStatus appends a value only when it differs from the last entry,
     * so prevLiveStatus is the status before the current one.
     */
    private val liveStatusList: ArrayList<LiveStatus> = arrayListOf()

    /**
     * resumeLiveHandler and finishLiveHandler are built with 1000L and requestLiveInfoHandler with
     * 15000L in init. Each runs the online check or polling step named in its lambda.
     */
    private lateinit var resumeLiveHandler: InfiniteHandler

    private lateinit var finishLiveHandler: InfiniteHandler

    lateinit var requestLiveInfoHandler: InfiniteHandler

    /**
     * Product list, chat and stat view models share this instance. They are created in init before
     * the mediators that observe their LiveData.
     */
    lateinit var productListViewModel: LiveProductListViewModel

    lateinit var chatViewModel: LiveChatViewModel

    lateinit var statViewModel: LiveStatViewModel

    /**
     * Built in init with success and failure handlers. requestStartLive hands it timeout errors
     * from the start request.
     */
    private lateinit var liveStartTimeoutErrorManager: LiveStartTimeoutErrorManager

    /**
     * Raw swipe permission written by setEnableViewPagerUserSwipe. enableViewpagerMediator and
     * isEnableViewPagerSwipe combine it with the editing and countdown states.
     */
    private lateinit var enableViewPagerUserSwipe: NonNullMutableLiveData<Boolean>

    lateinit var enableViewpagerMediator: MediatorLiveData<Boolean>

    // A ViewPager starts idle and reports no state until it first scrolls.
    private var isViewPagerScrollStateIdle: Boolean = true

    private lateinit var _showIndicator: NonNullMutableLiveData<Boolean>

    lateinit var showIndicatorMediator: MediatorLiveData<Boolean>

    lateinit var indicatorColor: MediatorLiveData<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>

    private val _startButtonEnabled = MediatorLiveData<Boolean>()

    val startButtonEnabled: LiveData<Boolean> = _startButtonEnabled

    private val timeoutManager = LiveTimeoutManager(this)

    /**
     * Last camera zoom thumb position, saved into the restore entity. 1f is the value when it was
     * never changed.
     */
    private var cameraScaleThumbPositionForRestore = 1f

    /**
     * Set when notice editing starts while the header was already hidden. onFinishEditNotice then
     * keeps the header hidden instead of showing it.
     */
    var needHideHeaderAndViewerCount = false

    /**
     * Overlays currently on screen. handleDiff compares it with new media lists by id. The restore
     * observer adds to it, and deleteAssetModel removes from it.
     */
    private val overlayAssetModelList: MutableList<LiveAssetModel> = mutableListOf()

    /**
     * Selected media from mediaRepository. It is first attached to the restore observer on
     * restart, or straight to mediaListObserver otherwise.
     */
    private lateinit var mediaDataList: LiveData<List<Media>>

    /**
     * Overlay changes for the view: each pair is an asset and true for add or false for remove.
     */
    private val _clickedLiveAsset = MediatorLiveData<Pair<LiveAssetModel, Boolean>>()

    val clickedLiveAsset: LiveData<Pair<LiveAssetModel, Boolean>> = _clickedLiveAsset

    private val _restoreLiveAsset = MediatorLiveData<List<LiveAssetModel>>()

    val restoreLiveAsset: LiveData<List<LiveAssetModel>> = _restoreLiveAsset

    private val _resolutionTypeChanged = MutableLiveData<LiveResolutionType>()

    val resolutionTypeChanged: LiveData<LiveResolutionType> = _resolutionTypeChanged

    private val _showNetworkStatusBar = SingleLiveEvent<LiveNetworkStatusType>()

    val showNetworkStatusBar: LiveData<LiveNetworkStatusType> = _showNetworkStatusBar

    /**
     * Ordered start steps. Index 0 is the current step, and onNextStartAction removes it and runs
     * the next one.
     */
    private val startActionList = ArrayList<LiveStartActionType>()

    /**
     * disableInAppReview clears it, and visibilityInAppReview requires it to be true.
     */
    private var enableInAppReview = false

    private lateinit var restoreMediaListObserver: Observer<List<Media>>

    private lateinit var mediaListObserver: Observer<List<Media>>

    lateinit var liveDBManager: LiveDBManager

    /**
     * No-argument variant: it starts the action queue for the current liveInfo through
     * onClickLiveStart.
     */
    fun onClickReservedLiveStart() {
        onClickLiveStart()
    }

    /**
     * Runs when streaming has started, and again from setLiveStatus when the status becomes
     * RESUME. That RESUME call sets ONAIR inside it, so the history ends RESUME then ONAIR.
     */
    internal fun onStartLive() {
        // An invalid broadcast gets the finish dialog, which also moves the pager to MAIN, and the
        // status stays unchanged.
        if (isInvalidLive()) return

        // The status is set first because setHeaderViewVisibility shows the resolution badge only
        // while on air, and sendLiveStartLogIfNeed checks on-air state and the previous status.
        setLiveStatus(LiveStatus.ONAIR)
        startCountDown.value = false
        titleEdit.value = false
        _descriptionEdit.value = false
        _showDescription.value = false
        _showCategory.value = false
        setHeaderViewVisibility(true)

        // Passes the header state just set to true.
        chatViewModel.onStartLive(headerShown.value)

        // Starts polling live info and saving restore state only once the stream is on air.
        requestLiveInfoHandler.start()
        liveDBManager.start()
        LiveStartCountHelper.sendNeloLog()

        LiveSdkManager.loggingMemoryInfo()

        // Example: history NONE then ONAIR makes prevLiveStatus NONE and logs a start, or a
        // continue for a restart. TEMPORARY, RESUME, ONAIR makes it RESUME and logs a resume.
        sendLiveStartLogIfNeed()
    }

    /**
     * Loads a reserved live and starts the action queue directly, without the authority check or
     * the reserved-start alert that onClickStartButton goes through. setReservedLive already calls
     * setLiveAppType, and it is called once more here.
     */
    fun onClickReservedLiveStart(result: LiveResult) {
        setReservedLive(result)
        setLiveAppType()
        makeStartActionList()
    }

    /**
     * Created on first access by SocketManagerFactory. onResume, the start success path and
     * polling results all reach it.
     */
    val socketManager by lazy(SocketManagerFactory)

    // 삭제된 overlay 에셋(assetType 4 제외)은 선택 해제한다.
    private fun checkAttachedOverlayMediaValid() {
        // Works on a copy of the overlay list. The method only emits (model, false) pairs and
        // leaves overlayAssetModelList unchanged.
        val assetList = arrayListOf<LiveAssetModel>().apply { addAll(overlayAssetModelList) }
        assetList.filter { it.assetType != 4 }.forEach { model ->
            if (model.isDeleted()) {
                _clickedLiveAsset.value = model to false
            }
        }
    }

    // 예약 일시가 수정된 경우, 적용된 쿠폰이 있으면 경고창을 띄우고 없으면 action을 실행한다.
    private fun checkCouponAppliedToReservedLive(action: () -> Unit) {
        // Only a change of the reservation day counts here (see hasDateModified), so a time change
        // on the same day runs the action without the coupon lookup.
        if (!hasDateModified()) {
            action()
            return
        }
        // Without a broadcast id nothing is requested and the action is not run.
        liveInfo.id?.let { id ->
            repository.requestCouponInfoByContentId(LiveContentType.BROADCAST, id)
                .subscribe({ list ->
                    if (list.hasStatusON()) {
                        _showAppliedCouponWarningDialog.value = Unit
                    } else {
                        action()
                    }
                }, { e ->
                    val error = RetrofitErrorUtils.handleError(e)
                    LiveLogger.wWithNelo(
                        "LiveViewModel",
                        "[Live/Modify] 쿠폰 정보 조회 실패.\n${error.throwable}"
                    )
                    // An offline device gets a toast. LIVE_APPLIED_COUPON_ERROR gets a retry
                    // dialog with the server message, and any other error gets the temporary-error
                    // dialog.
                    processCouponAppliedToReservedLiveError(error)
                })
                .bind(this)
        }
    }

    /**
     * Closes the description editor if it is open and returns true, so callers can treat a tap as
     * used up. With the editor closed it does nothing and returns false.
     */
    private fun checkDescriptionEdit(): Boolean {
        if (_descriptionEdit.value) {
            _descriptionEdit.value = false
            return true
        }
        return false
    }

    // 라이브 종료 계열 dialog인 경우 메인 화면으로 이동
    private fun checkIfFinishLiveDialogs(type: LiveDialogType) {
        // Each of these dialogs ends the live, so the pager goes back to MAIN when one is shown.
        // Other dialog types leave the page alone.
        when (type) {
            LiveDialogType.LIVE_BLIND,
            LiveDialogType.LIVE_FINISH,
            LiveDialogType.LIVE_REHEARSAL_FINISH,
            LiveDialogType.LIVE_PRESETTING_FINISH,
            LiveDialogType.LIVE_FINISHED_BY_IIMS,
            LiveDialogType.LIVE_FINISHED_BY_INVALID_LIVE -> setViewPagerIndex(LiveViewPagerIndex.MAIN)
            else -> Unit
        }
    }

    // 저장된 라이브 정보가 있으면 복구한다.
    private fun checkLiveRestart() {
        // The entity is read on IO. Without a saved entity the restart does nothing.
        viewModelScope.safeLaunch("LiveViewModel") {
            val entity = withContext(Dispatchers.IO) {
                liveDBManager.get()
            } ?: return@safeLaunch
            // The saved tab is restored even when the entity turns out invalid and the live is
            // finished.
            setCurrentTabValue(entity.liveTab)
            if (entity.isInvalid()) {
                finishInvalidLive()
                return@safeLaunch
            }
            // Once restored, the stored live goes back on air (restartLive starts it as a RESTART).
            requestRestoreLiveInfo(entity) {
                // Runs after requestRestoreLiveInfo has replaced liveInfo on success. On failure
                // it runs against the liveInfo already held, so the resolution check sees
                // whichever record is current.
                checkResolutionValidate(liveTab = entity.liveTab)
                restartLive(entity)
            }
        }
    }

    /**
     * 라이브 송출 전 예약방송이면 예약수정 dialog를 띄우고 true를 반환한다.
     * 배너링크 상품이 포함된 예약방송에서 상품리스트 메뉴를 누르면 수정 불가 dialog를 띄운다.
     * 예약방송 수정 중이면 false를 반환한다.
     * @param menuType 메뉴 리스트
     */
    private fun checkModifyReserveLive(menuType: LiveMenuType): Boolean {
        // A null mode counts as not modifying. While a modification is under way (first == true)
        // the method returns false so the caller opens its menu normally.
        return if (_reserveLiveModifyMode.value == null || _reserveLiveModifyMode.value?.first == false) {
            (liveInfo.isReservedLive && !isLiveOnAir()).also {
                if (it) {
                    // live 시작 전 예약방송 수정 시
                    if (menuType == LiveMenuType.PRODUCT_LIST && liveInfo.isPlanningLiveAndContainsBannerLink()) {
                        requestShowDialog(LiveDialogType.RESERVE_LIVE_INCLUDE_BANNER_PRODUCT_INVALID)
                    } else {
                        _showModifyReserveLiveDialog.value = menuType
                    }
                }
            }
        } else {
            // 예약방송 수정 중 상태면 예약 수정 버튼 비활성화
            false
        }
    }

    // 코치마크는 처음 한 번만 노출
    private fun checkPreferenceValue() {
        // The default true means the flag was never stored, so the coach mark shows on the first
        // call only and the stored false suppresses it afterward.
        if (DefaultPreference.getBoolean("broadcast_coach_mark_ver_2", true)) {
            DefaultPreference.setBoolean("broadcast_coach_mark_ver_2", false)
            showCoachMark.value = true
        }
    }

    // 고화질을 사용할 수 없는 경우 고화질 권한 만료로 처리
    private fun checkResolutionValidate(liveInfo: LiveResult = this.liveInfo, liveTab: LiveTab) {
        // Planning lives are left alone. Otherwise, with 1080p offered but no 1080p authority and
        // a non-reserve tab, liveInfo is switched to expired high quality, which later adds
        // LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG to the start queue.
        if (isInvalidHighQualityResolution(liveInfo, liveTab) && !liveInfo.isPlanningLiveWhenResolutionCheck()) {
            liveInfo.highQualityAvailable = false
            liveInfo.highQualityAuthExpired = true
        }
    }

    // 대표 이미지 업로드에 실패했으면 안내 후 다시 업로드를 시도하고 true를 반환한다.
    private fun checkStandbyImageUploadFail(isOpenLive: Boolean = true): Boolean {
        // Upload counts as failed only when neither the uploaded URL nor the current image is
        // http. A reserved live whose standByImage is already a server URL passes.
        if (!preUploadedStandByImage.isHttpProtocol() && !standByImage.value.isHttpProtocol()) {
            if (isOpenLive) {
                LiveLogger.iWithNelo("LiveViewModel", "대표 이미지 업로드 실패해서 오픈 라이브 불가")
            } else {
                LiveLogger.iWithNelo("LiveViewModel", "대표 이미지 업로드 실패해서 라이브 예약 불가")
            }
            LiveToastUtils.show(R.string.live_start_fail_standby_image)
            // With no image at all there is nothing to retry, and the method still reports
            // failure.
            val image = standByImage.value ?: return true
            // Starts a fresh upload of the same image, so a later tap can succeed once it
            // finishes.
            onStandByImageSelected(image)
            return true
        }
        return false
    }

    private fun clearShowingMenuList() {
        showingMenuList.clear()
    }

    /**
     * Cancels live-info, update and network-check requests that are still running when a live
     * finishes.
     */
    private fun disposeDisposable() {
        updateLiveInfoDisposable?.dispose()
        networkCheckDisposable?.dispose()
        getLiveInfoDisposable?.dispose()
    }

    /**
     * While on air with the product list open, polling skips its request so server results do not
     * overwrite products being edited.
     */
    private fun doNotStartRequestLiveResult(): Boolean {
        return isLiveOnAir() && productListViewModel.isShown
    }

    // 1080p 송출이 가능한 네트워크인지 확인해서 추천 해상도를 정한다.
    private fun findRecommendResolution() {
        // The CHECK_NETWORK start step. Both a finished check and an error advance the queue, so
        // the SET_RESOLUTION step always follows with a suggestion (1080p only when the check
        // passes, 720p otherwise).
        startNetworkCheck(
            LiveResolutionType.RESOLUTION_1080P,
            { isAvailable ->
                setRecommendResolutionType(
                    if (isAvailable) LiveResolutionType.RESOLUTION_1080P else LiveResolutionType.RESOLUTION_720P
                )
                onNextStartAction()
            },
            {
                setRecommendResolutionType(LiveResolutionType.RESOLUTION_720P)
                onNextStartAction()
            }
        )
    }

    /**
     * 라이브 종료
     */
    private fun finishLive() {
        // Runs after the finish API succeeds, or after it answers not-found. Reserved rehearsals
        // return to NONE and report their parent, open rehearsals return to NONE, and every other
        // live deselects overlays and requests statistics.
        when (liveInfo.liveAppType) {
            LiveAppType.RESERVED_REHEARSAL -> {
                setLiveStatus(LiveStatus.NONE)
                // API test runs skip the delay and the parent-id emission.
                if(!startType.isApiTest()) {
                    val liveId = liveInfo.parentLiveId
                    viewModelScope.safeLaunch("LiveViewModel") {
                        withContext(Dispatchers.Main) {
                            // finishLiveDelay runs on the main dispatcher first. Only after it
                            // returns is the parent id emitted, so collectors of
                            // finishReserveRehearsalLive see it after that delay.
                            finishLiveDelay()
                        }
                        _finishReserveRehearsalLive.value = liveId

                    }
                }
            }

            LiveAppType.OPEN_REHEARSAL -> {
                setLiveStatus(LiveStatus.NONE)
            }

            else -> {
                mediaRepository.updateAllSelected(isSelected = false)
                    .subscribeBy()
                    .addTo(disposables)
                statViewModel.requestLiveStat(liveAppType = liveInfo.liveAppType)
            }
        }
        // After a rehearsal, reloads title, description, products and image saved at start, so the
        // broadcaster is back on the pre-rehearsal inputs.
        initLiveInfoIfNeed()
        liveEndTime = System.currentTimeMillis()

        // Only real lives keep in-app review eligible.
        if(!liveInfo.liveAppType.isLive()) { // 라이브가 아닌 경우 인앱리뷰 비활성화
            disableInAppReview()
        }

        // Reset so the next start on this screen is not handled as a restart.
        startType = LiveStartType.NONE
        finishLive.value = Unit

        // Tears down saving, timers, socket and chat, then cancels the outstanding requests. The
        // app type is reset last because earlier steps read liveInfo.liveAppType.
        liveDBManager.finish()
        timeoutManager.finish()
        socketManager.finish()
        chatViewModel.finish()
        disposeDisposable()

        setLiveAppType(liveAppType = LiveAppType.NONE)
    }

    /**
     * Tick of finishLiveHandler after the finish retries ran out offline. Once online it requests
     * the finish again and stops ticking, otherwise it waits for the next tick.
     */
    private fun finishLiveWhenOnline() {
        if (!isOffline()) {
            LiveToastUtils.show(R.string.live_retry_end)
            requestFinishLive(replaySave = statViewModel.replaySave)
            finishLiveHandler.stop()
        }
    }

    /**
     * The default title is formatted with the broadcaster nickname. Comparing against it tells
     * whether the user typed a title.
     */
    private fun getDefaultTitle(): String {
        return ResourceUtils.getString(R.string.live_title, LiveConfigManager.broadcasterNickname)
    }

    /**
     * 1080P 권한 여부
     *
     * @return 1080P 권한이 있으면 true / 없으면 false
     */
    private val has1080pAuthority: Boolean
        get() {
            // 1080p authority is read from the Dolby Vision authority flag in LiveConfigManager.
            return LiveConfigManager.dolbyVisionAuthority
        }

    /**
     * 라이브 정보 수정 요청 시 필요한 정보만 알아서 추려서 주는 함수
     * @return 바뀐 부분
     */
    private fun getModifiedLiveUpdateResult(): LiveUpdateResult {
        // Without a reservation time only the broadcaster and service ids go out. Otherwise
        // updateDiff gets the stored liveInfo as origin together with the current inputs and the
        // date formatted by DateUtil.
        val liveUpdateResult = LiveUpdateResult.newInstance(
            broadcasterId = liveInfo.broadcasterId,
            serviceId = liveInfo.serviceId
        )
        val scheduledDateTime = reserveTime.value ?: return liveUpdateResult

        liveUpdateResult.updateDiff(
            origin = liveInfo,
            title = title.value,
            products = productListViewModel.getProducts(),
            description = _descriptionText.value,
            preUploadedStandByImage = preUploadedStandByImage,
            searchAllowType = _searchAllowType.value.value,
            alarmAllowType = _alarmAllowType.value.value,
            is1080P = liveManager.resolutionType.is1080P(),
            afterDate = DateUtil.getyyyyMMddTHHmmss(date = scheduledDateTime)
        )
        return liveUpdateResult
    }

    /**
     * Example: history NONE, ONAIR, END reads index 1 and gives ONAIR. When safeGetItem gives
     * null, NONE is used. requestFinishLive relies on this to undo END after the finish fails.
     */
    private val prevLiveStatus: LiveStatus
        get() = liveStatusList.safeGetItem(liveStatusList.lastIndex - 1) ?: LiveStatus.NONE

    /**
     * Iterates the HashMap and keeps the last key whose value is true. With more than one menu
     * open, which one wins depends on map iteration order.
     */
    private val showingMenu: LiveMenuType?
        get() {
            var currentMenuType: LiveMenuType? = null
            for (menu in showingMenuList) {
                val show = menu.value
                if (show) {
                    currentMenuType = menu.key
                }
            }
            return currentMenuType
        }

    /**
     * [title]에서 rehearsal prefix 제거
     */
    private fun getTitleWithoutRehearsalPrefix(inputTitle: String = title.value): String {
        // Example with prefix P: after setTitleWithRehearsalPrefix("T") the title is "PT" and
        // originRehearsalTitle is "T", so the first call returns "T" and clears it. A later call
        // on "PT" finds the saved title blank and returns the substring after P. Non-rehearsal
        // lives get the input unchanged.
        val rehearsalPrefix = ResourceUtils.getString(R.string.live_rehearsal_prefix)

        return when {
            liveInfo.liveAppType.isRehearsal() && inputTitle.startsWith(rehearsalPrefix) -> {
                if (originRehearsalTitle.isBlank()) {
                    inputTitle.substring(rehearsalPrefix.length)
                } else {
                    val ret = originRehearsalTitle
                    originRehearsalTitle = ""
                    ret
                }
            }

            else -> inputTitle
        }
    }

    /**
     * ViewPager의 Indicator 색상
     *
     * @return [Pair], 왼쪽은 main viewpager의 indicator 색상, 우측은 sub viewpager의 indicator 색상
     */
    internal val viewPagerIndicatorColor: Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>
        get() {
            // main viewpager의 indicator 색상
            val mainViewPagerIndicatorColor = when (viewpagerIndex.value.first) {
                // MAIN is the page the red dimmed or white colours are chosen for. Any other page,
                // including the initial null, uses red or gray, with red whenever the status is on
                // air.
                LiveViewPagerIndex.MAIN -> if (liveStatus.value.isLiveOnAir()) LivePagerIndicatorColor.RED_DIMMED else LivePagerIndicatorColor.WHITE
                else -> if (liveStatus.value.isLiveOnAir()) LivePagerIndicatorColor.RED else LivePagerIndicatorColor.GRAY
            }
            // sub viewpager의 indicator 색상
            val subViewPagerIndicatorColor = when (viewpagerIndex.value.first) {
                LiveViewPagerIndex.MAIN -> LivePagerIndicatorColor.GRAY
                else -> LivePagerIndicatorColor.WHITE
            }
            return Pair(mainViewPagerIndicatorColor, subViewPagerIndicatorColor)
        }

    /**
     * In-app Review 가능 여부 Getter
     */
    private val visibilityInAppReview: Boolean
        get() {
            // 재시작 라이브 제외.
            if (startType.isRestart()) return false
            // 인앱 리뷰 활성화 여부
            if (!enableInAppReview) return false

            // 앱 시작-종료 시점의 방영시간 기반 리뷰. 30분 이상.
            if (liveEndTime - liveStartTime >= 1000 * 60 * 30 && InAppReviewHelper.isGoodToReview()) {
                // 1000 * 60 * 30 = 1,800,000 ms. The live must have run at least thirty minutes
                // between start success and finish, and InAppReviewHelper must agree.
                return true
            }

            return false
        }

    /**
     * Matches by id only. Example: old ids {1, 2} and new ids {2, 3} give (1, false) and (3,
     * true), and asset 2 stays as the old object even if its contents changed.
     */
    private fun handleDiff(newList: List<LiveAssetModel>) {
        // pair: first - 바뀐 오버레이 정보, second - 추가/삭제 여부(삭제는 false)
        val diffList: MutableList<Pair<LiveAssetModel, Boolean>> = mutableListOf()

        val deleteList = overlayAssetModelList
            .filterNot { newList.map { model -> model.id }.contains(it.id) }
        deleteList.forEach { model ->
            // 기존 리스트에는 있었지만 새로운 리스트에는 없는 경우 == 삭제할 항목
            diffList.add(model to false)
            overlayAssetModelList.remove(model)
        }

        val newNotOldList = newList
            .filterNot { overlayAssetModelList.map { model -> model.id }.contains(it.id) }
        newNotOldList.forEach { model ->
            // 새로운 리스트에 있지만 기존에는 없었던 경우 == 추가할 항목
            diffList.add(model to true)
            overlayAssetModelList.add(model)
        }

        // Each pair is set separately, so observers see every add and remove in order. Then only
        // the additions are logged while on air.
        diffList.forEach { _clickedLiveAsset.value = it }
        loggingOverlayAdded(diffList)
    }

    /**
     * A blinded live is finished without saving a replay.
     */
    private fun handleLiveBlind() {
        val tag = "LiveViewModel"

        LiveLogger.dWithNelo(tag, "[Live/Info] 방송 미노출 상태 확인. displayType=CLOSE")
        requestShowDialog(dialogType = LiveDialogType.LIVE_BLIND)
        requestFinishLive(replaySave = false)
    }

    /**
     * A finish found by polling is applied locally without calling the finish API. The replay is
     * kept unless the current tab is rehearsal.
     */
    private fun handleLiveFinishedByIIMS(status: LiveStatus) {
        val tag = "LiveViewModel"

        LiveLogger.dWithNelo(tag, "[Live/Info] 방송 종료 상태 확인. status=$status")
        requestShowDialog(dialogType = LiveDialogType.LIVE_FINISHED_BY_IIMS)
        requestForceFinishLive(replaySave = !currentTab.value.isRehearsal)
    }

    /**
     * A null action means the queue is empty. Types without a branch, such as SET_RESOLUTION,
     * start nothing here, so the queue stays on them until something calls onNextStartAction.
     */
    private fun handleStartAction(action: LiveStartActionType?) {
        if (action == null) return

        when (action) {
            LiveStartActionType.START_COUNTDOWN -> startCountdown()
            LiveStartActionType.CHECK_NETWORK -> findRecommendResolution()
            LiveStartActionType.SHOW_BACKGROUND_MUSIC_DIALOG -> requestShowDialog(
                dialogType = LiveDialogType.LIVE_BG_MUSIC_CHECK
            )

            LiveStartActionType.SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG -> requestShowDialog(
                dialogType = LiveDialogType.SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG
            )

            LiveStartActionType.LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG -> requestShowDialog(
                dialogType = LiveDialogType.LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG
            )

            else -> {}
        }
    }

    /**
     * Compares calendar days only. Example: stored date 10:00 and picked date 18:00 on the same
     * day give false. A missing stored or picked date also gives false.
     */
    private fun hasDateModified(): Boolean {
        val hasDateModified = liveInfo.transformStringToDate()
            ?.let { date -> reserveTime.value?.let { DateUtil.isSameDay(date, it) } }
            ?.not()

        return hasDateModified ?: false
    }

    /**
     * Delegates to the product list view model. The reservation checks use it to show the
     * health-food overseas shipping dialog instead of proceeding.
     */
    private fun hasHealthFoodOverSeasShippingProduct(): Boolean =
        productListViewModel.hasHealthFoodOverSeasShippingProduct()

    /**
     * 라이브 정보 및 입력 값 초기화
     */
    fun initAllEssentialValues() {
        // Resets the inputs to a blank broadcast. The new liveInfo keeps only the broadcaster and
        // service ids, so the reserved flag, id and Dolby Vision flag from any earlier record are
        // dropped.
        setDefaultTitle()
        standByImage.value = ""
        preUploadedStandByImage = ""
        _reserveCompleteButtonEnabled.value = false
        reserveTime.value = null
        // The time setter follows the tab: shown on RESERVE, hidden elsewhere.
        showTimeSet.value = currentTab.value.isReserve
        setLiveInfo(
            value = LiveResult(
                broadcasterId = LiveConfigManager.broadcasterId,
                serviceId = LiveConfigManager.liveServiceId
            )
        )
        showStandByImageCamera.value = false

        // Tells observers the inputs were reset.
        initLiveInfo.value = Unit
        _descriptionText.value = ""
        setLiveAppType(liveAppType = LiveAppType.NONE)
        productListViewModel.initAllEssentialValues()
        _categories.value = emptyList()
        _currentProductNo = 0L
        _searchAllowType.value = SearchAllowType.ALLOW
        _alarmAllowType.value = AlarmAllowType.ALLOW
        // Runs last so badge and setting bar are decided against the freshly reset liveInfo.
        setResolutionLayoutVisibility(liveStatus.value, liveInfo)
    }

    /**
     * FlowCollect 처리를 위한 collect 설정
     */
    private fun initFlowCollect() {
        // Collects on the main dispatcher inside viewModelScope, so collection ends when the view
        // model is cleared.
        viewModelScope.safeLaunch("LiveViewModel", Dispatchers.Main) {
            _finishReserveRehearsalLive.asFlow()
                .collect(AllEssentialValuesCollector(this@LiveViewModel))
        }
    }

    /**
     * Only applies when a snapshot exists and it was taken for a rehearsal. It rebuilds liveInfo
     * from the snapshot, copies its text into the inputs and consumes the snapshot.
     */
    private fun initLiveInfoIfNeed() {
        val rehearsalInfo = this.restoreRehearsalInfo ?: return
        if (!rehearsalInfo.liveAppType.isRehearsal()) return

        setLiveInfo(
            LiveResult(
                broadcasterId = LiveConfigManager.broadcasterId,
                serviceId = LiveConfigManager.liveServiceId
            )
        )
        liveInfo.title = rehearsalInfo.title
        liveInfo.description = rehearsalInfo.description
        liveInfo.shoppingProducts = rehearsalInfo.shoppingProducts
        liveInfo.standByImage = rehearsalInfo.standByImage

        title.value = rehearsalInfo.title.orEmpty()
        _descriptionText.value = rehearsalInfo.description.orEmpty()
        standByImage.value = rehearsalInfo.standByImage

        // Products are pushed from the rebuilt liveInfo, not from the snapshot object directly.
        productListViewModel.updateShoppingProducts(liveInfo)

        this.restoreRehearsalInfo = null
    }

    /**
     * One-way switch: only a LIVE tab click sets it, and nothing here clears it.
     */
    private fun initTabInitializedFlagIfNeed(clickedTab: LiveTab) {
        if (!tabInitializedFlag && clickedTab.isLive) {
            tabInitializedFlag = true
        }
    }

    /**
     * Rehearsal only: strips the rehearsal prefix from the title after a countdown is cancelled.
     * liveInfo gets the plain title through initTitleIfRehearsal.
     */
    private fun initTitleAfterRehearsal() {
        if (!liveInfo.liveAppType.isRehearsal()) return
        val titleWithoutPrefix = getTitleWithoutRehearsalPrefix()
        liveInfo.initTitleIfRehearsal(titleWithoutPrefix)
        title.value = titleWithoutPrefix
    }

    // 예약 시간과 라이브 타입으로 알림 메뉴 사용 가능 여부를 판단
    private fun isAlarmMenuEnabled(showToast: Boolean): Boolean {
        // The branches are checked in order, so a planning live reports the planning message even
        // if its alarm was also consumed. Only the else branch enables the menu.
        val isReserveTime = reserveTime.value
        var enable = false

        when {
            liveInfo.isPlanningLive() -> {
                if (showToast) {
                    LiveToastUtils.showFullSize(
                        R.string.live_alarm_invalid_live_type,
                        LiveToastUtils.Position.BOTTOM,
                        showNoticeIcon = true
                    )
                }
            }

            liveInfo.consumed -> {
                if (showToast) {
                    LiveToastUtils.showFullSize(
                        R.string.live_alarm_consumed_alert,
                        LiveToastUtils.Position.BOTTOM,
                        showNoticeIcon = true
                    )
                }
            }

            // 600000ms = 10분
            _reserveLiveModifyMode.value?.first == true && isReserveTime != null
                    && with(DateUtil) { isReserveTime.isWithinTime(600000L) } -> {
                if (showToast) {
                    LiveToastUtils.showFullSize(
                        R.string.live_alarm_invalid_time_alert,
                        LiveToastUtils.Position.BOTTOM,
                        showNoticeIcon = true
                    )
                }
            }

            else -> enable = true
        }

        return enable
    }

    /**
     * Title counts as set only when it differs from getDefaultTitle(). Products count here under any
     * attachment type, while the validity checks count only MAIN products.
     */
    private fun isAtLeastOneFiledSet(): Boolean {
        // RESERVE also counts a reservation time. Other tabs ignore it.
        return if (currentTab.value.isReserve) {
            isAtLeastOneFiledSetForReserveLive()
        } else {
            isAtLeastOneFiledSetForStartLive()
        }
    }

    private fun isAtLeastOneFiledSetForReserveLive(): Boolean {
        return when {
            // The first set field wins. Checks are cheap LiveData reads, and the product check
            // runs second here but third in the start-live variant.
            title.value != getDefaultTitle() -> true
            productListViewModel.getProducts().isNotEmpty() -> true
            !standByImage.value.isNullOrEmpty() -> true
            reserveTime.value != null -> true
            _descriptionText.value.isNotEmpty() -> true

            else -> false
        }
    }

    private fun isAtLeastOneFiledSetForStartLive(): Boolean {
        return when {
            title.value != getDefaultTitle() -> true
            !standByImage.value.isNullOrEmpty() -> true
            productListViewModel.getProducts().isNotEmpty() -> true
            _descriptionText.value.isNotEmpty() -> true
            else -> false
        }
    }

    /**
     * Checked in two stages: blocking states first, then open editors or overlays, and only when
     * neither applies is the raw swipe permission returned.
     */
    internal fun isEnableViewPagerSwipe(): Boolean {
        return if (showCoachMark.value
            || liveStatus.value == LiveStatus.END
            || liveStatus.value == LiveStatus.TEMPORARY
            || startCountDown.value
        ) {
            // 코치마크 노출 | 라이브 종료 | TEMPORARY 상태 | 시작 카운트다운 중
            false
        } else if (productListViewModel.productListVisibility.value == true
            || titleEdit.value
            || _descriptionEdit.value
            || chatViewModel.editNoticeMode.value == true
            || _reserveFinishLayoutVisibility.value == true
        ) {
            // 상품 목록, 제목/설명 편집, 공지 편집, 예약 완료 화면이 보일 때
            false
        } else enableViewPagerUserSwipe.value
    }

    private fun isInvalidHighQualityResolution(
        liveInfo: LiveResult = this.liveInfo,
        liveTab: LiveTab = this.currentTab.value
    ): Boolean {
        // Example: no 1080p authority, liveInfo offering 1080p and the LIVE tab give true. The
        // RESERVE tab always gives false.
        return !has1080pAuthority && liveInfo.is1080pAvaliable() && !liveTab.isReserve
    }

    /**
     * Shows the invalid-live dialog, which also moves the pager to MAIN, and reports true so the
     * caller stops.
     */
    private fun isInvalidLive(): Boolean {
        if (liveInfo.isInvalid()) {
            requestShowDialog(LiveDialogType.LIVE_FINISHED_BY_INVALID_LIVE)
            return true
        }
        return false
    }

    private fun isLiveOnEnded(): Boolean {
        return liveStatus.value.isEnded()
    }

    private fun isLiveOnPaused(): Boolean {
        return liveStatus.value.isPaused()
    }

    private fun isLiveStarted(): Boolean {
        return liveStatus.value.isStarted()
    }

    /**
     * A start request whose handle is not yet disposed is still running. The pause and focus
     * handlers then skip their own teardown so the request can finish.
     */
    private fun isRequestStartLive(): Boolean {
        return if (startLiveDisposable?.isDisposed == false) {
            LiveLogger.dWithNelo("LiveViewModel", "라이브 시작 API 이미 요청 중인 상태에서 Background 상태로 내려감")
            // 라이브 시작 요청이 아직 진행 중인 경우
            true
        } else false
    }

    /**
     * Modifying is disabled only when every saved field equals its input and a MAIN product
     * exists. Any difference falls through to the regular reservation checks.
     */
    private fun isReserveModifyPossible(): Boolean {
        return when {
            // 저장된 예약 정보와 입력값이 모두 같으면 수정할 것이 없으므로 비활성화
            reserveTime.value == liveInfo.transformStringToDate()
                    && title.value == liveInfo.title && standByImage.value == liveInfo.standByImage
                    && productListViewModel.getProducts().equalsGivenCondition(
                liveInfo.shoppingProducts ?: arrayListOf(),
                { product, savedProduct -> product == savedProduct }
            )
                    && productListViewModel.getProductsByAttachmentType(LiveProductAttachmentType.MAIN).isNotEmpty()
                    && descriptionText.value == liveInfo.description
                    && _searchAllowType.value.value == liveInfo.searchable
                    && _alarmAllowType.value.value == liveInfo.sendNotification
                    && liveInfo.highQualityAvailable == liveManager.resolutionType.is1080P() -> false

            // 그 밖의 경우는 예약 가능 여부를 따름
            else -> isReservePossible()
        }
    }

    /**
     * Requirements in order: time, title, image, at least one MAIN product and a non-blank
     * description. Both the complete button and onClickReserveFinish use it.
     */
    private fun isReservePossible(): Boolean {
        return when {
            reserveTime.value == null -> false
            title.value.isEmpty() -> false
            standByImage.value.isNullOrEmpty() -> false
            productListViewModel.getProductsByAttachmentType(LiveProductAttachmentType.MAIN)
                .isEmpty() -> false
            !descriptionText.value.isNotNullAndNotBlank() -> false

            else -> true
        }
    }

    /**
     * A missing time counts as 0 ms and fails. Example: a time one minute ahead passes, and a time
     * that has just passed fails.
     */
    private fun isReserveTimeValidate(): Boolean {
        val nowTimeMillis = Calendar.getInstance().time.time
        val resultTimeMillis = reserveTime.value?.time ?: 0L
        return nowTimeMillis < resultTimeMillis
    }

    /**
     * Hidden in END, TEMPORARY, notice editing and the reservation-complete layout. Otherwise the
     * stored flag set by setShowIndicator decides.
     */
    internal fun isShowIndicator(): Boolean {
        return if (liveStatus.value == LiveStatus.END
            || liveStatus.value == LiveStatus.TEMPORARY
            || chatViewModel.editNoticeMode.value == true
            || _reserveFinishLayoutVisibility.value == true
        ) {
            false
        } else _showIndicator.value
    }

    /**
     * Reserved app types only need title, image and description, because their products come from
     * the reservation. Every other type also needs a MAIN product.
     */
    internal fun isStartLivePossible(): Boolean {
        return when (liveInfo.liveAppType) {
            // 예약된 리허설, 실방, 테스트 라이브
            LiveAppType.RESERVED_REHEARSAL,
            LiveAppType.RESERVED_REAL_LIVE,
            LiveAppType.RESERVED_TEST_LIVE -> {
                title.value.isNotBlank()
                        && !standByImage.value.isNullOrEmpty()
                        && descriptionText.value.isNotNullAndNotBlank()
            }

            else -> {
                title.value.isNotBlank()
                        && !standByImage.value.isNullOrEmpty()
                        && productListViewModel.getProductsByAttachmentType(
                    LiveProductAttachmentType.MAIN
                ).isNotEmpty()
                        && descriptionText.value.isNotNullAndNotBlank()
            }
        }
    }

    /**
     * The same requirements per field, used to list the missing fields in the input-required
     * message.
     */
    private fun isValidInput(fieldType: LiveInputFieldType): Boolean {
        return when (fieldType) {
            LiveInputFieldType.TITLE -> title.value.isNotEmpty()
            LiveInputFieldType.STAND_BY_IMAGE -> !standByImage.value.isNullOrEmpty()
            LiveInputFieldType.DESCRIPTION -> !descriptionText.value.isNullOrEmpty()
            LiveInputFieldType.PRODUCT -> productListViewModel.getProductsByAttachmentType(
                LiveProductAttachmentType.MAIN
            ).isNotEmpty()

            LiveInputFieldType.TIME -> reserveTime.value != null
        }
    }

    /**
     * Logs only while the shared status manager reports on air, and only for added overlays.
     */
    private fun loggingOverlayAdded(assetList: List<Pair<LiveAssetModel, Boolean>>) {
        if (LiveStatusManager.isLiveOnAir().not()) return

        assetList
            .filter { (_, succeed) -> succeed }
            .map { (asset, _) -> asset }
            .also { loggingOverlayIfNeed(overlayList = it) }
    }

    /**
     * New helpers are created on every call, so their state does not carry over between calls.
     */
    private fun loggingOverlayIfNeed(overlayList: List<LiveAssetModel>) {
        when {
            overlayList.isEmpty() -> return
        }

        val captureMediaLog = LiveActionOnceHelper<Unit> {
            LiveLogger.iWithNelo("LiveViewModel", "overlay added: media")
        }
        val captureTextLog = LiveActionOnceHelper<String> { extraLog ->
            LiveLogger.iWithNelo("LiveViewModel", "overlay added: text$extraLog")
        }

        overlayList.forEach { liveAsset ->
            when (liveAsset.assetType) {
                // assetType holds an Int, so it is compared with the ordinal of each AssetType
                // value.
                AssetType.IMAGE.ordinal -> captureMediaLog(Unit)

                AssetType.VIDEO.ordinal -> captureMediaLog(Unit)

                AssetType.ANIM_TEXT.ordinal -> {
                    val animTextAsset = liveAsset as? AnimTextLiveAssetModel
                    animTextAsset?.let {
                        val extraLog = ", textType=${it.textData.category}/${it.textData.animType}"

                        captureTextLog(extraLog)
                    }
                }
            }
        }
    }

    /**
     * Lists the names of the fields that fail isValidInput after the prefix, wrapped in
     * parentheses by the project's joinToString.
     */
    private fun makeInputRequiredDialogMessage(isReserveTab: Boolean): String {
        val prefix = ResourceUtils.getString(R.string.live_input_required)
        val suffixList = ArrayList<String>()
        // TIME is checked only on the reservation tab, so a start-live message never asks for a
        // time.
        LiveInputFieldType.values().toList()
            .filter { fieldType -> isReserveTab || fieldType != LiveInputFieldType.TIME }
            .filterNot { fieldType -> isValidInput(fieldType) }
            .forEach { fieldType -> suffixList.add(ResourceUtils.getString(fieldType.resId)) }

        val suffix = suffixList.joinToString(prefix = "(", postfix = ")")
        return prefix + suffix
    }

    /**
     * Example: on the rehearsal tab with 1080p offered and not expired, and no agreement needed,
     * the queue is CHECK_NETWORK, SET_RESOLUTION, SHOW_BACKGROUND_MUSIC_DIALOG, START_COUNTDOWN.
     * Each answer handler pops the head through onNextStartAction.
     */
    private fun makeStartActionList() {
        startActionList.clear()

        // 0. 외부노출여부 확인
        if (liveInfo.isShowExternalExposeAgreementDialog(currentTab.value.isRehearsal)) {
            startActionList.add(LiveStartActionType.SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG)
        }

        // 1. 현재 탭이 리허설일 경우에
        // - 1080p 해상도가 가능하면서 & 만료되지 않은 경우
        if (currentTab.value.isRehearsal
            && liveInfo.is1080pAvaliable()
            && !liveInfo.highQualityAuthExpired
        ) {
            // 1-1. 네트워크 확인
            startActionList.add(LiveStartActionType.CHECK_NETWORK)
            // 1-2. 해상도 설정
            startActionList.add(LiveStartActionType.SET_RESOLUTION)
        }

        // 2. 현재 탭과 관계없이 배경 음악 팝업 단계 추가
        startActionList.add(LiveStartActionType.SHOW_BACKGROUND_MUSIC_DIALOG)

        // 3. 만료된 케이스일 경우에 해상도 인증이 만료되었다고 안내한다
        if (liveInfo.highQualityAuthExpired) {
            startActionList.add(LiveStartActionType.LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG)
        }

        // 4. 카운트다운 시작
        startActionList.add(LiveStartActionType.START_COUNTDOWN)

        LiveLogger.iWithNelo(
            "LiveViewModel",
            "라이브 시작 액션: $startActionList, liveType: ${LiveLogger.liveType}"
        )

        // 첫 번째 액션부터 시작
        val action = startActionList.getOrNull(0)
        handleStartAction(action)
    }

    /**
     * Skips only when both lists are empty. A new empty list with overlays present still goes
     * through handleDiff and removes them all.
     */
    private fun mediaListObserverLambda(targetList: List<Media>) {
        if (targetList.isNotEmpty() || overlayAssetModelList.isNotEmpty()) {
            targetList.mapNotNull { it.toAsset() }
                .run(::handleDiff)
        }
    }

    /**
     * Chat-list taps first send a pending title edit. Otherwise they close open menus or pass the
     * tap to the product list.
     */
    private fun onClickChatList() {
        if (requestUpdateTitleIfNeed()) return
        if (checkShowingMenuList()) notifyToHideShowingMenu() else productListViewModel.onClickScreen()
    }

    /**
     * Logs the click and rebuilds the queue from the current liveInfo and tab, so each start
     * begins at the first step.
     */
    private fun onClickLiveStart() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_START)
        makeStartActionList()
    }

    /**
     * Checks in order: missing inputs, past time, health-food products, failed image upload, then
     * authority. Only when all pass is the reservation sent.
     */
    private fun onClickReserveFinish() {
        if (!isReservePossible()) {
            showInputRequiredDialog(true)
            return
        }
        if (!isReserveTimeValidate()) {
            showInvalidTimeDialog()
            return
        }
        if (hasHealthFoodOverSeasShippingProduct()) {
            _showHealthFoodOverSeasShippingProductDialog.value = SkipOkButtonListener(true)
            return
        }
        if (checkStandbyImageUploadFail(false)) return
        checkLiveAuthority {
            requestLiveReserve()
        }
    }

    /**
     * Clears the countdown and the rehearsal-only fields, then shows the network error when
     * offline, otherwise the server message.
     */
    internal fun onFailRequestStartLive(error: RetrofitError) {
        startCountDown.value = false
        liveInfo.initReserveRehearsalInfoIfNeed()
        showLiveStartFailDialog.value = if (isOffline()) {
            ResourceUtils.getString(R.string.network_error)
        } else {
            error.message
        }
    }

    /**
     * A restart keeps the live on air, saves the restore state once and shows the failure dialog.
     * A fresh start is finished instead.
     */
    internal fun onFailStartLive(restart: Boolean) {
        startCountDown.value = false
        if (restart) {
            setLiveStatus(LiveStatus.ONAIR)
            liveDBManager.saveOnce()
            requestShowDialog(LiveDialogType.LIVE_START_FAIL)
        } else {
            requestFinishLive(statViewModel.replaySave)
        }
    }

    /**
     * Pops the step that just finished and runs the new head. On an empty list safeRemoveItem and
     * getOrNull leave nothing to run.
     */
    private fun onNextStartAction() {
        startActionList.safeRemoveItem(0)
        handleStartAction(startActionList.getOrNull(0))
    }

    /**
     * Used on restart: the restore observer takes the first selected-media list and then hands
     * over to mediaListObserver.
     */
    internal fun onRestoreOverlay() {
        _restoreLiveAsset.addSource(mediaDataList, restoreMediaListObserver)
    }

    /**
     * Applies the start response to liveInfo, then starts streaming with the returned publish URL
     * and stream sequence, and starts saving, timers and extras.
     */
    internal fun onSuccessRequestStartLive(response: LiveStartResult) {
        liveInfo.setLiveStartResult(response)
        // The snapshot title has the rehearsal prefix removed, so a rehearsal returns to the plain
        // title.
        restoreRehearsalInfo = with(liveInfo.copy(title = getTitleWithoutRehearsalPrefix(liveInfo.title ?: ""))) {
            LiveRestoreRehearsalInfo.newInstance(this)
        }
        // -1 is reported when the response left liveInfo without an id.
        LiveNeloHelper.setBroadcastId(liveInfo.id ?: -1)
        startLive(LiveStartInfo.newInstance(liveInfo.publishUrl, liveInfo.streamSeq, startType))
        liveDBManager.setLiveStartDate()
        timeoutManager.start()
        showTimeSet.value = false
        requestLiveExtras(liveInfo.id?.toLong())
        // If polling, statUniqueId or id is null, the return leaves this method here, so the
        // live-start and battery events and the start time below are not set.
        socketManager.let { socket ->
            socket.onReceiveLiveInfo(
                newPollingMode = liveInfo.polling ?: return,
                statUniqueId = liveInfo.statUniqueId ?: return,
                liveId = liveInfo.id?.toLong() ?: return,
            )
        }

        _liveStart.call()
        _checkBatteryLevel.call()
        liveStartTime = System.currentTimeMillis()
        loggingOverlayIfNeed(overlayAssetModelList)
    }

    /**
     * Reserved lives send their stored server fields unchanged. Other lives copy the current
     * inputs into liveInfo before the request.
     */
    private fun prepareRequestStartLive() {
        if (liveInfo.isReservedLive) {
            return
        }
        // An image that is already an http URL is sent as is. A local image is replaced by the URL
        // from its upload.
        liveInfo.standByImage = if (standByImage.value.isHttpProtocol()) {
            standByImage.value
        } else {
            preUploadedStandByImage
        }
        liveInfo.shoppingProducts = productListViewModel.getProducts()
        liveInfo.title = title.value
        // The rehearsal tab marks the broadcast TEST, and every other tab REAL.
        liveInfo.releaseLevel = if (currentTab.value.isRehearsal) {
            LiveReleaseLevel.TEST
        } else {
            LiveReleaseLevel.REAL
        }
        liveInfo.description = descriptionText.value
        liveInfo.searchable = _searchAllowType.value.value
        liveInfo.sendNotification = _alarmAllowType.value.value
    }

    private fun processCouponAppliedToReservedLiveError(error: RetrofitError) {
        if (isOffline()) {
            LiveToastUtils.show(R.string.network_error)
        } else {
            if (error.errorCode == ServiceError.LIVE_APPLIED_COUPON_ERROR.code) {
                _showRetryCouponInfoDialog.value = error.message
            } else {
                _showTemporaryErrorDialog.value = Unit
            }
        }
    }

    /**
     * Offline shows a toast. Known update codes get their own dialog, and anything else shows the
     * server message.
     */
    private fun processModifyReserveLiveErrorHandling(error: RetrofitError) {
        if (isOffline()) {
            LiveToastUtils.show(R.string.network_error)
        } else {
            error.errorCode.let {
                if (it == ServiceError.INVALID_UPDATE_LIVE_INFO_TIME.code) {
                    // The invalid-time message names the alarm setting to switch: "off" text while
                    // alarms are allowed, "on" text otherwise.
                    _alertDialogInvalidTime.value = ResourceUtils.getString(
                        R.string.alert_dialog_invalid_time,
                        if (_alarmAllowType.value == AlarmAllowType.ALLOW) {
                            ResourceUtils.getString(R.string.alarm_off)
                        } else {
                            ResourceUtils.getString(R.string.alarm_on)
                        },

                        )
                } else if (it == ServiceError.INVALID_UPDATE_LIVE_INFO_LIVE_TYPE_PLANNING.code) {
                    requestShowDialog(LiveDialogType.UPDATE_FAIL_INVALID_LIVE_TYPE)
                } else if (it == ServiceError.INVALID_UPDATE_LIVE_INFO_ALARM_CONSUMED.code) {
                    requestShowDialog(LiveDialogType.UPDATE_FAIL_ALRAM_CONSUMED)
                } else {
                    LiveToastUtils.show(error.message)
                }
            }
        }
    }

    /**
     * Local-only finish used when polling reports the live finished elsewhere. It calls no finish
     * API, so there is no retry.
     */
    private fun requestForceFinishLive(replaySave: Boolean) {
        setViewPagerIndex(LiveViewPagerIndex.MAIN)
        setLiveStatus(LiveStatus.END)
        notifyToHideShowingMenu()

        mediaRepository.updateAllSelected(false)
            .subscribeBy()
            .addTo(disposables)

        statViewModel.replaySave = replaySave
        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()
        statViewModel.requestLiveStat(liveInfo.liveAppType)
        finishLive.value = Unit
        chatViewModel.onStopLive()
        timeoutManager.finish()
        liveDBManager.finish()
    }

    /**
     * Fetches likes, viewers and the latest notice for the socket manager. A null id skips it, and
     * errors are ignored.
     */
    private fun requestLiveExtras(liveId: Long?) {
        if (liveId != null) {
            repository.requestLiveExtras(liveId)
                .subscribe(
                    {
                        socketManager.let { socket ->
                            socket.onReceiveLiveExtraResult(
                                likeCount = it.extraCount?.likeCount ?: 0,
                                viewerCount = it.extraCount?.viewerCount ?: 0,
                                recentNotice = it.recentNotice,
                            )
                        }
                    },
                    { },
                )
                .bind(this)
        }
    }

    /**
     * One observer serves both the reserved and the open start endpoint. onSubscribe stores the
     * handle so isRequestStartLive can see the request is in flight.
     */
    private fun requestStartLive() {
        val observer = object: SingleObserver<LiveStartResult> {
            override fun onSubscribe(d: Disposable) {
                startLiveDisposable = d.apply { d.bind(this@LiveViewModel) }
            }

            override fun onSuccess(response: LiveStartResult) {
                // The handle is disposed before handling the result, which marks the request
                // finished for isRequestStartLive.
                startLiveDisposable?.dispose()

                LiveLogger.iWithNelo("LiveViewModel", "[Live/Start] 라이브 시작 api 완료. id=${response.id}, streamSeq=${response.streamSeq}, liveType=${LiveLogger.liveType}, presetType=${liveManager.resolutionType.title}")

                onSuccessRequestStartLive(response)
            }

            override fun onError(e: Throwable) {
                disableInAppReview()

                startLiveDisposable?.dispose()

                val error = RetrofitErrorUtils.handleError(e)
                // Timeouts go to the timeout manager with the inputs sent. The live may have
                // started server-side, so the regular failure dialog is skipped.
                if (error.isTimeoutError()) {
                    liveStartTimeoutErrorManager.onTimeoutError(
                        liveInfo.id,
                        title.value,
                        descriptionText.value,
                        _resolutionTypeChanged.value?.getPresetType() ?: LivePresetType.P_720
                    )

                    return
                }

                LiveLogger.eWithNelo("LiveViewModel", "[Live/Start] 라이브 시작 api 실패.\n${error.throwable}")

                onFailRequestStartLive(error)
            }
        }

        prepareRequestStartLive()

        // The reserved endpoint can return null, in which case no request is made and the observer
        // never runs.
        if (liveInfo.isReservedLive) {
            LiveStartReservedLiveInfo.newInstance(liveInfo, liveManager.resolutionType).let { params ->
                repository.requestStartReserveLive(params)?.subscribe(observer)
            }

            return
        }

        LiveStartOpenLiveInfo.newInstance(liveInfo, liveManager.resolutionType).let { params ->
            repository.requestStartOpenLive(params).subscribe(observer)
        }
    }

    /**
     * Every dialog passes through here so the finish-type dialogs also move the pager to MAIN.
     */
    private fun requestShowDialog(dialogType: LiveDialogType) {
        showDialog.value = dialogType
        checkIfFinishLiveDialogs(dialogType)
    }

    /**
     * Sets the 1080p preset before the start request. Success continues with requestStartLive and
     * failure goes to onFailRequestStartLive. Without an id nothing happens.
     */
    private fun requestUpdateHighQualityResolutionPreset() {
        liveInfo.id?.let { liveId ->
            repository.requestUpdate1080pResolutionPreset(liveId).let { observable ->
                val onSuccess: (LiveNetworkCheckStreamResult) -> Unit = {
                    LiveLogger.dWithNelo("LiveViewModel", "[Resolution] 1080P로 preset 업데이트 성공")

                    requestStartLive()
                }

                val onFailure: (Throwable) -> Unit = { e ->
                    val error = RetrofitErrorUtils.handleError(e)
                    LiveLogger.eWithNelo("LiveViewModel", "[Resolution] 1080P로 preset 업데이트 실패 > ${error.message}", error.throwable)

                    onFailRequestStartLive(error)
                }

                observable.subscribe(onSuccess, onFailure).let { disposable ->
                    disposable.bind(this)
                }
            }
        }
    }

    /**
     * Only one update runs at a time. A call while one is in flight is logged and dropped, and its
     * onError never runs.
     */
    private fun requestUpdateLiveInfo(updateInfo: LiveUpdateResult, onError: (RetrofitError) -> Unit) {
        updateLiveInfoDisposable?.takeIf { !it.isDisposed }?.let {
            LiveLogger.dWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 중복 호출로 처리하지 않음.")

            return
        }

        LiveLogger.dWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 호출.\nparameters=$updateInfo")

        // A missing id is sent as -1.
        repository.requestUpdateLiveInfo(liveInfo.id ?: -1, updateInfo).let { observable ->
            val onSuccess: (LiveResult) -> Unit = {
                LiveLogger.dWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 완료.\njson=$it")

                updateLiveResult(it)

                // 응답 데이터로 화면을 업데이트했으므로 방송 정보 갱신 결과 반영을 막도록 표시
                blockUpdateLiveResult = true

                // 방송 정보 폴링 다시 시작
                requestLiveInfoHandler.start()
            }

            val onFailure: (Throwable) -> Unit = { e ->
                val error = RetrofitErrorUtils.handleError(e)
                LiveLogger.wWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 실패.\nerror=${error.throwable}")

                disableInAppReview()

                onError(error)

                startRequestLiveInfoHandler()
            }

            // The handle is stored so the duplicate check above can see the request in flight.
            updateLiveInfoDisposable = observable.subscribe(onSuccess, onFailure).also { disposable ->
                disposable.bind(this)
            }
        }
    }

    private fun requestLiveReserve() {
        // Shows the completion layout before the request. A failure hides it again.
        _reserveFinishLayoutVisibility.value = true

        val broadcasterId = LiveConfigManager.broadcasterId
        val liveServiceId = LiveConfigManager.liveServiceId
        // Without a reservation time the method returns here.
        val reserveTimeText: String = DateUtil.getyyyyMMddTHHmmss(reserveTime.value ?: return)
        val workingProducts = productListViewModel.getProducts()
        // Same image rule as the start request: an http URL is kept, otherwise the uploaded URL is
        // sent.
        val standByImageLink = if (standByImage.value.isHttpProtocol()) standByImage.value else preUploadedStandByImage
        val title: String = this.title.value
        val description: String? = descriptionText.value
        val searchAllow: Boolean = _searchAllowType.value.value
        val alarmAllow: Boolean = _alarmAllowType.value.value
        val isResolveHighQuality: Boolean = liveManager.resolutionType.is1080P()
        val releaseLevel: LiveReleaseLevel = if (currentTab.value.isRehearsal) LiveReleaseLevel.TEST else LiveReleaseLevel.REAL

        LiveReserveInfo(
            broadcasterId,
            liveServiceId,
            reserveTimeText,
            workingProducts,
            standByImageLink,
            title,
            description,
            searchAllow,
            alarmAllow,
            isResolveHighQuality,
            releaseLevel = releaseLevel
        ).let { params ->
            LiveLogger.iWithNelo("LiveViewModel", "[Live/Reserve] 예약 api 호출.\nparameter=${params.toJsonObject()}")

            repository.requestLiveReserve(params).let { single ->
                val onSuccess: (LiveResult) -> Unit = {
                    LiveLogger.iWithNelo("LiveViewModel", "[Live/Reserve] 예약 완료. id=${it.id}\n$it")

                    _reserveFinishLiveResult.value = it.apply {
                        standByImageLocalPath = this@LiveViewModel.standByImage.value
                        isReservedLive = true
                    } to true
                }

                val onFailure: (Throwable) -> Unit = { e ->
                    val error = RetrofitErrorUtils.handleError(e)
                    LiveLogger.wWithNelo("LiveViewModel", "[Live/Reserve] 예약 실패.\n${error.throwable}")

                    disableInAppReview()

                    _reserveFinishLayoutVisibility.value = false

                    showLiveReserveError.value = error.message
                }

                single.subscribe(onSuccess, onFailure).let { disposable ->
                    disposable.bind(this)
                }
            }
        }
    }

    /**
     * Both outcomes restore the screen from the entity and run the action. Only success replaces
     * liveInfo and fetches extras, so a failure restores over the liveInfo already held.
     */
    private fun requestRestoreLiveInfo(
        entity: LiveEntity,
        action: () -> Unit
    ) {
        repository.requestLiveInfo(entity.broadcastId).let { single ->
            val onSuccessRequestRetrieveBroadcastInfo: ((LiveResult) -> Unit) = { response: LiveResult ->
                LiveLogger.iWithNelo("LiveViewModel", "API 응답(성공) - 방송 재시작 > 방송 정보 불러오기 성공 reseponse = $response")

                liveInfo = response

                restoreLive(entity)

                action()

                requestLiveExtras(response.id?.toLong())
            }

            val onFailureRequestRetrieveBroadcastInfo: ((Throwable) -> Unit) = { e: Throwable ->
                val error = RetrofitErrorUtils.handleError(e)
                LiveLogger.wWithNelo("LiveViewModel", "API 응답(실패) - 방송 재시작 > 방송 정보 불러오기 실패 error = ${error.throwable}")

                restoreLive(entity)

                action()
            }

            single.subscribe(onSuccessRequestRetrieveBroadcastInfo, onFailureRequestRetrieveBroadcastInfo).let { disposable ->
                disposable.bind(this)
            }
        }
    }

    /**
     * Returns true when the title editor was open, meaning the tap was used to close it. It sends
     * the title only when on air and the trimmed title is new and not empty.
     */
    private fun requestUpdateTitleIfNeed(): Boolean {
        if (!titleEdit.value) return false
        titleEdit.value = false

        // Off air the edited title stays local. It is sent with the start or reservation request.
        if (!isLiveOnAir() || title.value.trimAndRemoveDoubleSpace().isEmpty()) return true
        // An unchanged title only restarts polling, which onTitleFocusChanged stopped when editing
        // began on air.
        if (liveInfo.title == title.value || !title.value.isNotNullOrNotEmpty()) {
            requestLiveInfoHandler.start()
            return true
        }

        val prevTitle = liveInfo.title
        // liveInfo takes the trimmed title before the request. A failure restores both liveInfo
        // and the input to the previous title.
        liveInfo.title = title.value.trimAndRemoveDoubleSpace()
        val updateInfo = LiveUpdateResult.newInstance(liveInfo.broadcasterId, liveInfo.serviceId).apply {
            this.title = liveInfo.title
        }
        LiveLogger.iWithNelo(TAG, "타이틀 정보를 update 합니다. updateInfo = $updateInfo\"")

        requestUpdateLiveInfo(updateInfo) { errorData: RetrofitError ->
            if (isOffline()) {
                LiveToastUtils.show(R.string.network_error)
            } else {
                if (errorData.isUnauthorizedError()) {
                    LiveToastUtils.show(R.string.live_unauthorized_error)
                } else {
                    LiveToastUtils.show(errorData.message)
                }
            }
            liveInfo.title = prevTitle
            title.value = prevTitle ?: ""
        }
        return true
    }

    /**
     * Resumes streaming with the restored publish URL and stream sequence. The entity supplies the
     * replay setting and the original start date for the timeout timer.
     */
    fun restartLive(liveEntity: LiveEntity) {
        startLive(LiveStartInfo.newInstance(liveInfo.publishUrl, liveInfo.streamSeq, startType))
        statViewModel.restartLive(liveEntity.replaySave)
        timeoutManager.restartTimer(liveEntity.startDate)
        _checkBatteryLevel.call()
    }

    /**
     * Copies liveInfo text into the inputs, then applies the entity's saved camera, zoom,
     * resolution and parent id. If liveInfo has no products, the return stops after the
     * description, so the entity fields are not applied.
     */
    fun restoreLive(liveEntity: LiveEntity) {
        title.value = liveInfo.title ?: ""
        standByImage.value = liveInfo.standByImage
        _descriptionText.value = liveInfo.description ?: ""
        productListViewModel.restoreProductList(liveInfo.shoppingProducts ?: return)
        liveInfo.publishUrl = liveEntity.publishUrl
        restoreLive.value = liveEntity
        cameraMode.value = liveEntity.cameraMode
        restoreCameraScaleThumbPosition.value = liveEntity.cameraScaleThumbPosition
        liveManager.setResolution(liveEntity.resolution)
        liveInfo.parentLiveId = liveEntity.parentLiveId
        restoreRehearsalInfo = liveEntity.restoreRehearsalInfo
        // An app type of NONE is passed as null so setLiveAppType derives the type from liveInfo
        // and the current tab.
        setLiveAppType(if (liveEntity.liveAppType.isNone()) null else liveEntity.liveAppType)
    }

    /**
     * Tick of resumeLiveHandler while paused offline. Swiping is blocked and MAIN shown. Once
     * online the live resumes, and otherwise an IO check may end it.
     */
    private fun resumeLiveWhenOnline() {
        setEnableViewPagerUserSwipe(false)
        setViewPagerIndex(LiveViewPagerIndex.MAIN)
        if (!isOffline()) {
            setLiveStatus(LiveStatus.RESUME)
            resumeLiveHandler.stop()
            // Setting RESUME above calls onStartLive, which sets ONAIR and restarts polling,
            // before extras are fetched and swiping is re-enabled.
            requestLiveExtras(liveId.toLong())
            setEnableViewPagerUserSwipe(true)
        } else {
            viewModelScope.safeLaunch(TAG) {
                // When the check reports the pause has expired, a toast is shown and the live is
                // finished.
                if (withContext(Dispatchers.IO) { ResumeLiveWhenOnlineExpireCheck(this@LiveViewModel)() }) {
                    LiveToastUtils.show(R.string.live_stop_during_five_minutes)
                    requestFinishLive()
                }
            }
        }
    }

    /**
     * Only logs on air. The previous status chooses the message (see onStartLive).
     */
    private fun sendLiveStartLogIfNeed() {
        if (!isLiveOnAir()) return
        val id = liveInfo.id
        val streamSeq = liveInfo.streamSeq
        val liveType = LiveLogger.liveType
        val publishUrl = liveInfo.publishUrl
        val isPrevLiveStatusNone = prevLiveStatus.isNone()
        val isLiveStatusResume = prevLiveStatus.isResumed()

        if (isLiveStatusResume) {
            LiveLogger.iWithNelo(TAG, "라이브 Resume id=$id, streamSeq=$streamSeq, liveType=$liveType")
        } else if (isPrevLiveStatusNone) {
            if (startType.isRestart()) {
                LiveLogger.dWithNelo(TAG, "[Live/Continue] 라이브 송출 재개. id=$id, streamSeq=$streamSeq, publishUrl=$publishUrl")
            } else {
                LiveLogger.iWithNelo(TAG, "[Live/Start] 라이브 송출 시작. id=$id, streamSeq=$streamSeq, liveType=$liveType")
            }
        }
    }

    /**
     * Every tab change goes through here so LiveNeloHelper always knows the mode.
     */
    fun setCurrentTabValue(value: LiveTab) {
        currentTab.value = value
        LiveNeloHelper.setLiveMode(value)
    }

    private fun setDefaultTitle() {
        title.value = getDefaultTitle()
    }

    /**
     * The badge needs the header shown, the live on air and a 1080p resolution. Example: header
     * shown but live in NONE hides it.
     */
    private fun setHeaderViewVisibility(isShow: Boolean) {
        headerShown.value = isShow
        viewerCountShown.value = isShow
        resolutionBadgeShown.value = isShow && liveStatus.value.isLiveOnAir() && liveManager.resolutionType.is1080P()
    }

    /**
     * A null type lets liveInfo derive its type, using whether the current tab is rehearsal. The
     * resulting logging message is copied to LiveLogger for later logs.
     */
    private fun setLiveAppType(liveAppType: LiveAppType? = null) {
        liveInfo.setLiveAppType(liveAppType, currentTab.value.isRehearsal)
        LiveLogger.liveType = liveInfo.liveAppType.loggingMessage
    }

    /**
     * Order matters: the history first, then liveInfo, LiveData and the shared status manager. A
     * RESUME value then starts the live again through onStartLive.
     */
    fun setLiveStatus(value: LiveStatus) {
        if (liveStatusList.safeGetItem(liveStatusList.lastIndex) != value) {
            liveStatusList.add(value)
        }

        liveInfo.status = value
        liveStatus.value = value
        LiveStatusManager.liveStatus = value
        // Statistics show only once the status is ended.
        statViewModel.showStatView.value = value.isEnded()
        LiveNeloHelper.setOngoingLive(isLiveOnAir())
        LiveNeloHelper.setLiveType(if (isLiveOnAir()) liveInfo.liveAppType else null)

        if (value.isResumed()) {
            LiveLogger.iWithNelo(TAG, "[Live/PauseView] 일시정지 뷰 제거")
            onStartLive()
        }

        LiveLogger.iWithNelo(TAG, "방송 상태 변경 = $value")
    }

    /**
     * The flag in the pair is true only when liveInfo.dolbyVisionAvailable is exactly true.
     */
    private fun setRecommendResolutionType(type: LiveResolutionType) {
        recommendResolutionType.value = type to (liveInfo.dolbyVisionAvailable == true)
    }

    /**
     * Copies a reserved live into the inputs on the given tab. If the stored date cannot be
     * parsed, the return stops after the title, so description, flags, resolution and products
     * keep their old values.
     */
    private fun setReservedLive(result: LiveResult, tab: LiveTab = LiveTab.LIVE) {
        setCurrentTabValue(tab)
        setLiveInfo(result)
        setLiveAppType()
        standByImage.value = result.standByImage ?: ""
        preUploadedStandByImage = result.standByImage ?: ""
        setTitleWithRehearsalPrefix(result.title ?: "")

        result.transformStringToDate()?.run {
            reserveTime.value = this
            showTimeSet.value = true
        } ?: return

        _descriptionText.value = result.description ?: ""
        _searchAllowType.value = if (result.searchable) SearchAllowType.ALLOW else SearchAllowType.NOT_ALLOW
        _alarmAllowType.value = if (result.sendNotification) AlarmAllowType.ALLOW else AlarmAllowType.NOT_ALLOW
        // The alarm menu is dimmed when isAlarmMenuEnabled refuses it, without toasts.
        _setDimAlarmMenu.value = !isAlarmMenuEnabled(showToast = false)
        checkResolutionValidate(result, tab)

        // Resolution follows what the reservation offers: 1080p when available, otherwise 720p.
        onResolutionChanged(if (result.is1080pAvaliable()) LiveResolutionType.RESOLUTION_1080P else LiveResolutionType.RESOLUTION_720P)
        // Each product is copied so edits in the product list do not change the objects held in
        // the result.
        productListViewModel.onClickLive(
            result.shoppingProducts?.mapTo(ArrayList<LiveShoppingProductResult>()) { it.copy() }
                ?: ArrayList<LiveShoppingProductResult>()
        )
    }

    /**
     * Stores the unprefixed title for getTitleWithoutRehearsalPrefix, then shows it with the
     * prefix for rehearsals. A title that already starts with the prefix is not prefixed twice.
     */
    private fun setTitleWithRehearsalPrefix(title: String = this.title.value) {
        val prefix = ResourceUtils.getString(R.string.live_rehearsal_prefix)
        originRehearsalTitle = title
        this.title.value = if (liveInfo.liveAppType.isRehearsal() && title.startsWith(prefix).not()) "$prefix$title" else title
    }

    // 예약 라이브 생성/시작/수정 버튼 클릭 후 예약 라이브 취소 여부 결정 '이후' 탭 변경
    private fun showCancelReservedLiveModifyAfterClickTabIfNeed(clickedTab: LiveTab): Boolean {
        // Only reserved lives being modified ask before leaving. The tab is put back to RESERVE
        // until the dialog is answered, and true tells onClickTab to stop.
        if (liveInfo.isReservedLive) {
            if (_reserveLiveModifyMode.value?.first == true && clickedTab != LiveTab.RESERVE) {
                showCancelReservedLiveDialog.value = ReservedLiveCancelDialogType(
                    newClickedTab = clickedTab,
                    reason = CancelReservedLiveReason.AFTER_CLICK_TAB,
                    messageType = ReservedLiveCancelDialogMessageType.MODIFY_CANCEL
                )
                setCurrentTabValue(LiveTab.RESERVE)
                return true
            }
        }
        return false
    }

    // 예약 라이브에서 라이브 탭이 아닌 탭 클릭시
    private fun showCancelReservedLiveStartAfterClickTabIfNeed(clickedTab: LiveTab): Boolean {
        // A loaded reserved live cannot leave the LIVE tab silently: the cancel dialog carries the
        // clicked tab and true stops onClickTab.
        if (liveInfo.isReservedLive && clickedTab != LiveTab.LIVE) {
            showCancelReservedLiveDialog.value = ReservedLiveCancelDialogType(
                newClickedTab = clickedTab,
                reason = CancelReservedLiveReason.AFTER_CLICK_TAB,
                messageType = ReservedLiveCancelDialogMessageType.START_CANCEL
            )
            // 라이브 탭으로 되돌림
            setCurrentTabValue(LiveTab.LIVE)
            return true
        }
        return false
    }

    // 라이브 종료 팝업
    private fun showFinishDialog(liveFinishClicked: Boolean) {
        // While a promotion check is still running, further finish requests are ignored.
        if (checkPromotionWinnerElectedDisposable?.isDisposed == false) return

        if (liveFinishClicked) {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVING_FINISH_LIVE)
        } else {
            LiveCyneMex.requestClickByLiveStatus(
                // 온에어
                LiveAceEvent.BROADCAST_LIVING_LIVE_OUT,
                // 스탠바이
                LiveAceEvent.BROADCAST_LIVEREADY_LIVE_OUT
            )
        }

        when {
            // 스탠바이(온에어 아님) 상태인 경우: 방송 시작 전 방송 종료 팝업
            !isLiveOnAir() -> {
                requestShowDialog(
                    if (_reserveLiveModifyMode.value?.first == true)
                        LiveDialogType.MODIFY_RESERVE_LIVE_CANCEL
                    else
                        LiveDialogType.LIVE_CANCEL
                )
            }
            // 리허설인 경우: 리허설 종료 팝업
            liveInfo.liveAppType.isRehearsal() -> {
                requestShowDialog(LiveDialogType.LIVE_REHEARSAL_FINISH)
            }
            // 온에어 상태인 경우
            else -> {
                val liveFinishDialogType = if (liveInfo.isPlanningLive()) {
                    LiveDialogType.LIVE_PRESETTING_FINISH
                } else {
                    // 일반 라이브
                    LiveDialogType.LIVE_FINISH
                }

                // Without an id no check is made and no dialog appears.
                val id = liveInfo.id ?: return
                // The check decides between the normal finish dialog and the winner-not-elected
                // variant, and an error falls back to the normal one.
                checkPromotionWinnerElectedDisposable =
                    // 당첨자 선출에 대한 공통 팝업 로직
                    repository.requestCheckPromotionWinnerElected(id.toLong()).subscribe(
                        // [선출] 일반/프리셋 종료팝업
                        // [미선출] 당첨자 미선출 종료팝업
                        { shouldShowFinishDialog ->
                            requestShowDialog(
                                if (shouldShowFinishDialog) {
                                    liveFinishDialogType
                                } else {
                                    if (liveInfo.isPlanningLive()) {
                                        LiveDialogType.LIVE_PRESETTING_FINISH_PROMOTION_WINNER_NOT_ELECTED
                                    } else {
                                        LiveDialogType.LIVE_FINISH_PROMOTION_WINNER_NOT_ELECTED
                                    }
                                }
                            )
                        },
                        { checkPromotionError ->
                            LiveLogger.eWithNelo(
                                "LiveViewModel",
                                "당첨차 미발표 체크 API 에러 ${checkPromotionError.message}"
                            )
                            requestShowDialog(liveFinishDialogType)
                        },
                    ).also { it?.bind(this) }
            }
        }
    }

    // 필수 입력값 안내 팝업 노출
    private fun showInputRequiredDialog(isReserve: Boolean = false) {
        // Builds the message from the fields that are still missing and posts it for the dialog.
        val message = makeInputRequiredDialogMessage(isReserve)

        _showInputRequiredDialog.value = message
        return
    }

    private fun showInvalidTimeDialog() {
        _showInvalidTimeDialog.value =
            ResourceUtils.getString(R.string.live_invalid_time)
    }

    /**
     * Ignored when the countdown is already running, or when the image upload failed, in which
     * case checkStandbyImageUploadFail has already retried it.
     */
    private fun startCountdown() {
        val value = startCountDown.value
        if (value || checkStandbyImageUploadFail()) {
            return
        } else {
            when (liveInfo.liveAppType) {
                LiveAppType.RESERVED_REAL_LIVE,
                LiveAppType.RESERVED_TEST_LIVE,
                LiveAppType.RESERVED_OPEN_LIVE,
                -> {
                    LiveLogger.iWithNelo("LiveViewModel", "[Live/Preset] 예약라이브 시작. id=${liveInfo.id}")
                }

                LiveAppType.RESERVED_REHEARSAL -> {
                    LiveLogger.iWithNelo("LiveViewModel", "[Live/Preset] 예약라이브 리허설 시작. parentId=${liveInfo.parentLiveId}")
                }

                else -> {}
            }
            LiveLogger.iWithNelo("LiveViewModel", "[Live/Start] 3초 카운트다운 시작")

            // liveInfo is marked ONAIR before streaming starts, but liveStatus stays unchanged
            // until onStartLive.
            liveInfo.status = LiveStatus.ONAIR
            startCountDown.value = true
        }
    }

    /**
     * 라이브 시작
     */
    private fun startLive(liveStartInfo: LiveStartInfo) {
        // The three callback objects receive this view model. Whichever fires later reaches
        // onStartLive, onFailStartLive or onRestoreOverlay.
        liveManager.startLive(
            liveStartInfo, StartLiveOnStart(this),
            StartLiveOnFailStart(this),
            StartLiveOnRestoreOverlay(this)
        )
    }

    /**
     * Progress is shown and swiping blocked before the duplicate check, so a second call while
     * measuring only repeats those two settings.
     */
    private fun startNetworkCheck(
        baseResolution: LiveResolutionType,
        onSuccess: (Boolean) -> Unit,
        onError: () -> Unit,
    ) {
        networkCheckProgressVisibility.value = true
        setEnableViewPagerUserSwipe(false)

        LiveLogger.dWithNelo("LiveViewModel", "[Live/Bandwidth] 네트워크 체크 시작. id=${liveInfo.id}")

        // 이미 측정 중이면 중복 요청하지 않음
        if (networkCheckDisposable?.isDisposed == false) return

        // Creates a test stream and estimates bitrate against its publish URL.
        // NetworkCheckListener reports whether baseResolution fits.
        networkCheckDisposable = repository.requestCreateStream()
            .subscribe({
                LiveLogger.iWithNelo(
                    "LiveViewModel",
                    "startNetworkCheck() > v1/broadcast/create-stream api 응답 받음. publishUrl: ${it.publishUrl}"
                )
                it.publishUrl?.let { publishUrl ->
                    liveManager.estimateBitrate(
                        publishUrl,
                        NetworkCheckListener(baseResolution, onSuccess, this@LiveViewModel, onError)
                    )
                }
            }, { error ->
                val e = RetrofitErrorUtils.handleError(error)

                LiveLogger.eWithNelo(
                    "LiveViewModel",
                    "startNetworkCheck() > v1/broadcast/create-stream api 호출 중 에러 발생 ${e.message}",
                    e.throwable
                )

                // 측정 중단
                stopNetworkCheck()

                onError()
            }).bind(this)
    }

    // 방송 정보 조회
    private fun startRequestLiveInfo() {
        // Also skipped when liveInfo has no id.
        if (doNotStartRequestLiveResult()) return

        getLiveInfoDisposable = repository.requestLiveInfo(id = liveInfo.id ?: return)
            .subscribe({
                LiveLogger.dWithNelo("LiveViewModel", "[Live/Info] 방송 정보 조회 완료.\n$it")

                repository.clear()

                if (it.isApiResponseUnusual()) {
                    disableInAppReview()
                }

                // The merge may be skipped by blockUpdateLiveResult or replaced by blind or finish
                // handling.
                updateLiveResult(it)

                // 소켓 매니저에 polling 여부 전달 후 polling 모드 이벤트 전송
                socketManager.onReceiveLiveInfo(
                    it.polling ?: return@subscribe,
                    it.statUniqueId ?: return@subscribe,
                    it.id?.toLong() ?: return@subscribe,
                )
                it.polling?.let { polling ->
                    EventBus.send(ShoppingLiveChatEvent.LivePollingMode(polling))
                }
            }, {
                val e = RetrofitErrorUtils.handleError(it)
                LiveLogger.dWithNelo("LiveViewModel", "[Live/Info] 방송 정보 조회 실패.\n${e.throwable}")

                repository.clear()
                blockUpdateLiveResult = false

                disableInAppReview()
            }).also { it?.bind(this) }
    }

    /**
     * Also called from onPause. It re-enables swiping even when the check that blocked it had
     * already ended.
     */
    fun stopNetworkCheck() {
        networkCheckDisposable?.dispose()
        networkCheckProgressVisibility.value = false
        setEnableViewPagerUserSwipe(true)
    }

    /**
     * Wraps the repository update with the project's request extension.
     */
    private fun updateItem(item: Media): Completable {
        val completable = mediaRepository.updateMedia(item)
        return completable.request()
    }

    /**
     * Checks in order: the skip flag from a just-applied update, a blinded live, a live finished
     * elsewhere, and only then the merge of the polled fields into liveInfo and the inputs.
     */
    private fun updateLiveResult(liveResult: LiveResult) {
        if (blockUpdateLiveResult) {
            blockUpdateLiveResult = false
            return
        }

        if (liveResult.isLiveBlind()) {
            handleLiveBlind()
            return
        }
        if (liveResult.isLiveFinishedByIIMS()) {
            handleLiveFinishedByIIMS(liveResult.status!!)
            return
        }

        liveInfo.apply {
            title = liveResult.title
            shoppingProducts = liveResult.shoppingProducts

            customLandingName = liveResult.customLandingName
            customLandingUrl = liveResult.customLandingUrl
            redirectUrl = liveResult.redirectUrl
            ageLimitType = liveResult.ageLimitType
            standByImage = liveResult.standByImage
            description = liveResult.description
            // 다시보기 URL 수정
            if (liveResult.broadcastReplayEndUrl.isNotNullAndNotBlank()) {
                broadcastReplayEndUrl = liveResult.broadcastReplayEndUrl
            }
            // 공유 URL 수정
            if (liveResult.broadcastEndUrl.isNotNullAndNotBlank()) {
                broadcastEndUrl = liveResult.broadcastEndUrl
            }
        }

        // 공유 URL 이 없으면 빈 문자열
        shareUrl.value = liveResult.broadcastEndUrl ?: ""
        // A null title returns before products are updated, so the product list keeps its old
        // contents.
        title.value = liveResult.title ?: return

        productListViewModel.updateShoppingProducts(liveResult)

    }

    fun checkLiveAuthority(action: () -> Unit) {
        val disposable = checkLiveAuthorityDisposable
        if (disposable != null && !disposable.isDisposed) {
            return // 권한 확인을 중복으로 쏘지 않는다
        }

        // A request still in flight blocks a second one, so rapid repeated calls run the action
        // once. RxJava disposes a lambda subscriber when it terminates, so a later call can check
        // again. The check answers failures as AuthorityInfo values; only NoAuthority stops the
        // action, showing the no-authority dialog instead.
        checkLiveAuthorityDisposable =
            LiveConfigManager.requestCheckAuthority(LiveContentType.BROADCAST).subscribe(
                {
                    // Only a NoAuthority answer blocks the action. Any other AuthorityInfo value
                    // runs it.
                    if (it is AuthorityInfo.NoAuthority) {
                        _showNoLiveAuthorityDialog.value = it.message
                    } else {
                        action.invoke()
                    }
                },
                {
                }
            )
        checkLiveAuthorityDisposable?.bind(this)
    }

    /**
     * Records a menu's state. Opening the resolution setting closes the title and description
     * editors.
     */
    override fun addShowingMenu(key: LiveMenuType, show: Boolean) {
        showingMenuList[key] = show
        backgroundVisibility.value = show && key != LiveMenuType.FILTER_EFFECT
        if (show && key == LiveMenuType.RESOLUTION_SETTING) {
            titleEdit.value = false
            _descriptionEdit.value = false
        }
    }

    /**
     * Toggles between ALLOW and NOT_ALLOW through setAlarmAllowType, which refreshes the complete
     * buttons.
     */
    fun changeAlarmAllowType() {
        when (_alarmAllowType.value) {
            AlarmAllowType.ALLOW -> setAlarmAllowType(AlarmAllowType.NOT_ALLOW)
            AlarmAllowType.NOT_ALLOW -> setAlarmAllowType(AlarmAllowType.ALLOW)
            else -> {}
        }
    }

    /**
     * A reserved live drives the modify button and the RESERVE tab drives the reserve button. Each
     * needs valid inputs, a future time and no health-food overseas shipping product.
     */
    fun changeCompleteButtonStatusIfNeed() {
        if (liveInfo.isReservedLive) {
            _reserveLiveModifyCompleteButtonEnabled.value =
                (isReserveModifyPossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct())
            if (isReserveModifyPossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct()) {
                LiveLogger.iWithNelo("LiveViewModel", "라이브 수정을 위한 필수 정보가 전부 입력 되었습니다.")
            }
        } else if (currentTab.value.isReserve) {
            _reserveCompleteButtonEnabled.value =
                (isReservePossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct())
            if (isReservePossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct()) {
                LiveLogger.iWithNelo("LiveViewModel", "라이브 예약을 위한 필수 정보가 전부 입력 되었습니다.")
            }
        }
    }

    /**
     * Example: with only FILTER_EFFECT open, passing FILTER_EFFECT as exceptType gives false, and
     * passing nothing gives true.
     */
    fun checkShowingMenuList(exceptType: LiveMenuType? = null): Boolean {
        for ((key, value) in showingMenuList) {
            if (value && exceptType != key) {
                return true
            }
        }
        return false
    }

    /**
     * -1 stands for a missing broadcast id.
     */
    val liveId: Int
        get() = liveInfo.id ?: -1

    val liveState: LiveStatus
        get() = liveStatus.value

    /**
     * Deselects the media on the server side and removes the asset from the list. When toMedia
     * gives null, the return leaves the list unchanged.
     */
    fun deleteAssetModel(assetModel: LiveAssetModel) {
        assetModel.toMedia(isSelected = false)?.let { media ->
            updateItem(media)
                .request()
                .subscribeBy(onError = {})
                .addTo(disposables)
        } ?: return
        overlayAssetModelList.removeIf { it == assetModel }
    }

    /**
     * Called on failures, pauses and unusual responses so the review prompt is not offered after a
     * troubled live.
     */
    fun disableInAppReview() {
        enableInAppReview = false
    }

    /**
     * Menus are closed before measuring. An error shows the same suggestion as a check that found
     * the network unsuitable.
     */
    fun findRecommendNetworkType(baseResolution: LiveResolutionType) {
        notifyToHideShowingMenu()
        startNetworkCheck(
            baseResolution = baseResolution,
            onSuccess = {
                requestShowDialog(
                    if (it) {
                        LiveDialogType.CURRENT_NETWORK_TYPE_APPROPRIATE
                    } else {
                        findRecommendNetworkTypeDialogType()
                    },
                )
            },
            onError = {
                requestShowDialog(findRecommendNetworkTypeDialogType())
            },
        )
    }

    /**
     * The network to suggest when the check finds the current one unstable: the other of Wi-Fi and
     * LTE, or the offline notice without a network (as onNetworkStatusBad does).
     */
    private fun findRecommendNetworkTypeDialogType(): LiveDialogType =
        when (NetworkCallbackHelper.getCurrentNetworkType()) {
            NetworkType.WIFI, NetworkType.ETHERNET -> LiveDialogType.LTE_APPROPRIATE
            NetworkType.CELLULAR -> LiveDialogType.WIFI_APPROPRIATE
            NetworkType.OFFLINE -> LiveDialogType.OFFLINE
        }

    /**
     * Reveals the view the broadcaster acts on next; for SELECT_RESERVE_LIVE that is the reserved
     * live list.
     */
    private fun revealActionView(actionType: LiveActionType) {
        when (actionType) {
            LiveActionType.SELECT_RESERVE_LIVE -> showReserveList.value = Unit
        }
    }

    /**
     * Keeps (true) or drops (false) the menus that stay open in their place while an action view is
     * revealed over them.
     */
    private fun togglePermanentLocationActionView(isKept: Boolean) {
        if (!isKept && checkShowingMenuList()) notifyToHideShowingMenu()
    }

    /**
     * Forwards the result of the product-adding screen to observers.
     */
    fun finishAddProductFragment(resultCode: Int, productList: ArrayList<LiveShoppingProductResult>?) {
        _onAddProductFragmentFinished.value = Pair(resultCode, productList)
    }

    /**
     * Logs the full liveInfo, then finishes through the finish API with the current replay
     * setting.
     */
    fun finishInvalidLive() {
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "Invalid 방송이므로 방송을 종료합니다. startType = ${startType.isRestart()}, 방송ID = ${liveInfo.id}, 방송정보 = $liveInfo"
        )
        requestFinishLive()
    }

    /**
     * The review flag is computed at the moment the activity is asked to close.
     */
    fun finishLiveWithReviewResult() {
        finishLiveActivity.value = LiveFinishResult(visibilityInAppReview)
    }

    fun hideAlarmAllowList() {
        _showAlarmAllowList.value = false
    }

    fun hideSearchAllowList() {
        _showSearchAllowList.value = false
    }

    /**
     * Mutates the current info object and sets it back, so observers are notified.
     */
    fun hideTooltip() {
        _tooltipVisibility.value = _tooltipVisibility.value.apply {
            show = false
        }
    }

    /**
     * A restart leaves the list empty here because onRestoreOverlay attaches the restore observer
     * instead. Otherwise selection is reset first and the list is observed afterward.
     */
    fun initMediaAsset() {
        overlayAssetModelList.clear()

        when (startType) {
            LiveStartType.RESTART -> {}
            else -> {
                mediaRepository.initStateAll()
                    .subscribeBy(
                        {
                            _clickedLiveAsset.addSource(mediaDataList, mediaListObserver)
                        },
                        {}
                    )
                    .addTo(disposables)
            }
        }
    }

    /**
     * startCountDown is a NonNullMutableLiveData, so the value is expected to be present.
     */
    override fun isCountDownStarted(): Boolean =
        startCountDown.value!!

    fun isLiveOnAir(): Boolean =
        liveStatus.value!!.isLiveOnAir()

    /**
     * Clicks are blocked while the product list, notice editing or any menu is open.
     */
    override fun needBlockClick(): Boolean {
        return productListViewModel.productListVisibility.value == true ||
                chatViewModel.editNoticeMode.value == true ||
                checkShowingMenuList()
    }

    /**
     * Signals the view to hide menus and forgets all open-menu records.
     */
    override fun notifyToHideShowingMenu() {
        hideShowingMenu.value = Unit
        clearShowingMenuList()
    }

    /**
     * Retries only when the last upload failed with a network error and an image is still set.
     */
    override fun onAvailable(network: Network?) {
        if (isPreUploadNetworkError) {
            standByImage.value?.let { onStandByImageSelected(it) } ?: return
            LiveLogger.iWithNelo("NetworkListener", "[네트워크 onAvailable] 대표 이미지 업로드 재시도")
        }
    }

    // Close live popup when back pressed
    fun onBackPressed(liveFinishClicked: Boolean = false) {
        // Back is handled one layer at a time, first match wins: countdown, title editor,
        // description editor, coach mark, product area, menus, ended live, reservation result, and
        // finally the finish dialog.
        if (isCountDownStarted()) return
        if (titleEdit.value!!) {
            titleEdit.value = false
            return
        }
        if (checkDescriptionEdit()) return
        if (showCoachMark.value!!) {
            showCoachMark.value = false
            return
        }
        // 상품 설정 영역 노출 시
        if (productListViewModel.onBackPressed()) return

        // 팝업/레이어류가 열려있는 경우 닫기
        if (checkShowingMenuList()) {
            notifyToHideShowingMenu()
            return
        }

        // An ended live closes only once statistics have loaded. Before that, back does nothing.
        if (isLiveOnEnded()) {
            // 통계 결과가 있는 경우에만 종료 처리
            statViewModel.liveStatResult.value?.run {
                finishLiveWithReviewResult()
            }
            return
        }

        // 예약 라이브 완료 혹은 실패 레이어 노출 시 종료
        if (_reserveFinishLayoutVisibility.value == true) {
            _reserveFinishLiveResult.value?.run {
                finishLiveActivity.value = LiveFinishResult(false)
            }
            return
        }
        showFinishDialog(liveFinishClicked)
    }

    /**
     * Stored for the restore entity, which copies it on every save.
     */
    fun onChangeCameraScaleThumbPosition(position: Float) {
        cameraScaleThumbPositionForRestore = position
    }

    /**
     * Before a live (NONE), the preview decorations hide while filter effects are open. During a
     * live only the chat list and settings follow.
     */
    fun onChangeFilterEffectVisibility(visible: Boolean) {
        if (liveStatus.value!!.isNone()) {
            headerShown.value = !visible
            showStandByImage.value = !visible
            _showDescription.value = !visible
            _showCategory.value = !visible
            if (visible) {
                resolutionSettingLayoutShown.value = false
            } else {
                setResolutionLayoutVisibility()
            }

            if (currentTab.value!!.isReserve || liveInfo.isReservedLive) {
                showTimeSet.value = !visible
            }

            if (currentTab.value!!.isLive || currentTab.value!!.isReserve || liveInfo.isReservedLive) {
                _showSearchAndAlarmAllowMenu.value = !visible
            }
        } else {
            if (headerShown.value!!) {
                chatViewModel.setChatListVisibility(!visible)
            }

            if (!liveStatus.value!!.isLiveStop()) {
                _settingVisibility.value = !visible
            }
        }
    }

    /**
     * ViewModel Destroy
     */
    @SuppressLint("CheckResult")
    override fun onCleared() {
        // Stops all handlers and subscriptions and clears sub view models, the shared status and
        // cached overlays, so nothing keeps running after the screen is gone.
        super.onCleared()

        LiveLogger.dWithNelo("LiveViewModel", "[Live/ClassLifecycle] LiveViewModel.onCleared")

        titleEdit.value = false
        _descriptionEdit.value = false

        statViewModel.clear()
        chatViewModel.clear()
        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()
        finishLiveHandler.stop()
        disposables.clear()

        LiveStatusManager.onFinishLive()

        LiveStartCountHelper.clear()
        overlayAssetModelList.clear()
        liveStartTimeoutErrorManager.clear()
    }

    /**
     * Loads the reservation, then runs the network check on its own, outside the start queue. Its
     * onNextStartAction calls run against whatever queue is current.
     */
    fun onClick1080pAvailableReservedLiveStart(result: LiveResult) {
        setReservedLive(result)
        findRecommendResolution()
    }

    /**
     * Switches to RESERVE and closes menus so a new reservation starts from the reservation tab.
     */
    fun onClickAddReserveLive() {
        setCurrentTabValue(LiveTab.RESERVE)
        notifyToHideShowingMenu()
    }

    /**
     * Refused during countdown, handled by the modify dialog for reserved lives, used to close an
     * open menu, or blocked by isAlarmMenuEnabled with a toast. Only then are the editors closed
     * and the list opened.
     */
    fun onClickAlarmAllowList() {
        if (isCountDownStarted()) return

        if (checkModifyReserveLive(LiveMenuType.ALARM_ALLOW)) {
            return
        }

        if (checkShowingMenuList()) {
            notifyToHideShowingMenu()
            return
        }

        if (!isAlarmMenuEnabled(true)) {
            return
        }
        checkDescriptionEdit()
        requestUpdateTitleIfNeed()
        _showAlarmAllowList.value = true
    }

    /**
     * The background music dialog is a start step, so confirming it advances the queue.
     */
    fun onClickBackgroundMusicDialogOkButton() {
        onNextStartAction()
    }

    /**
     * Both answers drop the reservation being edited and reset the inputs. A tab click moves to
     * the clicked tab, and the list button returns to RESERVE and opens the list.
     */
    fun onClickCancelReservedLiveDialogOkButton(reservedLiveCancelDialogType: ReservedLiveCancelDialogType) {
        if (reservedLiveCancelDialogType.isAfterClickTab) {
            LiveLogger.iWithNelo(
                "LiveViewModel",
                "예약 라이브를 셋팅한 상황해서 다른 탭을 눌러 방송 정보를 초기화 함"
            )
            setCurrentTabValue(reservedLiveCancelDialogType.newClickedTab ?: return)
            _reserveLiveModifyMode.value = false to currentTab.value
            initAllEssentialValues()
        } else {
            LiveLogger.iWithNelo(
                "LiveViewModel",
                "예약 라이브를 셋팅한 상황해서 예약 목록을 눌러 방송 정보를 초기화 함"
            )
            setCurrentTabValue(LiveTab.RESERVE)
            _reserveLiveModifyMode.value = false to currentTab.value
            initAllEssentialValues()

            showReserveList.value = Unit
        }
    }

    /**
     * Product area and filter-effect menu consume the tap first. Otherwise the camera index flips.
     */
    fun onClickChangeCameraMode() {
        if (isCountDownStarted()) return

        if (productListViewModel.onClickChangeCameraMode()) {
            return
        }

        if (checkShowingMenuList(LiveMenuType.FILTER_EFFECT)) {
            notifyToHideShowingMenu()
            return
        }

        LiveCyneMex.requestClickByLiveStatus(
            LiveAceEvent.BROADCAST_LIVING_CAM_REVERSE,
            LiveAceEvent.BROADCAST_LIVEREADY_CAM_REVERSE
        )

        // Example: 0 becomes 1. Anything other than 0, including null, becomes 0.
        cameraMode.value = if (cameraMode.value == 0) 1 else 0
    }

    /**
     * Open menus and pending title edits go straight to the finish dialog. Otherwise the back
     * handler decides.
     */
    fun onClickClose(liveFinishClicked: Boolean) {
        // 시작 카운트다운 진행 중
        if (isCountDownStarted()) {
            return
        }

        // 메뉴 표시 중인 경우 메뉴 표시 먼저 숨김
        if (checkShowingMenuList()) {
            notifyToHideShowingMenu()
            showFinishDialog(liveFinishClicked)
            return
        }

        // 방송 제목 변경 API 수행 필요 체크
        if (requestUpdateTitleIfNeed()) {
            // 변경 요청 시 종료 다이얼로그 표시
            showFinishDialog(liveFinishClicked)
            return
        }

        if (liveFinishClicked) {
            LiveLogger.iWithNelo(
                "LiveViewModel",
                "[LIVE] 라이브 버튼 터치. action=종료"
            )
        }
        onBackPressed(liveFinishClicked)
    }

    fun onClickCoachMark() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEEDI_CMARK_OFF)
        showCoachMark.value = false
    }

    /**
     * Opens the description editor unless counting down, redirected to the modify dialog, or used
     * to close a menu.
     */
    fun onClickDescription() {
        if (!isCountDownStarted() && !checkModifyReserveLive(LiveMenuType.DESCRIPTION)) {
            if (checkShowingMenuList()) {
                notifyToHideShowingMenu()
                return
            }
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_1_SUM)
            _descriptionEdit.value = true
        }
    }

    /**
     * Remembers whether the header was already hidden before hiding it for notice editing.
     */
    fun onClickEditNotice() {
        if (needBlockClick()) {
            return
        }
        if (!headerShown.value) {
            needHideHeaderAndViewerCount = true
        }
        setHeaderViewVisibility(false)
        chatViewModel.onClickEditNotice()
    }

    /**
     * The agreement dialog is a start step: the answer is stored on liveInfo and the queue moves
     * on.
     */
    fun onClickExternalExposeAgreementDialogButton(ok: Boolean) {
        liveInfo.externalExposeAgreementStatus = if (ok) {
            LiveExternalExposeAgreementStatus.AGREED
        } else {
            LiveExternalExposeAgreementStatus.NOT_AGREED
        }
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "쇼핑라이브 호스트 및 인플루언서 채널 등 연동 동의 여부 ${liveInfo.externalExposeAgreementStatus?.name}"
        )
        onNextStartAction()
    }

    fun onClickFailOpenCameraDialogOkButton() {
        _forceStopApp.call()
    }

    fun onClickHealthFoodOverSeasShippingProductDialogOkButton() {
        onClickProductList()
    }

    /**
     * Confirms discarding the entered values, then opens the reservation list.
     */
    fun onClickInitEssentialValuesAlertOkButton() {
        initAllEssentialValues()
        showReserveList.value = Unit
    }

    fun onClickLiveCancel() {
        finishLiveActivity.value = LiveFinishResult(false)
    }

    /**
     * Defaults to the replay setting chosen in the statistics view model.
     */
    fun onClickLiveEndDialogOkButton(replaySave: Boolean = statViewModel.replaySave) {
        requestFinishLive(replaySave)
    }

    fun onClickLivePresettingEndDialogOkButton() {
        requestFinishLive()
    }

    fun onClickLiveStartFailDialogOkButton() {
        _forceStopApp.call()
    }

    /**
     * Keeps the low-quality image by uploading it again with validation turned off.
     */
    fun onClickLowQualityStanbyImageCancelButton() {
        standByImage.value?.let {
            onStandByImageSelected(it, false)
        }
    }

    /**
     * Drops the image and opens the gallery to pick another.
     */
    fun onClickLowQualityStandbyImageOkButton() {
        standByImage.value = ""
        _showGallery.call()
    }

    /**
     * Reserved lives with place products cannot edit products. Opening the list also stops polling
     * so server results do not overwrite the edit.
     */
    fun onClickProductList() {
        if (liveInfo.isReservedLive && productListViewModel.containsPlaceProduct()) {
            requestShowDialog(LiveDialogType.RESERVE_LIVE_PLACE_PRODUCT_INVALID)
            return
        }
        if (!isCountDownStarted() && !needBlockClick() && !checkModifyReserveLive(LiveMenuType.PRODUCT_LIST)) {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_ITEM_TAG,
                LiveAceEvent.BROADCAST_LIVEREADY_ITEM_TAG
            )
            productListViewModel.onClickProductList()
            requestLiveInfoHandler.stop()
        }
    }

    /**
     * Reserving is ignored during countdown or on air.
     */
    fun onClickReserveCompleteButton() {
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "[LIVE] 라이브 버튼 터치. action=예약완료"
        )
        if (!isCountDownStarted() && !isLiveOnAir()) {
            onClickReserveFinish()
        }
    }

    /**
     * A loaded reserved live asks to cancel the start or modification. Entered values ask to be
     * discarded, and only an untouched form opens the list directly.
     */
    fun onClickReserveList() {
        if (isCountDownStarted()) {
            return
        }
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_RLIST)
        if (liveInfo.isReservedLive) {
            showCancelReservedLiveDialog.value = ReservedLiveCancelDialogType(
                null,
                CancelReservedLiveReason.AFTER_CLICK_RESERVE_LIST,
                if (_reserveLiveModifyMode.value?.first == true) {
                    ReservedLiveCancelDialogMessageType.MODIFY_CANCEL
                } else {
                    ReservedLiveCancelDialogMessageType.START_CANCEL
                }
            )
        } else if (isAtLeastOneFiledSet()) {
            requestShowDialog(LiveDialogType.LIVE_INIT_ESSENTIAL_VALUES)
        } else {
            showReserveList.value = Unit
        }
    }

    /**
     * Reopens the just-created reservation in modify mode and hides the completion layout.
     */
    fun onClickReserveLiveModify() {
        _reserveFinishLiveResult.value?.first?.let {
            onClickReservedLive(it)
            _reserveFinishLayoutVisibility.value = false
        }
    }

    /**
     * The retry flag only changes the log line. The checks and the coupon path are the same.
     */
    fun onClickReserveLiveModifyCompleteButton(retry: Boolean = false) {
        if (retry) {
            LiveLogger.iWithNelo(
                "LiveViewModel",
                "라이브 정보 수정 api 다시 호출"
            )
        } else {
            LiveLogger.iWithNelo(
                "LiveViewModel",
                "[LIVE] 라이브 버튼 터치. action=수정완료"
            )
        }
        if (isReserveModifyPossible() && !checkStandbyImageUploadFail(false)) {
            if (!isReserveTimeValidate()) {
                showInvalidTimeDialog()
                return
            }
            if (hasHealthFoodOverSeasShippingProduct()) {
                _showHealthFoodOverSeasShippingProductDialog.value = SkipOkButtonListener(true)
                return
            }
            processModifyReserveLive()
        }
    }

    /**
     * Opens the picker at the saved time, or at the current time when none is set.
     */
    fun onClickReserveTimeSet() {
        if (!isCountDownStarted() && !isLiveOnAir() && !checkModifyReserveLive(LiveMenuType.DATE)) {
            if (checkShowingMenuList()) {
                notifyToHideShowingMenu()
                return
            }
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_TIME_SET)
            requestUpdateTitleIfNeed()
            checkDescriptionEdit()
            // 예약 시간이 없으면 현재 시간으로 표시
            showDatePickerDialog.value = reserveTime.value ?: Calendar.getInstance().time
            changeCompleteButtonStatusIfNeed()
        }
    }

    /**
     * Loads the reservation on the RESERVE tab in modify mode. The modify button starts enabled
     * only when the result's description differs from the input just loaded.
     */
    fun onClickReservedLive(result: LiveResult) {
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "[Live/Modify] 예약 수정 진입. id=${result.id}"
        )
        setReservedLive(result, LiveTab.RESERVE)
        _reserveLiveModifyMode.value = true to currentTab.value
        _setDimAlarmMenu.value = !isAlarmMenuEnabled(false)
        _reserveLiveModifyCompleteButtonEnabled.value = result.description != _descriptionText.value
        if (result.hasHealthFoodOverSeasShippingProduct()) {
            _showHealthFoodOverSeasShippingProductDialog.value = SkipOkButtonListener(false)
        }
    }

    /**
     * The copy is a plain rehearsal on the REHEARSAL tab that remembers the reservation as parent,
     * so finishing it reports the parent id. The time is cleared and the start queue begins.
     */
    fun onClickReservedLiveRehearsalStart(result: LiveResult) {
        // 예약 라이브를 복사해 리허설 라이브로 설정
        val rehearsalLive = result.copy()
        rehearsalLive.isReservedLive = false
        rehearsalLive.presetting = false
        rehearsalLive.broadcastType = LiveType.NONE
        rehearsalLive.parentLiveId = result.id
        rehearsalLive.externalExposeAgreementStatus = LiveExternalExposeAgreementStatus.NONE
        rehearsalLive.originBroadcastType = result.broadcastType
        rehearsalLive.highQualityAuthExpired = result.highQualityAuthExpired
        setReservedLive(rehearsalLive, LiveTab.REHEARSAL)
        setLiveAppType()
        showTimeSet.value = false
        reserveTime.value = null
        makeStartActionList()
    }

    /**
     * Choosing the auth-expired answer forces 720p, then advances the start queue.
     */
    fun onClickResolutionAuthExpiredDialogOkButton() {
        _resolutionTypeChanged.setValue(LiveResolutionType.RESOLUTION_720P)
        onNextStartAction()
    }

    /**
     * Taps count only when the pager is idle and not on the studio page. Pending title or
     * description edits and the product area use the tap first. After that, open menus close,
     * except that the filter menu gets its own event.
     */
    fun onClickScreen() {
        if (isViewPagerScrollStateIdle && viewpagerIndex.value.first?.isStudio() != true) {
            hideTooltip()
            if (!requestUpdateTitleIfNeed() && !checkDescriptionEdit() && !productListViewModel.onClickScreen()) {
                if (checkShowingMenuList()) {
                    if (showingMenu == LiveMenuType.FILTER_EFFECT) {
                        isClickScreenWhenFilterEffectShowing.value = Unit
                    } else {
                        notifyToHideShowingMenu()
                    }
                    return
                }
                if (isLiveOnAir()) {
                    if (chatViewModel.editNoticeMode.value == true) {
                        chatViewModel.onClickScreen(true)
                    } else {
                        // On air a tap toggles the header. Example: header shown becomes hidden,
                        // and chat follows.
                        val headerVisible = !headerShown.value
                        setHeaderViewVisibility(headerVisible)
                        chatViewModel.onClickScreen(headerVisible)
                    }
                }
            }
        }
    }

    /**
     * Opens the search-allow list after the same guards as the other preview menus.
     */
    fun onClickSearchAllowList() {
        if (!isCountDownStarted() && !checkModifyReserveLive(LiveMenuType.SEARCH_ALLOW)) {
            if (checkShowingMenuList()) {
                notifyToHideShowingMenu()
                return
            }
            checkDescriptionEdit()
            requestUpdateTitleIfNeed()
            _showSearchAllowList.value = true
        }
    }

    /**
     * Sending a notice always brings the header back and clears the hide request.
     */
    fun onClickSendNotice() {
        setHeaderViewVisibility(true)
        needHideHeaderAndViewerCount = false
    }

    fun onClickShowLiveList() {
        showWebView.value = LiveConfigManager.broadcasterMyUrl
    }

    /**
     * The picker gets whether an image already exists, so the view can offer to replace it.
     */
    fun onClickStandByImage() {
        if (!isCountDownStarted() && !isLiveOnAir() && !checkModifyReserveLive(LiveMenuType.REPRESENT_IMAGE_PICKER)) {
            if (checkShowingMenuList()) {
                notifyToHideShowingMenu()
                return
            }
            requestUpdateTitleIfNeed()
            checkDescriptionEdit()
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_PHOTO)
            showRepresentImagePicker.value = standByImage.value.isNotNullOrNotEmpty()
        }
    }

    /**
     * Open lives must have all required inputs before the authority check. Reserved lives skip
     * that check. After authorization, the type and rehearsal title are set and either the
     * reserved-start alert or the start queue follows.
     */
    fun onClickStartButton() {
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "[LIVE] 라이브 버튼 터치. action=시작"
        )
        if (!isCountDownStarted() && !isLiveOnAir()) {
            if (!liveInfo.isReservedLive && !isStartLivePossible()) {
                showInputRequiredDialog()
                return
            }
            checkLiveAuthority {
                setLiveAppType()
                setTitleWithRehearsalPrefix()
                if (liveInfo.needShowReservedLiveStartAlert()) {
                    showReservedLiveStartAlert.value = liveInfo
                } else {
                    onClickLiveStart()
                }
            }
        }
    }

    /**
     * A tab change is made only if it differs from the current tab and neither reservation dialog
     * intercepts it. The flag update runs in either case.
     */
    fun onClickTab(position: Int) {
        val tab = LiveTab.getTab(position)
        if (tab != currentTab.value &&
            !showCancelReservedLiveModifyAfterClickTabIfNeed(tab) &&
            !showCancelReservedLiveStartAfterClickTabIfNeed(tab)
        ) {
            val aceEvent = tab.aceEvent
            if (aceEvent != null && tabInitializedFlag) {
                LiveCyneMex.requestClick(aceEvent)
            }
            setCurrentTabValue(tab)
            showTimeSet.value = tab == LiveTab.RESERVE
            changeCompleteButtonStatusIfNeed()
            initTabInitializedFlagIfNeed(tab)
            return
        }
        initTabInitializedFlagIfNeed(tab)
    }

    /**
     * Opens the title editor after the same guards as the other preview menus.
     */
    fun onClickTitleEdit() {
        if (!isCountDownStarted() && !checkModifyReserveLive(LiveMenuType.TITLE)) {
            if (checkShowingMenuList()) {
                notifyToHideShowingMenu()
                return
            }
            titleEdit.value = true
        }
    }

    /**
     * Chooses the entry path once the live manager is ready: restart from the saved entity, show
     * the reservation list, open the reservation tab, or a normal start that may show the coach
     * mark.
     */
    fun onCompleteInitLiveManger() {
        if (startType.isRestart()) {
            viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
                val liveDB = liveDBManager.get() ?: return@safeLaunch
                LiveLogger.wWithNelo(
                    TAG,
                    "[Live/Continue] 라이브 화면 진입. 송출 지연 시간=${liveDB.appBackgroundedTime}, id=${liveDB.id}, streamSeq=${liveDB.streamSeq}, publishUrl=${liveDB.publishUrl}"
                )
            }
            checkLiveRestart()
        } else if (startType.isShowReserveLiveList()) {
            // 200ms 지연 후 메인 스레드에서 실행
            Handler(Looper.getMainLooper()).postDelayed({
                revealActionView(LiveActionType.SELECT_RESERVE_LIVE)
                togglePermanentLocationActionView(false)
            }, 200)
        } else if (startType.isShowReserveTab()) {
            // Sets the tab directly, bypassing setCurrentTabValue and its LiveNeloHelper update.
            currentTab.value = LiveTab.RESERVE
        } else {
            checkPreferenceValue()
        }
    }

    /**
     * The camera could not open. The view shows a dialog whose OK force-stops the app.
     */
    override fun onFailOpenCamera() {
        failOpenCamera.value = Unit
    }

    /**
     * OnLiveCallbackListener 구현부
     */
    override fun onPrepareAvCaptureMgr() {
        // Only calls the interface's default behaviour.
        super.onPrepareAvCaptureMgr()
    }

    /**
     * A running start request leaves the pause to finish later. Otherwise a started live goes
     * TEMPORARY, measuring stops, handlers stop and a preview countdown (not on RESERVE) is
     * cancelled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        liveManager.pauseLive()

        if (isRequestStartLive()) {
            return
        }

        if (isLiveStarted()) {
            disableInAppReview()
            setLiveStatus(LiveStatus.TEMPORARY)
            chatViewModel.onStopLive()
            LiveLogger.iWithNelo(TAG, "[Live/PauseView] 일시정지 뷰 노출. 앱이 background로 내려감")
        }

        if (networkCheckProgressVisibility.value) {
            LiveLogger.dWithNelo(TAG, "[Resolution] 네트워크 체크 중 백그라운드로 내려감. 네트워크 체크를 중단합니다.")
            stopNetworkCheck()
        }

        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()

        // 라이브 시작 전 3초 카운트다운 중지
        if (startCountDown.value && !currentTab.value.isReserve) {
            LiveLogger.iWithNelo(TAG, "[Live/Start] 3초 카운트다운 중지")
            startCountDown.value = false
            liveInfo.initReserveRehearsalInfoIfNeed()
            initTitleAfterRehearsal()
        }
        // Saving stops on every pause that gets past the start-request check.
        liveDBManager.stop()
        repository.clear()
    }

    /**
     * Releases the network and surface listeners registered in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        repository.clear()
        NetworkCallbackHelper.releaseNetworkCallback()
        SurfaceStatusObserver.removeObserver(surfaceStatusListener)
    }

    /**
     * Resumes the camera and, with a known socket session, refreshes extras. Only a paused live
     * goes further, into the restart or finish decision.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        liveManager.resumeLive()
        isCheckAttachedOverlayMediaValid = true

        // An empty statUniqueId means no live session has reported in yet, so no extras are
        // requested.
        if (socketManager.statUniqueId.length > 0) {
            requestLiveExtras(liveId.toLong())
        }

        if (liveStatus.value.isPaused().not()) {
            return
        }

        // Offline, the restart check is left to the resume handler. Online, the check runs on IO
        // and the restart runs on the main thread.
        if (isOffline()) {
            resumeLiveHandler.start()
        } else {
            viewModelScope.safeLaunch(TAG) {
                val needRestartLive = withContext(Dispatchers.IO) { OnResumeNeedRestartLive(this@LiveViewModel)() }
                if (needRestartLive) {
                    val entity = withContext(Dispatchers.IO) { liveDBManager.get() }
                    entity?.let { restartLive(it) }
                } else {
                    LiveToastUtils.show(R.string.live_stop_during_five_minutes)
                    LiveLogger.iWithNelo(TAG, "라이브 중단 후 5분이 지났습니다. 방송 종료 process를 진행합니다.")
                    requestFinishLive()
                }
            }
        }
    }

    /**
     * Acts only when offline and neither paused nor ended: the live pauses, saving and polling
     * stop, and resumeLiveHandler waits for a connection.
     */
    override fun onReconnecting() {
        if (isLiveOnPaused() || isLiveOnEnded() || isOffline().not()) return

        LiveLogger.iWithNelo(TAG, "onConnectErrorDuringLiveOnAir: 리턴안되고 실행됨")
        setLiveStatus(LiveStatus.TEMPORARY)

        LiveLogger.iWithNelo(TAG, "[Live/PauseView] 일시정지 뷰 노출. 라이브 중 네트워크 환경이 좋지 못함")
        setEnableViewPagerUserSwipe(isUserInputEnabled = false)
        notifyToHideShowingMenu()

        liveDBManager.stop()
        requestLiveInfoHandler.stop()
        resumeLiveHandler.start()

        chatViewModel.onStopLive()
        productListViewModel.onStopLive()
    }

    /**
     * 배터리 부족 시 노출
     */
    fun onLowBattery() {
        // API test runs never show the low-battery dialog.
        if (isLiveOnAir() && startType.isApiTest().not()) {
            LiveLogger.iWithNelo(TAG, "onLowBattery() > 배터리 부족 다이얼로그 노출")
            requestShowDialog(LiveDialogType.LIVE_LOW_BATTERY)
        }
    }

    /**
     * 네트워크 속도와 관련한 추가적인 콜백메서드
     */
    override fun onNetworkStatusGood() {
        // The status bar update is launched on viewModelScope, which dispatches to the main
        // thread.
        LiveLogger.iWithNelo(TAG, "[Live/Speed] 속도 정상 배너 노출.")
        viewModelScope.safeLaunch(TAG) {
            _showNetworkStatusBar.value = LiveNetworkStatusType.GOOD
        }
    }

    /**
     * Only the first bad report disables review and suggests a different network. Every report
     * shows the status bar.
     */
    override fun onNetworkStatusBad(firstTime: Boolean) {
        LiveLogger.iWithNelo(TAG, "[Live/Speed] 속도 저하 배너 노출.")
        if (firstTime) {
            disableInAppReview()
            val networkType = NetworkCallbackHelper.getCurrentNetworkType()
            requestShowDialog(
                when (networkType) {
                    NetworkType.WIFI, NetworkType.ETHERNET -> LiveDialogType.LTE_APPROPRIATE
                    NetworkType.CELLULAR -> LiveDialogType.WIFI_APPROPRIATE
                    NetworkType.OFFLINE -> LiveDialogType.OFFLINE
                }
            )
        }
        viewModelScope.safeLaunch(TAG) {
            _showNetworkStatusBar.value = LiveNetworkStatusType.BAD
        }
    }

    /**
     * Only calls the listener's default behaviour.
     */
    override fun onLost(network: Network?) {
        super.onLost(network)
    }

    /**
     * Losing focus closes the editor and refreshes the complete buttons.
     */
    fun onDescriptionFocusChanged(hasFocus: Boolean) {
        if (hasFocus.not()) {
            _descriptionEdit.value = false
            changeCompleteButtonStatusIfNeed()
        }
    }

    /**
     * Stores the text only. Validation happens on focus loss.
     */
    fun onDescriptionChanged(text: String) {
        _descriptionText.value = text
    }

    /**
     * Clears both the local and uploaded image, then refreshes the complete buttons.
     */
    fun onDeleteStandByImage() {
        showStandByImageCamera.value = false
        standByImage.value = ""
        preUploadedStandByImage = ""
        changeCompleteButtonStatusIfNeed()
    }

    /**
     * The header returns unless it was hidden before notice editing began.
     */
    fun onFinishEditNotice() {
        if (needHideHeaderAndViewerCount.not()) {
            setHeaderViewVisibility(true)
        }
        needHideHeaderAndViewerCount = false
    }

    /**
     * Observers such as the timeout manager read this value as the preset for the start.
     */
    fun onResolutionChanged(type: LiveResolutionType) {
        _resolutionTypeChanged.value = type
    }

    /**
     * Runs setCurrentTabAfterDelay on the IO dispatcher.
     */
    fun onFinishInitTab() {
        viewModelScope.safeLaunch(TAG) {
            withContext(Dispatchers.IO) {
                setCurrentTabAfterDelay()
            }
        }
    }

    /**
     * Example: LIVE tab, 1080p and an id of 42 update the preset first, then start. A rehearsal,
     * 720p or a missing or zero id start directly.
     */
    fun onFinishCountdown() {
        LiveLogger.iWithNelo(TAG, "onFinishCountdown() 시작: liveInfo=$liveInfo")
        if (currentTab.value.isLive && liveManager.resolutionType.is1080P() && liveInfo.id.isNotNullAndNotZero()) {
            requestUpdateHighQualityResolutionPreset()
        } else {
            requestStartLive()
        }
    }

    /**
     * Closing the resolution view ends the SET_RESOLUTION step.
     */
    fun onHideResolutionView() {
        onNextStartAction()
    }

    /**
     * Forwards the picked short clip to observers.
     */
    fun onSelectShortClip(shortClipResult: ShortClipResult) {
        _connectShortClip.value = shortClipResult
    }

    /**
     * Refreshes both complete buttons and the alarm dim for the new time.
     */
    fun onSetReserveTime(date: Date) {
        reserveTime.value = date
        _reserveCompleteButtonEnabled.value = isReservePossible()
        changeCompleteButtonStatusIfNeed()
        _setDimAlarmMenu.value = !isAlarmMenuEnabled(showToast = false)
    }

    /**
     * Shows the image at once and clears the old uploaded URL, so checks fail until the upload
     * succeeds. Validation can be turned off to keep a low-quality image.
     */
    fun onStandByImageSelected(standByImage: String, checkValidation: Boolean = true) {
        viewModelScope.safeLaunch("LiveViewModel") {
            fun onStandByImageInvalid(message: String) {
                _showOneButtonDialog.value = message
                this@LiveViewModel.standByImage.value = ""
            }

            this@LiveViewModel.standByImage.value = standByImage
            preUploadedStandByImage = ""
            changeCompleteButtonStatusIfNeed()

            repository.requestUploadImage(standByImage, checkValidation)
                .onSuccess {
                    // An explicit false or a response without a url counts as a failed upload.
                    if (it?.isSuccess == false || it?.url.isNullOrEmpty()) {
                        LiveLogger.dWithNelo("LiveViewModel", "[Live/Image] 응답은 성공했으나 업로드 실패. ${Gson().toJson(it?.errors)}")
                        preUploadedStandByImage = ""
                        LiveToastUtils.show(R.string.live_start_fail_standby_image)
                    } else {
                        // The stored URL is the delivery domain followed by the returned path.
                        preUploadedStandByImage = LiveConfigManager.liveImageDeliveryDomain + it?.url
                        LiveLogger.dWithNelo("LiveViewModel", "[Live/Image] 업로드 성공. url=$preUploadedStandByImage")
                    }
                }
                .onFailure {
                    // Invalid or GIF images are cleared with a dialog, low quality asks whether to
                    // keep the image, oversize adds the size advice, and other errors show a
                    // toast.
                    when (it) {
                        is ImageInvalidException, is GifUploadNotSupportedException -> onStandByImageInvalid(it.message ?: "")
                        is InvalidImageLowQualityException -> _showLowQualityStandbyImageDialog.value = it.message
                        is InvalidImageSizeException -> onStandByImageInvalid(it.message + ResourceUtils.getString(R.string.live_recommended_image_size))
                        else -> LiveToastUtils.show(R.string.live_start_fail_standby_image)
                    }
                    LiveLogger.dWithNelo("LiveViewModel", "[Live/Image] 업로드 실패. $it")
                    preUploadedStandByImage = ""
                    // Only network errors set the flag that lets onAvailable retry the upload.
                    isPreUploadNetworkError = RetrofitErrorUtils.handleError(it).isNetWorkError()
                    changeCompleteButtonStatusIfNeed()
                }
        }
    }

    /**
     * Stores the title only. Sending happens when the editor closes.
     */
    fun onTitleChanged(text: String) {
        title.value = text
    }

    /**
     * Leaving the field sends the title on non-reserve tabs and refreshes the buttons. Entering it
     * on air stops polling so the edit is not overwritten.
     */
    fun onTitleFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            if (!currentTab.value.isReserve) {
                requestUpdateTitleIfNeed()
            }
            changeCompleteButtonStatusIfNeed()
        } else {
            LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_TITLE_MODIFY, LiveAceEvent.BROADCAST_LIVEREADY_EDI_TITLE)
            if (isLiveOnAir()) {
                requestLiveInfoHandler.stop()
            }
        }
    }

    /**
     * Losing focus during the countdown cancels it like onPause does. A running start request is
     * left alone.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) = when {
        isRequestStartLive() -> Unit
        startCountDown.value && !hasFocus -> {
            LiveLogger.iWithNelo("LiveViewModel", "[Live/Start] 3초 카운트다운 중지")
            startCountDown.value = false
            liveInfo.initReserveRehearsalInfoIfNeed()
            initTitleAfterRehearsal()
        }

        else -> Unit
    }

    /**
     * Authority first, then the coupon check, which may run the modification action or stop at the
     * coupon warning.
     */
    fun processModifyReserveLive() = checkLiveAuthority {
        checkCouponAppliedToReservedLive(ModifyReserveLiveRequestAction(this))
    }

    /**
     * Ignored on air. A null product clears categories, and the same product number is not
     * requested twice.
     */
    fun requestCategoryInfo(productNo: Long?) {
        if (isLiveOnAir()) {
            return
        }
        if (productNo == null) {
            _categories.value = emptyList()
            _currentProductNo = 0
        } else if (productNo != _currentProductNo) {
            _currentProductNo = productNo
            repository.requestCategoryInfoList(productNo)
                .subscribeBy(
                    onSuccess = { _categories.value = it },
                    onError = RequestCategoryInfoErrorHandler
                )
                .addTo(disposables)
        }
    }

    /**
     * A finish request still in flight shows a toast and this call is dropped. Rehearsals never
     * save a replay and keep their status until finishLive.
     */
    fun requestFinishLive(replaySave: Boolean = statViewModel.replaySave) {
        if (finishLiveDisposable != null && finishLiveDisposable?.isDisposed?.not() == true) {
            LiveLogger.iWithNelo("LiveViewModel", "API 요청 - 방송 종료 요청 중. 방송 종료 시도 하지 않음. 방송ID = ${liveInfo.id}")
            LiveToastUtils.show(R.string.live_already_request_finish)
            return
        }
        LiveLogger.iWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 호출. id=${liveInfo.id}, needVideoSave=${replaySave}")

        setViewPagerIndex(LiveViewPagerIndex.MAIN)
        // Example: a rehearsal with replaySave true sends false.
        val checkedReplaySave = if (liveInfo.liveAppType.isRehearsal()) false else replaySave
        if (liveInfo.liveAppType.isRehearsal().not()) {
            setLiveStatus(LiveStatus.END)
        }
        notifyToHideShowingMenu()

        statViewModel.onStopLive(checkedReplaySave)
        chatViewModel.onStopLive()

        // Saves the restore state once before the request, so a failed finish can still be
        // restored.
        liveDBManager.saveOnce()

        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()

        // Without an id no finish request is sent, although the screen has already moved to the
        // ending state.
        val id = liveInfo.id ?: return
        finishLiveDisposable = repository.requestFinishLive(id, checkedReplaySave)
            .subscribe({ finishLive() }) {
                disableInAppReview()
                RetrofitErrorUtils.handleError(it).apply {
                    if (isNotFoundError()) {
                        LiveLogger.eWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 실패. 방송 ID ${liveInfo.id}번이 이미 IIMS에서 방송종료되어 방송 종료 상태로 변경합니다.\n$it")
                        finishLive()
                        return@subscribe
                    }
                    // Example: counts 0, 1 and 2 each post a retry and increment. At 3 retrying
                    // stops, the count resets to 1, the status returns to prevLiveStatus, and
                    // offline the finish handler keeps trying.
                    if (finishLiveRetryCount >= FINISH_LIVE_RETRY_COUNT) {
                        finishLiveRetryCount = 1
                        finishLiveHandler.stop()
                        if (isOffline()) {
                            LiveToastUtils.show(R.string.live_end_fail_cause_network_error)
                            finishLiveHandler.start()
                            LiveLogger.eWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 실패. 네트워크 오류로 방송을 종료할 수 없습니다.\n네트워크를 확인해주세요.\n$it")
                        } else {
                            LiveToastUtils.show(message)
                            LiveLogger.eWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 실패.\n$it")
                        }
                        setLiveStatus(prevLiveStatus)
                    } else {
                        // Retry after a delay that depends on the number of attempts so far
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                finishLiveRetryCount += 1
                                requestFinishLive(checkedReplaySave)
                            },
                            LiveRetrofit.getWindowTimeSlot(finishLiveRetryCount)
                        )
                    }
                }
            }
        finishLiveDisposable?.bind(this)
    }

    /**
     * A paused live keeps swiping off unless forceSetting is set.
     */
    override fun setEnableViewPagerUserSwipe(isUserInputEnabled: Boolean, forceSetting: Boolean) {
        if (!forceSetting && isLiveOnPaused()) {
            enableViewPagerUserSwipe.value = false
        } else {
            enableViewPagerUserSwipe.value = isUserInputEnabled
        }
    }

    /**
     * Exposed under the JVM name changeStartType.
     */
    @JvmName("changeStartType")
    fun setStartType(startType: LiveStartType) {
        this.startType = startType
    }

    /**
     * Replaces liveInfo and reports its id, or -1 when it has none.
     */
    @JvmName("changeLiveInfo")
    fun setLiveInfo(value: LiveResult) {
        liveInfo = value
        LiveNeloHelper.setBroadcastId(value.id ?: -1)
    }

    /**
     * The badge shows on air with 1080p. The setting bar shows before a live when 1080p authority
     * exists, or for a planning live whose 1080p offer lacks authority. Values are written only
     * when they change.
     */
    fun setResolutionLayoutVisibility(status: LiveStatus = liveStatus.value, liveInfo: LiveResult = this.liveInfo) {
        val showResolutionBadge = status.isLiveOnAir() && liveManager.resolutionType.is1080P()
        if (resolutionBadgeShown.value != showResolutionBadge) {
            resolutionBadgeShown.value = showResolutionBadge
        }

        val showResolutionSetting = when {
            status.isNone() && (has1080pAuthority || (isInvalidHighQualityResolution(liveInfo) && liveInfo.isPlanningLiveWhenResolutionCheck())) -> {
                /**
                 * 특정 조건일 때는 preview상태에서 고화질 설정바 노출 (라이브 시작 없이)
                 * 고화질 설정바 노출 조건
                 * 1. 해상도 1080p 권한 보유
                 * 2. 계획된 live가 준비중일 때
                 */
                true
            }
            else -> false
        }

        if (resolutionSettingLayoutShown.value != showResolutionSetting) {
            resolutionSettingLayoutShown.value = showResolutionSetting
        }
    }

    /**
     * Studio pages hide the tooltip.
     */
    override fun setViewPagerIndex(index: LiveViewPagerIndex, smoothScoll: Boolean) {
        viewpagerIndex.value = Pair(index, smoothScoll)
        if (index.isStudio()) {
            hideTooltip()
        }
    }

    /**
     * Screen taps are ignored until the pager reports idle again.
     */
    fun setViewPagerScrollState(idle: Boolean) {
        isViewPagerScrollStateIdle = idle
    }

    fun setEnableCameraScale(enableCameraScale: Boolean) {
        this.enableCameraScale.value = enableCameraScale
    }

    override fun setShowIndicator(show: Boolean) {
        _showIndicator.value = show
    }

    override fun showWebView(url: String) {
        showWebView.value = url
    }

    fun setShowStudioEnterAnim(show: Boolean) {
        showStudioEnterAnim.value = show
    }

    /**
     * Sends the fields that changed and shows the completion layout with the result on success.
     * Failure hides it and handles the error codes.
     */
    fun requestModifyReserveLive() {
        repository.requestUpdateLiveInfo((liveInfo.id ?: -1), getModifiedLiveUpdateResult())
            .subscribe(
                { result ->
                    LiveLogger.iWithNelo("LiveViewModel", "[Live/Modify] 예약 수정 완료. id=${result.id}")
                    _reserveFinishLayoutVisibility.setValue(true)
                    _reserveFinishLiveResult.value = Pair(result.also {
                        it.standByImageLocalPath = standByImage.value
                        it.isReservedLive = true
                    }, false)
                },
                { throwable ->
                    val retrofitError = RetrofitErrorUtils.handleError(throwable)
                    _reserveFinishLayoutVisibility.setValue(false)
                    LiveLogger.wWithNelo("LiveViewModel", "[Live/Modify] 예약 수정 실패. id=${liveInfo.id}\n${retrofitError.throwable}")
                    processModifyReserveLiveErrorHandling(retrofitError)
                }
            ).bind(this@LiveViewModel)
    }

    /**
     * Only on air. The new list is sent, and on failure both the product view and liveInfo return
     * to latestList.
     */
    fun requestUpdateProductList(productList: ArrayList<LiveShoppingProductResult>, latestList: ArrayList<LiveShoppingProductResult>) {
        if (!isLiveOnAir()) {
            return
        }

        // liveInfo gets its own copy of the list, so later changes to productList do not reach it.
        liveInfo.shoppingProducts = ArrayList<LiveShoppingProductResult>().apply { addAll(productList) }

        val updateInfo = LiveUpdateResult.newInstance(liveInfo.broadcasterId, liveInfo.serviceId)
        updateInfo.shoppingProducts = liveInfo.shoppingProducts
        LiveLogger.iWithNelo("LiveViewModel", "태그 정보를 update 합니다. updateInfo = $updateInfo\"")

        requestUpdateLiveInfo(
            updateInfo = updateInfo,
            onError = {
                if (isOffline()) {
                    LiveToastUtils.show(R.string.network_error)
                } else {
                    if (it.isUnauthorizedError()) {
                        _showOneButtonDialog.setValue(ResourceUtils.getString(R.string.live_unauthorized_error))
                    } else {
                        _showOneButtonDialog.setValue(it.message)
                    }
                }
                productListViewModel.restoreProductList(latestList)
                liveInfo.shoppingProducts = latestList
            },
        )
    }

    /**
     * Test helper that always sends the title, without the editor or on-air checks, and restores
     * the previous title on failure.
     */
    fun requestUpdateTitleForApiTest(text: String) {
        requestLiveInfoHandler.stop()
        title.value = text

        val preservedTitle: String? = liveInfo.title
        liveInfo.title = title.value.trimAndRemoveDoubleSpace()

        val updateInfo = LiveUpdateResult.newInstance(liveInfo.broadcasterId, liveInfo.serviceId)
        updateInfo.title = liveInfo.title

        LiveLogger.iWithNelo("LiveViewModel", "타이틀 정보를 update 합니다. updateInfo = $updateInfo\"")

        requestUpdateLiveInfo(
            updateInfo = updateInfo,
            onError = {
                if (isOffline()) {
                    LiveToastUtils.show(R.string.network_error)
                } else {
                    if (it.isUnauthorizedError()) {
                        LiveToastUtils.show(R.string.live_unauthorized_error)
                    } else {
                        LiveToastUtils.show(it.message)
                    }
                }

                liveInfo.title = preservedTitle
                title.value = preservedTitle.orEmpty()
            }
        )
    }

    /**
     * Each change refreshes the complete buttons.
     */
    fun setSearchAllowType(type: SearchAllowType) {
        _searchAllowType.value = type
        changeCompleteButtonStatusIfNeed()
    }

    fun setAlarmAllowType(type: AlarmAllowType) {
        _alarmAllowType.value = type
        changeCompleteButtonStatusIfNeed()
    }

    /**
     * Enters modify mode on the RESERVE tab with the button disabled, then launches the menu
     * opener on viewModelScope.
     */
    fun startModifyReserveLive(menuType: LiveMenuType) {
        setCurrentTabValue(LiveTab.RESERVE)

        _reserveLiveModifyMode.value = true to LiveTab.RESERVE
        _reserveLiveModifyCompleteButtonEnabled.setValue(false)

        viewModelScope.safeLaunch("LiveViewModel") {
            StartModifyReserveLiveLauncher(
                menuType = menuType,
                model = this@LiveViewModel
            ).invoke()
        }
    }

    /**
     * Stop before start resets polling.
     */
    fun startRequestLiveInfoHandler() {
        requestLiveInfoHandler.stop()
        requestLiveInfoHandler.start()
    }

    fun updateAssetModel(assetModel: LiveAssetModel) {
        // Matching uses the id only.
        val isNewAsset: Boolean = overlayAssetModelList.firstOrNull { overlayAssetModel ->
            overlayAssetModel.id == assetModel.id
        } == null

        // An asset that is not in the overlay list is not updated on the server.
        if (isNewAsset) {
            if (assetModel.isTextOverlay()) {
                deleteAssetModel(assetModel)
            }
            return
        }

        // Known assets are saved as selected.
        assetModel.toMedia(true)
            ?.let {
                updateItem(it)
                    .request()
                    .subscribeBy(onError = { })
                    .addTo(disposables)
            }
    }

    /**
     * Assignment order matters: the handlers and sub view models must exist before the mediators
     * below observe their LiveData, and listeners are registered last.
     */
    init {
        _searchAllowType = NonNullMutableLiveData(SearchAllowType.ALLOW)
        // 검색 허용 설정
        searchAllowType = _searchAllowType

        _alarmAllowType = NonNullMutableLiveData(AlarmAllowType.ALLOW)
        // 알림 허용 설정
        alarmAllowType = _alarmAllowType

        resumeLiveHandler =
            InfiniteHandler(1000L) {
                resumeLiveWhenOnline()
            }
        finishLiveHandler =
            InfiniteHandler(1000L) {
                finishLiveWhenOnline()
            }
        // The polling handler calls startRequestLiveInfo, which itself skips while the product
        // list is open on air.
        requestLiveInfoHandler =
            InfiniteHandler(15000L, true) {
                startRequestLiveInfo()
            }

        // The chat view model gets a click callback so taps on the chat list go through
        // onClickChatList.
        productListViewModel = LiveProductListViewModel.create(this)
        chatViewModel = LiveChatViewModel(this) {
            onClickChatList()
        }
        statViewModel = LiveStatViewModel(this)
        // A live found after the timeout goes on as a started live; otherwise the failure message
        // is shown in the start-fail dialog.
        liveStartTimeoutErrorManager =
            LiveStartTimeoutErrorManager(
                LiveStartSuccessHandler(this),
                LiveStartFailureHandler(this)
            )

        // Starts at true, so swiping is allowed until a pause or check blocks it.
        enableViewPagerUserSwipe = NonNullMutableLiveData(true)

        // The view pager can be swiped only while no editing, countdown or coach mark is in the way
        enableViewpagerMediator = MediatorLiveData<Boolean>().also { mediator ->
            mediator.addSource(showCoachMark) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(liveStatus) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(startCountDown) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(enableViewPagerUserSwipe) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(productListViewModel.productListVisibility) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(titleEdit) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(chatViewModel.editNoticeMode) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(reserveFinishLayoutVisibility) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            mediator.addSource(descriptionEdit) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
        }

        _showIndicator = NonNullMutableLiveData(true)
        // Shown only when the stored flag is true and the reservation layout is not visible.
        showIndicatorMediator = MediatorLiveData<Boolean>().also { mediator ->
            mediator.addSource(liveStatus) { _ ->
                mediator.value = _showIndicator.value == true && reserveFinishLayoutVisibility.value != true
            }
            mediator.addSource(chatViewModel.editNoticeMode) { _ ->
                mediator.value = _showIndicator.value == true && reserveFinishLayoutVisibility.value != true
            }
            mediator.addSource(reserveFinishLayoutVisibility) { _ ->
                mediator.value = _showIndicator.value == true && reserveFinishLayoutVisibility.value != true
            }
            mediator.addSource(_showIndicator) { _ ->
                mediator.value = _showIndicator.value == true && reserveFinishLayoutVisibility.value != true
            }
        }

        // Both sources recompute the pair from viewPagerIndicatorColor (as IndicatorColorIndexSetter
        // and IndicatorColorStatusSetter do); the values they receive are not read.
        indicatorColor = MediatorLiveData<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>().also { mediator ->
            mediator.addSource(viewpagerIndex) { _ ->
                mediator.value = viewPagerIndicatorColor
            }
            mediator.addSource(liveStatus) { _ ->
                mediator.value = viewPagerIndicatorColor
            }
        }

        // The reservation list's button shows only while the RESERVE tab is selected.
        _reserveListShowVisibility.addSource(currentTab) { tab -> _reserveListShowVisibility.value = tab == LiveTab.RESERVE }

        // On air a rehearsal shows the rehearsal badge and any other live the live badge; off air none.
        _onAirBadgeChanged.addSource(liveStatus) { status ->
            _onAirBadgeChanged.value = when {
                !status.isLiveOnAir() -> LiveOnAirBadgeType.NONE
                liveInfo.liveAppType.isRehearsal() -> LiveOnAirBadgeType.REHEARSAL
                else -> LiveOnAirBadgeType.LIVE
            }
        }

        // Both strings are set before any method reads them.
        preUploadedStandByImage = ""
        originRehearsalTitle = ""

        // The selected-media list is fetched once here and reused by both observers.
        mediaDataList = mediaRepository.loadMediaListIsSelected()

        // Used once on restart: it adds the saved overlays as inactive, publishes them, then
        // detaches itself and attaches mediaListObserver so later changes are diffed.
        restoreMediaListObserver =
            Observer { list ->
                if (isLiveOnEnded()) return@Observer

                val assetModels = list.mapNotNull { it.toAsset() }.onEach {
                    it.isActivateWhenAdded = false
                }
                overlayAssetModelList.addAll(assetModels)
                _restoreLiveAsset.value = assetModels
                _restoreLiveAsset.removeSource(mediaDataList)
                _clickedLiveAsset.addSource(mediaDataList, mediaListObserver)
            }

        // Every later media list goes through handleDiff.
        mediaListObserver =
            Observer { list ->
                mediaListObserverLambda(list)
            }

        // Fills each save with current state. Missing values become "", -1 or an empty list, and a
        // null camera mode becomes 1.
        liveDBManager = LiveDBManager {
            it.publishUrl = liveInfo.publishUrl ?: ""
            it.title = liveInfo.title ?: ""
            it.cameraMode = cameraMode.value ?: 1
            it.isMicOn = liveManager.isMicOn()
            it.isFrontCameraReverse = liveManager.reverseFrontCameraMode
            it.saveDate = Date()
            it.broadcastId = liveInfo.id ?: -1
            it.broadcastStatus = liveStatus.value
            it.productList = liveInfo.shoppingProducts ?: ArrayList()
            it.isPreSetting = liveInfo.isPlanningLive()
            it.broadcastEndUrl = liveInfo.broadcastEndUrl ?: ""
            it.broadcastReplayEndUrl = liveInfo.broadcastReplayEndUrl ?: ""
            it.cameraScaleThumbPosition = cameraScaleThumbPositionForRestore
            it.replaySave = statViewModel.replaySave
            it.liveTab = currentTab.value
            it.streamSeq = liveInfo.streamSeq ?: -1L
            it.resolution = liveManager.resolutionType
            it.liveConfig = LiveConfigManager.liveConfig
            it.liveAppType = liveInfo.liveAppType
            it.standByImage = liveInfo.standByImage ?: ""
            it.description = liveInfo.description ?: ""
            it.displayCategoryId = 0L
            it.parentLiveId = liveInfo.parentLiveId
            it.restoreRehearsalInfo = restoreRehearsalInfo
        }

        LiveLogger.dWithNelo("LiveViewModel", "[Live/ClassLifecycle] LiveViewModel.init")
        // Starts the status history with NONE.
        setLiveStatus(LiveStatus.NONE)
        setDefaultTitle()
        // Starts the network listener and adds this instance, which onDestroy releases.
        NetworkCallbackHelper.run {
            initNetworkListener()
            addNetWorkListener(this@LiveViewModel)
        }
        SurfaceStatusObserver.addObserver(surfaceStatusListener)
        liveManager.addLiveCallbackListener(this)
        // Starts collecting the reserved-rehearsal finish event.
        initFlowCollect()
    }
}
