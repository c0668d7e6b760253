/*
 * Drives the chat and notice overlay of a replay video. It pulls chat pages and notice lists from
 * the replay repository and releases them as the player's position passes their creation times.
 * Player callbacks (onProgress, onSeekStarted, onRenderedFirstFrame) feed positions in. Chats wait
 * in candidateChatList until due, then are converted and handed to the chat list helper, while
 * notices go either into the chat stream or into the fixed-notice LiveData. Seeking, restarts and
 * hiding the page reset the paging cursor (hasNextChat, lastCommentNo, lastChatCreatedSecond)
 * before a fresh request. Visibility, folding and dimming are derived from LiveData in the shared
 * data store, and chat reports pass through a login check, an API call and, for external viewers,
 * a one-time token retry.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.convertToShoppingLiveViewerItems
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayNoticeListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.arraylist.ArrayListWithMaxSize
import com.navercorp.android.selective.livecommerceviewer.tools.extension.filterMatching
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getRandomColor
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToSeconds
import com.navercorp.android.selective.livecommerceviewer.tools.extension.normalizeText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.secondsToMillis
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayChatProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerNoticeChatItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerUserChatItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Receives replay extra updates as a data-update listener, playback position and seek callbacks as
 * a player EventListener, and start/stop as a DefaultLifecycleObserver. The mutable fields below
 * are read and written from these callbacks and from coroutines launched in viewModelScope or
 * pageSelectedScope.
 */
