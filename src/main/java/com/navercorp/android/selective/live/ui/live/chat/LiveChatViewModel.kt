/*
 * Keeps the chat state for a live broadcast screen. It takes user chat lists, chat notices, fixed
 * notices and polling-mode switches from EventBus, adds chats to a size-capped, newest-first
 * chatList, and signals the view through LiveData fields. While the user has scrolled away,
 * incoming chats go into saveChatList instead, and they are flushed when the list is scrolled back
 * to the top. When a polling-mode event turns polling on, chat lists are also fetched through the
 * repository every five seconds, and a network loss resets the mode so the next event applies
 * again. Notice editing runs through updateNotice, onClickSendNotice and onKeyboardHide, and
 * sendNoticeClicked carries a successful send into the keyboard-hide step.
 */
package com.navercorp.android.selective.live.ui.live.chat

import android.net.Network
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.EventBus
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.PollingDisposable
import com.navercorp.android.selective.common.tools.extension.isNullOrFalse
import com.navercorp.android.selective.common.tools.extension.removeNewLine
import com.navercorp.android.selective.common.tools.extension.trimAndRemoveDoubleSpace
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveNotice
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.socket.BaseLiveChatResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSystemChatResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatListResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.ArrayListWithMaxSize
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.ReversedArrayListWithMaxSize
import com.navercorp.android.selective.live.ui.live.chat.socket.ShoppingLiveChatEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * onClickChatList is called when the chat list is tapped while notice editing is not open.
 */
