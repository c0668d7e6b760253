package com.navercorp.android.selective.live.ui.live

import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NetworkType
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveActionType
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.network.LiveNetworkStatusType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.overlay.core.text.SurfaceStatusObserver
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveViewModel : DisposableViewModel(), LifecycleObserver, NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener, LiveCommonViewModel {

    companion object {
        private const val TAG = "LiveViewModel"
    }

    private val liveDBManager: LiveDBManager

    private var isCheckAttachedOverlayMediaValid = false
    private var needHideHeaderAndViewerCount = false
    private lateinit var startType: LiveStartType
    private val repository: LiveRepository
    private val standByImage: NullableMutableLiveData<String>
    private val liveStatus: NonNullMutableLiveData<LiveStatus>
    private val _resolutionTypeChanged: MutableLiveData<LiveResolutionType>
    private val _showNetworkStatusBar: SingleLiveEvent<LiveNetworkStatusType>
    private val productListViewModel: LiveProductListViewModel
    private val surfaceStatusListener: () -> Unit
    private lateinit var liveInfo: LiveResult
    private val startCountDown: NonNullMutableLiveData<Boolean>
    private val currentTab: NonNullMutableLiveData<LiveTab>
    private val showStandByImageCamera: NullableMutableLiveData<Boolean>
    private val networkCheckProgressVisibility: NonNullMutableLiveData<Boolean>
    private val failOpenCamera: NullableMutableLiveData<Unit>
    private val _descriptionEdit: NonNullMutableLiveData<Boolean>
    private val _descriptionText: NonNullMutableLiveData<String>
    private val resumeLiveHandler: InfiniteHandler
    private val requestLiveInfoHandler: InfiniteHandler
    private val chatViewModel: LiveChatViewModel
    private lateinit var preUploadedStandByImage: String

    fun onCompleteInitLiveManger() {
        // startType must be set before this call, because reading an unset lateinit throws. On
        // restart, the DB record is logged on IO while checkLiveRestart() runs at once without
        // waiting for it.
        if (startType.isRestart()) {
            viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
                // With no saved DB record, nothing is logged, but the restart check still runs.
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
            currentTab.value = LiveTab.RESERVE
        } else {
            checkPreferenceValue()
        }
    }

    override fun onFailOpenCamera() {
        failOpenCamera.value = Unit
    }

    /**
     * OnLiveCallbackListener 구현부
     */
    override fun onPrepareAvCaptureMgr() {
        super.onPrepareAvCaptureMgr()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        liveManager.pauseLive()

        // While a start-live request is pending, pause stops here, so the polling handlers,
        // countdown, DB manager and repository stay as they are. liveManager.pauseLive() has
        // already run above.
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

        // Both handlers are stopped so they do not poll while the screen is in the background.
        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()

        // 라이브 시작 전 3초 카운트다운 중지
        if (startCountDown.value && !currentTab.value.isReserve()) {
            LiveLogger.iWithNelo(TAG, "[Live/Start] 3초 카운트다운 중지")
            startCountDown.value = false
            liveInfo.initReserveRehearsalInfoIfNeed()
            initTitleAfterRehearsal()
        }
        liveDBManager.stop()
        repository.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The repository is cleared again here, in addition to onPause.
        repository.clear()
        NetworkCallbackHelper.releaseNetworkCallback()
        SurfaceStatusObserver.removeObserver(surfaceStatusListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        liveManager.resumeLive()
        isCheckAttachedOverlayMediaValid = true

        // Extras are requested only after the socket has a non-empty stat id.
        if (socketManager.statUniqueId.length > 0) {
            requestLiveExtras(liveId.toLong())
        }

        // Only a paused live is resumed here. Any other status returns after the extras request.
        if (liveStatus.value.isPaused().not()) {
            return
        }

        // Offline, the restart check is left to the resume handler. Online, the check and the
        // restart run on IO.
        if (isOffline()) {
            resumeLiveHandler.start()
        } else {
            viewModelScope.safeLaunch(TAG) {
                val needRestartLive = withContext(Dispatchers.IO) { needRestartLive() }
                if (needRestartLive) {
                    withContext(Dispatchers.IO) { restartLive() }
                } else {
                    // The toast and the finish request run back on the main thread once the IO
                    // check returns.
                    LiveToastUtils.show(R.string.live_stop_during_five_minutes)
                    LiveLogger.iWithNelo(TAG, "라이브 중단 후 5분이 지났습니다. 방송 종료 process를 진행합니다.")
                    requestFinishLive()
                }
            }
        }
    }

    override fun onReconnecting() {
        // Runs only while offline and while the live is neither paused nor ended. Otherwise a
        // reconnect is treated as already handled.
        if (isLiveOnPaused() || isLiveOnEnded() || isOffline().not()) return

        LiveLogger.iWithNelo(TAG, "onConnectErrorDuringLiveOnAir: 리턴안되고 실행됨")
        setLiveStatus(LiveStatus.TEMPORARY)

        LiveLogger.iWithNelo(TAG, "[Live/PauseView] 일시정지 뷰 노출. 라이브 중 네트워크 환경이 좋지 못함")
        setEnableViewPagerUserSwipe(isEnableSwiped = false)
        notifyToHideShowingMenu()

        // Stops DB updates and live-info polling, then starts the resume handler, which keeps
        // retrying until the live can resume.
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
        // The low-battery dialog appears only while on air, and never for an API-test start.
        if (isLiveOnAir() && startType.isApiTest().not()) {
            LiveLogger.iWithNelo(TAG, "onLowBattery() > 배터리 부족 다이얼로그 노출")
            requestShowDialog(LiveDialogType.LIVE_LOW_BATTERY)
        }
    }

    /**
     * 네트워크 속도와 관련한 추가적인 콜백메서드
     */
    override fun onNetworkStatusGood() {
        LiveLogger.iWithNelo(TAG, "[Live/Speed] 속도 정상 배너 노출.")
        // viewModelScope runs on the main dispatcher, so the LiveData value is set on the main
        // thread even when this callback arrives on another thread.
        viewModelScope.safeLaunch(TAG) {
            _showNetworkStatusBar.value = LiveNetworkStatusType.GOOD
        }
    }

    override fun onNetworkStatusBad(firstTime: Boolean) {
        LiveLogger.iWithNelo(TAG, "[Live/Speed] 속도 저하 배너 노출.")
        // The dialog and the in-app review block happen only on the first bad report. The banner
        // below is updated on every report.
        if (firstTime) {
            disableInAppReview()
            val networkType = NetworkCallbackHelper.currentNetworkType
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

    override fun onLost(network: Network?) {
        super.onLost(network)
    }

    fun onDescriptionFocusChanged(hasFocus: Boolean) {
        if (hasFocus.not()) {
            _descriptionEdit.value = false
            changeCompleteButtonStatusIfNeed()
        }
    }

    fun onDescriptionChanged(text: String) {
        _descriptionText.value = text
    }


    fun onDeleteStandByImage() {
        showStandByImageCamera.value = false
        // The pre-uploaded image is cleared too, so the deleted image cannot be reused when the
        // form completes.
        standByImage.value = ""
        preUploadedStandByImage = ""
        changeCompleteButtonStatusIfNeed()
    }

    fun onFinishEditNotice() {
        if (needHideHeaderAndViewerCount.not()) {
            setHeaderViewVisibility(true)
        }
        // The flag hides the header for one notice edit only and is reset afterwards.
        needHideHeaderAndViewerCount = false
    }

    fun onResolutionChanged(type: LiveResolutionType) {
        _resolutionTypeChanged.value = type
    }

    fun onFinishInitTab() {
        viewModelScope.safeLaunch(TAG) {
            withContext(Dispatchers.IO) {
                loadInitTab()
            }
        }
    }

    fun onFinishCountdown() {
        LiveLogger.iWithNelo(TAG, "onFinishCountdown() 시작: liveInfo=$liveInfo")
        // The high-quality preset update is used only on the live tab at 1080p with a non-null,
        // non-zero live id. Every other case starts the live directly. liveInfo must already be
        // set.
        if (currentTab.value.isLive() && liveManager.getResolutionType().is1080P() && liveInfo.id.isNotNullAndNotZero()) {
            requestUpdateHighQualityResolutionPreset()
        } else {
            requestStartLive()
        }
    }

    fun onHideResolutionView() {
        onNextStartAction()
    }
}
