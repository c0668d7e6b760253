package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.model.photoupload.PhotoUploadResponse
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
import com.navercorp.android.selective.live.model.LiveStartActionType
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveFinishResult
import com.navercorp.android.selective.live.model.live.LiveOnAirBadgeType
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogType
import com.navercorp.android.selective.live.model.live.network.LiveNetworkStatusType
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.model.live.tooltip.LiveTooltipVisibilityInfo
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveStartCountHelper
import com.navercorp.android.selective.live.ui.addproduct.addhistory.SkipOkButtonListener
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.Date

/**
 * Besides being a ViewModel, this class is a LifecycleObserver, a network callback listener and an
 * OnLiveCallbackListener, so it receives lifecycle, connectivity and live callbacks directly. The
 * private underscore fields paired with public LiveData below keep writes inside this class, while
 * observers only read.
 */
class LiveViewModel : DisposableViewModel(), LifecycleObserver, NetworkCallbackHelper.NetWorkCallbackListener, OnLiveCallbackListener, LiveCommonViewModel {

    companion object {
        /**
         * A plain count with no time unit, unlike the millisecond constants that follow.
         */
        private const val FINISH_LIVE_RETRY_COUNT = 3
        /**
         * In milliseconds: 10 * 60 * 1000 = 600,000, i.e. ten minutes. The L suffix makes the
         * product a Long.
         */
        private const val INVALID_DURATION_CHANGE_ALARM = 10 * 60 * 1000L
        /**
         * In milliseconds: 15 * 1000 = 15,000, i.e. fifteen seconds.
         */
        private const val REQUEST_LIVE_INFO_HANDLER_INTERVAL = 15 * 1000L
        /**
         * In milliseconds: 1 * 1000 = 1,000, i.e. one second.
         */
        private const val HANDLER_INTERVAL = 1 * 1000L
        private const val TAG = "LiveViewModel"
    }

    private var _currentProductNo: Long = 0

    private val _showOneButtonDialog = NullableMutableLiveData<String>()
    val showOneButtonDialog: LiveData<String> = _showOneButtonDialog

    /**
     * These lateinit fields have no default value. Reading one before it is assigned throws
     * UninitializedPropertyAccessException, so whatever sets them must run before the methods that
     * use them.
     */
    private lateinit var startType: LiveStartType

    private lateinit var liveManager: LiveManager

    private lateinit var liveInfo: LiveResult

    private lateinit var mediaRepository: MediaRepository

    /**
     * Begins at INIT. onStartLive() moves it to ONAIR through setLiveStatus().
     */
    private val liveStatus = NonNullMutableLiveData(LiveStatus.INIT)
    val title = NonNullMutableLiveData("")
    val titleEdit = NonNullMutableLiveData(false)
    private val _descriptionEdit = NonNullMutableLiveData(false)
    val descriptionEdit: LiveData<Boolean> = _descriptionEdit
    private val _descriptionText = NonNullMutableLiveData("")
    val descriptionText: LiveData<String> = _descriptionText
    /**
     * A nullable holder that starts at false. onStartLive() sets it back to false when going on
     * air, together with the category flag.
     */
    private val _showDescription = NullableMutableLiveData(false)
    val showDescription: LiveData<Boolean> = _showDescription
    private val _categories = NullableMutableLiveData<List<String>>()
    val categories: LiveData<List<String>> = _categories
    private val _showCategory = NullableMutableLiveData(false)
    val showCategory: LiveData<Boolean> = _showCategory
    /**
     * Starts as true. onStartLive() hands its current value to chat after the header is made
     * visible.
     */
    private val headerShown = NonNullMutableLiveData(true)
    private val viewerCountShown = NullableMutableLiveData(true)
    private val resolutionBadgeShown = NullableMutableLiveData(true)
    private val resolutionSettingLayoutShown = NullableMutableLiveData(false)
    val cameraMode = NullableMutableLiveData<Int>()
    private val restoreCameraScaleThumbPosition = NullableMutableLiveData<Float>()
    val startCountDown = NonNullMutableLiveData(false)
    private val enableCameraScale = MediatorLiveData<Boolean>()
    private val showDialog = NullableMutableLiveData<LiveDialogType>()
    private val finishLiveActivity = NullableMutableLiveData<LiveFinishResult>()
    private val liveTimeoutLeft = NullableMutableLiveData<Int>()
    private val showCoachMark = NonNullMutableLiveData(false)
    val showWebView = NullableMutableLiveData<String>()
    private val finishLive = NullableMutableLiveData<Unit>()
    val currentTab = NonNullMutableLiveData(LiveTab.CHAT)
    private val _onAddProductFragmentFinished = MutableLiveData<Pair<Int, ArrayList<LiveShoppingProductResult>>>()
    val onAddProductFragmentFinished: LiveData<Pair<Int, ArrayList<LiveShoppingProductResult>>> = _onAddProductFragmentFinished

