package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.v_2
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.EventBus
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.CancelReservedLiveReason
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartInfo
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogMessageType
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.chat.socket.ShoppingLiveChatEvent
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import io.reactivex.a_2
import io.reactivex.disposables.Disposable

class LiveViewModel(
    override val liveManager: LiveManager,
    private val productListViewModel: LiveProductListViewModel,
    // 미디어
    private val mediaRepository: MediaRepository,
    val repository: LiveRepository,
) : DisposableViewModel(), v_2, NetworkCallbackHelper.NetWorkCallbackListener, OnLiveCallbackListener,
    LiveCommonViewModel {

    // 현재 라이브 정보
    lateinit var liveInfo: LiveResult
        private set

    // 라이브 정보 조회 API disposable
    private var getLiveInfoDisposable: Disposable? = null

    // 네트워크 체크 (create-stream API) disposable
    private var networkCheckDisposable: Disposable? = null

    // 방송 제목
    private val title = NonNullMutableLiveData("")

    // 방송 시작 카운트 다운 시작 여부
    private val startCountDown = NonNullMutableLiveData(false)

    // 예약 라이브 / 라이브 탭 선택시 예약 생성/수정 취소 관련
    private val showCancelReservedLiveDialog = NullableMutableLiveData<ReservedLiveCancelDialogType>()

    // 공유 URL 관련
    private val shareUrl = NonNullMutableLiveData("")

    // 네트워크 측정 진행 상태
    private val networkCheckProgressVisibility = NonNullMutableLiveData(false)

    // 예약 라이브 수정 모드 여부와 탭
    private val _reserveLiveModifyMode = NullableMutableLiveData<Pair<Boolean, LiveTab>>()

    // 라이브 정보 동기화를 위한 변수
    private var blockUpdateLiveResult = false

    // 당첨자 선출 API disposable
    private var checkPromotionWinnerElectedDisposable: Disposable? = null

    // 입력 값 보완에 대한 팝업 노출 관련 데이터
    private val _showInputRequiredDialog = NullableMutableLiveData<String>()
    val showInputRequiredDialog: LiveData<String> = _showInputRequiredDialog

    // 유효하지 않은 시간 팝업 노출 관련 데이터
    private val _showInvalidTimeDialog = NullableMutableLiveData<String>()
    val showInvalidTimeDialog: LiveData<String> = _showInvalidTimeDialog

    // 예약 라이브 생성/시작/수정 버튼 클릭 후 예약 라이브 취소 여부 결정 '이후' 탭 변경
    private fun showCancelReservedLiveModifyAfterClickTabIfNeed(clickedTab: LiveTab): Boolean {
        if (liveInfo.isReservedLive) {
            // This applies only in modify mode, and clicking RESERVE itself is let through without
            // a dialog.
            if (_reserveLiveModifyMode.value?.first == true && clickedTab != LiveTab.RESERVE) {
                showCancelReservedLiveDialog.value = ReservedLiveCancelDialogType(
                    clickedTab = clickedTab,
                    cancelReservedLiveReason = CancelReservedLiveReason.AFTER_CLICK_TAB,
                    reservedLiveCancelDialogMessageType = ReservedLiveCancelDialogMessageType.MODIFY_CANCEL
                )
                // The selection stays on RESERVE while the dialog is open. The clicked tab travels
                // in the dialog type, and true tells the caller the click was intercepted.
                setCurrentTabValue(LiveTab.RESERVE)
                return true
            }
        }
        return false
    }

    // 예약 라이브에서 라이브 탭이 아닌 탭 클릭시
    private fun showCancelReservedLiveStartAfterClickTabIfNeed(clickedTab: LiveTab): Boolean {
        // Any tab other than LIVE on a reserved live is intercepted with a start-cancel dialog,
        // and true is returned.
        if (liveInfo.isReservedLive && clickedTab != LiveTab.LIVE) {
            showCancelReservedLiveDialog.value = ReservedLiveCancelDialogType(
                clickedTab = clickedTab,
                cancelReservedLiveReason = CancelReservedLiveReason.AFTER_CLICK_TAB,
                reservedLiveCancelDialogMessageType = ReservedLiveCancelDialogMessageType.START_CANCEL
            )
            // 라이브 탭으로 되돌림
            setCurrentTabValue(LiveTab.LIVE)
            return true
        }
        return false
    }

    // 라이브 종료 팝업
    private fun showFinishDialog(liveFinishClicked: Boolean) {
        // A promotion-winner check still in flight makes this return before any click event is
        // logged or dialog shown, so repeated finish taps while waiting produce only one dialog.
        if (checkPromotionWinnerElectedDisposable?.isDisposed == false) return

        // The click event is sent before the dialog branch, so it is logged even if no dialog
        // follows, for example when the id is null.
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
            !isLiveOnAir -> {
                // In standby, modify mode shows the modify-cancel dialog instead of the plain
                // cancel dialog.
                requestShowDialog(
                    if (_reserveLiveModifyMode.value?.first == true)
                        LiveDialogType.MODIFY_RESERVE_LIVE_CANCEL
                    else
                        LiveDialogType.LIVE_CANCEL
                )
            }
            // 리허설인 경우: 리허설 종료 팝업
            liveInfo.liveAppType.isRehearsal -> {
                requestShowDialog(LiveDialogType.LIVE_REHEARSAL_FINISH)
            }
            // 온에어 상태인 경우
            else -> {
                val liveFinishDialogType = if (liveInfo.isPlanningLive) {
                    LiveDialogType.LIVE_PRESETTING_FINISH
                } else {
                    // 일반 라이브
                    LiveDialogType.LIVE_FINISH
                }

                // Without an id, no finish dialog is shown on the on-air path.
                val id = liveInfo.id ?: return
                checkPromotionWinnerElectedDisposable =
                    // 당첨자 선출에 대한 공통 팝업 로직
                    repository.requestCheckPromotionWinnerElected(id).subscribe(
                        // [선출] 일반/프리셋 종료팝업
                        // [미선출] 당첨자 미선출 종료팝업
                        { shouldShowFinishDialog ->
                            requestShowDialog(
                                if (shouldShowFinishDialog) {
                                    // true means the regular or preset finish dialog is shown.
                                    // false means the winner-not-elected variant of the same kind
                                    // is shown.
                                    liveFinishDialogType
                                } else {
                                    if (liveInfo.isPlanningLive) {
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
                            // If the check fails, the regular finish dialog is shown so the user
                            // can still end the live.
                            requestShowDialog(liveFinishDialogType)
                        },
                    ).also { it?.bind(this) }
            }
        }
    }

    // 필수 입력값 안내 팝업 노출
    private fun showInputRequiredDialog(isReserve: Boolean = false) {
        val message = makeInputRequiredDialogMessage(isReserve)

        _showInputRequiredDialog.value = message
        return
    }

    private fun showInvalidTimeDialog() {
        _showInvalidTimeDialog.value =
            ResourceUtils.getString(R.string.live_invalid_time)
    }

    private fun startCountdown() {
        val value = startCountDown.value
        // This is a re-entry guard. A countdown already started, or a failed standby image upload,
        // means nothing is logged and the status is not changed.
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

            // The status is switched to ONAIR locally at the start of the countdown, before the
            // countdown flag is raised.
            liveInfo.status = LiveStatus.ONAIR
            startCountDown.value = true
        }
    }

    /**
     * 라이브 시작
     */
    private fun startLive(liveStartInfo: LiveStartInfo) {
        liveManager.startLive(
            liveStartInfo, onHdPublishStarted(this),
            onFullHdPublishStarted(this),
            onPublishStopped(this)
        )
    }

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

        networkCheckDisposable = repository.requestCreateStream()
            .subscribe({
                LiveLogger.iWithNelo(
                    "LiveViewModel",
                    "startNetworkCheck() > v1/broadcast/create-stream api 응답 받음. publishUrl: ${it.publishUrl}"
                )
                // With a null publishUrl, measurement is not started and neither onSuccess nor
                // onError is called.
                it.publishUrl?.let { publishUrl ->
                    liveManager.estimateBitrate(
                        publishUrl,
                        onMeasureFinished(baseResolution, onSuccess, this, onError)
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
        // liveInfo is lateinit, and reading it before it is set throws. A null id returns without
        // a request.
        if (doNotStartRequestLiveResult()) return

        getLiveInfoDisposable = repository.requestLiveInfo(id = liveInfo.id ?: return)
            .subscribe({
                LiveLogger.dWithNelo("LiveViewModel", "[Live/Info] 방송 정보 조회 완료.\n$it")

                repository.clear()

                // An unusual response disables in-app review but is still applied below.
                if (it.isApiResponseUnusual) {
                    disableInAppReview()
                }

                updateLiveResult(it)

                // 소켓 매니저에 polling 여부 전달 후 polling 모드 이벤트 전송
                socketManager.onReceiveLiveInfo(
                    it.polling ?: return@subscribe,
                    it.statUniqueId ?: return@subscribe,
                    it.id ?: return@subscribe,
                )
                // Reached only when polling, statUniqueId and id are all non-null, because any
                // null returns from the callback above and skips this event too.
                it.polling?.let { polling ->
                    EventBus.send(ShoppingLiveChatEvent.LivePollingMode(polling))
                }
            }, {
                val e = RetrofitErrorUtils.handleError(it)
                LiveLogger.dWithNelo("LiveViewModel", "[Live/Info] 방송 정보 조회 실패.\n${e.throwable}")

                repository.clear()
                // Cleared here as well so that a failed request does not cause the next successful
                // result to be dropped.
                blockUpdateLiveResult = false

                disableInAppReview()
            }).also { it?.bind(this) }
    }

    fun stopNetworkCheck() {
        // Progress and swipe are restored whether or not a measurement was running.
        networkCheckDisposable?.dispose()
        networkCheckProgressVisibility.value = false
        setEnableViewPagerUserSwipe(true)
    }

    private fun updateItem(item: Media): a_2 {
        val completable = mediaRepository.updateMedia(item)
        return completable.request()
    }

    private fun updateLiveResult(liveResult: LiveResult) {
        // The flag drops exactly one result and then clears itself. The error path also clears it,
        // so a failed request never leaves the next result blocked.
        if (blockUpdateLiveResult) {
            blockUpdateLiveResult = false
            return
        }

        // Blind and IIMS-finished results take precedence and leave liveInfo, the title, the share
        // URL and the product list untouched.
        if (liveResult.isLiveBlind) {
            handleLiveBlind()
            return
        }
        if (liveResult.isLiveFinishedByIIMS) {
            handleLiveFinishedByIIMS(liveResult.status)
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
            if (isNotNullAndNotBlank(liveResult.broadcastReplayEndUrl)) {
                broadcastReplayEndUrl = liveResult.broadcastReplayEndUrl
            }
            // 공유 URL 수정
            if (isNotNullAndNotBlank(liveResult.broadcastEndUrl)) {
                broadcastEndUrl = liveResult.broadcastEndUrl
            }
        }

        // 공유 URL 이 없으면 빈 문자열
        shareUrl.value = liveResult.broadcastEndUrl ?: ""
        // A null title returns early, so the product list is not updated for that result.
        title.value = liveResult.title ?: return

        productListViewModel.updateShoppingProducts(liveResult)

    }

}
