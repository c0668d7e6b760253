package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.LiveStartActionType
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.InAppReviewHelper
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LiveViewModel : DisposableViewModel(), LifecycleObserver, NetworkCallbackHelper.NetWorkCallbackListener, OnLiveCallbackListener, LiveCommonViewModel {

    private var liveStartTime: Long = 0L
    private var liveEndTime: Long = 0L
    private var _currentProductNo: Long = 0L

    // 방송 기본 정보
    private lateinit var startType: LiveStartType
    private lateinit var liveInfo: LiveResult
    private lateinit var mediaRepository: MediaRepository

    lateinit var liveStatus: NonNullMutableLiveData<LiveStatus>

    lateinit var title: NonNullMutableLiveData<String>
    lateinit var finishLive: NullableMutableLiveData<Unit>

    lateinit var currentTab: NonNullMutableLiveData<LiveTab>
    lateinit var standByImage: NullableMutableLiveData<String>
    lateinit var showStandByImageCamera: NullableMutableLiveData<Boolean>
    lateinit var showTimeSet: NullableMutableLiveData<Boolean>
    lateinit var reserveTime: NullableMutableLiveData<Date>
    lateinit var initLiveInfo: NullableMutableLiveData<Unit>

    /**
     * 예약 리허설 진행 완료 후 라이브 정보 업데이트를 위한 LiveData
     */
    private lateinit var _finishReserveRehearsalLive: MutableLiveData<Int?>

    /**
     * 공통으로 사용되는 LiveData
     */
    private lateinit var _descriptionText: NonNullMutableLiveData<String>
    private lateinit var _categories: NullableMutableLiveData<List<String>>
    private lateinit var _searchAllowType: NonNullMutableLiveData<SearchAllowType>
    private lateinit var _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>
    private lateinit var _reserveCompleteButtonEnabled: NonNullMutableLiveData<Boolean>

    private lateinit var showingMenuList: HashMap<LiveMenuType, Boolean>
    private lateinit var liveStatusList: ArrayList<LiveStatus>

    // 라이브 종료 처리 핸들러
    private lateinit var finishLiveHandler: InfiniteHandler
    private lateinit var productListViewModel: LiveProductListViewModel
    private lateinit var chatViewModel: LiveChatViewModel
    private lateinit var statViewModel: LiveStatViewModel

    private lateinit var timeoutManager: LiveTimeoutManager

    // 미리 업로드한 대기 슬라이드 이미지 URL
    private lateinit var preUploadedStandByImage: String

    private lateinit var originRehearsalTitle: String

    private lateinit var disposables: CompositeDisposable

    // 오버레이 에셋 정보
    private lateinit var overlayAssetModelList: MutableList<LiveAssetModel>

    // 오버레이 클릭 시 영상 라이브 화면에 추가/삭제를 위함
    private lateinit var _clickedLiveAsset: MutableLiveData<Pair<LiveAssetModel, Boolean>>

    private var enableInAppReview: Boolean = false

    internal lateinit var liveDBManager: LiveDBManager

    /**
     * 라이브 종료
     */
    private fun finishLive() {
        // Rehearsals only reset the status. Media deselection and the stat request happen only for
        // other app types.
        when (liveInfo.liveAppType) {
            LiveAppType.RESERVED_REHEARSAL -> {
                setLiveStatus(LiveStatus.NONE)
                // API-test starts skip the reserved-rehearsal follow-up entirely.
                if(!startType.isApiTest) {
                    // The parent id is read here, before the launch, so the value emitted at 126
                    // is the one present when finishing began.
                    val liveId = liveInfo.parentLiveId
                    viewModelScope.safeLaunch("LiveViewModel") {
                        withContext(Dispatchers.Main) {
                            // reserveRehearsalTask finishes before the emit below, which feeds the
                            // collector set up in initFlowCollect.
                            reserveRehearsalTask()
                        }
                        _finishReserveRehearsalLive.value = liveId

                    }
                }
            }

            LiveAppType.OPEN_REHEARSAL -> {
                setLiveStatus(LiveStatus.NONE)
            }

            else -> {
                mediaRepository.updateAllSelected(selected = false)
                    .subscribeBy()
                    .addTo(disposables)
                statViewModel.requestLiveStat(type = liveInfo.liveAppType)
            }
        }
        // This runs while startType and liveAppType still hold the finishing live's values. They
        // are reset further down.
        initLiveInfoIfNeed()
        liveEndTime = System.currentTimeMillis()

        // This still reads the finishing live's app type, because setLiveAppType(NONE) is the last
        // step.
        if(!liveInfo.liveAppType.isLive) { // 라이브가 아닌 경우 인앱리뷰 비활성화
            disableInAppReview()
        }

        startType = LiveStartType.NONE
        finishLive.value = Unit

        // The live DB, timeout and socket managers and chatViewModel are finished only after
        // finishLive has been signalled to observers.
        liveDBManager.finish()
        timeoutManager.finish()
        socketManager.finish()
        chatViewModel.finish()
        disposeDisposable()

        // This comes last so every branch and check above sees the real app type of the live being
        // finished.
        setLiveAppType(liveAppType = LiveAppType.NONE)
    }

    private fun finishLiveWhenOnline() {
        // When offline, nothing is sent and finishLiveHandler is not stopped. It stops only after
        // the finish request has been issued.
        if (!isOffline()) {
            LiveToastUtils.show(R.string.live_retry_end)
            requestFinishLive(replaySave = statViewModel.replaySave)
            finishLiveHandler.stop()
        }
    }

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
            return LiveConfigManager.dolbyVisionAuthority
        }

    /**
     * 라이브 정보 수정 요청 시 필요한 정보만 알아서 추려서 주는 함수
     * @return 바뀐 부분
     */
    private fun getModifiedLiveUpdateResult(): LiveUpdateResult {
        val liveUpdateResult = LiveUpdateResult.newInstance(
            broadcasterId = liveInfo.broadcasterId,
            serviceId = liveInfo.serviceId
        )
        // Without a reserve time, no diff is applied, and the result carries only broadcasterId
        // and serviceId.
        val scheduledDateTime = reserveTime.value ?: return liveUpdateResult

        liveUpdateResult.updateDiff(
            originInfo = liveInfo,
            title = title.value,
            products = productListViewModel.getProducts(),
            description = _descriptionText.value,
            notificationImage = preUploadedStandByImage,
            searchAllowType = _searchAllowType.value.value,
            alarmAllowType = _alarmAllowType.value.value,
            is1080pOptionEnabled = liveManager.getResolutionType().is1080P(),
            scheduledDateTime = DateUtil.getyyyyMMddTHHmmss(date = scheduledDateTime)
        )
        return liveUpdateResult
    }

    /**
     * This is the second-to-last recorded status. With three entries it reads index 1. With fewer
     * than two entries, safeGetItem gets an out-of-range index and this falls back to NONE.
     */
    private val prevLiveStatus: LiveStatus
        get() = liveStatusList.safeGetItem(liveStatusList.lastIndex - 1) ?: LiveStatus.NONE

    private val showingMenu: LiveMenuType?
        get() {
            var currentMenuType: LiveMenuType? = null
            // The loop does not break, so if several menus are flagged as shown, the last one in
            // HashMap iteration order wins. It returns null when none are shown.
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
        val rehearsalPrefix = ResourceUtils.getString(R.string.live_rehearsal_prefix)

        return when {
            liveInfo.liveAppType.isRehearsal && inputTitle.startsWith(rehearsalPrefix) -> {
                // A saved originRehearsalTitle is returned once and then cleared. Later calls fall
                // back to cutting the prefix off the input.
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
                // While on air, both branches use red tones, so the on-air state stays visible
                // whichever pager page is first.
                LiveViewPagerIndex.MAIN -> if (liveStatus.value.isLiveOnAir) LivePagerIndicatorColor.RED_DIMMED else LivePagerIndicatorColor.WHITE
                else -> if (liveStatus.value.isLiveOnAir) LivePagerIndicatorColor.RED else LivePagerIndicatorColor.GRAY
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
            if (startType.isRestart) return false
            // 인앱 리뷰 활성화 여부
            if (!enableInAppReview) return false

            // 앱 시작-종료 시점의 방영시간 기반 리뷰. 30분 이상.
            if (liveEndTime - liveStartTime >= 1000 * 60 * 30 && InAppReviewHelper.isGoodToReview()) {
                return true
            }

            return false
        }

    /**
     * Overlays are matched by id, not by equality. An asset whose id stays in both lists is
     * neither removed nor re-added, even if its other fields changed. Removals are emitted before
     * additions.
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

        // This runs after the removals, so it compares against the pruned list. filterNot finishes
        // before any add, so two entries in newList with the same new id are both added.
        val newNotOldList = newList
            .filterNot { overlayAssetModelList.map { model -> model.id }.contains(it.id) }
        newNotOldList.forEach { model ->
            // 새로운 리스트에 있지만 기존에는 없었던 경우 == 추가할 항목
            diffList.add(model to true)
            overlayAssetModelList.add(model)
        }

        // Each change is pushed separately through _clickedLiveAsset, so observers see one asset
        // at a time rather than the whole diff list.
        diffList.forEach { _clickedLiveAsset.value = it }
        loggingOverlayAdded(diffList)
    }

    private fun handleLiveBlind() {
        val tag = "LiveViewModel"

        LiveLogger.dWithNelo(tag, "[Live/Info] 방송 미노출 상태 확인. displayType=CLOSE")
        requestShowDialog(type = LiveDialogType.LIVE_BLIND)
        // A blinded live never keeps its replay.
        requestFinishLive(replaySave = false)
    }

    private fun handleLiveFinishedByIIMS(status: LiveStatus) {
        val tag = "LiveViewModel"

        LiveLogger.dWithNelo(tag, "[Live/Info] 방송 종료 상태 확인. status=$status")
        requestShowDialog(type = LiveDialogType.LIVE_FINISHED_BY_IIMS)
        // The replay is saved unless the current tab is a rehearsal.
        requestForceFinishLive(replaySave = !currentTab.value.isRehearsal)
    }

    private fun handleStartAction(action: LiveStartActionType?) {
        // A null action, and any action type not listed below, does nothing.
        if (action == null) return

        when (action) {
            LiveStartActionType.START_COUNTDOWN -> startCountdown()
            LiveStartActionType.CHECK_NETWORK -> findRecommendResolution()
            LiveStartActionType.SHOW_BACKGROUND_MUSIC_DIALOG -> requestShowDialog(
                type = LiveDialogType.LIVE_BG_MUSIC_CHECK
            )

            LiveStartActionType.SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG -> requestShowDialog(
                type = LiveDialogType.SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG
            )

            LiveStartActionType.LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG -> requestShowDialog(
                type = LiveDialogType.LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG
            )

            else -> {}
        }
    }

    /**
     * This gives true only when both dates exist and fall on different days. A time change within
     * the same day, or a missing date on either side, gives false.
     */
    private fun hasDateModified(): Boolean {
        val hasDateModified = liveInfo.transformStringToDate()
            ?.let { date -> reserveTime.value?.let { DateUtil.isSameDay(date, it) } }
            ?.not()

        return hasDateModified ?: false
    }

    private val hasHealthFoodOverSeasShippingProduct: Boolean
        get() = productListViewModel.hasHealthFoodOverSeasShippingProduct()

    /**
     * 라이브 정보 및 입력 값 초기화
     */
    fun initAllEssentialValues() {
        setDefaultTitle()
        standByImage.value = ""
        preUploadedStandByImage = ""
        _reserveCompleteButtonEnabled.value = false
        reserveTime.value = null
        // The time picker is shown only when the current tab is the reserve tab.
        showTimeSet.value = currentTab.value.isReserve
        // liveInfo is replaced with a fresh result that carries only the configured broadcaster
        // and service ids.
        setLiveInfo(
            value = LiveResult(
                broadcasterId = LiveConfigManager.broadcasterId,
                serviceId = LiveConfigManager.liveServiceId
            )
        )
        showStandByImageCamera.value = false

        initLiveInfo.value = Unit
        _descriptionText.value = ""
        setLiveAppType(liveAppType = LiveAppType.NONE)
        productListViewModel.initAllEssentialValues()
        _categories.value = emptyList()
        _currentProductNo = 0L
        _searchAllowType.value = SearchAllowType.ALLOW
        _alarmAllowType.value = AlarmAllowType.ALLOW
        setResolutionLayoutVisibility()
    }

    /**
     * FlowCollect 처리를 위한 collect 설정
     */
    private fun initFlowCollect() {
        // The collector runs on Main, and each new _finishReserveRehearsalLive value reaches
        // reserveRehearsalCollector in order.
        viewModelScope.safeLaunch("LiveViewModel", Dispatchers.Main) {
            _finishReserveRehearsalLive.asFlow()
                .collect(reserveRehearsalCollector(this@LiveViewModel))
        }
    }
}
