/*
 * Runs one replay card in a paged viewer and publishes its state to the injected data store.
 * Selecting the page sets loading and runs a before-starting step; that step's onRequestFinished
 * callback fetches live info and the replay viewer count side by side. The live info response
 * decides how the player starts. Either it uses time-machine player info built from the response,
 * or a follow-up video-info request supplies a trailer URL. Viewer count is kept in this class's
 * own StateFlow, while loading, visibility, live info, thumbnail, full-screen flag and player info
 * all go to the data store.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.replay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardReplayRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shoppingLivePlayerInfoOf
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingReplay
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardReplayProducer
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Implements the before-starting callback so that startBeforeStarting can hand itself to the
 * before-starting step.
 */
internal class ShoppingLiveViewerCardReplayViewModel(
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val dataStore: IShoppingLiveViewerCardReplayProducer
) : ViewModel(), IShoppingLiveViewerBeforeStartingCallback {
    companion object {
        private val TAG = ShoppingLiveViewerCardReplayViewModel::class.java.simpleName
    }

    /**
     * The reason is passed along only as text in log messages, both here and in requestVideoInfo;
     * no branch depends on it.
     */
    enum class RequestLiveInfoReason {
        PAGE_SELECTED,
        PREVIEW
    }

    /**
     * Holds the most recent live info request so an overlapping call can be dropped; for example,
     * a preview request from init still running when onRequestFinished arrives makes the
     * page-selected request return early.
     */
    private var liveInfoJob: Job? = null

    /**
     * Built once, on first use; the hash code tells apart log lines from several card instances
     * sharing the same request info.
     */
    private val neloLogString by lazy { "hashCode:${hashCode()} > ${viewerRequestInfo.neloLogString}" }

    private val repository by lazy { ShoppingLiveViewerCardReplayRepository() }

    /**
     * Lazy, so every access returns the same listener instance.
     */
    val prismUiEventListener: UiEventListener by lazy { createUiEventListener() }

    /**
     * The data store's own flow is exposed as is; this class writes to it only through
     * updateLiveInfo.
     */
    val liveInfoFlow = dataStore.liveInfoFlow

    /**
     * Stays null until the first successful replay count response, and onPageNotSelected does not
     * reset it.
     */
    private val viewerCountState = MutableStateFlow<Long?>(null)
    val viewerCountFlow: StateFlow<Long?> = viewerCountState

    /**
     * With preview enabled, live info is fetched at construction rather than waiting for page
     * selection.
     */
    init {
        if(viewerRequestInfo.isPreviewEnabled) {
            requestLiveInfo(
                reason = RequestLiveInfoReason.PREVIEW
            )
        }
    }

    private fun setLoading(value: Boolean) {
        dataStore.setLoading(value)
    }

    /**
     * The standby image becomes the thumbnail, blurred with a 50 dp radius.
     */
    private fun updateStandByImage(standByImage: String) {
        viewModelScope.launch {
            dataStore.onThumbnailChanged(
                ShoppingLiveViewerImageInfo(
                    url = standByImage,
                    blurRadiusDp = 50,
                )
            )
        }
    }

    private fun setViewerCount(viewerCount: Long) {
        viewerCountState.value = viewerCount
    }

    private fun setVisibility(visible: Boolean) {
        dataStore.setVisible(visible)
    }

    private fun setLiveInfo(value: ShoppingLiveViewerLiveInfoResult?) {
        dataStore.updateLiveInfo(value)
    }

    /**
     * Stores the response before deciding on playback. On the time-machine path the full-screen
     * flag is set true and the player is built from the response itself, but only when
     * isInitReplayPlayer holds. Otherwise the flag is set false and a video-info request follows
     * only when isRequestVideoInfo holds. A time-machine response without isInitReplayPlayer
     * changes nothing beyond live info and the thumbnail.
     */
    private fun handleLiveInfo(response: ShoppingLiveViewerLiveInfoResult, reason: RequestLiveInfoReason) {
        setLiveInfo(response)

        response.standByImage?.let {
            updateStandByImage(it)
        }

        if(response.isStartReplayWithTimeMachine()) {
            if(response.isInitReplayPlayer) {
                ShoppingLiveViewerLogger.reportDebug(
                    tag = TAG,
                    message = "$TAG > 다시보기지만 라이브 타임머신으로 재생 > ${viewerRequestInfo.neloLogString}"
                )

                updateVodWithLiveTimeMachine(
                    isVodWithLiveTimeMachine = true
                )

                // If no player info can be built from the response, this returns from
                // handleLiveInfo; the full-screen flag set just above is left as true.
                val playerInfo = shoppingLivePlayerInfoOf(
                    liveInfoResult = response,
                    playbackTarget = true
                ) ?: return

                updateInitPlayer(
                    playerInfo = playerInfo
                )
            }
        }
        else {
            // Both branches below set the full-screen flag to false; they differ only in whether
            // video info is requested.
            if(response.isRequestVideoInfo) {
                updateVodWithLiveTimeMachine(
                    isVodWithLiveTimeMachine = false
                )

                requestVideoInfo(
                    liveInfoResult = response,
                    reason = reason
                )
            }
            else {
                updateVodWithLiveTimeMachine(
                    isVodWithLiveTimeMachine = false
                )
            }
        }
    }

    /**
     * Only the request made here is tracked in liveInfoJob; video-info and count requests are
     * never deduplicated.
     */
    private fun requestLiveInfo(reason: RequestLiveInfoReason) {
        // A request that is still running is not started again
        if(liveInfoJob != null && liveInfoJob?.isActive == true) {
            ShoppingLiveViewerLogger.reportDebug(
                tag = TAG,
                message = "$TAG > requestLiveInfo() return > reason:${reason} > $neloLogString"
            )
            return
        }

        val liveId = viewerRequestInfo.liveId
        val tr = viewerRequestInfo.tr

        val request = "reason:${reason} liveId:$liveId, tr:$tr"

        // The returned job is stored for the check above. On success the response is logged with
        // its playback field passed to toJsonObject, then handled. Failure logs an error with the
        // throwable, and cancellation logs a warning. No callback here clears the loading state.
        liveInfoJob = viewModelScope.requestApiWithFlow(
            action = {
                repository.requestLiveInfo(
                    liveId = liveId,
                    tr = tr
                )
            },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.reportDebug(
                    tag = TAG,
                    message = "API 응답(성공) : v1/broadcast/{id}?needTimeMachine=true - $TAG > requestLiveInfo() :" +
                            " \n(1) 요청데이터 : $request" +
                            " \n(2) 응답데이터 : response=${response.toJsonObject(ShoppingLiveViewerLiveInfoResult::playback.name)}, (playback==null):${response.playback == null}" +
                            " \n$neloLogString"
                )

                handleLiveInfo(
                    response = response,
                    reason = reason
                )
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportError(
                    tag = TAG,
                    message = "API 응답(실패) : v1/broadcast/{id}?needTimeMachine=true - $TAG > requestLiveInfo() : " +
                            "\n(1) 요청데이터 : $request" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}" +
                            " \n$neloLogString",
                    t = error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportWarning(
                    tag = TAG,
                    message = "API 응답(취소) : v1/broadcast/{id}?needTimeMachine=true - $TAG > requestLiveInfo() : " +
                            "\n(1) 요청데이터 : $request" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}" +
                            " \n$neloLogString"
                )
            }
        )
    }

    /**
     * Returns quietly when the live info has no vid or is not meant to initialise the replay
     * player. handleLiveInfo does not test isInitReplayPlayer on this path, so the test lives
     * here.
     */
    private fun requestVideoInfo(liveInfoResult: ShoppingLiveViewerLiveInfoResult, reason: RequestLiveInfoReason) {
        val vid = liveInfoResult.vid ?: return
        if(liveInfoResult.isInitReplayPlayer.not()) return

        val request = "reason:${reason}, vid:${vid}"

        // The job is not kept, so a second call while this one runs starts another request.
        viewModelScope.requestApiWithFlow(
            action = {
                repository.requestVideoInfo(
                    vid = vid
                )
            },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.reportDebug(
                    tag = TAG,
                    message = "API 응답(성공) : v1/video/video-info - $TAG > requestVideoInfo() :" +
                            " \n(1) 요청데이터 : $request" +
                            " \n(2) 응답데이터 : response:${response.toJsonObject()}" +
                            " \n$neloLogString"
                )

                val id = liveInfoResult.id.toString()
                val textInfoTitle = liveInfoResult.title ?: ""

                response.trailer?.url?.let { url ->
                    updateInitPlayer(
                        playerInfo = ShoppingLivePlayerInfo(
                            contentId = id,
                            title = textInfoTitle,
                            playUrl = url,
                            isPlayWhenReady = true,
                        )
                    )
                }
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportError(
                    tag = TAG,
                    message = "API 응답(실패) : v1/video/video-info - $TAG > requestVideoInfo() : " +
                            "\n(1) 요청데이터 : $request" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}" +
                            " \n$neloLogString",
                    t = error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportWarning(
                    tag = TAG,
                    message = "API 응답(취소) : v1/video/video-info - $TAG > requestVideoInfo() : " +
                            "\n(1) 요청데이터 : $request" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}" +
                            " \n$neloLogString"
                )
            }
        )
    }

    /**
     * Counts are fetched by liveId, the same id used for the live info request.
     */
    private fun requestReplayCount() {
        val liveId = viewerRequestInfo.liveId

        viewModelScope.requestApiWithFlow(
            action = { repository.requestReplayCount(liveId) },
            onSuccess = { result ->
                ShoppingLiveViewerLogger.reportDebug(
                    tag = TAG,
                    message = "API 응답(성공) : v1/broadcast/{broadcastId}/counts - $TAG > requestReplayCount() :" +
                            " \n(1) 요청데이터 : liveId=$liveId" +
                            " \n(2) 응답데이터 : response=${result.toJsonObject()}"
                )

                result.viewerCount?.let { setViewerCount(it.toLong()) }
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportError(
                    tag = TAG,
                    message = "API 응답(실패) : v1/broadcast/{broadcastId}/counts - $TAG > requestReplayCount() :" +
                            " \n(1) 요청데이터 : liveId=${liveId}" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    t = error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportWarning(
                    tag = TAG,
                    message = "API 응답(취소) : v1/broadcast/{broadcastId}/counts - $TAG > requestReplayCount() :" +
                            " \n(1) 요청데이터 : liveId=$liveId" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            }
        )
    }

    /**
     * Each data-store update of this kind and of updateInitPlayer and updateStandByImage runs in
     * its own coroutine in viewModelScope, so pending updates are cancelled when the view model is
     * cleared.
     */
    private fun updateVodWithLiveTimeMachine(isVodWithLiveTimeMachine: Boolean) {
        viewModelScope.launch {
            dataStore.onFullScreenChanged(isVodWithLiveTimeMachine)
        }
    }

    private fun updateInitPlayer(playerInfo: ShoppingLivePlayerInfo) {
        viewModelScope.launch {
            dataStore.onPlayerInfoReceived(playerInfo)
        }
    }

    /**
     * Player buffering visibility is passed straight to the data store as the card's visibility.
     */
    private fun createUiEventListener() = object : UiEventListener {
        override fun onBufferingChanged(visible: Boolean) {
            setVisibility(visible)
        }
    }

    /**
     * Called once the before-starting step is done; the live info and count requests start
     * together and neither waits for the other.
     */
    override fun onRequestFinished() {
        requestLiveInfo(
            reason = RequestLiveInfoReason.PAGE_SELECTED
        )
        requestReplayCount()
    }

    /**
     * Resets loading, live info and visibility for a card that has left the screen; the viewer
     * count and any running requests are left as they are.
     */
    fun onPageNotSelected() {
        ShoppingLiveViewerLogger.reportDebug(
            tag = TAG,
            message = "$TAG > onPageNotSelected() > $neloLogString"
        )

        setLoading(false)
        setLiveInfo(null)
        setVisibility(false)
    }

    /**
     * The log line names onPageSelected because this is the page-selection entry point. Loading is
     * set before the step starts. The config and start APIs are disabled, and a new
     * CompositeDisposable and repository are created on each call. This object is passed as
     * beforeStartingCallback, and onRequestFinished above is its implementation of that callback.
     */
    fun startBeforeStarting() {
        ShoppingLiveViewerLogger.reportDebug(
            tag = TAG,
            message = "$TAG > onPageSelected() > $neloLogString"
        )

        setLoading(true)

        ShoppingLiveViewerBeforeStartingReplay(
            viewerRequestInfo = viewerRequestInfo,
            disposable = CompositeDisposable(),
            beforeStartingRepository = ShoppingLiveViewerBeforeStartingRepository(),
            beforeStartingCallback = this,
            isRequestConfigApi = false,
            isRequestStartApi = false
        ).onStartRequested()
    }
}
