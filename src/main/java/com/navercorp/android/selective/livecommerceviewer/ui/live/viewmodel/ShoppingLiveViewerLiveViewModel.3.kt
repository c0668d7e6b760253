package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.g0_2
import androidx.lifecycle.i_2
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addToDisposables
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlowWithDefaults
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import io.reactivex.Flowable
import io.reactivex.android.schedulers.a_2
import io.reactivex.disposables.Disposable
import io.reactivex.i0_2
import io.reactivex.schedulers.b_2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.b2_2
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2

class ShoppingLiveViewerLiveViewModel :
    ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener,
    d_2,
    IShoppingLiveViewerBeforeStartingCallback,
    i_2,
    NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName.toString()
        private val DELAY_MS = 2_000L
    }

    private val lazyComponent: Lazy<*>

    private val lazyDependency: Lazy<*>

    private val isEnabledState: LiveData<Boolean>

    private val isEnabledFlow: j_2<Boolean>

    private val textState: LiveData<CharSequence>

    private val isActiveSource: MediatorLiveData<Boolean>

    private val timeSource: g0_2<Long>

    private val isActiveState: LiveData<Boolean>

    private val visibleSource: MediatorLiveData<Boolean>

    private val isVisibleState: LiveData<Boolean>

    private val isEnabledSource: g0_2<Boolean>

    private val _isBackShortClipVisible: MediatorLiveData<Boolean>

    private val messageFlow: j_2<String>

    private val eventFlow: n_2<Unit>

    private val booleanStateFlow: u_2<Boolean>

    private var lastText: String? = null

    private var isHandled: Boolean = false

    private var job: b2_2? = null

    private var isRequested: Boolean = false

    private var replyChatBannerDismissDisposable: Disposable? = null

    private var standbyCountDownDisposable: Disposable? = null

    private fun onBridgeGoToButtonInWebClicked(webDataResult: ShoppingLiveViewerWebDataResult) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onBridgeGoToButtonInWebClicked > isExternalViewer=${ShoppingLiveViewerSdkConfigsManager.isExternalViewer}, liveId=${getLiveId()}, webDataResult:$webDataResult > ${getNeloLogString()}",
        )
        // Only the external viewer forwards the click. A missing navigate link is passed on as an
        // empty string.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer) return

        ShoppingLiveViewerSdkUiConfigsManager.onBridgeGoToButtonInWebClicked(
            getLiveId(),
            webDataResult.navigate?.link.orEmpty(),
        )
    }

    // Ticks every second until the live goes on air, refreshing the standby countdown
    private fun checkStandbyCountDown() {
        // A null disposable counts as not running, so the first call can start the countdown.
        val isCountDownRunning = standbyCountDownDisposable?.isDisposed == false
        // The countdown starts only when this status check passes and no earlier countdown is
        // still live, so repeated calls never stack a second subscription.
        if (!(getLiveStatus()?.isBeforeLiveOnAir).orDefault() && !isCountDownRunning) {
            // The zero initial delay makes the first refresh immediate instead of one second
            // later, and dropped backpressure means ticks that arrive while a refresh is still
            // pending are skipped rather than queued.
            val disposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .S6 { getLiveStatus() != ShoppingLiveStatus.ONAIR }
                .onBackpressureDrop()
                .applySchedulers()
                .subscribe({
                    // A tick with no expected start date or no application context changes
                    // nothing, but the subscription keeps ticking.
                    liveInfoResult?.expectedStartDate?.let { expectedStartDate ->
                        val applicationContext = ShoppingLiveViewerSdkManager.applicationContext ?: return@let
                        setRemainingTime(ShoppingLiveViewerDateUtil.getRemainingTime(expectedStartDate))
                        setCountDownText(ShoppingLiveViewerDateUtil.getCountDownText(applicationContext, expectedStartDate))
                        updateBadge(currentBadge)
                    }
                }, { error ->
                    ShoppingLiveViewerLogger.reportError(
                        TAG,
                        "checkStandbyCountDown 에러 > message:${error.message} > ${getNeloLogString()}",
                        error,
                    )
                })
            // The disposable is kept in the shared set so it ends with the view model, and also in
            // its own field so the running check above can see it.
            disposable.addToDisposables(disposables)
            standbyCountDownDisposable = disposable
        }
    }

    private fun setVisible(value: Boolean) {
        visibleSource.value = value
    }

    private fun handleDefaultRequest(requestParams: ShoppingLiveExtraRequestParams) {
        // Only the DEFAULT type sets loading as requested. Every other type leaves it unchanged.
        if (requestParams.type == ShoppingLiveExtraRequestParamsType.DEFAULT) {
            setLoadingRequested(true)
        }
    }

    private fun initPlayerForPreview(info: ShoppingLiveViewerRequestInfo) {
        // No playback request is made when preview is disabled.
        if (!info.isPreviewEnabled) return
        viewModelCoroutineScope.requestApiWithFlowWithDefaults(
            { liveRepository.requestLivePlayback(getLiveId()) },
            { response ->
                val playback = response.playback
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v2/broadcast/{id}/play-info?needTimeMachine=true - $TAG > requestLivePlayback() : \n(1) 요청데이터 : viewerId:${getLiveId()} \n(2) 응답데이터 : playback == null:${playback == null} \n${getNeloLogString()}",
                )
                // A player that already has player info is not replaced, and a null playback
                // starts nothing.
                if (!getLiveProducer().hasPlayerInfo() && playback != null) {
                    startPlayer(
                        ShoppingLivePlayerInfo(
                            getLiveId().toString(),
                            "",
                            playbackUrl = playback,
                            isLowLatency = false,
                        )
                    )
                }
            },
            { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v2/broadcast/{id}/play-info?needTimeMachine=true - $TAG > requestLivePlayback() : \n(1) 요청데이터 : viewerId:${getLiveId()} \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${getNeloLogString()}",
                    error.throwable,
                )
            },
        )
    }

    private fun initIsBackShortClipVisible() {
        // Only related lives get the back short clip wiring. A second call would add the same
        // sources with new observer lambdas, which MediatorLiveData rejects, so this must run at
        // most once.
        if (!getRequestInfo().isRelatedLive) return
        setRelatedLive(true)
        val source = _isBackShortClipVisible
        // Both sources recompute from the same function, so the flag reflects the latest values of
        // both whichever one changed.
        source.addSource(getBackShortClipSource()) {
            applyStateFlag(computeBackShortClipVisible())
        }
        source.addSource(getBackShortClipState()) {
            applyStateFlag(computeBackShortClipVisible())
        }
    }

    private fun startReplyChatBannerDismissTimer() {
        cancelReplyChatBannerDismissTimer()
        val disposable = i0_2.o1(10_000L, TimeUnit.MILLISECONDS)
            .c1(b_2.a())
            .H0(a_2.c())
            .a1({
                updateReplyChat(null)
            }, { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "startReplyChatBannerDismissTimer error ==> > ${getNeloLogString()}",
                    error,
                )
            })
        // The handle is kept in a field as well as in the shared set, so this pending dismissal
        // can be reached later as well as ended with the view model.
        replyChatBannerDismissDisposable = disposable.addToDisposables(disposables)
    }

    private fun handleExtraResult(
        requestParams: ShoppingLiveExtraRequestParams,
        response: ShoppingLiveExtraResult,
    ) {
        // Only DEFAULT marks loading as requested and may select the live when the FAQ dot is
        // visible. Types with no branch skip the apply step but still reach the producer below.
        when (requestParams.type) {
            ShoppingLiveExtraRequestParamsType.DEFAULT -> {
                setLoadingRequested(true)
                applyExtraResult(response, "DEFAULT")
                if (response.isFaqDotVisible) {
                    setLiveSelected(true)
                }
            }

            ShoppingLiveExtraRequestParamsType.NETWORK_ON_AVAILABLE -> {
                applyExtraResult(response, "NETWORK_ON_AVAILABLE")
            }

            ShoppingLiveExtraRequestParamsType.LONG_POLLING -> {
                applyExtraResult(response, "LONG_POLLING")
            }

            else -> {}
        }

        val pollingState = getPollingManager().getPollingState()
        // The start time is sent only when the polling state is exactly true. A false or null
        // state sends null.
        val startTime = if (pollingState == true) getPollingManager().getPollingStartTime() else null
        getLiveProducer().updateExtraResult(response, requestParams, pollingState, startTime)
    }

    private fun applyInitConfiguration(response: ShoppingLiveInitConfigurationResult) {
        ShoppingLiveViewerSdkUiConfigsManager.customConfigResult = response.customConfig
        ShoppingLiveViewerSdkConfigsManager.setShoppingLiveInitConfigurationResult(getLiveId(), response)
        getLiveProducer().onInitConfigurationLoaded(response)
    }

    private fun requestExtrasFromHolder(from: String) {
        val holder = extraRequestParamsHolder
        // Nothing is requested until the holder is initialized, so calls made earlier are dropped
        // rather than deferred.
        if (holder.isInitialized) {
            requestLiveExtras(from, holder.resumeParams)
        }
    }
}
