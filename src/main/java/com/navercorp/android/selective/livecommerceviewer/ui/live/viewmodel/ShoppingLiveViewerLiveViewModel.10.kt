package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.i_2
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.WebMessageType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener, EventListener, d_2,
    IShoppingLiveViewerBeforeStartingCallback, i_2, NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName

        private fun shouldShowNoticeBanner(model: ShoppingLiveViewerLiveViewModel): Boolean {
            // With no current status, the banner is never shown.
            val status = model.getCurrentLiveStatus() ?: return false
            if (!status.isNoticeBannerVisible() || model.liveProducer().isNoticeBannerBlocked() || model.liveProducer().isNoticeBannerCovered()) {
                return false
            }
            val tags = model.agreementTags.value
            // The banner also needs a non-empty tag list, an active viewer and an agreement not
            // yet shown.
            return !tags.isNullOrEmpty() && model.liveProducer().isViewerActive() && model.agreementShown.value.isNotTrue()
        }

        private fun updateIsStartTitleMarquee(
            model: ShoppingLiveViewerLiveViewModel,
            isStartTitleMarquee: MediatorLiveData<Boolean>
        ) {
            // Cancels any pending start, so at most one delayed marquee start exists at a time.
            model.startTitleMarqueeJob?.cancel()

            // Without an active viewer or a title, the marquee is turned off at once instead of
            // after the delay.
            if (!model.liveProducer().isViewerActive() || model.liveTitle2.value == null) {
                isStartTitleMarquee.value = false
                return
            }

            // 2초 뒤에 타이틀 마퀴 시작
            model.startTitleMarqueeJob = model.viewModelScope.launch {
                // The delay is 2,000 ms, and the launch in viewModelScope is dropped with the view
                // model.
                delay(2_000L)
                isStartTitleMarquee.value = true
            }
        }
    }

    private val liveInfo: ShoppingLiveViewerLiveInfoResult?
        get() = liveProducer().liveInfoLiveData().value

    private val loadingLiveDataLazy = lazy { liveProducer().isLoadingLiveData() }
    val isLoadingLive: LiveData<Boolean> = MutableLiveData()

    val fullShadowVisible: LiveData<Boolean> = MutableLiveData()

    val isBannerVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData(false)
    val isPlayerVisible: LiveData<Boolean> = isBannerVisibleSource

    private val mutableFullShadowVisibleState = MutableStateFlow(false)
    val fullShadowVisibleState: StateFlow<Boolean> = mutableFullShadowVisibleState.asStateFlow()

    private var startTitleMarqueeJob: Job? = null

    private val agreementShown = MediatorLiveData(false)

    val chatEnabled: MediatorLiveData<Boolean> = MediatorLiveData(false)

    val enabledLive: LiveData<Boolean> = MutableLiveData()

    val liveTitle2: LiveData<String> = MutableLiveData()

    val badgeVisible: MediatorLiveData<Boolean> = MediatorLiveData(false)

    val activeSource = MediatorLiveData(false)

    val chatEnabledLive: LiveData<Boolean> =
        activeSource.switchMap {
            MutableLiveData(it)
        }

    private val agreementTags = MediatorLiveData<List<String>>()
    private val eventSignal = MutableLiveData<Unit>()
    private fun initNoticeBannerList() {
        // This list is always empty, so the three sources below that use it clear the tags.
        val checkNoticeText: List<String> by lazy { emptyList<String>() }
        agreementTags.addSource(liveProducer().extraResultLiveData()) {
            applyNoticeList(fetchNoticeList())
        }
        agreementTags.addSource(liveProducer().playbackLiveData()) {
            // Only a false playback value refreshes the list; true is ignored.
            if (!it) applyNoticeList(fetchNoticeList())
        }
        agreementTags.addSource(eventSignal) {
            if (!isLiveEnded()) applyNoticeList(checkNoticeText)
        }
        agreementTags.addSource(liveProducer().sessionNoticeLiveData()) {
            if (!isLiveEnded()) applyNoticeList(checkNoticeText)
        }
        agreementTags.addSource(liveProducer().noticeClearLiveData()) {
            // A null clear value is ignored.
            if (!isLiveEnded() && it != null) applyNoticeList(checkNoticeText)
        }
    }

    private val doneSource = MediatorLiveData(false)

    /**
     * Equal consecutive done values reach observers only once.
     */
    val done: LiveData<Boolean> = doneSource.distinctUntilChanged()

    private val realTimeStatus = MutableLiveData<ShoppingLiveViewerRealTimeStatusResult>()

    val replyChatResult = MutableLiveData<ShoppingLiveReplyChatSocketResult>()

    val realTime: LiveData<ShoppingLiveReplyChatSocketResult> =
        replyChatResult

    val extraSource = MediatorLiveData<Int>()

    val extra: LiveData<Int> = extraSource.distinctUntilChanged()

    private val productListFlow: StateFlow<String?> = MutableStateFlow(null)

    private val isPlayerReadyLiveData: LiveData<Boolean> = MutableLiveData()

    private val booleanStateFlow: StateFlow<Boolean> = MutableStateFlow(false)

    private var liveFinishPending = false

    private fun showWebMessage(webDataResult: ShoppingLiveViewerWebDataResult) {
        val message = webDataResult.message ?: return
        // A result with no message or no message value shows nothing. Every type other than ALERT
        // falls through to a snack bar.
        val messageValue = message.value ?: return
        when (message.type) {
            WebMessageType.ALERT -> {
                agreementHelper.showAlert(
                    messageValue
                )
            }

            else -> {
                agreementHelper.showSnackBar(
                    ShoppingLiveViewerSnackBarInfo(
                        message = messageValue
                    )
                )
            }
        }
    }

    /**
     * 최초 진입 추가정보 요청
     */
    private fun requestEntryExtraParams() {
        val holder = extraRequestParamsHolder
        // Before the holder is initialized, no entry request is made.
        if (holder.isInitialized()) {
            requestLiveExtras(
                from = "첫진입",
                params = holder.getDefaultParams(),
            )
        }
    }

    /**
     * 전체 화면 그림자 투명도 갱신
     */
    private fun updateFullShadowOpacity(show: Boolean) {
        val currentStatus = getCurrentLiveStatus()
        if (currentStatus?.isBlind() == true) {
            return
        }
        // Shown gives the pair 0.25/0.1, hidden gives 0.45/0.3. A blind status returns above and
        // keeps the current opacity.
        val alpha = if (show) {
            0.25f to 0.1f
        } else {
            0.45f to 0.3f
        }
        viewModelScope.launch {
            liveProducer().setFullShadowOpacity(alpha)
        }
    }

    private fun postReplyChatResult(value: ShoppingLiveReplyChatSocketResult) {
        // postValue may be called from any thread. Several posts before the main thread runs
        // deliver only the last one.
        replyChatResult.postValue(value)
    }

    /**
     * 방송종료 체크
     */
    private fun checkShowLiveFinishView(isFirstLiveStatusUpdated: Boolean) {
        // Leaves the finish view alone unless the status reports a finished broadcast and none of
        // the enabled, real-time or pending flags are set; a pending pip finish stops this from
        // running twice.
        if (getCurrentLiveStatus()?.isLiveFinish().isNotTrue() || isEnabledFlag() || isRealTimeEnabled() || liveFinishPending) {
            Logger.log(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > return 1 > liveStatusValue:${getCurrentLiveStatus()} > ${neloLogString}"
            )
            return
        }

        // A broadcast that had started and is still playing outside pip is not interrupted here.
        if (liveStatus?.isStarted() == true && liveProducer().isLiveStarted() && !liveProducer().isPipMode()) {
            Logger.log(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > return 2 > previousLiveStatus:${liveStatus} > ${neloLogString}"
            )
            return
        }

        // The finish state is cleared before any branch below, so each branch starts from the same
        // state.
        clearLiveFinishState()

        // The first status update and the plain finish at the end of this method show the same end
        // screen. Only an expired time-machine playback takes a different path.
        if (isFirstLiveStatusUpdated) {
            Logger.log(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 방송종료 노출 > isFirstLiveStatusUpdated:${isFirstLiveStatusUpdated} > ${neloLogString}"
            )
            showBroadcastEnd(true)
            updateSetCoverImageVisible(true)
            updateStopPlayerEvent(false)
        } else if (liveProducer().isTimeExpired()) {
            // The expired flag is reset first, so a later status update does not take this branch
            // again.
            liveProducer().setTimeExpired(false)
            resetPlaybackState()
            if (liveProducer().isPipActive()) {
                Logger.log(
                    TAG,
                    "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 타임머신종료인데 pip 상태 > ${neloLogString}"
                )
                // In pip the finish view is held back. This flag then makes the first guard return
                // on every later call.
                liveFinishPending = true
            } else {
                Logger.log(
                    TAG,
                    "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 타임머신종료 노출 > ${neloLogString}"
                )
                setPlayerFlag(true)
            }
        } else {
            Logger.log(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 방송종료 노출 > isFirstLiveStatusUpdated:${isFirstLiveStatusUpdated} > ${neloLogString}"
            )

            showBroadcastEnd(true)
            updateSetCoverImageVisible(true)
            updateStopPlayerEvent(false)
        }
    }


    /**
     * 라이브 폴링 가져오기
     */
    private val pollingListeners: List<IShoppingLivePollingCallbackListener>
        get() {
            return buildList {
                // The list is rebuilt on every read and keeps only entries of the callback type.
                // map is used only to walk the list.
                liveProducer().pollingListeners().map {
                    if (it is IShoppingLivePollingCallbackListener) {
                        add(it)
                    }
                }
            }
        }

    private fun updateRealTimeStatus(result: ShoppingLiveViewerRealTimeStatusResult) {
        // Direct assignment, so this must run on the main thread.
        realTimeStatus.value = result
    }

    private fun openWebViewUrl(url: String?) {
        // A null or empty url opens nothing and does not dismiss.
        if (url.isNullOrEmpty()) return
        showWebView(ShoppingLiveViewerWebViewRequestInfo(ShoppingLiveViewerUrl.normalizeUrl(url)))
        requestDismiss()
    }

}
