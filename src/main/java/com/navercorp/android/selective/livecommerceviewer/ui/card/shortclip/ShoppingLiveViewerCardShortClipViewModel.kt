/*
 * Backs one short-clip card page by fetching the clip's info, its video player info and its viewer
 * count through the repository, and pushing the results into the shared data store and the
 * viewerCount flow. Selecting the page sets it visible and runs a before-starting check with this
 * object as its callback; onRequestFinished then starts the clip-info and count requests. A
 * successful clip-info result is stored first, then the blurred standby background is emitted,
 * then, if the video is ready, the video-info request runs and ends in player info. With preview
 * enabled, the clip-info request also starts at construction. Deselecting the page clears the
 * stored clip and the visibility and buffering flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.shortclip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingShortClip
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardShortClipProducer
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Implements the before-starting callback so that the page-selection check in onPageSelected can
 * hand control back through onRequestFinished.
 */
internal class ShoppingLiveViewerCardShortClipViewModel(
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val dataStore: IShoppingLiveViewerCardShortClipProducer,
) : ViewModel(), IShoppingLiveViewerBeforeStartingCallback {
    /**
     * Tracks only the clip-info request, so overlapping clip-info calls can be dropped; the
     * video-info and count requests are not stored here and can overlap freely.
     */
    private var job: Job? = null
    /**
     * Built once on first use; the hashCode prefix tells apart log lines from several card
     * ViewModels that share the same request info.
     */
    private val neloLogString by lazy {
        "${"hashCode"}:${hashCode()} > ${viewerRequestInfo.neloLogString}"
    }

    private val repository: ShoppingLiveViewerCardShortClipRepository by lazy {
        ShoppingLiveViewerCardShortClipRepository()
    }

    /**
     * Given to the player UI, it passes each buffering change on to the data store through
     * setLiveVisible, so the store's buffering flag follows the player.
     */
    val prismUiEventListener: UiEventListener by lazy {
        object : UiEventListener {
            override fun onBufferingChanged(isBuffering: Boolean) {
                setLiveVisible(isBuffering)
            }
        }
    }

    /** 시청자수 */
    private val _viewerCount: MutableStateFlow<Long?> = MutableStateFlow(null)
    /**
     * Stays null until a count response carries a non-null viewerCount, and keeps its last value
     * after the page is deselected.
     */
    val viewerCount: StateFlow<Long?> = _viewerCount

    /**
     * A preview fetch started here also makes a PAGE_SELECTED fetch that arrives while it is still
     * running return early through the job guard.
     */
    init {
        // 프리뷰 요청
        if (viewerRequestInfo.isPreviewEnabled) {
            requestShortClipInfo(RequestShortClipInfoReason.PREVIEW)
        }
    }

    private fun setVisible(visible: Boolean) {
        dataStore.setVisible(visible)
    }

    /**
     * Writes to dataStore.setBuffering; it gets the player's buffering state from the listener and
     * false on deselect.
     */
    private fun setLiveVisible(visible: Boolean) {
        dataStore.setBuffering(visible)
    }

    /**
     * Wraps the URL with a 50 dp blur radius and emits it from viewModelScope, so a pending emit
     * is cancelled when the ViewModel is cleared.
     */
    private fun updateLoadBgEvent(thumbnailUrl: String) {
        viewModelScope.launch {
            dataStore.onThumbnailChanged(
                ShoppingLiveViewerImageInfo(
                    url = thumbnailUrl,
                    blurRadiusDp = 50
                )
            )
        }
    }

    private fun updateViewerCount(viewerCount: Long) {
        _viewerCount.value = viewerCount
    }

    /**
     * Passing null clears the stored clip, which is what onPageNotSelected does.
     */
    private fun updateShortClipData(shotClipInfo: ShoppingLiveViewerShortClipResult?) {
        dataStore.updateShortClip(shotClipInfo)
    }

    private fun updateInitPlayerEvent(playerInfo: ShoppingLivePlayerInfo) {
        viewModelScope.launch {
            dataStore.onPlayerInfoReceived(playerInfo)
        }
    }

    /**
     * Order matters: the clip data is stored before the background and player info that derive
     * from it, and the background is emitted only when standByImageUrl is non-null.
     */
    private fun handleShortClipResult(
        shotClipInfo: ShoppingLiveViewerShortClipResult,
        reason: RequestShortClipInfoReason,
    ) {
        updateShortClipData(shotClipInfo)
        shotClipInfo.standByImageUrl?.let {
            updateLoadBgEvent(it)
        }
        requestVideoInfo(shotClipInfo, reason)
    }

    private fun requestShortClipInfo(reason: RequestShortClipInfoReason) {
        // Returns early while a previous clip-info request is still active. A finished or failed
        // job no longer blocks, so a later page selection fetches again.
        if (job?.isActive == true) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > requestShortClipInfo() return > reason:$reason > $neloLogString"
            )
            return
        }

        val shortClipId = viewerRequestInfo.shortClipId
        val tr = viewerRequestInfo.tr
        val reqLog = "reason:${reason}, shortClipId:${shortClipId}, tr:${tr}"

        // The Job returned by requestApiWithFlow is kept for the guard above; failure and cancel
        // are only logged and leave the data store unchanged.
        job = viewModelScope.requestApiWithFlow(
            action = {
                repository.requestShortClipInfo(
                    shortClipId = shortClipId,
                    tr = tr
                )
            },
            onSuccess = { shotClipInfo ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v1/shortclip/{shortclipId} - $TAG > requestShortClipInfo() : \n(1) 요청데이터 : $reqLog" +
                        " \n(2) 응답데이터 : response=${shotClipInfo.toJsonObject()} \n${neloLogString}"
                )
                handleShortClipResult(shotClipInfo, reason)
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/shortclip/{shortclipId} - $TAG > requestShortClipInfo() : \n(1) 요청데이터 : $reqLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${neloLogString}",
                    error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(취소) : v1/shortclip/{shortclipId} - $TAG > requestShortClipInfo() : \n(1) 요청데이터 : $reqLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${neloLogString}"
                )
            }
        )
    }

    /**
     * Stops without requesting anything in three cases: the video is still encoding, vid is null,
     * or isInitPlayer() is false. In each case the player receives no info.
     */
    private fun requestVideoInfo(
        shotClipInfoResult: ShoppingLiveViewerShortClipResult,
        reason: RequestShortClipInfoReason,
    ) {
        // 인코딩 중이면 플레이어 목록 조회하지 않는다.
        if (shotClipInfoResult.isVideoPreparing()) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > 숏클립 인코딩 안됨 > $neloLogString"
            )
            return
        }

        val vid = shotClipInfoResult.vid
        if (vid == null) {
            return
        }
        if (!shotClipInfoResult.isInitPlayer()) {
            return
        }

        // 결과로 받은 Vid로 플레이어 정보를 요청하자!
        val reqLog = "reason:${reason}, vid:${vid}"
        // On success, shopLinkId is shortClipId as a string and a missing title becomes an empty
        // string. A missing trailer or trailer URL returns from the lambda without emitting, so
        // player info is sent only when a trailer URL exists, always with panning-scan enabled.
        viewModelScope.requestApiWithFlow(
            action = {
                repository.requestVideoInfo(vid = vid)
            },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v1/video/video-info - $TAG > requestVideoInfo() : \n(1) 요청데이터 : $reqLog \n" +
                        "(2) 응답데이터 : response:${response.toJsonObject()} \n${neloLogString}"
                )

                val videoInfo = response
                val shopLinkId = viewerRequestInfo.shortClipId.toString()
                val title = shotClipInfoResult.title ?: ""
                val trailer = videoInfo.trailer
                val url = trailer?.url ?: return@requestApiWithFlow

                val playerInfo = ShoppingLivePlayerInfo(
                    shopLinkId,
                    title,
                    url,
                    panningScanEnabled = true
                )

                updateInitPlayerEvent(playerInfo)
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/video/video-info - $TAG > requestVideoInfo() : \n(1) 요청데이터 : $reqLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${neloLogString}",
                    error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(취소) : v1/video/video-info - $TAG > requestVideoInfo() : \n(1) 요청데이터 : $reqLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${neloLogString}"
                )
            }
        )
    }

    /**
     * Runs on every onRequestFinished with no running-job guard, so repeated page selections can
     * issue parallel count requests. The last one to succeed sets the value.
     */
    private fun requestShortClipCount() {
        val shortClipId = viewerRequestInfo.shortClipId
        viewModelScope.requestApiWithFlow(
            action = {
                repository.requestShortClipCount(
                    shortClipId = shortClipId
                )
            },
            onSuccess = { shortClipCount ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v1/shortclip/{shortclipId}/counts - $TAG > requestShorClipCount() : \n(1) 요청데이터 : shortClipId=${shortClipId} " +
                        "\n(2) 응답데이터 : response:$shortClipCount"
                )
                shortClipCount.viewerCount?.let {
                    // Only a non-null viewerCount is written; a response without one leaves the
                    // previous value, possibly null, in place.
                    updateViewerCount(it)
                }
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/shortclip/{shortclipId}/counts - $TAG > requestShorClipCount() : \n(1) 요청데이터 : shortClipId=${shortClipId} " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(취소) : v1/shortclip/{shortclipId}/counts - $TAG > requestShorClipCount() : \n(1) 요청데이터 : shortClipId=${shortClipId} " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            }
        )
    }

    /**
     * Reached once the before-starting check completes. The clip-info request is tagged
     * PAGE_SELECTED and may be skipped by its guard, while the count request always runs.
     */
    override fun onRequestFinished() {
        requestShortClipInfo(RequestShortClipInfoReason.PAGE_SELECTED)
        requestShortClipCount()
    }

    /**
     * Hides the card, clears the clip data and resets the buffering flag. Running requests are not
     * cancelled, and viewerCount is not reset.
     */
    fun onPageNotSelected() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onPageNotSelected() > $neloLogString")
        setVisible(false)
        updateShortClipData(null)
        setLiveVisible(false)
    }

    /**
     * Marks the card visible first, then builds a fresh before-starting checker with its own
     * CompositeDisposable and with the config and start APIs turned off, and starts it with this
     * object as the callback.
     */
    fun onPageSelected() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onPageSelected() > $neloLogString")
        setVisible(true)

        ShoppingLiveViewerBeforeStartingShortClip(
            viewerRequestInfo = viewerRequestInfo,
            disposable = CompositeDisposable(),
            beforeStartingRepository = ShoppingLiveViewerBeforeStartingRepository(),
            beforeStartingCallback = this,
            isRequestConfigApi = false,
            isRequestStartApi = false
        ).onStartRequested()
    }

    companion object {
        /**
         * Class simple name used as the log tag and as the prefix of every log message here.
         */
        private val TAG = ShoppingLiveViewerCardShortClipViewModel::class.java.simpleName
    }

    /**
     * The reason only appears in log text; it is carried from requestShortClipInfo through to the
     * video-info request logs and never changes which branch runs.
     */
    enum class RequestShortClipInfoReason {
        PAGE_SELECTED, PREVIEW
    }
}
