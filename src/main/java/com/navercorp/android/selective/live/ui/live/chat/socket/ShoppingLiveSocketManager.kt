/*
 * Keeps live-broadcast counts and notices flowing to the UI in one of two modes. In polling mode,
 * a PollingDisposable calls requestLiveExtras, and the HTTP result fills the LiveData. In socket
 * mode, requestConnectSessionIo fetches a URL and connectSessionIo opens a socket.io connection
 * whose listeners post the same LiveData and send chat events on EventBus. onReceiveLiveInfo picks
 * the mode, and pollingMode is the shared state that every path checks. Network loss, socket
 * errors and failed session requests all go through resetSocketManger, which clears the mode so
 * the next onReceiveLiveInfo starts over; onDestroy and finish tear everything down.
 */
package com.navercorp.android.selective.live.ui.live.chat.socket

import android.net.Network
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.EventBus
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.PollingDisposable
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveExtraResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveLikeResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveNoticeResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSessionIoShareRebateResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatListResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveViewerResult
import com.navercorp.android.selective.live.tools.LiveLogger
import io.reactivex.disposables.CompositeDisposable
import io.socket.client.IO
import io.socket.client.Socket
import java.util.Locale

/**
 * The ON_PAUSE, ON_RESUME and ON_DESTROY handlers run only after an instance is added as an
 * observer of some Lifecycle; network callbacks come from the registration in init.
 */
class ShoppingLiveSocketManager : NetworkCallbackHelper.NetWorkCallbackListener, LifecycleObserver {

    companion object {
        private const val TAG = "ShoppingLiveSocketManager"

        /**
         * Passed to PollingDisposable as both of its interval arguments.
         */
        private const val POLLING_INTERVAL = 30_000L
    }

    val repository = ShoppingLiveSocketRepository()

    /**
     * Replaced by a new instance on every connectSessionIo; it starts as an unconnected instance
     * so closeSocketManager can close it before any connection exists.
     */
    private var socket: Socket = IO.socket("")

    /**
     * Kept from the first non-empty value given to onReceiveLiveInfo until finish resets it.
     */
    var statUniqueId: String = ""
        private set

    private var liveId: Long = 0

    /**
     * null means no mode is running (initially or after a reset), true means polling, false means
     * socket. Any value differs from null, so after a reset the next online onReceiveLiveInfo
     * always starts a mode again.
     */
    private var pollingMode: Boolean? = null

    /**
     * Calls requestLiveExtras on each tick; it is started only in onReceiveLiveInfo and stopped in
     * closeSocketManager.
     */
    private val pollingDisposable = PollingDisposable(
        POLLING_INTERVAL, POLLING_INTERVAL, ::requestLiveExtras
    )

    /**
     * Carries positive like increments computed by setLottieLikeCountIfNeed, not totals.
     */
    private val _likeLottieCount: MutableLiveData<Long> = MutableLiveData()
    val likeLottieCount: LiveData<Long> = _likeLottieCount

    private val _likeCount: MutableLiveData<Long> = MutableLiveData()
    val likeCount: LiveData<Long> = _likeCount

    private val _viewerCount = MutableLiveData<Long>()
    val viewerCount: LiveData<Long> = _viewerCount

    private val _rebateNotice: MutableLiveData<String> = MutableLiveData()
    val rebateNotice: LiveData<String> = _rebateNotice

    private val _popUpLayerNotice: MutableLiveData<String> = MutableLiveData()
    val popUpLayerNotice: LiveData<String> = _popUpLayerNotice

    private val _singleUseLayerNotice: MutableLiveData<String> = MutableLiveData()
    val singleUseLayerNotice: LiveData<String> = _singleUseLayerNotice

    private val _ownerNotice: MutableLiveData<String> = MutableLiveData()
    val ownerNotice: LiveData<String> = _ownerNotice

