package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.v_2
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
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
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.tooltip.LiveTooltipVisibilityInfo
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.media.MediaSharedRepository
import com.navercorp.android.selective.live.ui.live.overlay.core.text.SurfaceStatusObserver
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * View model of the live screen. It is also the network, live-callback and v_2 listener, and
 * registers itself for those in init.
 */
class LiveViewModel(
    private var startType: LiveStartType,
    private val liveManager: LiveManager
) : DisposableViewModel(),
    v_2,
    NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener,
    LiveCommonViewModel {

    companion object

    /**
     * Stream key, service id and Dolby Vision authority are read from LiveConfigManager once, when
     * the view model is built.
     */
    private var liveInfo = LiveResult(
        streamKey = LiveConfigManager.broadcasterId,
        serviceId = LiveConfigManager.liveServiceId,
        dolbyVisionAuthority = LiveConfigManager.dolbyVisionAuthority
    )
    private val mediaRepository: MediaRepository = MediaSharedRepository()

    /**
     * Starts at NONE. The badge, rehearsal, menu and indicator mediators all derive from this
     * value.
     */
    private val liveStatus = NonNullMutableLiveData(LiveStatus.NONE)

    private val title = NonNullMutableLiveData("")
    private val titleEdit = NonNullMutableLiveData(false)

    /**
     * While false, surface status callbacks skip the attached overlay media check.
     */
    private var isCheckAttachedOverlayMediaValid = false

    private var restoreRehearsalInfo: LiveRestoreRehearsalInfo? = null

    private val headerShown = NonNullMutableLiveData(true)
    private val viewerCountShown = NullableMutableLiveData<Boolean>()

    private val resolutionBadgeShown = NullableMutableLiveData<Boolean>()
    private val resolutionSettingLayoutShown = NullableMutableLiveData<Boolean>()

    private val cameraMode = NullableMutableLiveData<Int>()

    private val restoreCameraScaleThumbPosition = NullableMutableLiveData<Float>()

    private val startCountDown: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)

    /**
     * Camera scaling is the inverse of startCountDown: it is disabled for the whole countdown.
     */
    val enableCameraScale: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().also {
            it.addSource(startCountDown) { countDown ->
                it.value = !countDown
            }
        }

    private val showDialog = NullableMutableLiveData<LiveDialogType?>()
    private val finishLiveActivity = NullableMutableLiveData<LiveFinishResult?>()
    private val liveTimeoutLeft = NullableMutableLiveData<Int?>()
    private val showCoachMark = NonNullMutableLiveData(false)

    private val showWebView = NullableMutableLiveData<String>()
    private val finishLive = NullableMutableLiveData<Unit?>()

    private val currentTab =
        NonNullMutableLiveData(LiveTab.LIVE)

    private val showRepresentImagePicker =
        NullableMutableLiveData<Boolean?>()
    private val standByImage = NullableMutableLiveData<String?>()
    private val showStandByImageCamera =
        NullableMutableLiveData<Boolean?>()
    private val showStandByImage =
        NonNullMutableLiveData(true)

    private val showTimeSet = NullableMutableLiveData<Boolean?>()

    /** 예약일 세팅 다이얼로그 **/
    private val showDatePickerDialog = NullableMutableLiveData<Date?>()

    /** 예약성공 라이브 시작 알림창 **/
    private val showReservedLiveStartAlert = NullableMutableLiveData<LiveResult?>()

    private val reserveTime =
        NullableMutableLiveData<Date?>()

    private val showLiveReserveError = NullableMutableLiveData<String?>()

    private val showCancelReservedLiveDialog =
        NullableMutableLiveData<ReservedLiveCancelDialogType?>()

    private val showLiveStartFailDialog = NullableMutableLiveData<String?>()
    /**
     * Only the first element of the pair is read by the indicator color mediator.
     */
    private val viewpagerIndex =
        NonNullMutableLiveData(LiveViewPagerIndex.MAIN to false)

    private val restoreLive = NullableMutableLiveData<LiveEntity?>()

    private val shareUrl =
        NonNullMutableLiveData("")

    private var isViewPagerScrollStateIdle = true
    private val showStudioEnterAnim =
        NonNullMutableLiveData(false)

    private val backgroundVisibility =
        NonNullMutableLiveData(false)

    private val showReserveList =
        NullableMutableLiveData<Unit?>()

    private val networkCheckProgressVisibility =
        NonNullMutableLiveData(false)

    private val recommendResolutionType =
        NullableMutableLiveData<Pair<LiveResolutionType, Boolean>?>()

    private val initLiveInfo: NullableMutableLiveData<Unit?> =
        NullableMutableLiveData<Unit?>()

    private val isClickScreenWhenFilterEffectShowing: NullableMutableLiveData<Unit?> =
        NullableMutableLiveData<Unit?>()

    private val failOpenCamera: NullableMutableLiveData<Unit?> =
        NullableMutableLiveData<Unit?>()

    /**
     * This is re-evaluated only when startCountDown changes. It emits parentLiveId when the
     * countdown is off, status is still NONE and the app type is reserved rehearsal. A later
     * change to liveInfo or liveStatus alone does not emit.
     */
    private val _finishReserveRehearsalLive = MediatorLiveData<Int?>().also {
        it.addSource(startCountDown) { isCounting ->
            if (isCounting.not() && liveStatus.value.isNone && liveInfo.liveAppType.isReservedRehearsal) {
                it.value = liveInfo.parentLiveId
            }
        }
    }
    val finishReserveRehearsalLive: LiveData<Int?> =
        _finishReserveRehearsalLive

    /**
     * True only while the RESERVE tab is selected.
     */
    private val _reserveListShowVisibility = MediatorLiveData<Boolean>().also {
        it.addSource(currentTab) { tab ->
            it.value = tab == LiveTab.RESERVE
        }
    }
    val reserveListShowVisibility: LiveData<Boolean> =
        _reserveListShowVisibility

    /**
     * Starts as false until a source fires. The tab source and the status source compute the same
     * rule, each reading the other's current value. liveInfo is not a source, so a change of app
     * type alone does not re-evaluate.
     */
    private val _isRehearsalOnAir: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>(false).also {
            it.addSource(currentTab) { tab ->
                it.value =
                    liveInfo.liveAppType.isRehearsal && tab == LiveTab.RESERVE && liveStatus.value.isOnAir ||
                    liveInfo.liveAppType.isRecommendRehearsal && tab == LiveTab.LIVE && liveStatus.value.isNone
            }
            it.addSource(liveStatus) { status ->
                it.value =
                    liveInfo.liveAppType.isRehearsal && currentTab.value == LiveTab.RESERVE && status.isOnAir ||
                    liveInfo.liveAppType.isRecommendRehearsal && currentTab.value == LiveTab.LIVE && status.isNone
            }
        }
    val isRehearsalOnAir: LiveData<Boolean> = _isRehearsalOnAir

    /** 방송중 뱃지 노출 여부 **/
    private val _onAirBadgeChanged: MediatorLiveData<LiveOnAirBadgeType> =
        MediatorLiveData<LiveOnAirBadgeType>().also {
            // The checks run in order, so an app type matching several flags gets the first badge
            // that applies. For example, a reserved rehearsal on air shows RESERVE_REHEARSAL, not
            // RESERVE. Any status other than on air, apart from the recommend rehearsal case,
            // shows NONE.
            it.addSource(liveStatus) { status ->
                it.value =
                    if (liveInfo.liveAppType.isRecommendRehearsal && status.isNone) {
                        LiveOnAirBadgeType.RECOMMEND_REHEARSAL
                    } else if (liveInfo.liveAppType.isReservedRehearsal && status.isOnAir) {
                        LiveOnAirBadgeType.RESERVE_REHEARSAL
                    } else if (liveInfo.liveAppType.isReserved && status.isOnAir) {
                        LiveOnAirBadgeType.RESERVE
                    } else if (status.isOnAir) {
                        LiveOnAirBadgeType.NORMAL
                    } else {
                        LiveOnAirBadgeType.NONE
                    }
            }
        }
    val onAirBadge: LiveData<LiveOnAirBadgeType> = _onAirBadgeChanged

    /** 라이브 시작 이벤트 **/
    private val _liveStart = UnitMutableLiveData()
    val liveStart: LiveData<Unit> = _liveStart

    private val _checkBatteryLevel = UnitMutableLiveData()
    val checkBatteryLevel: LiveData<Unit> = _checkBatteryLevel

    private var finishLiveRetryCount = 1

    /**
     * SocketManager is created on first access, not when the view model is built.
     */
    private val socketManager by lazy { SocketManager() }

    /**
     * Order inside init matters. Properties declared above are assigned first, in declaration
     * order. Each mediator below reads fields assigned earlier in this block: descriptionEdit,
     * descriptionText, reserveFinishLayoutVisibility, productListViewModel and chatViewModel.
     * Moving a mediator above the field it reads would hit an unassigned field.
     */
    init {
        _showOneButtonDialog = NullableMutableLiveData()
        showOneButtonDialog = _showOneButtonDialog

        _descriptionEdit = NonNullMutableLiveData(false)
        descriptionEdit = _descriptionEdit

        _descriptionText = NonNullMutableLiveData("")
        descriptionText = _descriptionText

        _showDescription = NullableMutableLiveData()
        showDescription = _showDescription

        _categories = NullableMutableLiveData()
        categories = _categories

        _showCategory = NullableMutableLiveData()
        showCategory = _showCategory

        _searchAllowType = NonNullMutableLiveData(SearchAllowType.ALLOW)
        // 검색 허용 설정
        searchAllowType = _searchAllowType

        _alarmAllowType = NonNullMutableLiveData(AlarmAllowType.ALLOW)
        // 알림 허용 설정
        alarmAllowType = _alarmAllowType

        // 검색 허용 선택 팝업 visible
        _showSearchAllowList = NullableMutableLiveData()
        showSearchAllowList = _showSearchAllowList

        // 알림 허용 선택 팝업 visible
        _showAlarmAllowList = NullableMutableLiveData()
        showAlarmAllowList = _showAlarmAllowList

        // 알림 허용 선택 하단팝업 측면 < visible
        _setDimAlarmMenu = NullableMutableLiveData()
        setDimAlarmMenu = _setDimAlarmMenu

        // 검색, 알림 허용 선택 다이얼로그 - input illegal error
        _alertDialogInvalidTime = SingleLiveEvent()
        alertDialogInvalidTime = _alertDialogInvalidTime

        // 검색, 알림 허용 선택 팝업 메뉴 visible (Bottombar)
        _showSearchAndAlarmAllowMenu =
            MediatorLiveData<Boolean>().also {
                it.addSource(liveStatus) { status ->
                    it.value =
                        status.isOnAir ||
                            (
                                status.isNone &&
                                    currentTab.value == LiveTab.RESERVE &&
                                    liveInfo.liveAppType.isRehearsal.not()
                                )
                }
                it.addSource(currentTab) { tab ->
                    it.value =
                        liveInfo.liveAppType.isRecommendRehearsal || (
                            liveStatus.value.isOnAir ||
                                (
                                    liveStatus.value.isNone &&
                                        tab == LiveTab.RESERVE &&
                                        liveInfo.liveAppType.isRehearsal.not()
                                    )
                            )
                }
            }
        showSearchAndAlarmAllowMenu = _showSearchAndAlarmAllowMenu

        // 방송 인증 미인증 알림 팝업
        _showNoLiveAuthorityDialog = SingleLiveEvent()
        showNoLiveAuthorityDialog = _showNoLiveAuthorityDialog

        // 예약 라이브 종료 이후 레이아웃 관련
        _reserveFinishLayoutVisibility = NullableMutableLiveData()
        reserveFinishLayoutVisibility = _reserveFinishLayoutVisibility

        _reserveCompleteButtonEnabled = NonNullMutableLiveData(false)
        reserveCompleteButtonEnabled = _reserveCompleteButtonEnabled

        _reserveLiveModifyCompleteButtonEnabled = NonNullMutableLiveData(false)
        reserveLiveModifyCompleteButtonEnabled = _reserveLiveModifyCompleteButtonEnabled

        _reserveLiveModifyMode = NullableMutableLiveData()
        reserveLiveModifyMode = _reserveLiveModifyMode

        _reserveFinishLiveResult = NullableMutableLiveData()
        reserveFinishLiveResult = _reserveFinishLiveResult

        _showInputRequiredDialog = NullableMutableLiveData()
        showInputRequiredDialog = _showInputRequiredDialog

        _showInvalidTimeDialog = NullableMutableLiveData()
        showInvalidTimeDialog = _showInvalidTimeDialog

        // The tooltip starts visible unless the start type is a restart.
        _tooltipVisibility =
            NonNullMutableLiveData(LiveTooltipVisibilityInfo(!startType.isRestart))
        tooltipVisibility = _tooltipVisibility

        _settingVisibility = SingleLiveEvent()
        settingVisibility = _settingVisibility

        _showModifyReserveLiveDialog = NullableMutableLiveData()
        showModifyReserveLiveMenuDialog = _showModifyReserveLiveDialog

        _forceStopApp = UnitMutableLiveData()
        forceStopApp = _forceStopApp

        // 쇼츠, 소스 연결
        _connectShortClip = SingleLiveEvent()
        connectShortClip = _connectShortClip

        _showLowQualityStandbyImageDialog = SingleLiveEvent()
        showLowQualityStandbyImageDialog = _showLowQualityStandbyImageDialog

        _showGallery = SingleLiveEvent()
        showGallery = _showGallery

        initOverlay =
            UnitMutableLiveData()

        overlayInitOnceHelper =
            LiveActionOnceHelper {
                initOverlay.call()
            }

        // Every surface status event first goes through overlayInitOnceHelper. The overlay media
        // check runs only while isCheckAttachedOverlayMediaValid is true, and that flag starts
        // false.
        surfaceStatusListener = {
            overlayInitOnceHelper.invoke(Unit)

            if (isCheckAttachedOverlayMediaValid) {
                checkAttachedOverlayMediaValid()
            }
        }

        showingMenuList = HashMap()

        hideShowingMenu = NullableMutableLiveData()

        _showAppliedCouponWarningDialog = SingleLiveEvent()
        showAppliedCouponWarningDialog = _showAppliedCouponWarningDialog

        _showRetryCouponInfoDialog = SingleLiveEvent()
        showRetryCouponInfoDialog = _showRetryCouponInfoDialog

        _showTemporaryErrorDialog = SingleLiveEvent()
        showTemporaryErrorDialog = _showTemporaryErrorDialog

        _showHealthFoodOverSeasShippingProductDialog = SingleLiveEvent()
        showHealthFoodOverSeasShippingProductDialog = _showHealthFoodOverSeasShippingProductDialog

        liveStatusList = ArrayList()

        // The resume and finish handlers are built with 1000L and live info polling with 15000L.
        // Each handler's lambda is the action it repeats.
        resumeLiveHandler =
            InfiniteHandler(1000L) {
                resumeLiveWhenOnline()
            }
        finishLiveHandler =
            InfiniteHandler(1000L) {
                finishLiveWhenOnline()
            }
        requestLiveInfoHandler =
            InfiniteHandler(15000L, true) {
                startRequestLiveInfo()
            }

        // The product list, chat and stat view models are created before the mediators below,
        // which add their LiveData as sources.
        productListViewModel = LiveProductListViewModel.create(this)
        chatViewModel = LiveChatViewModel(this) {
            onClickChatList()
        }
        statViewModel = LiveStatViewModel(this)
        // The first lambda shows the failure message in the start-fail dialog. The second clears
        // the dialog by setting the value to null.
        liveStartTimeoutErrorManager =
            LiveStartTimeoutErrorManager(
                { message -> showLiveStartFailDialog.value = message },
                { showLiveStartFailDialog.value = null }
            )

        enableViewPagerUserSwipe = NonNullMutableLiveData(true)

        // The view pager can be swiped only while no editing, countdown or coach mark is in the way
        enableViewpagerMediator = MediatorLiveData<Boolean>().also { mediator ->
            mediator.addSource(showCoachMark) { _ ->
                mediator.value = !showCoachMark.value && !startCountDown.value && !titleEdit.value &&
                    enableViewPagerUserSwipe.value == true && descriptionEdit.value != true
            }
            // liveStatus, product list visibility, notice editing and the reserve finish layout
            // are sources only to trigger a re-evaluation. Their values do not enter the result. A
            // null enableViewPagerUserSwipe counts as disabled, and a null descriptionEdit counts
            // as not editing.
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
        // Shown only when _showIndicator is true and the reserve finish layout is not visible. A
        // null reserveFinishLayoutVisibility counts as hidden. liveStatus and notice editing only
        // trigger a re-evaluation.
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

        // On the MAIN page or while on air the pair is WHITE to GRAY, otherwise BLACK to GRAY. The
        // second color is always GRAY, and the Boolean in viewpagerIndex is not read.
        indicatorColor = MediatorLiveData<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>().also { mediator ->
            mediator.addSource(viewpagerIndex) { index ->
                mediator.value =
                    if (index.first == LiveViewPagerIndex.MAIN || liveStatus.value.isOnAir) {
                        LivePagerIndicatorColor.WHITE to LivePagerIndicatorColor.GRAY
                    } else {
                        LivePagerIndicatorColor.BLACK to LivePagerIndicatorColor.GRAY
                    }
            }
            mediator.addSource(liveStatus) { status ->
                mediator.value =
                    if (viewpagerIndex.value.first == LiveViewPagerIndex.MAIN || status.isOnAir) {
                        LivePagerIndicatorColor.WHITE to LivePagerIndicatorColor.GRAY
                    } else {
                        LivePagerIndicatorColor.BLACK to LivePagerIndicatorColor.GRAY
                    }
            }
        }

        // Enabled only with a non-blank title, a non-empty standby image, a non-blank description
        // and a product list not reported empty. A null productListEmpty counts as not empty. The
        // image uses isNullOrEmpty, so an image string of "  " counts as set, while a title of "
        // " keeps the button disabled.
        _startButtonEnabled = MediatorLiveData<Boolean>().also { mediator ->
            mediator.addSource(title) { _ ->
                mediator.value = title.value.isNotBlank() && !standByImage.value.isNullOrEmpty() &&
                    !descriptionText.value.isNullOrBlank() && productListViewModel.productListEmpty.value != true
            }
            mediator.addSource(standByImage) { _ ->
                mediator.value = title.value.isNotBlank() && !standByImage.value.isNullOrEmpty() &&
                    !descriptionText.value.isNullOrBlank() && productListViewModel.productListEmpty.value != true
            }
            mediator.addSource(descriptionText) { _ ->
                mediator.value = title.value.isNotBlank() && !standByImage.value.isNullOrEmpty() &&
                    !descriptionText.value.isNullOrBlank() && productListViewModel.productListEmpty.value != true
            }
            mediator.addSource(productListViewModel.productListEmpty) { _ ->
                mediator.value = title.value.isNotBlank() && !standByImage.value.isNullOrEmpty() &&
                    !descriptionText.value.isNullOrBlank() && productListViewModel.productListEmpty.value != true
            }
        }
        startButtonEnabled = _startButtonEnabled

        timeoutManager = LiveTimeoutManager(this)
        repository = LiveRepository()
        cameraScaleThumbPositionForRestore = -1.0f
        preUploadedStandByImage = ""
        originRehearsalTitle = ""

        _onAddProductFragmentFinished = MutableLiveData()
        onAddProductFragmentFinished = _onAddProductFragmentFinished

        disposables = CompositeDisposable()
        overlayAssetModelList = ArrayList()
        // mediaRepository is a property declared above init, so it is already assigned when this
        // line runs.
        mediaDataList = mediaRepository.loadMediaListIsSelected()

        _clickedLiveAsset = MediatorLiveData()
        clickedLiveAsset = _clickedLiveAsset

        _restoreLiveAsset = MediatorLiveData()
        restoreLiveAsset = _restoreLiveAsset

        _resolutionTypeChanged = MutableLiveData()
        resolutionTypeChanged = _resolutionTypeChanged

        _showNetworkStatusBar = SingleLiveEvent()
        showNetworkStatusBar = _showNetworkStatusBar

        startActionList = ArrayList()

        enableInAppReview = true

        restoreMediaListObserver =
            Observer { list ->
                handleRestoreMediaList(list)
            }

        mediaListObserver =
            Observer { list ->
                handleMediaList(list)
            }

        // The lambda reads the current state each time it runs, not the state at construction.
        // Null fields fall back to "" for strings, -1 for the id, -1L for streamSeq, 1 for
        // cameraMode and an empty list for products. displayCategoryId is always written as 0L.
        liveDBManager = LiveDBManager {
            it.publishUrl = liveInfo.publishUrl ?: ""
            it.title = liveInfo.title ?: ""
            it.cameraMode = cameraMode.value ?: 1
            it.isMicOn = liveManager.isMicOn
            it.isFrontCameraReverse = liveManager.reverseFrontCameraMode
            it.saveDate = Date()
            it.broadcastId = liveInfo.id ?: -1
            it.broadcastStatus = liveStatus.value
            it.productList = liveInfo.shoppingProducts ?: ArrayList()
            it.preSetting = liveInfo.isPlanningLive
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
        // The listeners are registered last, so no callback into this object runs before every
        // field above is assigned.
        setLiveStatus(LiveStatus.NONE)
        setDefaultTitle()
        NetworkCallbackHelper.run {
            initNetworkListener()
            addNetWorkListener(this@LiveViewModel)
        }
        SurfaceStatusObserver.addObserver(surfaceStatusListener)
        liveManager.addLiveCallbackListener(this)
        initFlowCollect()
    }

}