    private val showRepresentImagePicker = NullableMutableLiveData<Boolean>()

    // 대기화면
    private val standByImage = NullableMutableLiveData<String>()

    private lateinit var preUploadedStandByImage: String
    private val showStandByImageCamera = NullableMutableLiveData<Boolean>()
    private val showStandByImage = NonNullMutableLiveData(false)

    private val showTimeSet = NullableMutableLiveData<Boolean>()
    private val showDatePickerDialog = NullableMutableLiveData<Date>()
    private val showReservedLiveStartAlert = NullableMutableLiveData<LiveResult>()
    private val reserveTime = NullableMutableLiveData<Date>()
    private val showLiveReserveError = NullableMutableLiveData<String>()
    private val showCancelReservedLiveDialog = NullableMutableLiveData<ReservedLiveCancelDialogType>()
    private val showLiveStartFailDialog = NullableMutableLiveData<String>()
    /**
     * Starts as a pair of no page index and false. The pair itself is never null, but its first
     * element can be.
     */
    override val viewpagerIndex: NonNullMutableLiveData<Pair<LiveViewPagerIndex?, Boolean>> = NonNullMutableLiveData(Pair(null, false))
    val restoreLive = NullableMutableLiveData<LiveEntity>()
    private var isCheckAttachedOverlayMediaValid = false
    private var blockUpdateLiveResult = false
    private var isPreUploadNetworkError = false
    private var getLiveInfoDisposable: Disposable? = null
    private var updateLiveInfoDisposable: Disposable? = null
    private var networkCheckDisposable: Disposable? = null
    private var imageUploadSubscriber: ImSubscriber<PhotoUploadResponse>? = null
    private var liveStartTime: Long = 0
    private var liveEndTime: Long = 0
    val shareUrl = NonNullMutableLiveData("")

    override val showStudioEnterAnim = NonNullMutableLiveData(false)
    private var restoreRehearsalInfo: LiveRestoreRehearsalInfo? = null

    override val backgroundVisibility = NonNullMutableLiveData(false)
    private val showReserveList = NullableMutableLiveData<Unit>()

    private val networkCheckProgressVisibility = NonNullMutableLiveData(false)
    private val recommendResolutionType = NullableMutableLiveData<Pair<LiveResolutionType, Boolean>>()
    val initLiveInfo = NullableMutableLiveData<Unit>()
    private val isClickScreenWhenFilterEffectShowing = NullableMutableLiveData<Unit>()

    private val failOpenCamera = NullableMutableLiveData<Unit>()

    private val _finishReserveRehearsalLive = MediatorLiveData<Int>()
    val finishReserveRehearsalLive: LiveData<Int> = _finishReserveRehearsalLive

    private lateinit var originRehearsalTitle: String

    private val repository: LiveRepository = LiveRepository()

    val disposables = CompositeDisposable()
    private var checkLiveAuthorityDisposable: Disposable? = null
    private var startLiveDisposable: Disposable? = null
    private var finishLiveDisposable: Disposable? = null
    private var finishLiveRetryCount: Int = 0
    private var checkPromotionWinnerElectedDisposable: Disposable? = null

    private val _reserveListShowVisibility = MediatorLiveData<Boolean>()
    val reserveListShowVisibility: LiveData<Boolean> = _reserveListShowVisibility

    private val _isRehearsalOnAir = MediatorLiveData<Boolean>()
    val isRehearsalOnAir: LiveData<Boolean> = _isRehearsalOnAir

    private val _onAirBadgeChanged = MediatorLiveData<LiveOnAirBadgeType>()
    val onAirBadge: LiveData<LiveOnAirBadgeType> = _onAirBadgeChanged

    private var tabInitializedFlag: Boolean = false

    private val _liveStart = UnitMutableLiveData()
    private val liveStart: LiveData<Unit> = _liveStart

    private val _checkBatteryLevel = UnitMutableLiveData()
    private val checkBatteryLevel: LiveData<Unit> = _checkBatteryLevel

    /**
     * The writable holder and its read-only view are both lateinit, so each pair has to be
     * assigned before anything observes it.
     */
    private lateinit var _searchAllowType: NonNullMutableLiveData<SearchAllowType>
    private lateinit var searchAllowType: LiveData<SearchAllowType>