    // Fires whenever a pop-up or single-use layer notice arrives
    private val _receiveNoticeWrittenByManager: MediatorLiveData<Unit> = MediatorLiveData<Unit>().apply {
        // Each source emission sets Unit, so observers get a signal without the text; the equality
        // checks in the polled emit methods keep repeated text from firing it again.
        addSource(popUpLayerNotice) { value = Unit }
        addSource(singleUseLayerNotice) { value = Unit }
    }
    val receiveNoticeWrittenByManager: LiveData<Unit> = _receiveNoticeWrittenByManager

    init {
        // Registers before any live info arrives, so onLost can reset whichever mode is running.
        NetworkCallbackHelper.addNetWorkListener(listener = this)
    }

    override fun onAvailable(network: Network?) {
        // Only delegates. Reconnection waits for the next onReceiveLiveInfo, because onLost left
        // pollingMode null.
        super.onAvailable(network)
    }

    override fun onLost(network: Network?) {
        // Clears pollingMode as well as closing, so the first onReceiveLiveInfo after the network
        // returns rebuilds the mode.
        resetSocketManger()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        LiveLogger.iWithNelo(TAG, "LiveSocketManager > onPause")
    }

    fun onReceiveLiveInfo(newPollingMode: Boolean, statUniqueId: String, liveId: Long) {
        // Ids are taken only while unset, so later calls cannot move this manager to another live
        // until finish clears them.
        setLiveIdAndStatUniqueIdAtFirst(statUniqueId, liveId)

        LiveLogger.iWithNelo(TAG, "[Live/Info] polling 여부 변경 확인. polling=$newPollingMode")

        // Example: with pollingMode false and newPollingMode false, nothing happens; with null and
        // false, the socket reconnects. While offline nothing changes and the old mode stays
        // recorded.
        if (needRefreshPollingMode(newPollingMode)) {
            LiveLogger.iWithNelo(TAG,
                "LiveSocketManager > onReceiveLiveInfo > refreshPollingMode > pollingMode:$pollingMode, newPollingMode:$newPollingMode")
            // Set before closing, so the disconnect fired by closing the old socket sees true when
            // switching to polling, and the socket-error handlers skip their reset.
            pollingMode = newPollingMode

            // Stops whatever ran before the new mode starts, so this path never leaves polling and
            // a socket running together.
            closeSocketManager()

            if (newPollingMode) {
                LiveLogger.iWithNelo(TAG, "LiveSocketManager > 폴링 모드 시작")
                pollingDisposable.start()
            } else {
                LiveLogger.iWithNelo(TAG, "LiveSocketManager > 소켓 모드 시작")
                requestConnectSessionIo()
            }
        }
    }

    /**
     * Uses setValue, so it must run on the main thread. Unlike the polling path, it handles only
     * LAYER and FIXED_CHAT and never updates likeLottieCount.
     */
    fun onReceiveLiveExtraResult(likeCount: Long, viewerCount: Long, recentNotice: Map<String, ShoppingLiveNoticeResult>?) {
        this._likeCount.value = likeCount
        this._viewerCount.value = viewerCount
        recentNotice ?: return

        emitPopUpLayerNoticeIfNeed(recentNotice)

        val fixedChat = recentNotice["FIXED_CHAT"]
        // Sent even when FIXED_CHAT is missing, with a null id and message.
        EventBus.send(ShoppingLiveChatEvent.LiveChatFixedNotice(fixedChat?.id, fixedChat?.message, null))
    }

