/*
 * Runs the Socket.IO session for one live id. It asks the repository for a socket url, opens a
 * socket with library reconnection turned off, and passes each parsed server event to the current
 * list of ShoppingLiveViewerSocketListener objects. Live status updates, polling-mode updates, and
 * lifecycle, page and network callbacks all go through checkSocket or closeSocketManager, which
 * decide whether to connect or tear down. Connection state lives in atomic flags (isDisconnected,
 * isRequestingSocketConnection, isPollingMode) and in retryCount, because socket callbacks run on
 * the Socket.IO client's own thread. Failed auth requests and socket errors go to
 * retryRequestConnectSessionIO, which backs off exponentially and, after MAX_RETRY_COUNT retries,
 * switches to polling mode and tells listeners the live has ended.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.socket

import android.net.Network
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.like.ShoppingLiveViewerLikeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveExternalProductSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveLiveBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.isValidBanner
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.LiveSessionIoEventType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.LiveSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoProductRefreshResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoRepresentProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoShareRebateResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.socket.client.IO
import io.socket.client.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow

/** 라이브 소켓 통신을 위한 Manager */
class ShoppingLiveSocketManager(private val liveId: Long, disposable: CompositeDisposable) :
    NetWorkCallbackListener, DefaultLifecycleObserver {
    /**
     * SHORT_DELAY_MILLIS is the wait before the session-connected report is sent. MAX_RETRY_COUNT
     * limits how many auth retries run before polling mode takes over.
     */
    companion object {
        private val TAG = ShoppingLiveSocketManager::class.java.simpleName
        const val SHORT_DELAY_MILLIS = 2000L
        const val LONG_TIMEOUT_MILLIS = 4000L
        const val MAX_RETRY_COUNT = 3
    }

    /**
     * The caller owns this container. Both Rx subscriptions made here are added to it, so
     * disposing it from outside cancels any pending auth request and connected report.
     */
    private val disposables = disposable
    /**
     * Created on first use, which is the first auth request.
     */
    private val repository by lazy { ShoppingLiveViewerLiveRepository() }
    /**
     * Sent with both the auth request and the connected report. Once setStatUniqueId has stored a
     * value, later calls to it do not change it.
     */
    internal var statUniqueId: String = ""
    private var socket: Socket? = null
    /**
     * Starts true. It becomes false only in the EVENT_CONNECT handler and goes back to true in
     * closeSocketManager. The auth request and socket creation both require it to be true.
     */
    private val isDisconnected = AtomicBoolean(true)
    /**
     * Set by onStop and cleared by onStart. While it is true, requestConnectSessionIo and
     * connectSocket start nothing.
     */
    private var isStopped = false

    /**
     * Copy-on-write, so socket callbacks iterate a snapshot while onPageSelected or
     * releaseResources replace or clear the list from another thread.
     */
    private val socketListeners = CopyOnWriteArrayList<ShoppingLiveViewerSocketListener>()
    /**
     * Last value passed to updateLiveStatus. While it is null, checkSocket neither connects nor
     * closes, except for the polling-mode close.
     */
    private var liveStatus: ShoppingLiveStatus? = null
    /**
     * Built lazily and appended to log lines so that manager instances can be told apart.
     */
    private val neloLogString by lazy { "hashCode:${hashCode()} > liveId:$liveId" }

    /**
     * Retries already made in the current failure chain. It is reset by EVENT_CONNECT, by the
     * polling-mode branches, and by closeSocketManager(true) when a socket exists.
     */
    private val retryCount = AtomicInteger(0)
    /**
     * Covers the gap between sending an auth request and the socket connecting, so overlapping
     * requestConnectSessionIo calls are dropped.
     */
    private val isRequestingSocketConnection = AtomicBoolean(false)
    /**
     * Kept so that closeSocketManager can cancel an auth request still in flight. It is volatile
     * because closeSocketManager also runs from socket callbacks through closeAndRetry.
     */
    @Volatile
    private var sessionIoRequestDisposable: Disposable? = null
    /**
     * While true, no auth request or socket is started. It is set by updateIsPollingMode or when
     * retries run out, and cleared by closeSocketManager(true) when a socket exists.
     */
    private val isPollingMode = AtomicBoolean(false)

    /**
     * 페이지가 선택되었을 때 호출
     */
    fun onPageSelected(listeners: List<ShoppingLiveViewerSocketListener>) {
        // Only installs the listeners. Connecting is left to checkSocket, which updateLiveStatus,
        // updateIsPollingMode and onStart call.
        ShoppingLiveViewerLogger.info(TAG, "$TAG > onPageSelected > $neloLogString")
        setSocketListeners(listeners)
    }

    /** 재시도 횟수 초기화 */
    private fun resetRetryCount() {
        retryCount.set(0)
    }

    /**
     * 소켓 Manager에 설정된 statUniqueId를 기록. statUniqueId가 이미 있는 경우 변경하지 않음
     * @param [statUniqueId] 설정할 statUniqueId
     */
    fun setStatUniqueId(statUniqueId: String) {
        // Only the first call made while the id is still unset takes effect. For example, setting
        // "a" and then "b" keeps "a".
        if (this.statUniqueId == "") {
            this.statUniqueId = statUniqueId
        }
    }

    /**
     * 현재 설정된 statUniqueId를 가져옴
     * @return [String] 설정된 statUniqueId
     */
    fun getStatUniqueId(): String {
        return statUniqueId
    }

    /**
     * 라이브 상태 업데이트
     * @param [liveStatus] 업데이트할 라이브 상태
     */
    fun updateLiveStatus(liveStatus: ShoppingLiveStatus?) {
        Logger.debugLog(TAG, "$TAG > updateLiveStatus > liveStatus:$liveStatus > $neloLogString")
        // Stored before checkSocket runs so that the connect-or-close decision uses the new
        // status.
        this.liveStatus = liveStatus
        checkSocket("updateLiveStatus")
    }

    /**
     * 폴링 모드 상태 업데이트
     * @param [pollingMode] 폴링 모드 여부
     */
    fun updateIsPollingMode(pollingMode: Boolean?) {
        Logger.debugLog(TAG, "$TAG > updateIsPollingMode > pollingMode:$pollingMode > $neloLogString")
        // A null argument leaves the mode unchanged and skips the socket check entirely.
        pollingMode?.let {
            isPollingMode.set(it)
            checkSocket("updateIsPollingMode")
        }
    }

    /**
     * 소켓 상태 확인 및 필요 시 연결/해제
     * @param [from] 호출 위치 (로깅용)
     */
    private fun checkSocket(from: String) {
        // Reads each flag once so that the log line and the decisions below use the same values.
        val pollingMode = isPollingMode.get()
        val disconnected = isDisconnected.get()
        ShoppingLiveViewerLogger.info(TAG, "$TAG > checkSocket > $neloLogString, pollingMode:$pollingMode, status:${liveStatus?.name}, disconnected:$disconnected, isStopped:$isStopped, from:$from")
        // Polling mode takes priority over live status: an open socket is closed and nothing new
        // is opened, whatever the status is.
        if (pollingMode) {
            if (!disconnected) {
                Logger.debugLog(TAG, "$TAG invoke closeSocketManager() > $neloLogString, liveStatus:${liveStatus?.name})")
                closeSocketManager(true)
                return
            } else {
                Logger.debugLog(TAG, "$TAG already invoked closeSocketManager() > $neloLogString, liveStatus:${liveStatus?.name})")
                return
            }
        }
        // Only two combinations act. A closing status with an open socket closes it, and a
        // non-closing status with no socket starts an auth request. The other two combinations do
        // nothing.
        liveStatus?.let { status ->
            if (status.isCloseSocket() && !disconnected) {
                closeSocketManager(true)
            } else if (!status.isCloseSocket() && disconnected) {
                requestConnectSessionIo("checkSocket")
            }
        }
    }

    /**
     * 소켓 연결 해제 및 연결 요청 중지
     * @param [isResetRetryCount] 재시도 카운트 초기화 여부
     */
    private fun closeSocketManager(isResetRetryCount: Boolean) {
        // A pending auth request is always cancelled. With no socket nothing else happens, so
        // isDisconnected keeps whatever value it had.
        sessionIoRequestDisposable?.dispose()
        sessionIoRequestDisposable = null
        isRequestingSocketConnection.set(false)
        // The teardown below, including the flag resets, happens only when a socket exists.
        socket?.let {
            ShoppingLiveViewerLogger.info(TAG, "$TAG > closeSocketManager > $neloLogString")
            // Callers that close on purpose (stop, page change, network loss, status) pass true.
            // closeAndRetry passes false, so the failure chain keeps its count and polling mode is
            // left as it is.
            if (isResetRetryCount) {
                resetRetryCount()
                isPollingMode.set(false)
            }
            // Marked disconnected before closing so that later checks are allowed to start a new
            // connection.
            isDisconnected.set(true)
            // off() removes every bound handler first, so the disconnect event that close() emits
            // no longer reaches closeAndRetry.
            it.off()
            it.close()
            socket = null
            Logger.debugLog(TAG, "############################ [$TAG]::disconnect::$liveId::$isDisconnected" + "############################")
        }
    }

    /** 모든 소켓 이벤트 리스너 제거 */
    private fun clearSocketEventListeners() {
        ShoppingLiveViewerLogger.info(TAG, "$TAG > clearSocketEventListener > $neloLogString")
        // Called only from releaseResources. After this, parsed events have no listener to reach.
        socketListeners?.clear()
    }

    /**
     * 소켓 이벤트 리스너 설정
     * @param [listeners] 설정할 리스너 목록
     */
    private fun setSocketListeners(listeners: List<ShoppingLiveViewerSocketListener>) {
        // Replaces the list rather than adding to it, so listeners from an earlier page selection
        // are dropped.
        socketListeners.clear()
        socketListeners?.addAll(listeners)
    }

    /**
     * 소켓 연결 실행
     * @param [url] 연결할 소켓 URL
     */
    private fun connectSocket(url: String) {
        // The state is checked again because the auth response can arrive after the app has gone
        // offline, connected, stopped or entered polling mode.
        val isOffLine = NetworkCallbackHelper.isNoTransportOn()
        val retryCount = retryCount.get()
        val disconnected = isDisconnected.get()
        val pollingMode = isPollingMode.get()
        ShoppingLiveViewerLogger.info(TAG, "$TAG > connectSessionIo > $neloLogString, retryCount:$retryCount, isOffLine:$isOffLine, disconnected:$disconnected, isPollingMode:$pollingMode, isStopped:$isStopped")
        if (isOffLine || !disconnected || isStopped) {
            isRequestingSocketConnection.set(false)
            return
        }

        // The retry count is also cleared, so a later return from polling starts with no backoff
        // delay.
        if (pollingMode) {
            resetRetryCount()
            isRequestingSocketConnection.set(false)
            return
        }

        // Library reconnection is off. A dropped or failed socket goes through bindErrorEvents and
        // closeAndRetry, which ask the auth API for a fresh url.
        socket = IO.socket(
            url,
            IO.Options().apply {
                reconnection = false
            }
        ).connect()

        // 소켓 이벤트 리스너 바인딩
        bindLikeEvent()
        bindViewerEvent()
        bindChatEvent()
        bindNoticeEvent()
        bindFixedNoticeEvent()
        bindLayerNoticeEvent()
        bindSingleUseLayerNoticeEvent()
        bindShareRebateEvent()
        bindErrorEvents()
        bindConnectEvent()
        bindReplyChatEvent()
        bindRealtimeStatusEvent()
        bindBroadcastEvent()
        bindProductV2Event()
        bindProductRefreshEvent()
        bindExternalProductEvent()
        bindBannerEvent()
        bindPlaybackEvent()
        bindPromotionEvent()
        bindPromotionWinnerEvent()
        bindGroupEvent()
        bindGroupCountsEvent()
    }

    /**
     * 세션 IO 연결 요청
     * @param [from] 호출 위치 (로깅용)
     */
    private fun requestConnectSessionIo(from: String) {
        // Starts the connection chain; checkSocket and retries call it. Each guard below drops the
        // call without side effects, except the polling guard, which resets the count.
        val isOffLine = NetworkCallbackHelper.isNoTransportOn()
        val disconnected = isDisconnected.get()
        val stopped = isStopped
        val isRequesting = isRequestingSocketConnection.get()
        val isPollingMode = isPollingMode.get()
        val retryCount = retryCount.get()
        ShoppingLiveViewerLogger.info(
            TAG,
            "$TAG > requestConnectSessionIo > $neloLogString, from:$from, isOffline:$isOffLine, " +
                    "disconnected:$disconnected, isStopped:$stopped, isRequestingSocketConnection:$isRequesting, isPollingMode:$isPollingMode, retryCount:$retryCount"
        )
        if (isOffLine) return

        if (!disconnected) return

        if (stopped) return

        if (isRequesting) return

        // Polling mode takes priority over connecting. The count is reset so that a later attempt
        // starts without delay.
        if (isPollingMode) {
            resetRetryCount()
            return
        }

        Logger.debugLog(TAG, "[$TAG]::requestConnectSessionIo::$liveId ==> success to requestConnectSessionIo")
        val current_statUniqueId = statUniqueId
        // Set before subscribing so that overlapping calls from checkSocket or a retry return
        // early. It is cleared on error, on EVENT_CONNECT, by closeSocketManager, when the response
        // has no url, and whenever connectSocket returns without connecting.
        isRequestingSocketConnection.set(true)
        // The request is sent at once, but the response is delivered
        // calculateRetryDelay(retryCount) seconds late. With delayError set to true, an error also
        // waits that long. For example, with retryCount 2 the result arrives about 4 s later.
        val disposable = repository.requestRxSessionIo(liveId, current_statUniqueId)
            .delay(
                calculateRetryDelay(retryCount),
                TimeUnit.SECONDS,
                true
            )
            .subscribe({ result: LiveSessionIoResult ->
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : v1/broadcast/{id}/auth - $TAG > requestConnectSessionIo() : \n" +
                            "(1) 요청데이터 : liveId=$liveId > from:$from > statUniqueId:$current_statUniqueId \n" +
                            "(2) 응답데이터 : response=${result.toJsonObject()}"
                )
                // A url opens the socket. A response without a url ends the attempt with no retry.
                result.url?.let {
                    connectSocket(it)
                } ?: isRequestingSocketConnection.set(false)
            }, { throwable ->
                val error = RetrofitErrorUtils.toRetrofitError(throwable)
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "API 응답(실패) : v1/broadcast/{id}/auth - $TAG > requestConnectSessionIo() : \n(1) 요청데이터 : liveId=$liveId > from:$from > statUniqueId:$current_statUniqueId \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable
                )
                // Cleared before retrying. Otherwise the nested requestConnectSessionIo call would
                // see the flag and return without sending anything.
                isRequestingSocketConnection.set(false)
                retryRequestConnectSessionIO()
            })
        // Stored so that closeSocketManager can cancel this request. It is also tracked by the
        // shared container.
        sessionIoRequestDisposable = disposable
        disposable.addTo(disposables)
    }

    /**
     * 소켓 연결 후 세션 IO 연결 완료 요청
     */
    private fun requestConnectedSessionIo() {
        // When offline, the connected report is skipped and is not tried again later.
        if (NetworkCallbackHelper.isNoTransportOn()) return

        // Waits SHORT_DELAY_MILLIS on the io scheduler and then sends the connected report; the
        // result is only logged. This subscription is not stored in sessionIoRequestDisposable, so
        // closing the socket does not cancel it.
        val disposable = Completable.timer(
            SHORT_DELAY_MILLIS, TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.io())
            .concatWith(repository.requestSessionConnected2(liveId, statUniqueId))
            .applySchedulers()
            .subscribe({
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) - $TAG > requestConnectedSessionIo() > $neloLogString OnSuccess"
                )
            }, { throwable ->
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "API 응답(실패) - $TAG > requestConnectedSessionIo() > $neloLogString OnError: ${throwable.message}",
                    throwable
                )
            })
        disposable.addTo(disposables)
    }

    /**
     * 재시도 지연 계산 (Exponential Backoff)
     * @param [retryCount] 현재 재시도 횟수
     * @return [Long] 지연 시간 (초)
     */
    private fun calculateRetryDelay(retryCount: Int): Long {
        // Returns zero for the first attempt and 2^retryCount seconds otherwise: a count of 1
        // gives 2, 2 gives 4 and 3 gives 8.
        return if (retryCount == 0) 0L else 2.0.pow(retryCount.toDouble()).toLong()
    }

    /**
     * 연결 재시도 요청
     */
    private fun retryRequestConnectSessionIO() {
        // Runs after a failed auth request and, through closeAndRetry, after each socket failure
        // event.
        val isOffLine = NetworkCallbackHelper.isNoTransportOn()
        val pollingMode = isPollingMode.get()
        val retryCount = retryCount.get()
        ShoppingLiveViewerLogger.info(TAG, "$TAG > retryRequestConnectSessionIo > $neloLogString, isOffLine:$isOffLine, isPollingMode:$pollingMode, retryCount:$retryCount")
        if (isOffLine) {
            return
        }
        if (pollingMode) {
            resetRetryCount()
            return
        }
        // Trace: attempts are made with counts 0, 1, 2 and 3 (delays 0, 2, 4 and 8 s). When the
        // fourth fails, the count is 3, so the manager stops trying, enters polling mode and calls
        // onLiveEnded on each listener.
        if (retryCount >= MAX_RETRY_COUNT) {
            ShoppingLiveViewerLogger.info(TAG, "$TAG > retryRequestConnectSessionIO > $neloLogString, retryCount=$retryCount, 폴링 전환(api의 폴링 필드 무시)")
            resetRetryCount()
            isPollingMode.set(true)
            socketListeners.forEach {
                it.onLiveEnded()
            }
        } else {
            // Incremented before the request so that the next auth response gets the longer
            // backoff.
            this.retryCount.andIncrement
            requestConnectSessionIo("retry")
        }
    }

    // Lifecycle 이벤트 처리 메서드들
    override fun onDestroy(owner: LifecycleOwner) {
        Logger.debugLog(TAG, "$TAG > onDestroy > $neloLogString")
        releaseResources()
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.debugLog(TAG, "$TAG > onStart > $neloLogString")
        // The socket is checked only when returning from onStop, not on the first start.
        val wasStopped = isStopped
        isStopped = false
        if (wasStopped) {
            checkSocket("onStart")
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.debugLog(TAG, "$TAG > onStop > $neloLogString")
        // Closes first and then sets isStopped. From then on connectSocket and
        // requestConnectSessionIo refuse to start anything until onStart.
        closeSocketManager(true)
        isStopped = true
    }

    /**
     * 페이지가 선택되지 않았을 때 호출
     */
    fun onPageNotSelected() {
        ShoppingLiveViewerLogger.info(TAG, "$TAG > onPageNotSelected > $neloLogString")
        // Closes without setting isStopped, so a later checkSocket can connect again.
        closeSocketManager(true)
    }

    /**
     * 네트워크 사용 불가 시 호출
     */
    override fun onNetworkLost(network: Network?) {
        val isOffLine = NetworkCallbackHelper.isNoTransportOn()
        ShoppingLiveViewerLogger.info(TAG, "$TAG > onLost > isOffline:$isOffLine > $neloLogString")
        // Closes only when the helper reports no transport at this moment. Otherwise the socket
        // stays open.
        if (isOffLine) {
            closeSocketManager(true)
        }
    }

    /** 리소스 해제 */
    private fun releaseResources() {
        // Closes the socket and then drops the listeners. Only onPageSelected installs new ones.
        closeSocketManager(true)
        clearSocketEventListeners()
    }

    /** 연결 종료 및 재시도 시작 */
    private fun closeAndRetry() {
        // Passing false keeps retryCount, so repeated socket failures keep lengthening the backoff
        // until polling mode takes over.
        closeSocketManager(false)
        retryRequestConnectSessionIO()
    }

    // --- 소켓 이벤트 핸들러 ---

    /** 좋아요 개수 이벤트를 해석하며 구독합니다. */
    private fun bindLikeEvent() {
        // Runs on the socket's event thread. args[0] is parsed through its string form, and a
        // missing total is reported as 0.
        socket?.on(LiveSessionIoEventType.BROADCAST_LIKE.key) { args ->
            val likeResult = Gson().fromJson(args[0].toString(), ShoppingLiveViewerLikeResult::class.java)
            val likeCount = likeResult.totalLikeCount ?: 0L
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > updateLikeCount(), likeCount=$likeCount")
            socketListeners?.forEach { socketListener ->
               socketListener.onLikeCountChanged(likeCount)
            }
        }
    }

    /** 시청자수 이벤트를 해석하며 구독합니다. */
    private fun bindViewerEvent() {
        // Same parsing as the like event; a missing total viewer count is reported as 0.
        socket?.on(LiveSessionIoEventType.BROADCAST_VIEWER.key) { args ->
            val viewerResult = Gson().fromJson(args[0].toString(), ShoppingLiveViewerResult::class.java)
            val viewerCount = viewerResult.viewerTotalCount ?: 0L
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > updateViewerCount(), viewerCount=$viewerCount")
            socketListeners?.forEach { socketListener ->
                socketListener.onViewCountChanged(viewerCount)
            }
        }
    }

    /** 채팅 목록 이벤트를 해석하며 구독합니다. */
    private fun bindChatEvent() {
        // The parsed chat list is passed to each listener unchanged.
        socket?.on(LiveSessionIoEventType.BROADCAST_CHAT.key) { args ->
            val result =
                Gson().fromJson(args[0].toString(), ShoppingLiveViewerLiveChatListResult::class.java)
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > listenChatEvent(), result=$result")
            socketListeners?.forEach { socketListener ->
                socketListener.onChatListReceived(result)
            }
        }
    }

    /** 서버 메시지 이벤트를 해석하며 구독합니다. */
    private fun bindNoticeEvent() {
        // Only the message is logged; the whole parsed notice goes to the listeners.
        socket?.on(LiveSessionIoEventType.BROADCAST_NOTICE.key) { args ->
            val notice =
                Gson().fromJson(
                    args[0].toString(),
                    ShoppingLiveViewerSessionIoNoticeResult::class.java
                )
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > listenChatNoticeEvent(), notice=${notice.message}"
            )
            socketListeners?.forEach { socketListener ->
                socketListener.onViewerNoticeReceived(notice)
            }
        }
    }

    /** 시청자 Notice 등록/해제를 수신받는 이벤트를 구독합니다. */
    private fun bindFixedNoticeEvent() {
        // Uses the same notice model as the plain notice event, but what listeners receive depends
        // on the deleted flag.
        socket?.on(LiveSessionIoEventType.BROADCAST_FIXED_NOTICE.key) { args ->
            val notice = Gson().fromJson(
                    args[0].toString(),
                ShoppingLiveViewerSessionIoNoticeResult::class.java
            )
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > listenFixedNoticeEvent(), notice=${notice.message}"
            )
            // A notice whose deleted flag is true is sent as null. One whose flag is false or
            // absent is sent as the notice itself.
            socketListeners?.forEach { socketListener ->
                socketListener.onViewerNoticeCleared(
                    notice.takeIf { notice.deleted != true })
            }
        }
    }

    /** 팝업 레이어와 점검 레이어를 위한 소켓 이벤트를 구독합니다. */
    private fun bindLayerNoticeEvent() {
        // The raw payload is logged rather than the parsed notice.
        socket?.on(LiveSessionIoEventType.BROADCAST_LAYER_NOTICE.key) { args ->
            val notice = Gson().fromJson(args[0].toString(), ShoppingLiveViewerSessionIoNoticeResult::class.java)
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > listenPopUpLayerAndMaintenanceLayerEvent(), notice=${args[0]}")
            // The heads-up check is tried first. A notice that matches neither check is logged and
            // then dropped.
            if (notice.isHeadsUpLayerVisible()) {
                socketListeners?.forEach { it.onNoticeUpdated(notice.id, notice.message) }
            } else if (notice.isMaintenanceHeadsUpLayerVisible()) {
                socketListeners?.forEach { it.onNoticeRemoved(notice.id, notice.message) }
            }
        }
    }

    /** 배너를 내리고 올리는 소켓 이벤트를 구독합니다. */
    private fun bindBannerEvent() {
        // Every banner payload reaches the listeners, whether valid or not.
        socket?.on(LiveSessionIoEventType.BROADCAST_BANNER.key) { args ->
            val liveBanner =
                Gson().fromJson(args[0].toString(), ShoppingLiveLiveBannerResult::class.java)
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > updateBroadcastBanner(), banner=$liveBanner"
            )
            // A banner that fails isValidBanner is passed as null rather than dropped.
            socketListeners?.forEach { socketListener ->
                if (liveBanner.isValidBanner) {
                    socketListener.onLiveBannerReceived(liveBanner)
                } else {
                    socketListener.onLiveBannerReceived(null)
                }
            }
        }
    }

    /** 라이브 방송에 대한 정보를 구독합니다. */
    private fun bindBroadcastEvent() {
        // The parsed broadcast info is passed to each listener unchanged.
        socket?.on(LiveSessionIoEventType.BROADCAST.key) { args ->
            val liveInfo = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveSessionIoBroadcastResult::class.java
            )
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > updateLiveInfoEvent(), liveInfo=$liveInfo"
            )
            socketListeners?.forEach { socketListener ->
                socketListener.onBroadcastInfoReceived(liveInfo)
            }
        }
    }

    /** onProductRefreshEvent 이벤트를 구독합니다. */
    private fun bindProductRefreshEvent() {
        // The response is logged as JSON and then passed to onProductRefreshed.
        socket?.on(LiveSessionIoEventType.BROADCAST_SHOPPING_PRODUCT_REFRESH.key) { args ->
            val response = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveSessionIoProductRefreshResult::class.java
            )
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > listenProductRefreshEvent(), response=${response.toJsonString()}")
            socketListeners?.forEach { it.onProductRefreshed(response) }
        }
    }

    /** onRepresentProductEvent 이벤트를 구독합니다. */
    private fun bindProductV2Event() {
        // The response is logged as JSON and then passed to onRepresentProductReceived.
        socket?.on(LiveSessionIoEventType.BROADCAST_SHOPPING_PRODUCT_V2.key) { args ->
            val response = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveSessionIoRepresentProductResult::class.java
            )
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > listenRepresentProductEvent(), response=${response.toJsonString()}}")
            socketListeners?.forEach { it.onRepresentProductReceived(response) }
        }
    }

    /** 실시간 상태(V2) 이벤트를 구독합니다. */
    private fun bindRealtimeStatusEvent() {
        // The parsed status is passed to each listener unchanged.
        socket?.on(LiveSessionIoEventType.BROADCAST_REAL_TIME_STATUS_V2.key) { args ->
            val realTimeStatusResult = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveViewerRealTimeStatusResult::class.java
            )
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > updateRealtimeStatusEvent(), realTimeStatusResult=$realTimeStatusResult")
            socketListeners?.forEach { socketListener -> socketListener.onRealTimeStatusReceived(realTimeStatusResult) }
        }
    }

    /** 외부 판매 상품 정보를 구독합니다. */
    private fun bindExternalProductEvent() {
        // The parsed external product result is passed to each listener unchanged.
        socket?.on(LiveSessionIoEventType.BROADCAST_EXTERNAL_PRODUCT.key) { args ->
            val externalProductResult = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveExternalProductSessionIoResult::class.java
            )
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > listenBroadcastExternalProductEvent(), productInfo=$externalProductResult"
            )
            socketListeners?.forEach { socketListener ->
                socketListener.onExternalProductsReceived(externalProductResult)
            }
        }
    }

    /** 댓글 관련 정보를 구독합니다. */
    private fun bindReplyChatEvent() {
        // The parsed reply chat is passed to each listener unchanged.
        socket?.on(LiveSessionIoEventType.BROADCAST_REPLY_CHAT.key) { args ->
            val replyChatResult = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveReplyChatSocketResult::class.java
            )
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > updateReplyChat(), replyChat=$replyChatResult")
            socketListeners?.forEach { socketListener ->
                socketListener.onReplyChatReceived(replyChatResult)
            }
        }
    }

    /** 쇼핑라이브 공유 리베이트 프로그램의 Notice 메세지를 구독합니다. */
    private fun bindShareRebateEvent() {
        // Checked each time a socket is created. For the external viewer this event is never
        // bound, so its messages are ignored.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return
        socket?.on(LiveSessionIoEventType.BROADCAST_SHARE_REBATE_MSG.key) { args ->
            val rebateNotice = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveSessionIoShareRebateResult::class.java
            )
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > onUpdateSocketRebateNotice(), rebateNotice=$rebateNotice"
            )
            socketListeners?.forEach { socketListener ->
                socketListener.onShareRebateReceived(rebateNotice)
            }
            ShoppingLiveViewerLogger.d(TAG, "rebateNotice.message = ${rebateNotice.message}")
        }
    }

    /** 노티스 레이어를 띄우는 이벤트를 구독합니다. */
    private fun bindSingleUseLayerNoticeEvent() {
        // Calls onNoticeCreated with the notice's id and message rather than the whole notice.
        socket?.on(LiveSessionIoEventType.BROADCAST_SINGLE_USE_LAYER_NOTICE.key) { args ->
            val notice = Gson().fromJson(
                    args[0].toString(),
                ShoppingLiveViewerSessionIoNoticeResult::class.java
            )
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > onUpdateSocketSingleUseLayerNotice(), notice=$notice"
            )
            socketListeners?.forEach { socketListener ->
                socketListener.onNoticeCreated(notice.id, notice.message)
            }
        }
    }

    /**
     * 소켓 연결 이벤트를 구독합니다.
     */
    private fun bindConnectEvent() {
        // The only place where isDisconnected becomes false. A successful connect also ends the
        // retry chain and the pending-request state.
        socket?.on(Socket.EVENT_CONNECT) {
            resetRetryCount()
            isRequestingSocketConnection.set(false)
            isDisconnected.set(false)
            Logger.debugLog(TAG, "############################ [$TAG]::connect::$liveId" + "############################")
            ShoppingLiveViewerLogger.info(TAG, "$TAG > EVENT_CONNECT > $neloLogString")
            // Reports the connection to the server after SHORT_DELAY_MILLIS.
            requestConnectedSessionIo()
        }
    }

    /**
     * [disconnect,connect_error,connect_timeout,error]
     * 소켓 연결 해제 후 재시도
     */
    private fun bindErrorEvents() {
        // All four failure events follow one path: log, close the socket while keeping the retry
        // count, and then try the auth request again.
        socket?.on(Socket.EVENT_DISCONNECT) { args ->
            val str = args.getOrNull(0) as? String?
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > listenSocketError > liveId:$liveId, isOffline:${NetworkCallbackHelper.isNoTransportOn()}, event:disconnect, reason:$str",
                null
            )
            closeAndRetry()
        }?.on(Socket.EVENT_CONNECT_ERROR) { args ->
            val t = args.getOrNull(0) as? Throwable
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > listenSocketError > liveId:$liveId, isOffline:${NetworkCallbackHelper.isNoTransportOn()}, event:connect_error",
                t
            )
            closeAndRetry()
        }?.on("connect_timeout") { args ->
            val times = args.getOrNull(0) as? Long?
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > listenSocketError > liveId:$liveId, isOffline:${NetworkCallbackHelper.isNoTransportOn()}, event:connect_timeout, times:$times",
                null
            )
            closeAndRetry()
        }?.on("error") { args ->
            val t = args.getOrNull(0) as? Throwable
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > listenSocketError > liveId:$liveId, isOffline:${NetworkCallbackHelper.isNoTransportOn()}, event:error",
                t
            )
            closeAndRetry()
        }
    }

    /** play back 이벤트를 구독합니다. */
    private fun bindPlaybackEvent() {
        // Built from the raw string rather than through Gson. Only whether playback is null gets
        // logged.
        socket?.on(LiveSessionIoEventType.BROADCAST_PLAYBACK.key) { args ->
            val videoPlayBack = ShoppingLiveVideoPlayBackResult(args[0].toString())
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > updatePlayBack(), playback==null:${videoPlayBack.playback == null}"
            )
            socketListeners?.forEach { socketListener ->
                    socketListener.onPlaybackReceived(videoPlayBack)
                }
        }
    }

    /** shoppingPromotion 이벤트를 구독합니다. */
    private fun bindPromotionEvent() {
        // The raw payload is logged before parsing, so it appears in the log even if Gson fails on
        // it.
        socket?.on(LiveSessionIoEventType.BROADCAST_PROMOTION.key) { args ->
            ShoppingLiveViewerLogger.info(TAG,
                "Socket 응답(성공) - $TAG > updatePromotion(), promotion=${args[0]}"
            )

            val shoppingLivePromotionDataResult = Gson().fromJson(
                args[0].toString(),
                ShoppingLivePromotionDataResult::class.java
            )
            socketListeners?.forEach { socketListener ->
                socketListener.onPromotionReceived(shoppingLivePromotionDataResult)
            }
        }
    }

    /** onPromotionWinnerEvent를 구독합니다. */
    private fun bindPromotionWinnerEvent() {
        // Read when the socket is created. When promotions are disabled, the winner event is not
        // bound on this socket.
        if (!ShoppingLiveViewerSdkUiConfigsManager.isPromotionEventEnable()) {
            return
        }

        socket?.on(LiveSessionIoEventType.BROADCAST_PROMOTION_WINNER.key) { args ->
            ShoppingLiveViewerLogger.info(
                TAG,
                "Socket 응답(성공) - $TAG > updatePromotionWinner(), promtionWinner=${args[0]}"
            )
            val promotionWinnerDataResult = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveSessionIoPromotionWinnerDataResult::class.java
            )
            socketListeners?.forEach { socketListener ->
                socketListener.onPromotionWinnerReceived(promotionWinnerDataResult)
            }
        }
    }

    /** 그룹 라이브 입장 수를 구독합니다. */
    private fun bindGroupCountsEvent() {
        // The parsed group count is passed to each listener unchanged.
        socket?.on(LiveSessionIoEventType.BROADCAST_GROUP_COUNTS.key) { args ->
            val response = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveViewerSocketGroupLiveCountResult::class.java
            )
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > listenGroupLiveCounts(), groupLiveCount=$response")
            socketListeners?.forEach { socketListener ->
                socketListener.onGroupLiveCountReceived(response)
            }
        }
    }

    /** 그룹 라이브 정보를 구독합니다. */
    private fun bindGroupEvent() {
        // The parsed group info is passed to each listener unchanged.
        socket?.on(LiveSessionIoEventType.BROADCAST_GROUP.key) { args ->
            val response = Gson().fromJson(
                args[0].toString(),
                ShoppingLiveViewerSocketGroupLiveInfoResult::class.java
            )
            ShoppingLiveViewerLogger.info(TAG, "Socket 응답(성공) - $TAG > listenGroupLiveInfo(), groupLiveInfo=$response")
            socketListeners?.forEach { socketListener ->
                socketListener.onGroupLiveInfoReceived(response)
            }
        }
    }

}