    private lateinit var _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>
    private lateinit var alarmAllowType: LiveData<AlarmAllowType>

    private val _showSearchAllowList = NullableMutableLiveData<Boolean>()
    private val showSearchAllowList: LiveData<Boolean> = _showSearchAllowList

    private val _showAlarmAllowList = NullableMutableLiveData<Boolean>()
    private val showAlarmAllowList: LiveData<Boolean> = _showAlarmAllowList

    private val _setDimAlarmMenu = NullableMutableLiveData<Boolean>()
    private val setDimAlarmMenu: LiveData<Boolean> = _setDimAlarmMenu

    private val _alertDialogInvalidTime = SingleLiveEvent<String>()
    private val alertDialogInvalidTime: LiveData<String> = _alertDialogInvalidTime

    private val _showSearchAndAlarmAllowMenu = MediatorLiveData<Boolean>()
    private val showSearchAndAlarmAllowMenu: LiveData<Boolean> = _showSearchAndAlarmAllowMenu

    private val _showNoLiveAuthorityDialog = SingleLiveEvent<String>()
    private val showNoLiveAuthorityDialog: LiveData<String> = _showNoLiveAuthorityDialog

    private val _reserveFinishLayoutVisibility = NullableMutableLiveData<Boolean>()
    private val reserveFinishLayoutVisibility: LiveData<Boolean> = _reserveFinishLayoutVisibility

    private val _reserveCompleteButtonEnabled = NonNullMutableLiveData(false)
    private val reserveCompleteButtonEnabled: LiveData<Boolean> = _reserveCompleteButtonEnabled

    private val _reserveLiveModifyCompleteButtonEnabled = NonNullMutableLiveData(false)
    private val reserveLiveModifyCompleteButtonEnabled: LiveData<Boolean> = _reserveLiveModifyCompleteButtonEnabled

    private val _reserveLiveModifyMode = NullableMutableLiveData<Pair<Boolean, LiveTab>>()
    private val reserveLiveModifyMode: LiveData<Pair<Boolean, LiveTab>> = _reserveLiveModifyMode

    private val _reserveFinishLiveResult = NullableMutableLiveData<Pair<LiveResult, Boolean>>()
    private val reserveFinishLiveResult: LiveData<Pair<LiveResult, Boolean>> = _reserveFinishLiveResult

    private val _showInputRequiredDialog: NullableMutableLiveData<String> = NullableMutableLiveData()
    private val showInputRequiredDialog: LiveData<String> = _showInputRequiredDialog

    private val _showInvalidTimeDialog: NullableMutableLiveData<String> = NullableMutableLiveData()
    private val showInvalidTimeDialog: LiveData<String> = _showInvalidTimeDialog

    private val _tooltipVisibility: NonNullMutableLiveData<LiveTooltipVisibilityInfo> = NonNullMutableLiveData(
            LiveTooltipVisibilityInfo()
    )
    val tooltipVisibility: LiveData<LiveTooltipVisibilityInfo> = _tooltipVisibility

    private val _settingVisibility = SingleLiveEvent<Boolean>()
    private val settingVisibility: LiveData<Boolean> = _settingVisibility

    private val _showModifyReserveLiveDialog: NullableMutableLiveData<LiveMenuType> = NullableMutableLiveData()

    private val showModifyReserveLiveMenuDialog: LiveData<LiveMenuType> = _showModifyReserveLiveDialog


    private val _forceStopApp = UnitMutableLiveData()
    private val forceStopApp: LiveData<Unit> = _forceStopApp

    private val _connectShortClip = SingleLiveEvent<ShortClipResult>()
    private val connectShortClip: LiveData<ShortClipResult> = _connectShortClip

    private val _showLowQualityStandbyImageDialog = SingleLiveEvent<String>()
    private val showLowQualityStandbyImageDialog: LiveData<String> = _showLowQualityStandbyImageDialog

    // Gallery
    private val _showGallery = SingleLiveEvent<Unit>()
    private val showGallery: LiveData<Unit> = _showGallery

    private val initOverlay = UnitMutableLiveData()
    private val overlayInitOnceHelper = LiveActionOnceHelper<Unit>()

    private lateinit var surfaceStatusListener: () -> Unit