internal class ShoppingLiveViewerReplayChatViewModel(
    public override val fullDataStore: IShoppingLiveViewerReplayChatProducer
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerReplayDataUpdateListener,
    EventListener,
    DefaultLifecycleObserver {

    /**
     * Set in onStop and consumed by onStart, so the start handler acts only when returning from a
     * stopped state and not on the first start.
     */
    private var isStopped = false
    /**
     * Stays false until the player renders its first frame; any later first-frame callback is then
     * treated as a player restart that reloads chat from the beginning.
     */
    private var isFirstFrameRendered = false

    private val viewerRequestInfo by lazy { fullDataStore.requestInfo }
    private val liveId by lazy { viewerRequestInfo.liveId }

    private val repository by lazy { ShoppingLiveViewerReplayRepository() }
    private val isPageSelected: LiveData<Boolean> by lazy { fullDataStore.pageSelectedLiveData }
    private val isToggled: LiveData<Boolean> by lazy { fullDataStore.toggledLiveData }
    val isChatFolded: LiveData<Boolean> by lazy { fullDataStore.isChatFolded }
    val isLandscape: LiveData<Boolean> by lazy { fullDataStore.landscapeLive }
    val configurationChangeEvent: SharedFlow<Boolean> by lazy { fullDataStore.configurationChangeEvent }

    /**
     * Initial seek position in seconds, read at construction, which forces the lazy request info
     * at once. onReplayExtraChanged consumes it once and then zeroes it, so later extra updates
     * start from 0.
     */
    private var pendingSeekPosition = viewerRequestInfo.seekPositionSecond

    /**
     * 채팅 리스트 헬퍼
     */
    private val chatListViewModelHelper by lazy { ShoppingLiveViewerChatListViewModelHelper() }
    /**
     * These properties expose the helper's LiveData directly; the helper owns the size-capped item
     * list, the pending count and the scroll signal.
     */
    val chatItemsLiveData: LiveData<ArrayListWithMaxSize<ShoppingLiveViewerItem<*>>> = chatListViewModelHelper.chatItems
    /**
     * Cast to MediatorLiveData so initScrollToMostBottom can add a source; the cast throws if the
     * helper's property is any other LiveData type.
     */
    val chatScrollEvent: MediatorLiveData<Unit> = chatListViewModelHelper.scrollToBottom as MediatorLiveData<Unit>
    val chatCountLiveData: LiveData<Int> = chatListViewModelHelper.pendingCount

    val isRvChatVisibleLiveData: LiveData<Boolean> = chatListViewModelHelper.chatButtonVisible

    /**
     * Recomputed through isChatVisible() whenever any source added in initIsChatVisible emits; the
     * emitted source values themselves are ignored.
     */
    private val chatVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData()
    val isChatVisibleLiveData: LiveData<Boolean> = chatVisibleSource.distinctUntilChanged()
    /**
     * StateFlow view of the same value, starting at false; a null visibility maps to false.
     */
    val isRvChatVisible: StateFlow<Boolean> = isChatVisibleLiveData.map { visible ->
        visible == true
    }.liveDataToStateFlow(viewModelScope, false)

    /**
     * Set by postReportChat with the chat the user chose to report, and exposed read-only through
     * reportChatLiveData.
     */
    internal val reportChatEvent = MutableLiveData<ShoppingLiveViewerLiveChatResult>()
    val reportChatLiveData: LiveData<ShoppingLiveViewerLiveChatResult> = reportChatEvent

    /**
     * The full-screen dim is on when chat is folded, chat is toggled off or a popup is shown.
     * combine emits only after all three flows have produced a value, and WhileSubscribed keeps
     * the upstream active only while initCollectors collects it. Example: folded=false,
     * toggled=true, popup=false gives false; switching popup to true gives true.
     */
    private val setFullShadowVisibleEvent: SharedFlow<Boolean> = combine(
        isChatFolded.asFlow(),
        isToggled.asFlow(),
        fullDataStore.isPopupShown.asFlow()
    ) { isChatFolded, isToggled, isPopupVisible ->
        isChatFolded || !isToggled || isPopupVisible
    }.shareIn(viewModelScope, SharingStarted.WhileSubscribed())

    /**
     * Holds the pinned fixed notice or null; the exposed LiveData passes on only changed values.
     */
    private val noticeEvent = MutableLiveData<ShoppingLiveViewerReplayNoticeResult?>()
    val noticeLiveData: LiveData<ShoppingLiveViewerReplayNoticeResult?> = noticeEvent.distinctUntilChanged()

    /**
     * Kept so a new request is skipped while one is active and so a seek can cancel the one in
     * flight.
     */
    private var chatRequestJob: Job? = null
    private var noticeRequestJob: Job? = null
    /**
     * Chats received but not yet shown because they were created later than the playback position;
     * updateCurrentChatItems drains it and resetChatState clears it.
     */
    private val candidateChatList by lazy { mutableListOf<ShoppingLiveViewerLiveChatResult>() }

    /**
     * Text of the last chat-type notice added to the list, used to avoid adding the same text
     * twice in a row.
     */
    private var currentNoticeMessage: String? = null
    /**
     * Paging cursor sent with ON_PROGRESS requests for the next page.
     */
    private var lastCommentNo: Long = 0
    /**
     * Creation time of the last chat in the latest page; 0 means nothing loaded yet and stops
     * requestNextReplayChatList from requesting.
     */
    private var lastChatCreatedSecond: Long = 0
    /**
     * Latest notice page; source for both chat-style and fixed notices and for timing the next
     * notice request.
     */
    private var replayNoticeListResult: ShoppingLiveViewerReplayNoticeListResult? = null

    /**
     * Becomes false once a page reports no further chats; requestReplayChatList then does nothing
     * until resetChatState sets it back to true.
     */
    private var hasNextChat: Boolean = true

    /**
     * Created on the first report failure in an external viewer and cleared on report success and
     * before each new report.
     */
    private var reportChatHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null


    init {
        registerDataUpdateListener()
        initIsChatVisible()
        initScrollToMostBottom()
        initCollectors()
    }

    private fun initCollectors() {
        with(viewModelScope) {
            launch {
                // collectLatest: each configuration change folds the chat and requests a scroll to
                // the bottom.
                configurationChangeEvent.collectLatest {
                    foldAndScrollChatToBottom()
                }
            }
            launch {
                // Pushes each dim state to the data store.
                setFullShadowVisibleEvent.collectLatest {
                    fullDataStore.setFullDimmed(it)
                }
            }
        }
    }

    private fun initIsChatVisible() {
        // isToggled, isDisplayStatus, isPageSelected and mutedLive are not read by isChatVisible;
        // their emissions only trigger a re-evaluation of the conditions it does read.
        chatVisibleSource.addSource(isToggled) { setChatVisible(isChatVisible()) }
        chatVisibleSource.addSource(fullDataStore.isDisplayStatus) { setChatVisible(isChatVisible()) }
        chatVisibleSource.addSource(isPageSelected) { setChatVisible(isChatVisible()) }
        chatVisibleSource.addSource(fullDataStore.mutedLive) { setChatVisible(isChatVisible()) }
        chatVisibleSource.addSource(fullDataStore.isPopupShown) { setChatVisible(isChatVisible()) }
    }

    private fun initScrollToMostBottom() {
        // Reacts to toggle changes only while no sheet is open.
        chatScrollEvent.addSource(isToggled) {
            if (!fullDataStore.isSheetOpen) {
                chatListViewModelHelper.scrollToBottom
            }
        }
    }

    /**
     * Every condition must hold: loaded, not ended, no sheet open, not in picture-in-picture, no
     * popup shown, and chat enabled in the UI config.
     */
    internal fun isChatVisible(): Boolean {
        return fullDataStore.isLoaded
                && !fullDataStore.isEnded
                && !fullDataStore.isSheetOpen
                && !fullDataStore.isPipMode()
                && fullDataStore.isPopupShown.value.isNotTrue()
                && ShoppingLiveViewerSdkUiConfigsManager.isChatEnable()
    }

    private fun setChatVisible(isChatVisible: Boolean) {
        chatVisibleSource.value = isChatVisible
    }

    private fun foldAndScrollChatToBottom() {
        // Folds only when currently unfolded, so an already folded state is not set again.
        if (!isFolded()) {
            foldChat(true)
        }
        chatListViewModelHelper.scrollToBottom
    }

    private fun foldChat(isFolded: Boolean) {
        fullDataStore.setChatFolded(isFolded)
    }

    /**
     * Called after a successful report; also clears the report retry helper so a later failure can
     * start a new token refresh.
     */
    internal fun showReportChatSnackBar() {
        updateShowSnackBar(
            ShoppingLiveViewerSnackBarInfo(
                message = ResourceUtils.getString(R.string.Wb),
                resId = R.drawable.Q4,
            )
        )
        resetReportChatHelper()
    }

    /**
     * Returns chat paging to its initial state: fixed mode follows the data store's lock, a next
     * page is assumed, both cursors go to 0 and buffered chats are dropped.
     */
    private fun resetChatState() {
        chatListViewModelHelper.setChatFixed(fullDataStore.isChatLocked)
        hasNextChat = true
        lastCommentNo = 0
        lastChatCreatedSecond = 0
        candidateChatList.clear()
    }

    private fun resetReportChatHelper() {
        // Only external viewers use the retry helper, so for others nothing changes.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return
        }
        reportChatHelper = null
    }

    /**
     * For external viewers only, passes the error to the external token manager, which gets
     * onRetrySuccessAction to run after a token refresh. The first failure creates the helper and
     * invokes it. Later failures call invokeOnce on the existing helper, which still holds the
     * error and retry action captured the first time, until resetReportChatHelper clears it.
     */
    private fun onErrorIfSolution(
        error: RetrofitError,
        onRetrySuccessAction: () -> Unit
    ) {
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return
        }
        val helper = reportChatHelper
        helper?.let {
            it.invokeOnce(Unit)
        }
        if (helper == null) {
            this.reportChatHelper = ShoppingLiveInvokeActionOnlyOneHelper<Unit> {
                ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error, onRetrySuccessAction)
            }.also {
                it.invokeOnce(Unit)
            }
        }
    }

    /**
     * Hiding the page discards all replay chat state: list, cursors, buffer, notice page, last
     * notice text and pinned notice. It also folds the chat and clears the first-frame flag, so
     * showing the page again starts empty and its first frame is not treated as a restart.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onVisibilityChanged(isVisible)
        if (!isVisible) {
            chatListViewModelHelper.reset()
            isFirstFrameRendered = false
            resetChatState()
            foldChat(true)
            chatRequestJob = null
            replayNoticeListResult = null
            currentNoticeMessage = null
            setFixedNotice(null)
            noticeRequestJob = null
        }
    }

    fun isAreaTouched(areaPosition: IntArray) {
        chatListViewModelHelper.onReactRollDownChat(areaPosition)
    }

    /**
     * The helper receives the data store's landscape flag along with the scroll state.
     */
    fun chatListScrolledToTop(isChatScrolled: Boolean) {
        chatListViewModelHelper.updateChatScrolled(isChatScrolled, fullDataStore.isLandscape)
    }

    /**
     * First chat request after replay extra data arrives, anchored at the pending seek position
     * with earlier comments included; the notice page is taken from the same result. Example: a
     * pending seek of 30 s anchors this request there once, and any later extra update anchors at
     * 0.
     */
    override fun onReplayExtraChanged(replayExtraResult: ShoppingLiveReplayExtraResult) {
        // apply runs after the conversion, so the converted value keeps the old seek position
        // while the field is zeroed.
        val lastCreatedAtMilli = pendingSeekPosition.secondsToMillis().apply {
            pendingSeekPosition = 0L
        }
        Logger.debug(TAG_CHAT_KEY, "onUpdateReplayExtraResult > lastCreatedAtMilli:$lastCreatedAtMilli")
        requestReplayChatList(ShoppingLiveViewerReplayRequestChatReason.FIRST, true, 0L, lastCreatedAtMilli)
        replayNoticeListResult = replayExtraResult.replayNotices
    }

    fun onItemRangeInserted(itemCount: Int) {
        // Waits 100 ms before reporting the inserted count; because it runs in viewModelScope,
        // clearing the ViewModel drops a pending count.
        viewModelScope.launch {
            delay(100)
            chatListViewModelHelper.onCountIncreased(itemCount)
        }
    }

    /**
     * Clears any earlier retry helper so a failure of this report can start its own token refresh.
     */
    fun requestReportChatForComment(commentNo: Long?) {
        resetReportChatHelper()
        requestReportChat(commentNo)
    }

    override fun onCleared() {
        chatRequestJob = null
        noticeRequestJob = null
        super.onCleared()
    }

    /**
     * Receives the playback position in milliseconds; -1 and non-playing states are ignored. Due
     * chats are shown before checking whether the next page is needed, and notices are applied
     * before the notice page check.
     */
    override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
        if (position == -1L) return
        if (!fullDataStore.isPlaying) return
        updateCurrentChatItems(position)
        requestNextReplayChatList(position)
        updateCurrentChatNotice(position)
        updateCurrentFixedNotice(position)
        requestNextReplayNoticeList(position)
    }

    /**
     * The first call only records that a frame was rendered. Each later call means playback
     * restarted: chat is folded, paging is reset, chat is reloaded from position 0 with earlier
     * comments, the pin is cleared and notices return to those in the stored replay extra result.
     */
    override fun onRenderedFirstFrame() {
        Logger.debug(TAG, "$TAG > onRenderedFirstFrame liveId:$liveId")
        if (isFirstFrameRendered) {
            foldChat(true)
            resetChatState()
            requestReplayChatList(ShoppingLiveViewerReplayRequestChatReason.PLAYER_RESTARTED, true, 0L, 0L)
            setFixedNotice(null)
            replayNoticeListResult = fullDataStore.replayExtraResult.value?.replayNotices
        }
        isFirstFrameRendered = true
    }

    /**
     * Acts only while playing. The chat and notice jobs in flight are cancelled first because both
     * request methods skip while a job is active, and a cancelled job is no longer active. Both
     * lists are then requested again from targetPosition with earlier items included.
     */
    override fun onSeekStarted(targetPosition: Long, currentPosition: Long, isSeekByUser: Boolean) {
        if (!fullDataStore.isPlaying) return
        val reason = ShoppingLiveViewerReplayRequestChatReason.SEEKING
        chatRequestJob?.cancel(CancellationException(reason.name))
        resetChatState()
        requestReplayChatList(reason, true, 0, targetPosition)

        noticeRequestJob?.cancel(CancellationException("seeking"))
        replayNoticeListResult = null
        setFixedNotice(null)
        requestReplayNoticeList("seeking", true, targetPosition)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Scrolls back down only after a stop, and clears the flag so a repeated start does not
        // repeat it.
        if (isStopped) {
            chatListViewModelHelper.scrollToBottom
            isStopped = false
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        isStopped = true
    }

    private fun setFixedNotice(replayNotice: ShoppingLiveViewerReplayNoticeResult?) {
        noticeEvent.value = replayNotice
    }

    /**
     * Reasons passed to requestReplayChatList, used in log text and as cancellation messages.
     */
    enum class ShoppingLiveViewerReplayRequestChatReason {
        FIRST,
        ON_PROGRESS,
        SEEKING,
        PLAYER_RESTARTED,

        /**
         * 채팅의 생성 시간이 음수인 값이 내려오면 [HAS_CHAT_ONLY_CREATED_BEFORE_ON_AIR] 로 간주합니다.
         */
        HAS_CHAT_ONLY_CREATED_BEFORE_ON_AIR
    }

    /**
     * Sends one chat page request unless chat is disabled, no next page exists or a request is
     * still active. With includeBeforeComment true the request is anchored at lastCreatedAtMilli
     * and chats up to that time are shown on arrival. With false it continues from lastCommentNo.
     * A request skipped because hasNextChat is false is not logged.
     */
    private fun requestReplayChatList(
        reason: ShoppingLiveViewerReplayRequestChatReason,
        includeBeforeComment: Boolean,
        lastCommentNo: Long,
        lastCreatedAtMilli: Long
    ) {
        if (!ShoppingLiveViewerSdkUiConfigsManager.isChatEnable()) {
            return
        }
        val hasNext = hasNextChat
        val isRequesting = chatRequestJob?.isActive == true
        if (hasNext && !isRequesting) {
            val params = "liveId=$liveId, " +
                    "externalServiceId=${viewerRequestInfo.externalServiceId}, " +
                    "reason=$reason, " +
                    "includeBeforeComment=$includeBeforeComment, " +
                    "lastCommentNo=$lastCommentNo " +
                    "lastCreatedAtMilli=$lastCreatedAtMilli"
            // The returned job is stored so the active check above and seek cancellation can see
            // it.
            chatRequestJob = pageSelectedScope.requestApiWithFlow(
                {
                    repository.requestReplayChatList(
                        liveId,
                        includeBeforeComment,
                        lastCommentNo,
                        lastCreatedAtMilli
                    )
                },
                { response: ShoppingLiveViewerReplayChatListResult ->
                    Logger.debug(TAG_CHAT_KEY, "requestReplayChatList > success > $params")
                    applyReplayChatResult(response, includeBeforeComment, lastCreatedAtMilli)
                },
                { ShoppingLiveViewerLogger.e(TAG, "requestReplayChatList > failure > $params") },
                { Logger.debug(TAG_CHAT_KEY, "requestReplayChatList > cancel > $params") })
        } else if (isRequesting) {
            ShoppingLiveViewerLogger.info(
                TAG_CHAT_KEY,
                "tagChat > 이미 요청중이라 requestReplayChatList() 요청x > liveId:$liveId > reason$reason > hasNext:$hasNext"
            )
        }
    }

    /**
     * Appends the page to the buffer and advances the cursor; a missing hasNext ends paging and a
     * missing lastCommentNo resets the cursor to 0. A negative lastCreatedAtMilli marks chats
     * created before the broadcast went on air. Paging is then reset and the list is requested
     * again, anchored at that negative time.
     */
    internal fun applyReplayChatResult(
        result: ShoppingLiveViewerReplayChatListResult,
        includeBeforeComment: Boolean,
        lastCreatedAtMilli: Long
    ) {
        result.comments?.let { candidateChatList.addAll(it) }
        val resultCreatedAtMilli = result.lastCreatedAtMilli
        hasNextChat = result.hasNext ?: false
        lastCommentNo = result.lastCommentNo ?: 0
        lastChatCreatedSecond = resultCreatedAtMilli.millisToSeconds()
        // Pages requested without earlier comments only fill the buffer; onProgress shows them as
        // playback reaches them.
        if (!includeBeforeComment) return
        updateCurrentChatItems(lastCreatedAtMilli)
        if (resultCreatedAtMilli != null && resultCreatedAtMilli < 0) {
            val reason = ShoppingLiveViewerReplayRequestChatReason.HAS_CHAT_ONLY_CREATED_BEFORE_ON_AIR
            // Cancelled because this runs inside the request's own callback, where the job may
            // still count as active and would block the new request.
            chatRequestJob?.cancel(CancellationException(reason.name))
            resetChatState()
            requestReplayChatList(reason, true, 0, resultCreatedAtMilli)
        }
    }

    /**
     * Sends a notice page request unless one is active or next is null; a null next with no active
     * request is dropped without logging.
     */
    private fun requestReplayNoticeList(from: String, includeBefore: Boolean, next: Long?) {
        if (noticeRequestJob?.isActive != true && next != null) {
            val params = "liveId=$liveId, " +
                    "externalServiceId=${viewerRequestInfo.externalServiceId}, " +
                    "from=$from, " +
                    "includeBefore=$includeBefore, " +
                    "next=$next"
            noticeRequestJob = pageSelectedScope.requestApiWithFlow(
                { repository.requestReplayNoticeList(liveId, includeBefore, next) },
                { response: ShoppingLiveViewerReplayNoticeListResult ->
                    Logger.debug(TAG_NOTICE_KEY, "requestReplayNoticeList > success > $params")
                    applyReplayNoticeResult(response, includeBefore, next)
                },
                { ShoppingLiveViewerLogger.e(TAG, "requestReplayNoticeList > failure > $params") },
                { Logger.debug(TAG_NOTICE_KEY, "requestReplayNoticeList > cancel > $params") })
        } else if (noticeRequestJob?.isActive == true) {
            ShoppingLiveViewerLogger.info(
                TAG_NOTICE_KEY,
                "tagNotice > requestReplayNoticeList 요청안함 > liveId:$liveId > from:$from > includeBefore:$includeBefore > next:$next > isNoticeRequesting:${noticeRequestJob?.isActive}"
            )
        }
    }

    /**
     * Replaces the stored page; when earlier notices are included, chat and fixed notices are
     * updated at once for position next.
     */
    internal fun applyReplayNoticeResult(
        result: ShoppingLiveViewerReplayNoticeListResult,
        includeBefore: Boolean,
        next: Long
    ) {
        replayNoticeListResult = result
        if (!includeBefore) return
        updateCurrentChatNotice(next)
        updateCurrentFixedNotice(next)
    }

    /**
     * Always returns true. With reporting enabled and a chat that is not the user's own, it may
     * start a login and stop there; otherwise it logs a click event and posts the chat for
     * reporting. A null chat or disabled reporting does nothing.
     */
    private fun reportChatIfAllowed(result: ShoppingLiveViewerLiveChatResult?): Boolean {
        if (ShoppingLiveViewerSdkUiConfigsManager.isChatReportEnable()) {
            result ?: return true
            if (!result.isMyComment(ShoppingLiveViewerSdkConfigsManager.getUserResultUserId())) {
                if (ShoppingLiveViewerSdkUiConfigsManager.isChatReportNeedToLogin()) {
                    if (startLoginIfNeeded()) {
                        return true
                    }
                }
                ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                    ShoppingLiveViewerNlogClickEvent.REPLAY_VW_BASIC_CHAT_REPORT
                )
                postReportChat(result)
            }
        }
        return true
    }

    private fun postReportChat(result: ShoppingLiveViewerLiveChatResult) {
        reportChatEvent.value = result
    }

    /**
     * A null commentNo is logged and dropped. On success a snack bar is shown; on failure an error
     * snack bar is shown and the same comment may be re-sent after a token refresh.
     */
    private fun requestReportChat(commentNo: Long?) {
        commentNo ?: let {
            ShoppingLiveViewerLogger.e(TAG, "$TAG > requestReportChat 요청 실패 > liveId:$liveId > commentNo null")
            return
        }
        val params = "liveId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId}, commentNo=$commentNo"
        pageSelectedScope.requestApiWithFlow(
            { repository.requestChatReport(liveId, commentNo) },
            { _: Unit ->
                Logger.debug(TAG, "requestReportChat > success > $params")
                showReportChatSnackBar()
            },
            { error: RetrofitError ->
                ShoppingLiveViewerLogger.e(TAG, "requestReportChat > failure > $params")
                onFailureReportChat(error, commentNo)
            },
            { Logger.debug(TAG, "requestReportChat > cancel > $params") })
    }

    internal fun onFailureReportChat(error: RetrofitError, commentNo: Long) {
        updateShowSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
        onErrorIfSolution(error) {
            requestReportChat(commentNo)
        }
    }

    /**
     * Requests the next page once playback is within REQUEST_THRESHOLD_SECONDS of the last
     * buffered chat. Example: last chat at 120 s, so a currentSecond of 115 or more triggers a
     * request and 114 does not; a lastChatCreatedSecond of 0 never triggers.
     */
    private fun requestNextReplayChatList(currentMilli: Long) {
        val currentSecond = currentMilli.millisToSeconds()
        val lastSecond = lastChatCreatedSecond
        val commentNo = lastCommentNo
        if (lastSecond != 0L && (currentSecond >= lastSecond - REQUEST_THRESHOLD_SECONDS)) {
            Logger.debug(TAG_CHAT_KEY, "requestNextReplayChatList > currentSecond:$currentSecond > lastChatCreatedSecond:$lastSecond")
            requestReplayChatList(
                reason = ShoppingLiveViewerReplayRequestChatReason.ON_PROGRESS,
                includeBeforeComment = false,
                lastCommentNo = commentNo,
                lastCreatedAtMilli = 0
            )
        } else {
            Logger.debug(TAG_CHAT_KEY, "$TAG_CHAT_KEY > requestNextReplayChatList > 채팅요청x > liveId:$liveId > currentSecond:$currentSecond")
        }
    }

    /**
     * Same threshold rule for notices using the page's lastNoticeSecond; with no page the value is
     * 0 and nothing is requested, and the page's next value is the cursor sent.
     */
    private fun requestNextReplayNoticeList(currentMilli: Long) {
        val currentSecond = currentMilli.millisToSeconds()
        val lastSecond = replayNoticeListResult?.lastNoticeSecond ?: 0
        val next = replayNoticeListResult?.next
        if (lastSecond != 0L &&
            (currentSecond >= lastSecond - REQUEST_THRESHOLD_SECONDS)
        ) {
            requestReplayNoticeList("onProgress", false, next)
        } else {
            Logger.debug(TAG_NOTICE_KEY, "$TAG_NOTICE_KEY > requestNextReplayNoticeList > 공지요청x > liveId:$liveId > currentSecond:$currentSecond > lastSecond:$lastSecond")
        }
    }

    /**
     * Moves every buffered chat created at or before the position into the chat list; chats
     * without a creation time count as 0 and are shown at once. The callback given to the
     * converter sends user chat items to the report flow, and a missing user id becomes an empty
     * string.
     */
    private fun updateCurrentChatItems(currentMilli: Long) {
        val currentSecond = currentMilli.millisToSeconds()
        // 현재 재생 위치까지 생성된 채팅만 후보로 고른다
        val candidates = candidateChatList.filterMatching { (it.createdAtMilli ?: 0L) <= currentMilli }
        if (candidates.isEmpty()) return
        val userId = ShoppingLiveViewerSdkConfigsManager.getUserResultUserId()
        candidates.convertToShoppingLiveViewerItems(
            userId ?: ""
        ) {
            reportChatIfAllowed((it as? ShoppingLiveViewerUserChatItem)?.result)
        }.also {
            chatListViewModelHelper.addChatItems(it, false)
        }
        // Removed after adding so the same chats are not shown again on the next tick.
        candidateChatList.removeAll(candidates)
        Logger.debug(TAG_CHAT_KEY, "$TAG_CHAT_KEY > updateCurrentChatItems > liveId:$liveId > currentSecond:$currentSecond > candidates:$candidates")
    }

    /**
     * Adds the latest chat-type notice at this position as a notice item with a random color, only
     * when its normalized text differs from the last one added. With no application context
     * nothing is added or recorded, so the next tick tries again.
     */
    private fun updateCurrentChatNotice(currentMilli: Long) {
        val currentSecond = currentMilli.millisToSeconds()
        val previous = currentNoticeMessage
        val next = replayNoticeListResult?.findLatestNotice(
            currentMilli,
            "CHAT"
        )?.message?.normalizeText()
        val isMessageChanged = next != null && previous != next
        if (isMessageChanged) {
            Logger.debug(TAG_NOTICE_KEY, "$TAG_NOTICE_KEY > updateCurrentChatNotice > liveId:$liveId > currentSecond:$currentSecond > new:$next")
            val context = ShoppingLiveViewerSdkManager.getApplicationContext() ?: return
            currentNoticeMessage = next
            chatListViewModelHelper.addChatItems(
                listOf(ShoppingLiveViewerNoticeChatItem(next!!, context.getRandomColor())),
                false
            )
        }
    }

    /**
     * Pins the latest fixed notice at this position. No notice clears the pin, a notice with the
     * same creation time as the pinned one changes nothing, and one with an empty message clears
     * the pin.
     */
    private fun updateCurrentFixedNotice(currentMilli: Long) {
        val currentSecond = currentMilli.millisToSeconds()
        val previous = noticeEvent.value
        val next = replayNoticeListResult?.findLatestNotice(
            currentMilli,
            "FIXED_CHAT"
        )
        if (next == null) {
            setFixedNotice(null)
            return
        }
        if (previous?.createdAtMilli == next.createdAtMilli) {
            return
        }
        Logger.debug(TAG_NOTICE_KEY, "$TAG_NOTICE_KEY > updateCurrentFixedNotice > liveId:$liveId > currentSecond:$currentSecond > new.message:${next.message}")
        if (next.message.isNullOrEmpty()) {
            setFixedNotice(null)
        } else {
            setFixedNotice(next)
        }
    }

    /**
     * Toggles folding when allowed, logging a click event each time and an extra expand event when
     * unfolding.
     */
    fun onChatToggleRequested(isChatScrollable: Boolean) {
        if (!canToggleChat(isChatScrollable)) return
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_REACT_CHATLIST
        )
        if (isFolded()) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                ShoppingLiveViewerNlogClickEvent.VW_REACT_EXPAND_CHAT
            )
            foldChat(false)
        } else {
            foldChat(true)
        }
    }

    fun hasFixedNotice(): Boolean = noticeLiveData.value != null

    fun isFolded(): Boolean = fullDataStore.chatFolded

    /**
     * A locked chat never toggles. Otherwise an unfolded chat can always fold, while a folded chat
     * expands only when the list is scrollable; for example folded and not scrollable gives false.
     */
    private fun canToggleChat(isChatScrollable: Boolean): Boolean {
        val folded = isFolded()
        return (folded && isChatScrollable || !folded) && !fullDataStore.isChatLocked
    }

    companion object {
        internal val TAG = ShoppingLiveViewerReplayChatViewModel::class.java.simpleName
        private const val TAG_CHAT_KEY = "tagChat"
        private const val TAG_NOTICE_KEY = "tagNotice"
        /**
         * Seconds before the last loaded chat or notice at which the next page is requested.
         */
        private const val REQUEST_THRESHOLD_SECONDS = 5
    }
}
