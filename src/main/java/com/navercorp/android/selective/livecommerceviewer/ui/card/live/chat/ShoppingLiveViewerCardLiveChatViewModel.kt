/*
 * Presents the chat of a live-commerce card: it keeps a chat list, a fixed notice, a chat notice
 * and a chat-visibility flag, and fills them from the recent-comments API, socket events and
 * polling results. The data store, the polling loop and the socket call back into the class, and
 * each path ends in shared helpers: chat lists go through updateChatList, notices through
 * setFixedNotice or setChatNotice. The chat cursor and the initial-load flag are shared by API
 * fetches, page selection and item-insert callbacks, and the page-deselect path resets both.
 * Lifecycle callbacks refetch the chat after the screen comes back from a stop.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live.chat

import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.convertToShoppingLiveViewerItems
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerLiveNoticeType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getRandomColor
import com.navercorp.android.selective.livecommerceviewer.tools.extension.blankToEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardLiveChatProducer
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerNoticeChatItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerSystemChatItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerUserChatItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receives updates from the polling loop, the data store, the socket and the lifecycle owner, so
 * it must be registered with each of these sources to get them.
 */
internal class ShoppingLiveViewerCardLiveChatViewModel(
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val dataStore: IShoppingLiveViewerCardLiveChatProducer,
) : ViewModel(),
    IShoppingLivePollingCallbackListener,
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    DefaultLifecycleObserver {

    companion object {
        private val TAG = ShoppingLiveViewerCardLiveChatViewModel::class.java.simpleName
    }

    private val liveId
        get() = viewerRequestInfo.liveId

    /**
     * Read from the data store's LiveData at call time, so it can differ from dataStore.status,
     * which showChatStatusNotice compares it with.
     */
    private val liveStatus get() = dataStore.statusLiveData.value

    private val repository: ShoppingLiveViewerCardLiveRepository by lazy {
        ShoppingLiveViewerCardLiveRepository()
    }

    /**
     * Fixed notice
     *
     *  - Socket
     *  - Polling
     */
    private val _fixedNotice = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()
    /**
     * distinctUntilChanged stops observers from being called again when the same notice value is
     * set twice, for example by a socket event and then a polling result.
     */
    val fixedNotice = _fixedNotice.distinctUntilChanged()

    /**
     * Chat notice
     *
     *  - Socket
     *  - Polling
     */
    private val _chatNotice = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()
    private val chatNotice = _chatNotice.distinctUntilChanged()

    private val chatListHelper: ShoppingLiveViewerChatListViewModelHelper by lazy {
        ShoppingLiveViewerChatListViewModelHelper()
    }

    // recyclerview for live card
    val chatList = chatListHelper.chatItems
    /**
     * The cast works only if the helper's scroll signal really is a MediatorLiveData; observers
     * get one Unit each time the helper asks for a scroll.
     */
    val chatListUpdate = chatListHelper.scrollToBottom as MediatorLiveData<Unit>
    val unreadCount = chatListHelper.pendingCount
    val newMessageCount = chatListHelper.immediateCount
    /**
     * Holds the adapter position recorded by the first insert after an initial load (see
     * onChatItemInserted).
     */
    private val _chatSize = MutableLiveData<Int>()
    val chatSize = _chatSize as LiveData<Int>

    private val _scrollToBottomEvent = MutableLiveData<Unit>()
    val scrollToBottomEvent = _scrollToBottomEvent as LiveData<Unit>

    private val _chatVisible = MediatorLiveData<Boolean>()
    /**
     * Emits only when the computed visibility flips; rvChatVisibleFlow below also needs the SDK
     * chat setting to be on, and it starts at false until a value arrives.
     */
    val chatVisible = _chatVisible.distinctUntilChanged()

    // recyclerview visible state changed
    val rvChatVisibleFlow =
        chatVisible.map { isChatVisible ->
            isChatVisible && ShoppingLiveViewerSdkUiConfigsManager.isChatEnable()
        }.liveDataToStateFlow(viewModelScope, false)

    private val _isLoading = MutableLiveData<Boolean>()

    /**
     * Looks only at the fixed notice, so it is true while a fixed notice is set, whatever the chat
     * notice holds.
     */
    val hasChatNotice: Boolean
        get() = _fixedNotice.value != null

    /**
     * Cursor sent as next on each recent-comments request; it starts at 0 and goes back to 0 when
     * the page is deselected.
     */
    private var nextCursor = 0L
    /**
     * Set by onStop and cleared by onStart, so the refetch in onStart runs only when the screen
     * returns after a stop, not on the first start.
     */
    private var stopped = false
    /**
     * True until the first chat batch is handled; while it is true the next inserted item records
     * the list size instead of counting as a new message.
     */
    private var isInitialLoad = true

    /**
     * Registers with the data store first, then recomputes visibility whenever any of its three
     * inputs changes, because computeChatVisible reads all three current values.
     */
    init {
        subscribeToDataStore()

        /**
         * 채팅창 visible 상태를 관찰하여 _chatVisible을 업데이트한다.
         */
        _chatVisible.addSource(dataStore.chatEnabledLiveData) {
            setChatVisible(computeChatVisible())
        }
        _chatVisible.addSource(dataStore.statusLiveData) {
            setChatVisible(computeChatVisible())
        }
        _chatVisible.addSource(dataStore.chatVisibleLiveData) {
            setChatVisible(computeChatVisible())
        }
    }

    /**
     * The helper gets false as the second argument on this path.
     */
    fun scrollChatList(isChatScrolled: Boolean) {
        chatListHelper.updateChatScrolled(
            isChatScrolled,
            false
        )
    }
    /************************************************************
     * Listener
     *
     * - IShoppingLivePollingCallbackListener
     * - IShoppingLiveViewerLiveDataUpdateListener
     ************************************************************/

    override fun onPollingTypeChanged(pollingType: ShoppingLiveViewerLivePollingType) {
        // Only the LIVE_CHAT polling type starts a chat fetch; every other type is ignored.
        viewModelScope.launch {
            when (pollingType) {
                ShoppingLiveViewerLivePollingType.LIVE_CHAT -> {
                    requestLiveChatList("pollingMode")
                }
                else -> {}
            }
        }
    }

    /**
     * Public, so it can be called again; whether a second registration adds a duplicate listener
     * depends on the data store.
     */
    fun subscribeToDataStore() {
        /**
         * DataStore 변경점 listener를 등록한다.
         */
        dataStore.addDataUpdateListener(this)
    }

    private fun requestLiveChatList(from: String) {
        // Reads the cursor once, so the request and all three log messages use the same value even
        // if a socket update moves nextCursor while the call runs.
        val next = nextCursor
        viewModelScope.requestApiWithFlow(
            // Request
            action = {
                repository.requestLiveChatList(
                    liveId = liveId,
                    next = next
                )
            },
            onSuccess = { success ->
                // API 성공 로깅
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(성공) : v1/broadcast/{id}/recent-comments - $TAG > requestLiveChatList() : " +
                        "\n(1) 요청데이터 : liveId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId}, from=$from, next=$next" +
                        " \n(2) 응답데이터 : response=${success.toJsonObject()}"
                )
                handleChatListResponse(success)
            },
            onFailure = { error -> // API 실패 로깅
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/broadcast/{id}/recent-comments - $TAG > requestLiveChatList() : " +
                        "\n(1) 요청데이터 : liveId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId}, from=$from, next=$next" +
                        "  \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable,
                )
                isInitialLoad = false
            },
            onCancel = { error -> // API 취소 로깅
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(취소) : v1/broadcast/{id}/recent-comments - $TAG > requestLiveChatList() : " +
                        "\n(1) 요청데이터 : liveId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId}, from=$from, next=$next" +
                        "  \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                )
            }
        )
    }

    /**
     * A non-empty first batch fires the scroll-to-bottom event and leaves isInitialLoad true, so
     * onChatItemInserted can record the size. An empty batch, or any later one, clears the flag at
     * once. For example, a first response with 20 comments scrolls and keeps the flag, while a
     * first response with 0 comments clears it.
     */
    private fun handleChatListResponse(response: ShoppingLiveViewerLiveChatListResult) {
        if (isInitialLoad && response.list?.size.isNotNullOrZero()) {
            notifyScrollToBottom()
        } else {
            isInitialLoad = false
        }
        updateChatList(response)
    }

    /**
     * The cursor keeps its old value when the response or its next field is null. Only user chat
     * items survive the conversion filter, and none is shown as blocked.
     */
    private fun updateChatList(response: ShoppingLiveViewerLiveChatListResult?) {
        nextCursor = response?.next?.toLong() ?: nextCursor
        val recentChatItems =
            response?.list.convertToShoppingLiveViewerItems(
                memberNos = ShoppingLiveViewerSdkConfigsManager.getUserResultUserId()
                    .orEmpty(),
                isCurrentUserBlocked = { false }
            )
        // Duplicates are removed by commentNo before the helper appends anything, so the same
        // comment arriving from both a socket event and an API page is shown once.
        val newChatItems = mergeChatItems(recentChatItems.filterIsInstance<ShoppingLiveViewerUserChatItem>())
        chatListHelper.addChatItems(newChatItems, false)
    }

    /**
     * A DEFAULT-type request only ever sets a notice and never clears one. Other request types act
     * only in polling mode: they clear the notice when the response has none, and they replace it
     * only when the id changes. Outside polling mode, non-DEFAULT results leave the notice as it
     * is.
     */
    private fun updateFixedNotice(
        requestParams: ShoppingLiveExtraRequestParams,
        response: ShoppingLiveExtraResult,
        isPollingMode: Boolean?,
    ) {
        val prevFixedNotice = _fixedNotice.value
        val nextFixedNotice = response.fixedNotice
        val nextNoticeMessage = nextFixedNotice?.message
        if (requestParams.type == ShoppingLiveExtraRequestParamsType.DEFAULT) {
            if (nextFixedNotice != null && nextNoticeMessage != null) {
                setFixedNotice(
                    ShoppingLiveViewerSessionIoNoticeResult(
                        nextNoticeMessage,
                        nextFixedNotice.id,
                        null,
                        ShoppingLiveViewerLiveNoticeType.FIXED_CHAT
                    )
                )
            }
        }
        else if (isPollingMode == true) {
            when {
                nextFixedNotice == null -> {
                    setFixedNotice(null)
                }

                // A notice with the same id as the current one is skipped, so a repeated poll does
                // not re-emit it.
                nextNoticeMessage != null && prevFixedNotice?.id != nextFixedNotice.id -> {
                    setFixedNotice(
                        ShoppingLiveViewerSessionIoNoticeResult(
                            nextNoticeMessage,
                            nextFixedNotice.id,
                            null,
                            ShoppingLiveViewerLiveNoticeType.FIXED_CHAT
                        )
                    )
                }
            }
        }
    }

    /**
     * A chat notice is taken from polling only, and only when all of these hold: there is a
     * message, polling mode is on, a start time is given, the notice is not older than that start
     * time, and its id differs from the current one. The id check matters because each
     * setChatNotice call also appends a notice item to the chat list.
     */
    private fun updateChatNotice(
        response: ShoppingLiveExtraResult,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?,
    ) {
        val nextChatNotice = response.chatNotice
        val nextNoticeMessage = nextChatNotice?.message
        val prevChatNotice = _chatNotice.value
        when {
            // 새로운 채팅창 공지가 생성되었다면 (채팅창 공지가 등장하여 최초 1회 넣음)
            nextChatNotice != null &&
                nextNoticeMessage != null &&
                !isPollingMode.isNotTrue &&
                pollingModeStartTime != null &&
                // 지난 채팅창 공지를 걸러냅니다.
                !nextChatNotice.isPastNoticeOnPollingMode(pollingModeStartTime) &&
                (prevChatNotice == null || prevChatNotice.id != nextChatNotice.id) -> {
                setChatNotice(
                    ShoppingLiveViewerSessionIoNoticeResult(
                        nextNoticeMessage,
                        nextChatNotice.id,
                        null,
                        ShoppingLiveViewerLiveNoticeType.CHAT
                    )
                )
            }
        }
    }

    /************************************************************
     * Socket 실시간 변경건 관찰
     *
     * - ShoppingLiveViewerSocketListener
     ************************************************************/

    override fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?,
    ) {
        // 채팅창 공지 업데이트 - Polling
        updateChatNotice(value, isPollingMode, pollingModeStartTime)

        // 고정 채팅창 업데이트 - Polling
        updateFixedNotice(requestParams, value, isPollingMode)
    }

    /**
     * Runs on the ViewModel scope because the setters write LiveData values directly, which must
     * happen on the main thread.
     */
    override fun onViewerNoticeReceived(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        viewModelScope.launch {
            setChatNotice(result)
        }
    }

    /**
     * Whatever result the socket passes here, including null, becomes the new fixed notice.
     */
    override fun onViewerNoticeCleared(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        viewModelScope.launch {
            setFixedNotice(result)
        }
    }

    override fun onChatListReceived(result: ShoppingLiveViewerLiveChatListResult?) {
        viewModelScope.launch {
            // Socket으로 받아온 채팅 리스트로 업데이트
            Logger.debugLog(
                TAG,
                "$TAG > Socket > updateSocketChatList > liveId:$liveId > result:${result.toString()}"
            )
            // Socket batches skip handleChatListResponse, so they never fire the initial-load
            // scroll event or change isInitialLoad.
            updateChatList(result)
        }
    }

    private fun setFixedNotice(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        _fixedNotice.value = result
    }

    /**
     * The LiveData is always updated, even to null, but a chat item is added only when the message
     * is not blank and an application context is available.
     */
    private fun setChatNotice(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        _chatNotice.value = result
        // Blank messages become empty here, so the check below rejects whitespace-only notices.
        val noticeMessage = result?.message.blankToEmpty()
        if (!noticeMessage.isNullOrEmpty()) {
            ShoppingLiveViewerSdkManager.getApplicationContext()?.let { applicationContext ->
                val chatBoxNoticeChatItem = ShoppingLiveViewerNoticeChatItem(
                    message = noticeMessage,
                    colorInt = applicationContext.getRandomColor()
                )
                chatListHelper.addChatItems(listOf(chatBoxNoticeChatItem), false)
            }
        }
    }

    /************************************************************
     * Initialize observable data
     ************************************************************/

    private fun setChatVisible(value: Boolean) {
        _chatVisible.value = value
    }

    private fun showChatStatusNotice() {
        // The two flags compare the data store's status with the status LiveData value. Started in
        // one and paused in the other selects one string, and the reverse selects the other. If
        // neither case holds, no system item is added.
        val isLiveStatusInfoOnPromotionOn = dataStore.status?.isStarted == true && liveStatus?.isPaused == true
        val isLiveStatusInfoOnPromotionOff =
            dataStore.status?.isPaused == true &&
                liveStatus?.isStarted == true
        val systemChatText = when {
            isLiveStatusInfoOnPromotionOn -> ResourceUtils.getStringResource(R.string.x3)
            isLiveStatusInfoOnPromotionOff -> ResourceUtils.getStringResource(R.string.q3)
            else -> null
        }
        systemChatText?.let {
            chatListHelper.addChatItems(
                listOf(ShoppingLiveViewerSystemChatItem(message = it)),
                true
            )
        }
    }

    /**
     * Returns true only when the live status allows live chat, chatEnabledLiveData is not true,
     * and chatVisibleLiveData is true. A null live status or a null visibility value therefore
     * gives false.
     */
    private fun computeChatVisible(): Boolean {
        val isLiveChatVisible = liveStatus?.isLiveChatVisible == true
        val isChatEnabledNotTrue = dataStore.chatEnabledLiveData.value.isNotTrue
        val isChatVisible = dataStore.chatVisibleLiveData.value == true
        return isLiveChatVisible && isChatEnabledNotTrue && isChatVisible
    }

    override fun onLiveInfoUpdated(
        value: ShoppingLiveViewerLiveInfoResult,
        isFirst: Boolean,
        from: String,
    ) {
        showChatStatusNotice()
    }

    /**
     * Selecting the page fetches from the current cursor. Deselecting clears the list and both
     * notices, resets the cursor and the initial-load flag, and sets loading, so the next
     * selection starts again from cursor 0.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        if (value) {
            requestLiveChatList("onUpdateUserData")
        } else {
            chatListHelper.reset()
            nextCursor = 0
            isInitialLoad = true
            setFixedNotice(null)
            setChatNotice(null)
            setLoading(true)
        }
    }

    private fun notifyScrollToBottom() {
        _scrollToBottomEvent.value = Unit
    }

    private fun setChatSize(size: Int) {
        _chatSize.value = size
    }

    fun setLoading(value: Boolean) {
        _isLoading.value = value
    }

    /**
     * Called by the view for each inserted item. After a 100 ms delay, the first insert during an
     * initial load records its adapter position as the chat size and ends the initial load. Every
     * later insert goes to the helper's count instead.
     */
    fun onChatItemInserted(adapterPosition: Int) {
        viewModelScope.launch {
            delay(100)
            if (isInitialLoad) {
                setChatSize(adapterPosition)
                isInitialLoad = false
            } else {
                chatListHelper.onCountIncreased(adapterPosition)
            }
        }
    }

    /**
     * Scrolls to the bottom and fetches from the saved cursor, so comments that arrived while the
     * screen was stopped are loaded.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (stopped) {
            chatListHelper.notifyScrollToBottom()
            requestLiveChatList("onStart")
            stopped = false
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        stopped = true
    }

    /**
     * 현재 채팅 리스트에 없는 새 채팅 아이템만 반환합니다.
     * 중복된 commentNo를 가진 채팅 아이템은 필터링됩니다.
     */
    private fun mergeChatItems(newItems: List<ShoppingLiveViewerUserChatItem>): List<ShoppingLiveViewerItem<*>> {
        // Only user chat items in the current list count. distinctBy keeps the first item for each
        // commentNo, so a current item wins over an incoming one, and subtract then drops the
        // current items. For example, current commentNos 1 and 2 with incoming 2, 3 and 3 give a
        // single item, 3. The result keeps the incoming order.
        val currentList = chatList.value?.filterIsInstance<ShoppingLiveViewerUserChatItem>() ?: emptyList()

        // ID가 중복되지 않는 아이템만 필터링하여 추가
        val mergedList = (currentList + newItems)
            .distinctBy { it.result.commentNo } // 중복 제거
            .subtract(currentList.toSet()) // 기존 아이템에 없는 것만 선택
            .toList()

        return mergedList
    }
}