    /**
     * Missing counts become 0, and that 0 is what the LiveData receive; setValue again requires
     * the main thread.
     */
    fun onReceiveLiveExtraResultIfPolling(response: ShoppingLiveExtraResult) {
        val likeCount = response.extraCount?.likeCount ?: 0L
        // Goes through setLottieLikeCountIfNeed before _likeCount is overwritten, because the
        // increment is measured against the previous value.
        setLikeCountIfPolling(likeCount)

        val viewerCount = response.extraCount?.viewerCount ?: 0L
        this._viewerCount.value = viewerCount

        val recentNotice = response.recentNotice ?: return

        emitPopUpLayerNoticeIfNeed(recentNotice)
        emitSingleLayerNoticeIfNeed(recentNotice)

        val fixedChat = recentNotice["FIXED_CHAT"]
        EventBus.send(ShoppingLiveChatEvent.LiveChatFixedNotice(fixedChat?.id, fixedChat?.message, null))

        // CHAT is sent only when it has a message, unlike FIXED_CHAT.
        val chat = recentNotice["CHAT"]?.message
        if (chat != null) {
            EventBus.send(ShoppingLiveChatEvent.LiveChatNotice(chat))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        LiveLogger.iWithNelo(TAG, "LiveSocketManager > onResume()")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LiveLogger.iWithNelo(TAG, "LiveSocketManager > onDestroy")
        closeSocketManager()

        // dispose, unlike the clear in finish, makes the CompositeDisposable dispose anything
        // added later at once, so later requests are cancelled immediately.
        subscriptions.dispose()
    }

    private fun closeSocketManager() {
        LiveLogger.dWithNelo(TAG, "[Live/Session] session io 연결해제")
        // Closing the socket and stopping polling both happen whatever the mode, so this works
        // from any state.
        socket.close()
        pollingDisposable.stop()
    }

    private fun connectSessionIo(url: String) {
        if (NetworkCallbackHelper.isOffline) return

        // The new socket replaces the field before any listener is attached, so every listen
        // method below registers on it.
        socket = IO.socket(url)
        socket.connect()
        LiveLogger.dWithNelo(TAG, "[Live/Session] session io 연결.")

        listenLikeEvent()
        listenViewerEvent()
        listenChatEvent()
        listenChatNoticeEvent()
        listenFixedNoticeEvent()
        listenPopUpLayerNoticeEvent()
        listenSingleUseLayerNoticeEvent()
        listenShareRebateResult()
        listenSocketError()
        listenSocketConnectSuccess()

        listenOwnerNoticeEvent()
    }

    private fun emitPopUpLayerNoticeIfNeed(response: Map<String, ShoppingLiveNoticeResult>) {
        // also is inline, so return leaves the whole method: a message equal to the current value
        // is not set again. Example: two polls with the same LAYER text emit once.
        response        ["LAYER"]   ?.message?.also { message ->
            if (_popUpLayerNotice.value == message) return
            _popUpLayerNotice.value = message
        }
    }

    private fun emitSingleLayerNoticeIfNeed(response: Map<String, ShoppingLiveNoticeResult>) {
        response        ["SINGLE_USE"]   ?.message?.also { message ->
            if (_singleUseLayerNotice.value == message) return
            _singleUseLayerNotice.value = message
        }
    }

    private fun listenChatEvent() {
        // Each handler takes the payload from it[0] and parses it with Gson into its result class;
        // LiveData updates in these listeners use postValue, which may be called from any thread.
        socket.on("BROADCAST_CHAT".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveUserChatListResult::class.java)
            EventBus.send(ShoppingLiveChatEvent.LiveChatList(response.list, response.next))

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_CHAT".lowercase(Locale.getDefault()) + "=" + it[0])
        }
    }