    /**
     * Holds one entry per LiveMenuType. Putting the same type again replaces the earlier flag
     * instead of adding a second entry.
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

    private val showHealthFoodOverSeasShippingProductDialog: LiveData<SkipOkButtonListener> = _showHealthFoodOverSeasShippingProductDialog

    private val liveStatusList: ArrayList<LiveStatus> = arrayListOf()

    private lateinit var resumeLiveHandler: InfiniteHandler
    private lateinit var finishLiveHandler: InfiniteHandler
    private lateinit var requestLiveInfoHandler: InfiniteHandler

    private lateinit var productListViewModel: LiveProductListViewModel
    private lateinit var chatViewModel: LiveChatViewModel
    private lateinit var statViewModel: LiveStatViewModel

    private lateinit var liveStartTimeoutErrorManager: LiveStartTimeoutErrorManager

    private lateinit var enableViewPagerUserSwipe: NonNullMutableLiveData<Boolean>

    private lateinit var enableViewpagerMediator: MediatorLiveData<Boolean>

    private var isViewPagerScrollStateIdle: Boolean = false


    private lateinit var _showIndicator: NonNullMutableLiveData<Boolean>
    private lateinit var showIndicatorMediator: MediatorLiveData<Boolean>

    private lateinit var indicatorColor: MediatorLiveData<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>

    private val _startButtonEnabled = MediatorLiveData<Boolean>()
    private val startButtonEnabled: LiveData<Boolean> = _startButtonEnabled

    private val timeoutManager = LiveTimeoutManager()

    private var cameraScaleThumbPositionForRestore = 1f

    private var needHideHeaderAndViewerCount = false

    private val overlayAssetModelList: MutableList<LiveAssetModel> = mutableListOf()
    private lateinit var mediaDataList: LiveData<List<Media>>

    private val _clickedLiveAsset = MediatorLiveData<Pair<LiveAssetModel, Boolean>>()
    private val clickedLiveAsset: LiveData<Pair<LiveAssetModel, Boolean>> = _clickedLiveAsset

    private val _restoreLiveAsset = MediatorLiveData<List<LiveAssetModel>>()
    private val restoreLiveAsset: LiveData<List<LiveAssetModel>> = _restoreLiveAsset

    private val _resolutionTypeChanged = MutableLiveData<LiveResolutionType>()
    private val resolutionTypeChanged: LiveData<LiveResolutionType> = _resolutionTypeChanged

    private val _showNetworkStatusBar = SingleLiveEvent<LiveNetworkStatusType>()
    private val showNetworkStatusBar: LiveData<LiveNetworkStatusType> = _showNetworkStatusBar

    private val startActionList = ArrayList<LiveStartActionType>()

    private var enableInAppReview = false

    private lateinit var restoreMediaListObserver: Observer<List<Media>>
    private lateinit var mediaListObserver: Observer<List<Media>>

    private lateinit var liveDBManager: LiveDBManager

    /**
     * Takes no LiveResult and goes straight to onClickLiveStart(). The overload that takes a
     * result sets the reservation up instead.
     */
    fun onClickReservedLiveStart() {
        onClickLiveStart()
    }

    /**
     * Precondition: chatViewModel, requestLiveInfoHandler and liveDBManager are lateinit and are
     * used here, so each must be assigned before this runs, or Kotlin throws
     * UninitializedPropertyAccessException. When isInvalidLive() is true, nothing below runs, so
     * the status and the edit flags stay as they were.
     */
    internal fun onStartLive() {
        if (isInvalidLive()) return

        // Status moves to ONAIR before the edit flags are cleared and before the handler and the
        // DB manager start, so everything after this line runs with the status already set.
        setLiveStatus(LiveStatus.ONAIR)
        startCountDown.value = false
        titleEdit.value = false
        _descriptionEdit.value = false
        _showDescription.value = false
        _showCategory.value = false
        setHeaderViewVisibility(true)

        // headerShown is read only after setHeaderViewVisibility(true), so chat receives the value
        // as it stands after that call, not the one from before the start.
        chatViewModel.onStartLive(headerShown.value)

        // Starting the handler and the DB manager and sending the logs all happen after the
        // isInvalidLive() guard and the UI resets. Moving them above the guard would run them even
        // when the method returns early.
        requestLiveInfoHandler.start()
        liveDBManager.start()
        LiveStartCountHelper.sendNeloLog()

        LiveSdkManager.loggingMemoryInfo()

        sendLiveStartLogIfNeed()
    }

    /**
     * Unlike the no-argument overload, this one never calls onClickLiveStart() itself. It records
     * the reservation, then the app type, then the start action list, in that order.
     */
    fun onClickReservedLiveStart(result: LiveResult) {
        setReservedLive(result)
        setLiveAppType()
        makeStartActionList()
    }

}
