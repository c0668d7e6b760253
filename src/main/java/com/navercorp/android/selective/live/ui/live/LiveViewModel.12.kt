package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.g0_2
import androidx.lifecycle.v_2
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.isNotNullOrNotEmpty
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.CancelReservedLiveReason
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveExternalExposeAgreementStatus
import com.navercorp.android.selective.live.model.live.LiveFinishResult
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveType
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogMessageType
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogType
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.addproduct.addhistory.SkipOkButtonListener
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import java.util.Calendar
import java.util.Date

class LiveViewModel : DisposableViewModel(),
    v_2,
    NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener,
    LiveCommonViewModel {

    /**
     * This is set when the notice edit starts with the header already hidden, and cleared when the
     * notice is sent.
     */
    private var needHideHeaderAndViewerCount = false

    /**
     * This stays false until initTabInitializedFlagIfNeed sets it, and it suppresses tab click
     * logging until then.
     */
    private var tabInitializedFlag = false

    /**
     * This is read by most click handlers. Reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveInfo: LiveResult
        private set

    /**
     * 제목 편집 상태(true 일 경우 편집 모드)
     */
    private val titleEdit = NonNullMutableLiveData(false)

    /**
     * 헤더 표시 여부
     */
    private val headerShown = NonNullMutableLiveData(true)

    /**
     * 라이브 종료 처리한다(현재 액티비티를 종료한다.)
     */
    private val finishLiveActivity = NullableMutableLiveData<LiveFinishResult?>()

    /**
     * 코치마크 표시 여부
     */
    private val showCoachMark = NonNullMutableLiveData(false)

    /**
     * WebView 화면 표시
     */
    private val showWebView = NullableMutableLiveData<String?>()

    /**
     * 현재 탭 값
     */
    private val currentTab = NonNullMutableLiveData(LiveTab.DEFAULT)

    /**
     * 대표 이미지 선택 화면을 표시한다.
     */
    private val showRepresentImagePicker = NullableMutableLiveData<Boolean?>()

    /**
     * 대표 이미지 URL
     */
    private val standByImage = NullableMutableLiveData<String?>()

    /**
     * 시간 설정 뷰 표시 상태
     */
    private val showTimeSet = NullableMutableLiveData<Boolean?>()

    /**
     * [DatePickerDialog] 를 표시한다.
     * [DatePickerDialog] 를 표시하며 최초 표시되는 날짜로 지정된 [Date] 객체를 전달한다.
     */
    private val showDatePickerDialog = NullableMutableLiveData<Date?>()

    /**
     * 예약 방송 설정한 시간
     */
    private val reserveTime = NullableMutableLiveData<Date?>()

    private val showCancelReservedLiveDialog = NullableMutableLiveData<ReservedLiveCancelDialogType?>()

    /**
     * ViewPager 스크롤 상태가 IDLE 인지 여부
     */
    private var isViewPagerScrollStateIdle = false

    /**
     * 예약 방송 목록 보기 버튼 클릭
     */
    private val showReserveList = NullableMutableLiveData<Unit?>()

    /**
     * 필터 효과 메뉴 표시 중 화면 클릭
     */
    private val isClickScreenWhenFilterEffectShowing = NullableMutableLiveData<Unit?>()

    /**
     * 방송 설명 편집 상태. True 면 방송 설명 편집 가능
     */
    private val _descriptionEdit: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)

    /**
     * 방송 설명 텍스트
     */
    private val _descriptionText: NonNullMutableLiveData<String> = NonNullMutableLiveData("")

    /**
     * 라이브 검색 허용 리스트 표출
     */
    private val _showSearchAllowList: NullableMutableLiveData<Boolean?> = NullableMutableLiveData(null)

    /**
     * 알람 메뉴 dim 처리 여부
     */
    private val _setDimAlarmMenu: NullableMutableLiveData<Boolean?> = NullableMutableLiveData(null)

    /**
     * 예약 완료 레이아웃 표시 상태를 업데이트한다.
     */
    private val _reserveFinishLayoutVisibility = NullableMutableLiveData<Boolean?>()

    /**
     * 예약된 라이브 수정 완료 버튼 활성화 여부
     */
    private val _reserveLiveModifyCompleteButtonEnabled = NonNullMutableLiveData(false)

    /**
     * 예약된 라이브의 수정 모드 여부. 모드 진입 시에 예약 중인 탭 정보를 전달한다.
     */
    private val _reserveLiveModifyMode = NullableMutableLiveData<Pair<Boolean, LiveTab>>()

    /**
     * 예약 완료된 라이브 결과 데이터
     */
    private val _reserveFinishLiveResult = NullableMutableLiveData<Pair<LiveResult?, Boolean>>()

    /**
     * 예약 시간 오류 다이얼로그를 표시한다.
     */
    private val showInvalidTimeDialog: LiveData<String>

    /**
     * 강제로 앱 종료한다.
     */
    private val _forceStopApp = UnitMutableLiveData()

    /**
     * 갤러리를 표시한다.
     */
    private val _showGallery = SingleLiveEvent<Unit>()

    /**
     * 건강기능성제품 해외 직구상품 포함 안내 다이얼로그를 표시한다.
     */
    private val _showHealthFoodOverSeasShippingProductDialog = SingleLiveEvent<SkipOkButtonListener>()

    private val requestLiveInfoHandler: InfiniteHandler

    private val productListViewModel: LiveProductListViewModel

    private val chatViewModel: LiveChatViewModel

    private val _resolutionTypeChanged: g0_2<LiveResolutionType>

    /**
     * Order matters here. A running countdown ignores the close. An open menu or a pending title
     * update shows the finish dialog instead of going back. Only otherwise is onBackPressed
     * reached.
     */
    fun onClickClose(liveFinishClicked: Boolean) {
        // 시작 카운트다운 진행 중
        if (isCountDownStarted()) {
            return
        }

        // 메뉴 표시 중인 경우 메뉴 표시 먼저 숨김
        if (checkShowingMenuList()) {
            notifyToHideShowingMenu()
            // After hiding the menu, the finish dialog is shown in the same tap.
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

    fun onClickDescription() {
        // During a countdown, or when checkModifyReserveLive handles the click, nothing happens.
        // With a menu open, the first tap only closes the menu.
        if (!isCountDownStarted() && !checkModifyReserveLive(LiveMenuType.DESCRIPTION)) {
            if (checkShowingMenuList()) {
                notifyToHideShowingMenu()
                return
            }
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_1_SUM)
            _descriptionEdit.value = true
        }
    }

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

    fun onClickExternalExposeAgreementDialogButton(ok: Boolean) {
        // Either answer continues the start sequence. Only the stored status differs.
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

    fun onClickInitEssentialValuesAlertOkButton() {
        initAllEssentialValues()
        showReserveList.value = Unit
    }

    fun onClickLiveCancel() {
        finishLiveActivity.value = LiveFinishResult(false)
    }

    fun onClickLiveEndDialogOkButton(replaySave: Boolean) {
        requestFinishLive(replaySave)
    }

    fun onClickLivePresettingEndDialogOkButton() {
        requestFinishLive()
    }

    fun onClickLiveStartFailDialogOkButton() {
        _forceStopApp.call()
    }

    fun onClickLowQualityStanbyImageCancelButton() {
        // Cancel keeps the current image by selecting it again with false. Nothing happens when no
        // image is stored.
        standByImage.value?.let {
            onStandByImageSelected(it, false)
        }
    }

    fun onClickLowQualityStandbyImageOkButton() {
        // The stored image is cleared to an empty string before the gallery opens. The picker flag
        // in onClickStandByImage is derived from this value.
        standByImage.value = ""
        _showGallery.call()
    }

    fun onClickProductList() {
        // This check runs before the countdown and block checks, so the dialog can appear even
        // while those would block the click.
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
            // Live info polling is stopped once the product list opens.
            requestLiveInfoHandler.stop()
        }
    }

    fun onClickReserveCompleteButton() {
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "[LIVE] 라이브 버튼 터치. action=예약완료"
        )
        if (!isCountDownStarted() && !isLiveOnAir()) {
            onClickReserveFinish()
        }
    }

    fun onClickReserveList() {
        if (isCountDownStarted()) {
            return
        }
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_RLIST)
        // For a reserved live, a cancel dialog is shown instead of the list. Its message depends
        // on whether modify mode is active.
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
            // The OK button of this dialog resets the essential values and then shows the list.
            requestShowDialog(LiveDialogType.LIVE_INIT_ESSENTIAL_VALUES)
        } else {
            showReserveList.value = Unit
        }
    }

    fun onClickReserveLiveModify() {
        // This does nothing unless a reserve-finish result holds a live. The finish layout is
        // hidden only after modify mode is entered.
        _reserveFinishLiveResult.value?.first?.let {
            onClickReservedLive(it)
            _reserveFinishLayoutVisibility.value = false
        }
    }

    fun onClickReserveLiveModifyCompleteButton(retry: Boolean) {
        // retry only changes the log message. The checks below run the same way in both cases.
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
        // The order is: reserve time first, then the health food dialog. Its OK button leads to
        // onClickProductList, not back to processModifyReserveLive.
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

    fun onClickReservedLive(result: LiveResult) {
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "[Live/Modify] 예약 수정 진입. id=${result.id}"
        )
        setReservedLive(result, LiveTab.RESERVE)
        // Modify mode is paired with the tab that setReservedLive just set.
        _reserveLiveModifyMode.value = true to currentTab.value
        _setDimAlarmMenu.value = !isAlarmMenuEnabled(false)
        // The complete button starts enabled only when the live's description differs from the
        // current text.
        _reserveLiveModifyCompleteButtonEnabled.value = result.description != _descriptionText.value
        if (result.hasHealthFoodOverSeasShippingProduct()) {
            // Here false is passed. The modify-complete path passes true to the same dialog.
            _showHealthFoodOverSeasShippingProductDialog.value = SkipOkButtonListener(false)
        }
    }

    fun onClickReservedLiveRehearsalStart(result: LiveResult) {
        // 예약 라이브를 복사해 리허설 라이브로 설정
        val rehearsalLive = result.copy()
        rehearsalLive.isReservedLive = false
        rehearsalLive.presetting = false
        rehearsalLive.broadcastType = LiveType.NONE
        rehearsalLive.parentLiveId = result.id
        rehearsalLive.externalExposeAgreementStatus = LiveExternalExposeAgreementStatus.NONE
        // This must read result.broadcastType, because the copy's broadcastType was already set to
        // NONE above.
        rehearsalLive.originBroadcastType = result.broadcastType
        rehearsalLive.highQualityAuthExpired = result.highQualityAuthExpired
        setReservedLive(rehearsalLive, LiveTab.REHEARSAL)
        setLiveAppType()
        showTimeSet.value = false
        // A rehearsal has no reserve time, so the time-set view is hidden and the stored time is
        // cleared before the start action list is rebuilt.
        reserveTime.value = null
        makeStartActionList()
    }

    fun onClickResolutionAuthExpiredDialogOkButton() {
        // When high quality auth has expired, resolution is forced to 720P before the start
        // sequence continues.
        _resolutionTypeChanged.setValue(LiveResolutionType.RESOLUTION_720P)
        onNextStartAction()
    }

    fun onClickScreen() {
        // Taps are ignored while the ViewPager is scrolling or the studio page is shown.
        if (isViewPagerScrollStateIdle && !viewpagerIndex.value.first.isStudio()) {
            hideTooltip()
            // Each check can consume the tap, and the chain stops at the first one that returns
            // true. So a pending title update wins over description editing, and description
            // editing wins over the product list.
            if (!requestUpdateTitleIfNeed() && !checkDescriptionEdit() && !productListViewModel.onClickScreen()) {
                if (checkShowingMenuList()) {
                    // The filter effect menu is not hidden by a screen tap. Only an event is
                    // emitted for it.
                    if (getShowingMenu() == LiveMenuType.FILTER_EFFECT) {
                        isClickScreenWhenFilterEffectShowing.value = Unit
                    } else {
                        notifyToHideShowingMenu()
                    }
                    return
                }
                if (isLiveOnAir()) {
                    // In notice edit mode the header visibility is left unchanged.
                    if (chatViewModel.editNoticeMode.value == true) {
                        chatViewModel.onClickScreen(true)
                    } else {
                        val headerVisible = !headerShown.value
                        setHeaderViewVisibility(headerVisible)
                        chatViewModel.onClickScreen(headerVisible)
                    }
                }
            }
        }
    }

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

    fun onClickSendNotice() {
        setHeaderViewVisibility(true)
        needHideHeaderAndViewerCount = false
    }

    fun onClickShowLiveList() {
        showWebView.value = LiveConfigManager.broadcasterMyUrl
    }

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

    fun onClickStartButton() {
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "[LIVE] 라이브 버튼 터치. action=시작"
        )
        if (!isCountDownStarted() && !isLiveOnAir()) {
            // Reserved lives skip the required-input check.
            if (!liveInfo.isReservedLive && !isStartLivePossible()) {
                showInputRequiredDialog()
                return
            }
            // The steps inside run only if checkLiveAuthority calls this block.
            checkLiveAuthority {
                setLiveAppType()
                // The title prefix is applied before either the reserved alert or the start.
                setTitleWithRehearsalPrefix()
                if (liveInfo.needShowReservedLiveStartAlert()) {
                    showReservedLiveStartAlert.value = liveInfo
                } else {
                    onClickLiveStart()
                }
            }
        }
    }

    fun onClickTab(position: Int) {
        val tab = LiveTab.getTab(position)
        // The tab changes only if it differs and neither cancel dialog takes the click. The
        // initialized flag is updated on both paths.
        if (tab != currentTab.value &&
            !showCancelReservedLiveModifyAfterClickTabIfNeed(tab) &&
            !showCancelReservedLiveStartAfterClickTabIfNeed(tab)
        ) {
            val aceEvent = tab.aceEvent
            // The first selection happens before tabInitializedFlag is set, so it is not logged.
            if (aceEvent != null && tabInitializedFlag) {
                LiveCyneMex.requestClick(aceEvent)
            }
            setCurrentTabValue(tab)
            // The time-set view is shown only on the RESERVE tab.
            showTimeSet.value = tab == LiveTab.RESERVE
            changeCompleteButtonStatusIfNeed()
            initTabInitializedFlagIfNeed(tab)
            return
        }
        initTabInitializedFlagIfNeed(tab)
    }

    fun onClickTitleEdit() {
        if (!isCountDownStarted() && !checkModifyReserveLive(LiveMenuType.TITLE)) {
            if (checkShowingMenuList()) {
                notifyToHideShowingMenu()
                return
            }
            titleEdit.value = true
        }
    }

}