    private fun listenChatNoticeEvent() {
        socket.on("BROADCAST_NOTICE".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveSessionIoNoticeResult::class.java)
            // A null message returns from the handler, skipping both the event and the log.
            EventBus.send(ShoppingLiveChatEvent.LiveChatNotice(response.message ?: return@on))

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_NOTICE".lowercase(Locale.getDefault()) + "=" + response)
        }
    }

    private fun listenFixedNoticeEvent() {
        socket.on("BROADCAST_FIXED_NOTICE".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveSessionIoNoticeResult::class.java)
            // Passes deleted through, whereas the polled FIXED_CHAT always sends null for it.
            EventBus.send(ShoppingLiveChatEvent.LiveChatFixedNotice(response.id, response.message, response.deleted))

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_FIXED_NOTICE".lowercase(Locale.getDefault()) + "=" + response)
        }
    }

    private fun listenLikeEvent() {
        socket.on("BROADCAST_LIKE".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveLikeResult::class.java)
            // A missing total becomes 0, which gives no lottie increment and sets the like count
            // to 0.
            val likeCount = response.totalLikeCount ?: 0L
            setLottieLikeCountIfNeed(likeCount)
            _likeCount.postValue(likeCount)

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_LIKE".lowercase(Locale.getDefault()) + "=" + likeCount)
        }
    }

    private fun listenOwnerNoticeEvent() {
        socket.on("BROADCAST_OWNER_NOTICE".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveSessionIoNoticeResult::class.java)
            // A missing message is posted as an empty string rather than skipped.
            _ownerNotice.postValue(response.message ?: "")

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_OWNER_NOTICE".lowercase(Locale.getDefault()) + "=" + response)
        }
    }

    private fun listenPopUpLayerNoticeEvent() {
        socket.on("BROADCAST_LAYER_NOTICE".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveSessionIoNoticeResult::class.java)

            // Both true and a missing flag skip the update; only an explicit false posts. Unlike
            // the polled LAYER path, repeated text is posted again.
            if (response.deleted == false) {
                _popUpLayerNotice.postValue(response.message ?: "")
            }

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_LAYER_NOTICE".lowercase(Locale.getDefault()) + "=" + response)
        }
    }

    private fun listenShareRebateResult() {
        socket.on("BROADCAST_SHARE_REBATE_MSG".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveSessionIoShareRebateResult::class.java)
            _rebateNotice.postValue(response.message ?: "")

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_SHARE_REBATE_MSG".lowercase(Locale.getDefault()) + "=" + response)
        }
    }

    private fun listenSingleUseLayerNoticeEvent() {
        socket.on("BROADCAST_SINGLE_USE_LAYER_NOTICE".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveSessionIoNoticeResult::class.java)

            _singleUseLayerNotice.postValue(response.message ?: "")

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_SINGLE_USE_LAYER_NOTICE".lowercase(Locale.getDefault()) + "=" + response)
        }
    }

    private fun listenSocketConnectSuccess() {
        socket.on(Socket.EVENT_CONNECT) { _ ->
            LiveLogger.iWithNelo(TAG, "LiveSocketManager > EVENT_CONNECT")
        }
    }

    private fun listenSocketError() {
        socket
            .on(Socket.EVENT_DISCONNECT) {
                // Acts only in socket mode. Closes caused by switching to polling or by
                // resetSocketManger itself see true or null, so they do not recurse.
                if (pollingMode == false) {
                    LiveLogger.iWithNelo(TAG, "LiveSocketManager > EVENT_DISCONNECT")
                    resetSocketManger()
                }
            }
            .on(Socket.EVENT_CONNECT_ERROR) {
                if (pollingMode == false) {
                    LiveLogger.eWithNelo(TAG, "LiveSocketManager > EVENT_CONNECT_ERROR", null)
                    resetSocketManger()
                }
            }
            .on("connect_timeout") {
                if (pollingMode == false) {
                    LiveLogger.eWithNelo(TAG, "LiveSocketManager > EVENT_CONNECT_TIMEOUT", null)
                    resetSocketManger()
                }
            }
            .on("error") {
                if (pollingMode == false) {
                    LiveLogger.eWithNelo(TAG, "LiveSocketManager > EVENT_ERROR", null)
                    resetSocketManger()
                }
            }
    }

    private fun listenViewerEvent() {
        socket.on("BROADCAST_VIEWER".lowercase(Locale.getDefault())) {
            val response = Gson().fromJson(it[0].toString(), ShoppingLiveViewerResult::class.java)
            val viewerCount = response.viewerTotalCount ?: 0L
            _viewerCount.postValue(viewerCount)

            LiveLogger.dWithNelo(TAG, "[Live/Session] " + "BROADCAST_VIEWER".lowercase(Locale.getDefault()) + "=" + viewerCount)
        }
    }

    private fun needRefreshPollingMode(newPollingMode: Boolean): Boolean = pollingMode != newPollingMode && !NetworkCallbackHelper.isOffline

    private fun requestConnectSessionIo() {
        if (NetworkCallbackHelper.isOffline) return

        repository.requestConnectSessionIo(liveId)
            .subscribe({
                LiveLogger.dWithNelo(TAG, "[Live/Session] session io 인증 완료.\n$it")
                // A reply that arrives after leaving socket mode opens nothing.
                if (pollingMode != false) return@subscribe
                // A missing url ends here without a reset, leaving pollingMode false, so further
                // onReceiveLiveInfo(false) calls do nothing.
                connectSessionIo(it.url ?: return@subscribe)
            }, {
                val error = RetrofitErrorUtils.handleError(it)
                LiveLogger.wWithNelo(TAG, "[Live/Session] session io 인증 실패.\n${error.throwable}")

                // Resets only while still in socket mode, so a late failure cannot clear a polling
                // mode set in the meantime.
                if (pollingMode == false) {
                    resetSocketManger()
                }
            })
            .addTo(subscriptions)
    }

    private fun requestLiveExtras() {
        if (NetworkCallbackHelper.isOffline) return

        repository.requestLiveExtras(liveId)
            .subscribe({
                onReceiveLiveExtraResultIfPolling(it)
                LiveLogger.iWithNelo(TAG, "API 응답(성공) - LiveSocketManager requestLiveExtras liveId:$liveId statUniqueId:$statUniqueId")
            }, {
                // Failures are only logged; the mode and counts stay as they were.
                LiveLogger.eWithNelo(TAG, "API 응답(실패) - LiveSocketManager requestLiveExtras ==> ${it.message}", it)
            })
            .addTo(subscriptions)
    }

    private fun resetSocketManger() {
        LiveLogger.iWithNelo(TAG, "LiveSocketManager > resetSocketManger")

        // Nulling the mode first puts the disconnect from the close below outside the pollingMode
        // == false checks of the socket-error handlers.
        pollingMode = null

        closeSocketManager()
    }

    private fun setLikeCountIfPolling(likeCount: Long) {
        setLottieLikeCountIfNeed(likeCount)
        _likeCount.value = likeCount
    }

    private fun setLiveIdAndStatUniqueIdAtFirst(statUniqueId: String, liveId: Long) {
        // Example: a first call with "a" and 5 stores both; a later call with "b" and 7 keeps "a"
        // and 5.
        if (this.statUniqueId == "") {
            this.statUniqueId = statUniqueId
        }
        if (this.liveId == 0L) {
            this.liveId = liveId
        }
    }

    // Emits only the increase over the last known like count
    private fun setLottieLikeCountIfNeed(newLikeCount: Long) {
        // With no value yet there is no baseline, so the first count never produces an increment.
        // Example: current 100 and new 105 posts 5; new 100 or 98 posts nothing.
        val currentLikeCount = _likeCount.value ?: return
        val diff = newLikeCount - currentLikeCount
        if (diff > 0) {
            _likeLottieCount.postValue(diff)
        }
    }

    /**
     * Holds the pending repository requests; onDestroy disposes it and finish only clears it.
     */
    private val subscriptions = CompositeDisposable()

    fun finish() {
        // Resets first so polling and the socket stop before the ids are cleared.
        resetSocketManger()

        this.liveId = 0
        this.statUniqueId = ""
        // setValue needs the main thread. Zeroing _likeCount makes the next count a full
        // increment, e.g. 0 to 12 posts 12.
        this._viewerCount.value = 0
        this._likeCount.value = 0

        // clear cancels pending requests but keeps the container usable, so the manager can take
        // new live info afterwards.
        subscriptions.clear()
    }
}
