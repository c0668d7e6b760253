/*
 * Runs one repeating timer that passes DURATION_TIME to the supplied callback. The timer runs only
 * while a replay page is selected, the lifecycle is started, a network transport exists, no error
 * has been reported, and the login and live-info display checks pass. Live info updates, errors,
 * page selection, lifecycle onStart and network events first record their state in fields. Each
 * then goes through checkPolling, which stops the timer at the first gate that fails and otherwise
 * hands off to checkDtPolling. onStop skips the gates and releases the timer directly.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.PollingDisposable
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 폴링을 한 곳에서 관리하기 위해서 ShoppingLiveViewerReplayPollingManager를 생성
 * 상태값에 따라 관리
 */
class ShoppingLiveViewerReplayPollingManager(
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    private val callBackAtPollingTime: (type: ShoppingLiveViewerReplayPollingType) -> Unit
) : DefaultLifecycleObserver, NetWorkCallbackListener {
    companion object {
        private val TAG = ShoppingLiveViewerReplayPollingManager::class.java.simpleName

        /** 재생 시간 폴링 기본값 30초 (ms)  */
        private val DEFAULT_DT_POLLING_INTERVAL = 30000L
    }

    /**
     * Latest live info, which supplies the polling interval and display type; it is cleared
     * whenever the page is deselected.
     */
    private var liveInfoResult: ShoppingLiveViewerLiveInfoResult? = null
    /**
     * Only changeErrorInfo assigns this, always with a non-null error, and nothing resets it.
     * After the first error, every later checkPolling therefore stops polling.
     */
    private var lastError: ShoppingLiveViewerError? = null
    /**
     * Starts false, so nothing polls until setPageSelected(true) is called.
     */
    private var isPageSelected = false
    /**
     * Set by onStop and cleared by onStart, so a check that runs late, such as the delayed
     * network-lost one, cannot restart polling while stopped.
     */
    private var isPollingStopped = false

    /**
     * Lazy, so the hash code and request info are formatted once, on the first log that needs
     * them.
     */
    private val neloLogStringLazy = lazy {
        "hashCode:${hashCode()} > ${viewerRequestInfo?.neloLogString}"
    }

    /** 재생시간 polling */
    private var dtPollingDisposable = PollingDisposable(
        interval = DEFAULT_DT_POLLING_INTERVAL,
        initInterval = DEFAULT_DT_POLLING_INTERVAL,
        action = {
            callBackAtPollingTime(ShoppingLiveViewerReplayPollingType.DURATION_TIME)
        }
    )

    /**
     * Stops the timer without the disposed check that stopDtPolling's logging uses. It leaves
     * isPollingStopped unchanged, so a later checkPolling can start polling again.
     */
    fun releaseAllPolling() {
        val pollingName = if(isPipActive) "PIP" else "풀뷰어"
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$pollingName: 폴링 모두해제 > $neloLogString"
        )
        dtPollingDisposable.stop()
    }

    private val neloLogString : String get() = neloLogStringLazy.value

    /**
     * Logs real transitions only: a start message when the timer is currently disposed, and a stop
     * message when it is not.
     */
    private fun logDurationTimeState(isStartLog: Boolean) {
        val pollingName = if(isPipActive) "PIP" else "풀뷰어"
        if (isStartLog) {
            if (dtPollingDisposable.isDisposed) {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "$pollingName: DURATION_TIME 폴링 시작 > $neloLogString"
                )
            }
        } else {
            if (!dtPollingDisposable.isDisposed) {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "$pollingName: DURATION_TIME 폴링 정지 > $neloLogString"
                )
            }
        }
    }

    private val isPipActive : Boolean get() = ShoppingLiveViewerPipManager.isPipActive()

    /**
     * 재생시간 폴링 시작
     */
    private fun startDtPolling() {
        logDurationTimeState(true)
        dtPollingDisposable.start()
    }

    /**
     * 재생시간 폴링 종료
     */
    private fun stopDtPolling() {
        logDurationTimeState(false)
        dtPollingDisposable.stop()
    }

    /**
     * 재생시간 polling 체크
     */
    private fun checkDtPolling() {
        // Without request info there is no live to poll for, so the timer is left in whatever
        // state it is in.
        if (null == viewerRequestInfo) {
            return
        }

        val liveId = viewerRequestInfo.liveId
        // Polling needs a logged-in user, and the live-info display check must come out false.
        if (ShoppingLiveViewerSdkConfigsManager.isLoggedIn() &&
            liveInfoResult?.displayType?.isLiveBlind().isNullOrTrue().not()
        ) {
            // The timer is rebuilt only when disposed, so a running timer keeps its interval. For
            // example, with a 30000 ms timer running and new live info giving 10000 ms, the 10000
            // ms interval only takes effect after a stop and restart.
            if (dtPollingDisposable.isDisposed) {
                // Falls back to 30000 ms when there is no live info or it gives no interval.
                val pollingInterval = liveInfoResult?.dtPollingIntervalInMillis
                    ?: DEFAULT_DT_POLLING_INTERVAL
                dtPollingDisposable = PollingDisposable(
                    interval = pollingInterval,
                    initInterval = pollingInterval,
                    action = {
                        callBackAtPollingTime(ShoppingLiveViewerReplayPollingType.DURATION_TIME)
                    }
                )
            }

            val status = liveInfoResult?.status
            Logger.debugLog(
                TAG,
                "[${TAG}]::checkDtPolling::$liveId ==> status:$status:START > $neloLogString"
            )
            startDtPolling()
        } else {
            val isLoggedIn = ShoppingLiveViewerSdkConfigsManager.isLoggedIn().not()
            val displayType = liveInfoResult?.displayType
            Logger.debugLog(
                TAG,
                "[${TAG}]::checkDtPolling ==> isLoggedIn() = $isLoggedIn, " +
                        "liveInfoResult = ${liveInfoResult}, " +
                        "liveInfoResult.displayType = ${displayType}, STOP \n$neloLogString"
            )
            stopDtPolling()
        }
    }

    /**
     * 폴링 체크
     * 큰 테두리 처리
     */
    private fun checkPolling(from: String) {
        // These values are used only for the log below; the gates re-read state themselves.
        val isOffline = NetworkCallbackHelper.isNoTransportOn()
        val isOnPageSelected = isPageSelected
        val isBlind = liveInfoResult?.displayType?.isLiveBlind()

        Logger.debugLog(
            TAG,
            "[${TAG}]::checkPolling ==> isOffline:$isOffline, onPageSelected:$isOnPageSelected, isBlind:$isBlind, from:$from > $neloLogString ################"
        )
        // Gates run in this order: no transport, page not selected, lifecycle stopped, error
        // recorded. The first one that fails stops polling and returns, so checkDtPolling runs
        // only when all four pass.
        if (NetworkCallbackHelper.isNoTransportOn()) {
            stopDtPolling()
            return
        }
        if (isPageSelected.not()) {
            Logger.debugLog(
                TAG,
                "[${TAG}]::checkPolling ==> releasePolling is not selected > $neloLogString"
            )
            stopDtPolling()
            return
        }
        if (isPollingStopped) {
            Logger.debugLog(
                TAG,
                "[${TAG}]::checkPolling ==> releasePolling is stopped > $neloLogString"
            )
            stopDtPolling()
            return
        }
        if (null != lastError) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > checkPolling > releasePolling message : ${lastError?.name} > $neloLogString"
            )
            stopDtPolling()
            return
        }

        checkDtPolling()
    }

    /**
     * Passing null is allowed; the recheck then runs with no live info.
     */
    fun updateLiveInfoResult(liveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        Logger.debugLog(
            TAG,
            "[${TAG}]::onUpdateLiveInfoResult::${viewerRequestInfo?.liveId} ==> " +
                    "liveInfoIsNull:${liveInfoResult == null} > $neloLogString"
        )
        this.liveInfoResult = liveInfoResult
        checkPolling("changeLiveInfo")
    }

    /**
     * The error is kept for good, so this call stops polling for the rest of this manager's life.
     */
    fun changeErrorInfo(error: ShoppingLiveViewerError) {
        lastError = error
        checkPolling("changeErrorInfo")
    }

    /**
     * Having a network back does not start polling by itself; the other gates must still pass.
     */
    override fun onNetworkAvailable(network: Network?) {
        Logger.debugLog(
            TAG,
            "[${TAG}]::onAvailable::폴링 네트워크연결, isOffLine:${NetworkCallbackHelper.isNoTransportOn()}, " +
                    "isPageSelected:$isPageSelected > $neloLogString"
        )
        checkPolling("onAvailable")
    }

    override fun onStart(owner: LifecycleOwner) {
        val pollingName = if (isPipActive) "PIP" else "풀뷰어"
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$pollingName: 폴링 onStart > $neloLogString"
        )
        // The flag is cleared before the check; otherwise the stopped gate would stop polling
        // again straight away.
        isPollingStopped = false
        checkPolling("onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        val pollingName = if (isPipActive) "PIP" else "풀뷰어"
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$pollingName: 폴링 onStop > $neloLogString"
        )
        // The flag is set so that later checks, including the delayed network-lost one, keep
        // polling off until onStart.
        isPollingStopped = true
        releaseAllPolling()
    }

    override fun onNetworkLost(network: Network?) {
        Logger.debugLog(
            TAG,
            "[${TAG}]::onLost::폴링 네트워크끊김, isOffLine:${NetworkCallbackHelper.isNoTransportOn()}, " +
                    "isPageSelected:$isPageSelected > $neloLogString"
        )
        // Re-checks 3 s after the loss on the main thread instead of at once. The job is not
        // cancelled by onStop, but isPollingStopped makes that late check stop polling.
        CoroutineScope(Dispatchers.Main).launch {
            delay(3000)
            val pollingName = if(isPipActive) "PIP" else "풀뷰어"
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$pollingName: 폴링 네트워크끊김, isOffLine:${NetworkCallbackHelper.isNoTransportOn()}, " +
                                "isPageSelected:$isPageSelected > $neloLogString"
            )
            // At this point the no-transport gate decides from the network state after the delay,
            // not the state at the moment of loss.
            checkPolling("onLost")
        }
    }

    fun setPageSelected(onPageSelected: Boolean) {
        // Deselecting drops live info even when the flag has not changed, so reselecting cannot
        // restart polling from a stale result.
        if (!onPageSelected) {
            this.liveInfoResult = null
        }

        // Repeating the same selection value returns without a recheck.
        if (this.isPageSelected == onPageSelected) {
            return
        }

        this.isPageSelected = onPageSelected
        checkPolling("onPageSelected")
    }
}
