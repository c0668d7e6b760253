package com.navercorp.android.selective.live.ui.live

import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveFinishResult
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogType
import com.navercorp.android.selective.live.model.live.network.LiveNetworkStatusType
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.tooltip.LiveTooltipVisibilityInfo
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveStartCountHelper
import com.navercorp.android.selective.live.ui.addproduct.addhistory.SkipOkButtonListener
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.chat.socket.ShoppingLiveSocketManager
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class LiveViewModel : DisposableViewModel(),
    LifecycleObserver,
    NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener,
    LiveCommonViewModel {

    /** 대표 이미지 업로드 중 네트워크 오류 발생 여부 */
    private var isPreUploadNetworkError: Boolean = false

    /** 방송 시작 유형 */
    lateinit var startType: LiveStartType
        private set

    /** 설정된 라이브 정보 */
    lateinit var liveInfo: LiveResult
        private set

    /**
     * 미디어 관리객체
     */
    private lateinit var mediaRepository: MediaRepository

    /**
     * 라이브 생명주기 상태값
     */
    private lateinit var liveStatus: NonNullMutableLiveData<LiveStatus>

    /** 라이브 제목 */
    lateinit var title: NonNullMutableLiveData<String>
        private set

    /** 라이브 제목 편집 모드 */
    lateinit var titleEdit: NonNullMutableLiveData<Boolean>
        private set

    /** 헤더 노출 여부 */
    private lateinit var headerShown: NonNullMutableLiveData<Boolean>

    /** 시청자수 라디오버튼 토글 여부(뷰 노출/비노출) */
    lateinit var viewerCountShown: NullableMutableLiveData<Boolean>
        private set

    /** 해상도 설정 라디오버튼 토글 여부(뷰 노출/비노출) */
    private lateinit var resolutionSettingLayoutShown: NullableMutableLiveData<Boolean>

    /** 라이브 시작 카운트 카운트다운 표출 여부 */
    lateinit var startCountDown: NonNullMutableLiveData<Boolean>
        private set

    /** 다이얼로그 리액션 */
    lateinit var showDialog: NullableMutableLiveData<LiveDialogType>
        private set

    /** 라이브 화면 종료 결과 */
    private lateinit var finishLiveActivity: NullableMutableLiveData<LiveFinishResult>

    /** 코치마크 표출여부 */
    lateinit var showCoachMark: NonNullMutableLiveData<Boolean>
        private set

    /** 공통 동적 웹뷰 표출 */
    lateinit var showWebView: NullableMutableLiveData<String>
        private set

    /** 대표 이미지 선택 */
    lateinit var showRepresentImagePicker: NullableMutableLiveData<Boolean>
        private set

    /** 대표 이미지 정보 */
    lateinit var standByImage: NullableMutableLiveData<String>
        private set

    /** StandByImage Camera */
    lateinit var showStandByImageCamera: NullableMutableLiveData<Boolean>
        private set

    /** StandByImage visibility */
    lateinit var showStandByImage: NonNullMutableLiveData<Boolean>
        private set

    /** Set reserve live time visibility */
    lateinit var showTimeSet: NullableMutableLiveData<Boolean>
        private set

    /** 날짜 선택 다이얼로그 */
    lateinit var showDatePickerDialog: NullableMutableLiveData<Date>
        private set

    /** 예약 라이브 시작 액션 */
    lateinit var showReservedLiveStartAlert: NullableMutableLiveData<LiveResult>
        private set

    /** 예약 라이브 에러 */
    lateinit var showLiveReserveError: NullableMutableLiveData<String>
        private set

    /** 예약 라이브 취소 컨펌 액션 */
    lateinit var showCancelReservedLiveDialog: NullableMutableLiveData<ReservedLiveCancelDialogType>
        private set

    /** 라이브 시작 API 실행 실패 Dialog */
    lateinit var showLiveStartFailDialog: NullableMutableLiveData<String>
        private set

    /** 예댱 라이브 리스트 */
    lateinit var showReserveList: NullableMutableLiveData<Unit>
        private set

    val isClickScreenWhenFilterEffectShowing: NullableMutableLiveData<Unit> = NullableMutableLiveData()

    /** 리허설 상태 */
    lateinit var isRehearsalOnAir: LiveData<Boolean>
        private set

    lateinit var showOneButtonDialog: LiveData<String>
        private set

    lateinit var showDescription: LiveData<Boolean>
        private set

    lateinit var showCategory: LiveData<Boolean>
        private set

    private lateinit var _showSearchAllowList: NullableMutableLiveData<Boolean>

    lateinit var showSearchAllowList: LiveData<Boolean>
        private set

    private lateinit var _showAlarmAllowList: NullableMutableLiveData<Boolean>

    lateinit var showSearchAndAlarmAllowMenu: LiveData<Boolean>
        private set

    lateinit var showNoLiveAuthorityDialog: LiveData<String>
        private set

    private lateinit var _reserveFinishLayoutVisibility: NullableMutableLiveData<Boolean>

    private lateinit var _reserveFinishLiveResult: NullableMutableLiveData<Pair<LiveResult, Boolean>>

    lateinit var showInputRequiredDialog: LiveData<String>
        private set

    lateinit var showInvalidTimeDialog: LiveData<String>
        private set

    private lateinit var _tooltipVisibility: NonNullMutableLiveData<LiveTooltipVisibilityInfo>

    /** 툴팁 표출 여부 */
    lateinit var tooltipVisibility: LiveData<LiveTooltipVisibilityInfo>
        private set

    /** 예약 라이브 수정 시 메뉴 다이얼로그 */
    lateinit var showModifyReserveLiveMenuDialog: LiveData<LiveMenuType>
        private set

    /** 대표 이미지 품질이 낮은 경우 다이얼로그 */
    lateinit var showLowQualityStandbyImageDialog: LiveData<String>
        private set

    /** 갤러리 표출 */
    lateinit var showGallery: LiveData<Unit>
        private set

    /** 쿠폰 정보 조회 재시도 다이얼로그 */
    lateinit var showRetryCouponInfoDialog: LiveData<String>
        private set

    lateinit var showTemporaryErrorDialog: LiveData<Unit>
        private set

    lateinit var showHealthFoodOverSeasShippingProductDialog: LiveData<SkipOkButtonListener>
        private set

    /**
     * Resolved through the lazy delegate on first read. socketManagerDelegate must be assigned
     * before then, or the lateinit access throws.
     */
    val socketManager: ShoppingLiveSocketManager
        get() = socketManagerDelegate.value

    private lateinit var productListViewModel: LiveProductListViewModel

    private lateinit var chatViewModel: LiveChatViewModel

    lateinit var statViewModel: LiveStatViewModel
        private set

    lateinit var showIndicatorMediator: MediatorLiveData<Boolean>
        private set

    /** 방송 시작 버튼 활성화 */
    lateinit var startButtonEnabled: LiveData<Boolean>
        private set

    // 카메라 배율 썸 위치, 복귀 시 복원용
    private var cameraScaleThumbPositionForRestore: Float = 0f

    private lateinit var socketManagerDelegate: Lazy<ShoppingLiveSocketManager>

    /** compositeDisposable 해제용 */
    private lateinit var disposables: CompositeDisposable

    private lateinit var mediaDataList: LiveData<List<Media>>

    private val _clickedLiveAsset: MediatorLiveData<Pair<LiveAssetModel, Boolean>> = MediatorLiveData()

    lateinit var showNetworkStatusBar: LiveData<LiveNetworkStatusType>
        private set

    /** Asset 리스트 저장 */
    private lateinit var overlayAssetModelList: MutableList<LiveAssetModel>

    /** 최신 Asset 데이터 옵져버하기 위함 */
    private lateinit var mediaListObserver: Observer<List<Media>>

    fun hideAlarmAllowList() {
        _showAlarmAllowList.value = false
    }

    fun hideSearchAllowList() {
        _showSearchAllowList.value = false
    }

    fun hideTooltip() {
        // The same instance is modified and then assigned back, so observers get a fresh
        // notification even though the object reference is unchanged.
        _tooltipVisibility.value = _tooltipVisibility.value.apply {
            isShow = false
        }
    }

    fun initMediaAsset() {
        overlayAssetModelList.clear()

        // RESTART keeps the existing media state. The overlay list above is still cleared for
        // every start type.
        when (startType) {
            LiveStartType.RESTART -> {}
            else -> {
                mediaRepository.initStateAll()
                    .subscribeBy(
                        {
                            // The media observer is attached only after initStateAll succeeds. Its
                            // error is ignored, so on failure no source is added.
                            _clickedLiveAsset.addSource(mediaDataList, mediaListObserver)
                        },
                        {}
                    )
                    .addTo(disposables)
            }
        }
    }

    /**
     * The !! throws if startCountDown holds null, so it must be initialised before any click
     * handler reads it.
     */
    override val isCountDownStarted: Boolean
        get() = startCountDown.value!!

    val isLiveOnAir: Boolean
        get() = liveStatus.value!!.isLiveOnAir()

    override fun needBlockClick(): Boolean {
        // A click is blocked while the product list is visible, the notice is being edited, or any
        // menu is open.
        return productListViewModel.productListVisibility.value == true ||
                chatViewModel.editNoticeMode.value == true ||
                checkShowingMenuList()
    }

    override fun notifyToHideShowingMenu() {
        // Observers are told to hide before the list is cleared, so they still act on the menus
        // that were open.
        hideShowingMenu.value = Unit
        clearShowingMenuList()
    }

    override fun onAvailable(network: Network?) {
        // A retry happens only after an earlier upload failed on the network.
        if (isPreUploadNetworkError) {
            // When no standby image is held, the retry is skipped and the log line below is never
            // written.
            standByImage.value?.let { onStandByImageSelected(it) } ?: return
            LiveLogger.iWithNelo("NetworkListener", "[네트워크 onAvailable] 대표 이미지 업로드 재시도")
        }
    }

    // Close live popup when back pressed
    fun onBackPressed(liveFinishClicked: Boolean) {
        // Each check handles one open layer and stops. The order sets which layer a single back
        // press closes first. During the countdown, back is ignored entirely.
        if (isCountDownStarted) return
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

        // An ended live finishes only once a stat result exists. Until then the back press is
        // consumed and does nothing.
        if (isLiveOnEnded()) {
            // 통계 결과가 있는 경우에만 종료 처리
            statViewModel.liveStatResult.value?.run {
                finishLiveWithReviewResult()
            }
            return
        }

        // 예약 라이브 완료 혹은 실패 레이어 노출 시 종료
        if (_reserveFinishLayoutVisibility.value == true) {
            // The activity finishes only when a reserve result is present. Otherwise the back
            // press is consumed while the layer stays open.
            _reserveFinishLiveResult.value?.run {
                finishLiveActivity.value = LiveFinishResult(false)
            }
            return
        }
        // This is reached only when no layer, edit mode or end state consumed the press.
        showFinishDialog(liveFinishClicked)
    }

    fun onChangeCameraScaleThumbPosition(position: Float) {
        cameraScaleThumbPositionForRestore = position
    }

    fun onChangeFilterEffectVisibility(visible: Boolean) {
        // Before going live, an open filter panel hides the setup controls. During or after a
        // live, it toggles the chat list and settings instead.
        if (liveStatus.value!!.isNone()) {
            headerShown.value = !visible
            showStandByImage.value = !visible
            _showDescription.value = !visible
            _showCategory.value = !visible
            if (visible) {
                resolutionSettingLayoutShown.value = false
            } else {
                // Closing the filter does not simply show the resolution layout. Its visibility is
                // recalculated from the current state.
                setResolutionLayoutVisibility()
            }

            // Time setting applies only to the reserve tab or an already reserved live.
            if (currentTab.value!!.isReserve || liveInfo.isReservedLive) {
                showTimeSet.value = !visible
            }

            if (currentTab.value!!.isLive || currentTab.value!!.isReserve || liveInfo.isReservedLive) {
                _showSearchAndAlarmAllowMenu.value = !visible
            }
        } else {
            // The chat list is toggled only while the header is shown, so a hidden header keeps
            // chat hidden.
            if (headerShown.value!!) {
                chatViewModel.setChatListVisibility(!visible)
            }

            // Once the live is stopped, settings are never shown again by this toggle.
            if (!liveStatus.value!!.isLiveStop()) {
                _settingVisibility.value = !visible
            }
        }
    }

    /**
     * ViewModel Destroy
     */
    @c.a_2("CheckResult")
    override fun onCleared() {
        super.onCleared()

        LiveLogger.dWithNelo("LiveViewModel", "[Live/ClassLifecycle] LiveViewModel.onCleared")

        // Edit modes are reset and handlers stopped so that no timer or callback runs against a
        // cleared view model.
        titleEdit.value = false
        _descriptionEdit.value = false

        statViewModel.clear()
        chatViewModel.clear()
        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()

        LiveStatusManager.onFinishLive()

        LiveStartCountHelper.clear()
        overlayAssetModelList.clear()
        liveStartTimeoutErrorManager.clear()
    }

    fun onClick1080pAvailableReservedLiveStart(result: LiveResult) {
        // The reserved live is stored first, so the recommended resolution is found for that live.
        setReservedLive(result)
        findRecommendResolution()
    }

    fun onClickAddReserveLive() {
        setCurrentTabValue(LiveTab.RESERVE)
        notifyToHideShowingMenu()
    }

    fun onClickAlarmAllowList() {
        // The order matters: countdown, then the reserved-live modify check, then closing an open
        // menu, then the enabled check. Only then is the list opened.
        if (isCountDownStarted) return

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
        // A pending description edit and title update are finished before the list covers them.
        checkDescriptionEdit()
        requestUpdateTitleIfNeed()
        _showAlarmAllowList.value = true
    }

    fun onClickBackgroundMusicDialogOkButton() {
        onNextStartAction()
    }

    fun onClickCancelReservedLiveDialogOkButton(reservedLiveCancelDialogType: ReservedLiveCancelDialogType) {
        if (reservedLiveCancelDialogType.isAfterClickTab) {
            LiveLogger.iWithNelo(
                "LiveViewModel",
                "예약 라이브를 셋팅한 상황해서 다른 탭을 눌러 방송 정보를 초기화 함"
            )
            // A null newClickedTab returns here, before the tab, modify mode or essential values
            // are touched, so nothing is reset.
            setCurrentTabValue(reservedLiveCancelDialogType.newClickedTab ?: return)
            // This is set after the tab change, so the pair carries the newly selected tab, not
            // the previous one.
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

            // The reserve list is shown only after the tab and the essential values are reset.
            showReserveList.value = Unit
        }
    }

    fun onClickChangeCameraMode() {
        if (isCountDownStarted) return

        // When the product list handles the tap, the camera mode stays unchanged.
        if (productListViewModel.onClickChangeCameraMode()) {
            return
        }

        // If an open menu is reported for FILTER_EFFECT, this tap only closes it.
        if (checkShowingMenuList(LiveMenuType.FILTER_EFFECT)) {
            notifyToHideShowingMenu()
            return
        }

        LiveCyneMex.requestClickByLiveStatus(
            LiveAceEvent.BROADCAST_LIVING_CAM_REVERSE,
            LiveAceEvent.BROADCAST_LIVEREADY_CAM_REVERSE
        )

        // Toggles between 0 and 1. Any value other than 0, including null, becomes 0.
        cameraMode.value = if (cameraMode.value == 0) 1 else 0
    }

}