class LiveChatViewModel(
    private val liveViewModel: LiveViewModel,
    private val onClickChatList: () -> Unit
) : NetworkCallbackHelper.NetWorkCallbackListener, LifecycleObserver {
    private val repository = LiveChatRepository()
    /**
     * Null means the mode is not known yet; null differs from both true and false, so the next
     * polling-mode event received while online always applies.
     */
    private var pollingMode: Boolean? = null
    /**
     * Set by onChatListScroll and cleared by onChatListScrollReachTop; while true, incoming chats
     * are held in saveChatList.
     */
    private var saveChatMode = false
    /**
     * Running total of items in every non-empty list passed to onReceiveUserChatList;
     * sendNeloLogIfNeed uses it to log the total and to spot the first list.
     */
    private var accumulatedChatCount = 0
    /**
     * Start of the current one-minute logging window; onStartLive resets it.
     */
    private var neloLoggedTime = Date()
    /**
     * Makes sure the system chat item is added only once; finish sets it back to true so the next
     * onStartLive adds it again.
     */
    private var firstStart = true
    /**
     * Holds the four EventBus subscriptions, which are disposed only in clear().
     */
    private val eventReceiver = CompositeDisposable()

    /**
     * Newest item first: each incoming list is reversed and inserted at index 0, so [a, b, c] is
     * stored as c, b, a ahead of older items.
     */
    val chatList = ReversedArrayListWithMaxSize<BaseLiveChatResult>(MAX_CHAT_COUNT)
    val setChatListVisibility = NonNullMutableLiveData(false)
    /**
     * Carries no data; Unit is set after each change to chatList so the view redraws.
     */
    val updateChatList = NullableMutableLiveData<Unit>()
    val editNoticeMode = NullableMutableLiveData<Boolean>()
    /**
     * True by default, so a notice is sent as FIXED_CHAT unless the user unpins it.
     */
    val pinSelected = NonNullMutableLiveData(true)
    /**
     * Raw input from updateNotice; it is trimmed only when checked or sent.
     */
    private var editNotice = ""
    val clearNotice = NonNullMutableLiveData(Unit)
    /**
     * Enabled whenever the untrimmed text is non-empty; onClickSendNotice separately ignores text
     * that is empty after trimming.
     */
    private val _sendNoticeEnable = SingleLiveEvent<Boolean>()
    val sendNoticeEnable: LiveData<Boolean> = _sendNoticeEnable
    /**
     * Set when a notice is created and read and reset by onKeyboardHide.
     */
    private var sendNoticeClicked = false

    /**
     * Created on first use; the first fetch runs after 5000 ms and then repeats every 5000 ms.
     */
    private val chatPollingDisposable: PollingDisposable by lazy {
        PollingDisposable(
            initInterval = POLLING_INTERVAL,
            interval = POLLING_INTERVAL,
            action = { requestLiveUserChatList() }
        )
    }

    /**
     * Buffer for chats that arrive while scrolled, kept in arrival order and capped at 40.
     */
    private val saveChatList = ArrayListWithMaxSize<BaseLiveChatResult>(MAX_SAVED_CHAT_COUNT)
    /**
     * Last chat notice shown; an identical new notice is dropped.
     */
    private var _oldChatNoticeMessage = NonNullMutableLiveData("")

    /**
     * An empty message stands for no fixed notice.
     */
    private val _fixedNotice = MutableLiveData<ShoppingLiveSessionIoNoticeResult>()
    val fixedNotice: LiveData<ShoppingLiveSessionIoNoticeResult> get() = _fixedNotice

    /**
     * Subscriptions and the network listener are registered as soon as the object is constructed.
     */
    init {
        initEventReceiver()
        NetworkCallbackHelper.addNetWorkListener(this)
    }

    /**
     * Empties the stored text and emits on the clearNotice LiveData, which shares this method's
     * name, so the view can clear its input.
     */
    private fun clearNotice() {
        editNotice = ""
        clearNotice.value = Unit
    }

    private fun initEventReceiver() {
        eventReceiver.add(
            EventBus.receive()
                .filter { it is ShoppingLiveChatEvent.LiveChatList }
                .subscribe {
                    // The cast cannot fail because the filter passes only LiveChatList events.
                    val event = it as ShoppingLiveChatEvent.LiveChatList

                    onReceiveUserChatList(event.list)

                    // next is stored only when present, so the repository keeps its previous value
                    // when an event has none.
                    event.next
                        ?.let { next ->
                            repository.nextUserChatList = next
                        }
                }
        )

        eventReceiver.add(
            EventBus.receive()
                .filter { it is ShoppingLiveChatEvent.LiveChatNotice }
                .subscribe {
                    it as ShoppingLiveChatEvent.LiveChatNotice

                    val message = it.message

                    // The message is normalized before showChatNoticeIfNeed compares it with the
                    // last one.
                    showChatNoticeIfNeed(message.removeNewLine().trimAndRemoveDoubleSpace())
                }
        )

        eventReceiver.add(
            EventBus.receive()
                .filter { it is ShoppingLiveChatEvent.LiveChatFixedNotice }
                .subscribe {
                    it as ShoppingLiveChatEvent.LiveChatFixedNotice

                    // Kept nullable so that isFixedNoticeDeleted can treat a missing message as a
                    // deletion.
                    val noticeId: Int? = it.id
                    val message: String? = it.message.removeNewLine().trimAndRemoveDoubleSpace()
                    val deleted: Boolean? = it.deleted

                    showFixedNoticeIfNeed(noticeId, message, deleted)
                }
        )

        eventReceiver.add(
            EventBus.receive()
                .filter { it is ShoppingLiveChatEvent.LivePollingMode }
                .subscribe {
                    val event = it as ShoppingLiveChatEvent.LivePollingMode
                    onReceivePollingMode(event.pollingMode)
                }
        )
    }

    /**
     * A notice counts as present only when it has a message and deleted is null or false.
     */
    private fun isFixedNoticeDeleted(message: String?, deleted: Boolean?): Boolean {
        return message == null || deleted == true
    }

    /**
     * While offline every event is ignored and pollingMode keeps its old value.
     */
    private fun needRefreshPollingMode(newPollingMode: Boolean): Boolean {
        return (pollingMode != newPollingMode) && !NetworkCallbackHelper.isOffline
    }

    /**
     * Polling is always stopped first and restarted only for true. For example, with pollingMode
     * null and an online true event, polling starts; a second true event changes nothing.
     */
    private fun onReceivePollingMode(newPollingMode: Boolean) {
        if (needRefreshPollingMode(newPollingMode)) {
            LiveLogger.iWithNelo(TAG, "LiveChatViewModel > onReceivePollingInfo > refreshPollingMode > pollingMode:$pollingMode, newPollingMode:$newPollingMode")

            pollingMode = newPollingMode
            chatPollingDisposable.stop()

            if (newPollingMode) {
                LiveLogger.iWithNelo(TAG, "LiveChatViewModel > 채팅 폴링모드 시작")
                chatPollingDisposable.start()
            } else {
                LiveLogger.iWithNelo(TAG, "LiveChatViewModel > 채팅 폴링모드 종료")
            }
        }
    }

    /**
     * Null or empty lists are only logged. Other lists are counted and logged, then either
     * buffered or inserted into chatList depending on saveChatMode.
     */
    private fun onReceiveUserChatList(list: List<BaseLiveChatResult>?) {
        if (list.isNullOrEmpty()) {
            LiveLogger.iWithNelo(TAG, "리스트 isNullOrEmpty")
        } else {
            accumulatedChatCount += list.size

            sendNeloLogIfNeed(list)

            if (saveChatMode) {
                saveChatList.addAll(list)
            } else {
                chatList.addAll(CHAT_LIST_ADD_POSITION, list.reversed())
                updateChatList.value = Unit
            }
        }
    }

    /**
     * Builds the notice from the pin state and the trimmed text. On success it closes edit mode,
     * marks the send for onKeyboardHide and clears the input.
     */
    private fun requestCreateBroadcastNotice() {
        val noticeType = if (pinSelected.value) FIXED_CHAT else CHAT
        val broadcastNotice = LiveNotice(broadcastId = liveViewModel.liveId, noticeType = noticeType, message = editNotice.trimAndRemoveDoubleSpace())
        val subscriber = object : ImSubscriber<LiveNotice>() {
            override fun onResponse(response: LiveNotice) {
                // Each callback disposes first so the subscriber is released after its single
                // result.
                dispose()

                editNoticeMode.value = false
                sendNoticeClicked = true
                clearNotice()

                LiveLogger.iWithNelo(TAG, "API 응답(성공) - [공지 생성 성공] broadcastNotice:${broadcastNotice.toJsonObject()}")
            }

            override fun onError(error: RetrofitError) {
                dispose()

                liveViewModel.disableInAppReview()

                // An unauthorized error shows a fixed string resource; any other error shows the
                // server message.
                if (error.isUnauthorizedError()) {
                    LiveToastUtils.show(R.string.live_unauthorized_error, Toast.LENGTH_LONG)
                } else {
                    LiveToastUtils.show(error.message, Toast.LENGTH_LONG)
                }

                LiveLogger.eWithNelo(TAG, "API 응답(실패) - [공지 생성 실패] errorMessage = ${error.message} error:${error.throwable} broadcastNotice:${broadcastNotice.toJsonObject()}")
            }
        }

        repository.requestCreateLiveNotice(broadcastNotice, subscriber)
    }

    /**
     * Does nothing when there is no fixed notice or it has no id. On success it only logs, so
     * fixedNotice is left unchanged here.
     */
    private fun requestDeleteFixedBroadcastNotice() {
        val liveId: Int = liveViewModel.liveId
        val value: ShoppingLiveSessionIoNoticeResult = fixedNotice.value ?: return
        val id: Int = value.id ?: return

        val subscriber = object : ImSubscriber<Void>() {
            override fun onComplete() {
                dispose()
                LiveLogger.iWithNelo(TAG, "API 응답(성공) - [고정 공지 삭제 성공] broadcastId:$liveId notice id:$id)")
            }

            override fun onError(error: RetrofitError) {
                dispose()

                liveViewModel.disableInAppReview()

                LiveToastUtils.show(error.message)
                LiveLogger.eWithNelo(TAG, "API 응답(실패) - [고정 공지 삭제 실패] broadcastId:$liveId notice id:$id errorMessage:${error.message}", error.throwable)
            }
        }

        repository.requestDeleteFixedLiveNotice(id, liveId, subscriber)
    }

    /**
     * Skipped while offline. Responses take the same path as EventBus lists, so they are also
     * buffered while the user is scrolled.
     */
    private fun requestLiveUserChatList() {
        if (NetworkCallbackHelper.isOffline) return

        val subscriber = object : ImSubscriber<ShoppingLiveUserChatListResult>() {
            override fun onResponse(response: ShoppingLiveUserChatListResult) {
                dispose()

                onReceiveUserChatList(response.list)
            }

            override fun onError(error: RetrofitError) {
                dispose()

                liveViewModel.disableInAppReview()

                LiveLogger.eWithNelo(TAG, "API 응답(실패) - requestLiveUserChatList ==> ${error.message}, ${error.throwable}", error.throwable)
            }
        }

        repository.requestLiveUserChatList(liveViewModel.liveId, subscriber)
    }

    /**
     * Setting the mode to null makes the next polling-mode event restart polling if it asks for
     * it.
     */
    private fun resetChatPollingMode() {
        LiveLogger.iWithNelo(TAG, "LiveChatViewModel > resetChatPollingMode")
        pollingMode = null
        chatPollingDisposable.stop()
    }

    /**
     * 1분마다 유저 채팅 아이템 개수 로그 출력
     * 첫 번째 유저 채팅 아이템 로그 출력
     */
    private fun sendNeloLogIfNeed(list: List<BaseLiveChatResult>?) {
        // Logs the total at most once per 60000 ms window.
        if ((Date().time - neloLoggedTime.time) > NELO_LOG_INTERVAL) {
            neloLoggedTime = Date()
            LiveLogger.iWithNelo(TAG, "누적 채팅 수 : $accumulatedChatCount")
        }

        // True only for the first non-empty list, because the count has just grown by that list's
        // size. A first list of 3 gives 3 == 3 and is logged; a second list of 3 gives 6 != 3.
        if (accumulatedChatCount == list?.size) {
            LiveLogger.iWithNelo(TAG, "첫 채팅 리스트:" + Gson().toJson(list))
        }
    }

    /**
     * A new notice is wrapped as a one-item chat list, so it is buffered like any chat while the
     * user is scrolled.
     */
    private fun showChatNoticeIfNeed(message: String) {
        if (_oldChatNoticeMessage.value == message) return

        _oldChatNoticeMessage.value = message
        arrayListOf(ShoppingLiveSessionIoNoticeResult(message = message))
            .run {
                onReceiveUserChatList(this)
            }
    }

    /**
     * A deletion shows an empty message with no id. Otherwise the update is skipped when the
     * message is unchanged, even if the id differs.
     */
    private fun showFixedNoticeIfNeed(id: Int?, message: String?, deleted: Boolean?) {
        if (isFixedNoticeDeleted(message, deleted)) {
            _fixedNotice.value = ShoppingLiveSessionIoNoticeResult(message = "")
        } else {
            val oldValue = _fixedNotice.value

            if (oldValue?.message == message) return

            _fixedNotice.value = ShoppingLiveSessionIoNoticeResult(message = message, id = id)
        }
    }

    /**
     * After this call EventBus events no longer reach the object, and polling stops.
     */
    fun clear() {
        LiveLogger.iWithNelo(TAG, "LiveChatViewModel > clear()")
        repository.dispose()
        chatPollingDisposable.stop()
        eventReceiver.dispose()
    }

    /**
     * Resets state for the broadcast but keeps the subscriptions, so the object can be started
     * again with onStartLive.
     */
    fun finish() {
        chatPollingDisposable.stop()
        chatList.clear()
        updateChatList.value = Unit
        _fixedNotice.value = ShoppingLiveSessionIoNoticeResult(message = "")
        firstStart = true
    }

    /**
     * Returns true when editNoticeMode is null or false.
     */
    fun needBlockEditStart(): Boolean {
        return editNoticeMode.value.isNullOrFalse()
    }

    fun onChatListScroll() {
        saveChatMode = true
    }

    /**
     * saveChatMode is cleared before the flush; otherwise onReceiveUserChatList would put the
     * buffer back into saveChatList.
     */
    fun onChatListScrollReachTop() {
        saveChatMode = false

        if (saveChatList.isNotEmpty()) {
            onReceiveUserChatList(saveChatList)
            saveChatList.clear()
        }
    }

    /**
     * While editing, a tap only closes the editor.
     */
    fun onClickChatList() {
        if (editNoticeMode.value == true) {
            editNoticeMode.value = false
        } else {
            onClickChatList.invoke()
        }
    }

    fun onClickDeleteFixedNotice() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVING_CHAT_FIX_DEL)
        requestDeleteFixedBroadcastNotice()
    }

    fun onClickEditNotice() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVING_CHAT_ENTRY)
        LiveLogger.iWithNelo(TAG, "공지 입력 진입")

        editNoticeMode.value = true

        // After KEYBOARD_SHOW_DELAY (150 ms) on the main looper, the chat list is shown.
        Handler(Looper.getMainLooper())
            .postDelayed({ setChatListVisibility.value = true }, KEYBOARD_SHOW_DELAY)
    }

    /**
     * isSelected is the current state and is inverted; the logged event names the change being
     * made.
     */
    fun onClickPin(isSelected: Boolean) {
        if (isSelected) {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVING_CHAT_FIX_OFF)
            LiveLogger.iWithNelo(TAG, "공지 고정 해제")
        } else {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVING_CHAT_FIX)
            LiveLogger.iWithNelo(TAG, "공지 고정")
        }

        pinSelected.value = !isSelected
    }

    /**
     * While editing, a tap only closes the editor; otherwise chat list visibility follows the
     * header.
     */
    fun onClickScreen(headerShown: Boolean) {
        if (editNoticeMode.value == true) {
            editNoticeMode.value = false
        } else {
            setChatListVisibility(headerShown)
        }
    }

    fun onClickSendNotice() {
        if (editNotice.trimAndRemoveDoubleSpace().isEmpty()) return
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVING_CHAT_SEND)
        LiveLogger.iWithNelo(TAG, "공지 전송")

        requestCreateBroadcastNotice()
    }

    /**
     * After a send, the list is shown and the flag is cleared. Otherwise the list is hidden only
     * when the header and viewer count must be hidden, and editing is reported as finished.
     */
    fun onKeyboardHide() {
        editNoticeMode.value = false

        if (sendNoticeClicked) {
            liveViewModel.onClickSendNotice()
            setChatListVisibility.value = true
            sendNoticeClicked = false
        } else {
            if (liveViewModel.needHideHeaderAndViewerCount) {
                setChatListVisibility.value = false
            }
            liveViewModel.onFinishEditNotice()
        }
    }

    /**
     * Network loss clears the polling mode so a later event can start polling again.
     */
    override fun onLost(network: Network?) {
        resetChatPollingMode()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        LiveLogger.iWithNelo(TAG, "LiveChatViewModel > onPause()")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        LiveLogger.iWithNelo(TAG, "LiveChatViewModel > onResume")
    }

    /**
     * Adds the system chat item once per start cycle, shows the list unless a menu list is open,
     * and starts a new logging window.
     */
    fun onStartLive(headerShown: Boolean) {
        if (firstStart) {
            firstStart = false
            chatList.add(ShoppingLiveSystemChatResult())
            updateChatList.value = Unit
        }

        if (!liveViewModel.checkShowingMenuList()) {
            setChatListVisibility(headerShown)
        }

        neloLoggedTime = Date()
    }

    fun onStopLive() {
        setChatListVisibility.value = false
    }

    /**
     * Ignored when the live status is stopped or none.
     */
    fun setChatListVisibility(visible: Boolean) {
        if (!(liveStatus.isLiveStop() || liveStatus.isNone())) {
            setChatListVisibility.value = visible
        }
    }

    fun updateNotice(text: String) {
        this.editNotice = text
        _sendNoticeEnable.value = text.isNotEmpty()
    }

    /**
     * Reads the current value of liveViewModel.liveStatus on each access.
     */
    private val liveStatus: LiveStatus
        get() = liveViewModel.liveStatus.value as LiveStatus

    companion object {
        /**
         * Public because it also sizes chatList.
         */
        const val MAX_CHAT_COUNT = 40
        private const val MAX_SAVED_CHAT_COUNT = 40
        private const val CHAT_LIST_ADD_POSITION = 0 // 채팅 리스트의 항목을 추가할 때 추가될 인덱스 ( reversed -> 최신순 으로 정렬하여 맨 앞으로 추가 )
        private const val POLLING_INTERVAL = 5000L

        /**
         * 60000 ms, one minute.
         */
        private const val NELO_LOG_INTERVAL = 1000 * 60
        private const val FIXED_CHAT = "FIXED_CHAT" // 고정 공지
        private const val CHAT = "CHAT" // 일반 공지

        const val KEYBOARD_SHOW_DELAY = 150L // 공지 입력 클릭 -> view visibility changed -> 키보드 올리기 딜레이

        private const val TAG = "LiveChatViewModel"
    }
}
