package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerDrawerHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerBeforeStartingCallback,
    IShoppingLiveViewerLiveDataUpdateListener,
    IShoppingLivePollingCallbackListener,
    ShoppingLiveViewerSocketListener,
    EventListener,
    NetWorkCallbackListener,
    i_2,
    d_2 {

    private var liveFinishPending = false

    companion object {
        /**
         * Delays in milliseconds: 2 s, 200 ms and 10 s. Only the short delay is visible outside
         * this class.
         */
        private const val DELAY_MILLIS = 2000L
        const val SHORT_DELAY_MILLIS = 200L
        private const val LONG_DELAY_MILLIS = 10000L

        private val TAG: String = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }

    private var startTitleMarqueeJob: Job? = null

    private fun setBadgeTrigger(value: Boolean) {
        badgeTrigger.value = value
    }

    private var loadJob: Job? = null

    /**
     * FAQ 버튼 노출 변경
     */
    private fun initIsFaqVisible() {
        // Control visibility is recomputed whenever the live status or the loading state changes,
        // so both inputs must stay registered.
        activeSource.addSource(getStatusLive()) {
            setControlsVisible(isViewerReady())
        }
        activeSource.addSource(getLoadingLiveData()) {
            setControlsVisible(isViewerReady())
        }
    }

    /**
     * 라이브의 뷰 설정을 초기화
     */
    private fun applyInitConfiguration(response: ShoppingLiveInitConfigurationResult) {
        // Only the external viewer applies these settings; any other viewer ignores the response
        // entirely.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return

        setExternalUrl(response.serviceLogoUrl)
        // A related live does not switch into the loading state here.
        if (!getRequestInfo().isRelatedLive()) {
            updateLoadingState(true)
        }
    }

    private val requestOrientationFlow: u_2<Boolean>
    private val blindFlow: j_2<Boolean>
    private val badgeTrigger: MutableLiveData<Boolean>

    private val isLiveEnabled: LiveData<Boolean>
    private val refreshEvent: MutableLiveData<Unit>
    private val timeSource: MutableLiveData<Long>
    private val badge: MediatorLiveData<ShoppingLiveViewerBadge>
    private val activeSource: MediatorLiveData<Boolean>
    private val activeSourceLiveData: LiveData<Boolean>

    private fun getDrawerHelper(): ShoppingLiveViewerDrawerHelper {
        // The helper is created on first access and the same instance is returned afterwards.
        return drawerHelper.value
    }

    private fun updatePausePlayerEvent() {
        // Launched in viewModelScope, so the ready notification is dropped if the ViewModel is
        // cleared first.
        viewModelScope.launch {
            getLiveProducer().onPlayerReady()
        }
    }

    private fun initStandbyPlayer(result: ShoppingLiveViewerLiveInfoResult) {
        // A null status counts as not before on-air, so the standby player is neither loaded nor
        // removed; only a debug log is written.
        if (result.status?.isBeforeLiveOnAir().isNotTrue()) {
            Logger.debugLog(TAG, "initStandbyPlayer > liveStatus invalid > ${getNeloLogString()}")
        } else if (result.isRequestStandbyPlayback()) {
            val standByVid = result.standByVid!!
            val playerInfo = getLiveProducer().currentPlayerInfo()
            // If the player already holds this video id, nothing is requested again, so the
            // playing stream is not restarted.
            if (standByVid != playerInfo?.contentId) {
                // While an earlier hls-url request is still active, a new one is not started. Its
                // result alone decides which standby video is forwarded.
                if (loadJob?.isActive != true) {
                    /** 기존에 실행중인 작업이 없고, 동영상 아이디가 다른 경우 **/
                    updateSetCoverImageVisible(false)
                    // The request runs in the page-selected scope rather than viewModelScope. The
                    // job is kept so the isActive check above can see a pending request.
                    loadJob = getPageSelectedScope().requestApiWithFlow(
                        actionRequest = {
                            getLiveRepository().requestVideoHlsUrl(standByVid)
                        },
                        actionResponse = {
                            val playback = it.playback
                            ShoppingLiveViewerLogger.reportDebug(
                                TAG,
                                "API 응답(성공) : v2/video/hls-url - $TAG > requestStandbyPlayerInfo() : \n" +
                                        "(1) 요청데이터 : viewerId:${getViewerId()}, externalServiceId:${getRequestInfo().externalServiceId}, vid:$standByVid \n" +
                                        "(2) 응답데이터 : playback == null:${playback == null}\n" +
                                        getNeloLogString()
                            )

                            if (playback != null) {
                                // The info is forwarded as a standby stream with an empty viewer
                                // type. Nothing is forwarded when the response has no playback.
                                forwardPlayerInfo(
                                    ShoppingLivePlayerInfo(
                                        contentId = standByVid,
                                        viewerType = "",
                                        isStandBy = true,
                                        playback = playback
                                    )
                                )
                            }
                        },
                        actionError = { error ->
                            ShoppingLiveViewerLogger.reportError(
                                TAG,
                                "API 응답(실패) : v2/video/hls-url - $TAG > requestStandbyPlayerInfo() : \n" +
                                        "(1) 요청데이터 : viewerId:${getViewerId()}, externalServiceId:${getRequestInfo().externalServiceId}, vid:$standByVid \n" +
                                        "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                                        getNeloLogString(),
                                error.throwable
                            )
                            updateSetCoverImageVisible(true)
                        },
                        actionException = { error ->
                            ShoppingLiveViewerLogger.reportWarn(
                                TAG,
                                "API 응답(취소) : v2/video/hls-url - $TAG > requestStandbyPlayerInfo() : \n" +
                                        "(1) 요청데이터 : viewerId:${getViewerId()}, externalServiceId:${getRequestInfo().externalServiceId}, vid:$standByVid \n" +
                                        "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                                        getNeloLogString()
                            )
                        }
                    )
                }
            }
        } else {
            // Before on-air with no standby playback requested: the standby player is cleared and
            // the cover image is shown again.
            Logger.debugLog(TAG, "initStandbyPlayer > remove > ${getNeloLogString()}")
            updateInitStandbyPlayer(null)
            updateSetCoverImageVisible(true)
        }
    }

    /**
     * 화면전환 버튼 노출
     */
    private fun initIsRotateViewVisible() {
        // Rotate-button visibility depends on status, the producer's rotate condition and loading.
        // Any of them changing triggers a fresh check.
        loadingSource.addSource(getStatusLive()) {
            setRotateViewVisible(isRotateViewVisible())
        }
        loadingSource.addSource(getLiveProducer().getRotateConditionLiveData()) {
            setRotateViewVisible(isRotateViewVisible())
        }
        loadingSource.addSource(getLoadingLiveData()) {
            setRotateViewVisible(isRotateViewVisible())
        }
    }

    private val loadingSource: MediatorLiveData<Boolean>
    private val loadingSourceLiveData: LiveData<Boolean>
    private val flagFlow: j_2<Boolean>
    private val flickingDirection: MutableLiveData<ShoppingLiveViewerFlickingDirection>

    private fun setLoadingSource(value: Boolean) {
        loadingSource.value = value
    }

    // Lazy 초기화
    private val drawerHelper: Lazy<ShoppingLiveViewerDrawerHelper>
    private val loadingLiveDataLazy: Lazy<LiveData<Boolean>>
    private val openStateLazy: Lazy<LiveData<Boolean>>
}
