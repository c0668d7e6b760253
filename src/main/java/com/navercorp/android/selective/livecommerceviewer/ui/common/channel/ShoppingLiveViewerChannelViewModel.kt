/*
 * Drives the channel drawer: it turns channel data from a swappable data store into UI state
 * flows, and fetches channel info, subscriber count and messages through the repository.
 * initCollectors runs at construction and on every setDataStore. It cancels the children of
 * pageSelectedScope and relaunches collectors that map the store's channel info, visibility and
 * event flows into private MutableStateFlows. start() sends the three network requests once per
 * initialized cycle; channel info goes back into the store, while the count and messages go
 * straight into local state. Click handlers read the current channel info and emit one-shot events
 * or hand web view and request changes to the base class; reset() clears state so start() can
 * fetch again.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.util.Log
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createNlogShpActionUid
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatNumber
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isShoppingLiveUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerChannelProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * The data store is held in a var so setDataStore can swap it; fullDataStore and requestInfo read
 * it on each access, so every handler sees the current store.
 */
internal class ShoppingLiveViewerChannelViewModel(
    private var dataStore: IShoppingLiveViewerChannelProducer
) : ShoppingLiveViewerBaseViewModel() {
    /**
     * A repository created per view model instance; all three channel requests go through it.
     */
    internal val repository: ShoppingLiveViewerChannelRepository =
        ShoppingLiveViewerChannelRepository()
    private val _serviceUrl: MutableStateFlow<String?> = MutableStateFlow(null)
    val serviceUrl: StateFlow<String?> = _serviceUrl
    private val _broadcastOwnerService: MutableStateFlow<String?> = MutableStateFlow(null)
    val broadcasterName: StateFlow<String?> = _broadcastOwnerService
    private val _storeUrlExposed: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val storeUrlExposed: StateFlow<Boolean?> = _storeUrlExposed
    /**
     * No replay: an emitted share URL reaches only collectors subscribed at that moment and is
     * dropped when none are.
     */
    private val _shareDialogUrlEvents = MutableSharedFlow<String>()
    val shareDialogUrlEvent: SharedFlow<String> = _shareDialogUrlEvents
    /**
     * Backs viewerCount with the text from formatViewerCount; it stays null until the first
     * successful count request.
     */
    private val _subscriberCount: MutableStateFlow<String?> = MutableStateFlow(null)
    val viewerCount: StateFlow<String?> = _subscriberCount
    private val _drawerVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val drawerVisible: MutableStateFlow<Boolean> = _drawerVisible
    private val _title: MutableStateFlow<String?> = MutableStateFlow(null)
    val title: StateFlow<String?> = _title
    private val _channelMessages: MutableStateFlow<List<ShoppingLiveViewerChannelMessageResult>> =
        MutableStateFlow(listOf())
    val channelMessages: StateFlow<List<ShoppingLiveViewerChannelMessageResult>> = _channelMessages
    /**
     * Pair of (messages non-empty, drawer visible); for example, loaded messages with a closed
     * drawer give true to false. It starts as false to false before either flow emits and stays
     * live in viewModelScope.
     */
    val marginTopAndVisible: StateFlow<Pair<Boolean, Boolean>> =
        _drawerVisible.combine(
            _channelMessages.map { channelMessages ->
                channelMessages.isNotEmpty()
            }
        ) { isDrawerVisible: Boolean, hasMarginTop: Boolean ->
            hasMarginTop to isDrawerVisible
        }
            .toStateFlow(viewModelScope, false to false)
    /**
     * Null only until a collector writes it; the channel info collector writes false for missing
     * info or a null flag, never null.
     */
    private val _alarmOn = MutableStateFlow<Boolean?>(null)
    val alarmOn: StateFlow<Boolean?> = _alarmOn
    private val _storeVisible = MutableStateFlow(false)
    val storeVisible: StateFlow<Boolean> = _storeVisible
    private val _marginTopVisible = MutableStateFlow(false)
    val marginTopVisible: StateFlow<Boolean> = _marginTopVisible
    private val _infoVisible = MutableStateFlow(false)
    val infoVisible: StateFlow<Boolean> = _infoVisible
    /**
     * Close requests also have no replay and are lost when nothing is collecting.
     */
    private val _closeDrawerEvents = MutableSharedFlow<Unit>()
    val closeDrawerEvent: SharedFlow<Unit> = _closeDrawerEvents
    private val _dragEnabled: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val dragEnabled: StateFlow<Boolean> = _dragEnabled

    /**
     * 채널의 정보를 가져오기 위한 초기화 작업을 확인하는 플래그
     */
    internal var initialized: Boolean = false

    init {
        initCollectors()
    }

    /**
     * Stores the on-air flag fed by visibilityLiveData; onClickProfileSlot reads this value, while
     * onClickStoreUrl and isStoreUrlExposed read the flag on the channel info instead.
     */
    internal fun setOnAir(isOnAir: Boolean) {
        _storeUrlExposed.value = isOnAir
    }

    /**
     * Read from the current data store on every access, so log text and the viewer id comparison
     * follow a store swap.
     */
    private val requestInfo: ShoppingLiveViewerRequestInfo
        get() = fullDataStore.requestInfo

    /**
     * Does nothing without an owner id. On success the result goes into the data store, and the
     * initCollectors collectors spread it to nickname, URL, alarm, store and title state. It runs
     * in pageSelectedScope, so a later initCollectors call cancels it while it is still in flight.
     */
    private fun requestChannelInfo() {
        val channelId = getBroadcastOwnerId() ?: return
        pageSelectedScope.launch {
            // The same text prefixes both outcomes: failure is logged as a warning and
            // cancellation as info, and neither changes any state.
            val logMessage =
                "viewerId=${requestInfo.viewerId}, externalServiceId=${requestInfo.externalServiceId}, " +
                    "channelId= $channelId"

            this.requestApiWithFlow(
                action = {
                    repository.requestChannelInfo(channelId)
                },
                onSuccess = { result ->
                    fullDataStore.setChannelInfo(result)
                },
                onFailure = { error -> Log.w(TAG, "$logMessage, $error") },
                onCancel = { cancel ->
                    Log.i(TAG, "$logMessage, $cancel")
                }
            )
        }
    }

    /**
     * Unlike channel info, messages go straight into local state rather than the store, which is
     * why reset clears them here.
     */
    private fun requestChannelMessages() {
        val channelId = getBroadcastOwnerId() ?: return
        pageSelectedScope.launch {
            val logMessage =
                "viewerId=${requestInfo.viewerId}, externalServiceId=${requestInfo.externalServiceId}, " +
                    "channelId= $channelId"

            this.requestApiWithFlow(
                action = {
                    repository.requestChannelMessages(channelId)
                },
                onSuccess = { result ->
                    setChannelMessages(result)
                },
                onFailure = { error -> Log.w(TAG, "$logMessage, $error") },
                onCancel = { cancel ->
                    Log.i(TAG, "$logMessage, $cancel")
                }
            )
        }
    }

    /**
     * Uses viewModelScope rather than pageSelectedScope, so the cancelChildren call in
     * initCollectors does not stop a toggle in progress.
     */
    fun onClickAlarm() {
        viewModelScope.launch {
            fullDataStore.toggleAlarm()
        }
    }

    /**
     * Called by start, and again on each unitEventsFlow event after initialization. A missing
     * value counts as 0, which formatViewerCount renders with the w7 pattern.
     */
    internal fun requestChannelSubscriberCount() {
        val channelId = getBroadcastOwnerId() ?: return
        pageSelectedScope.launch {
            val logMessage =
                "viewerId=${requestInfo.viewerId}, externalServiceId=${requestInfo.externalServiceId}, " +
                    "channelId= $channelId"

            this.requestApiWithFlow(
                action = {
                    repository.requestChannelSubscriberCount(channelId)
                },
                onSuccess = { result ->
                    setViewerCount(formatViewerCount(result.value ?: 0L))
                },
                onFailure = { error -> Log.w(TAG, "$logMessage, $error") },
                onCancel = { cancel ->
                    Log.i(TAG, "$logMessage, $cancel")
                }
            )
        }
    }

    fun onClickCloseDrawer() {
        closeDrawer()
    }

    /**
     * Opens the service home URL in the PIP web view only when the channel info marks the store
     * URL as exposed and the URL is not blank. With no channel info or no URL, nothing happens.
     */
    fun onClickStoreUrl() {
        fullDataStore.channelInfoStateFlow.value?.broadcasterServiceHomeEndUrl?.let { url ->
            val channelInfo = fullDataStore.channelInfoStateFlow.value
            if (channelInfo?.storeUrlExposed.isTrue() && url.isNotBlank()) {
                val webViewRequestInfo = ShoppingLiveViewerWebViewRequestInfo(url)
                updateRequestPipWebView(webViewRequestInfo)
            }
        }
    }

    /**
     * Emits the broadcaster end URL as a share event and does nothing when the channel info or the
     * URL is missing.
     */
    fun onClickBroadcasterEndUrl() {
        fullDataStore.channelInfoStateFlow.value?.broadcasterEndUrl?.let { url ->
            showShareDialog(url)
        }
    }

    /**
     * The emit goes to a shared flow without replay, so the drawer closes only if the view is
     * collecting at that moment.
     */
    internal fun closeDrawer() {
        viewModelScope.launch {
            _closeDrawerEvents.emit(Unit)
        }
    }

    /**
     * Returns null when there is no channel info or no expected start date; initCollectors turns
     * that into a null title and a hidden info row. Otherwise it parses the date, formats it with
     * the pattern and fills the q5 string.
     */
    internal fun buildBroadcastStartDateText(channelInfo: ShoppingLiveViewerChannelInfoResult?): String? =
        channelInfo?.broadcastExpectedStartDate?.let { dateTime ->
            ResourceUtils.getFormattedString(
                R.string.q5,
                ShoppingLiveViewerDateUtil.formatDateWithPattern(
                    ShoppingLiveViewerDateUtil.parseToDate(dateTime),
                    pattern = "M월 d일 a h시 mm분"
                )
            )
        }

    /**
     * Picks a pattern by size. From 100000 up the count is divided by 10000, so 123456 goes to u7
     * as 12.3456. From 10000 up it is also divided, so 15000 goes to v7 as 1.5. Below 10000,
     * including zero and negatives, the raw count goes to w7.
     */
    internal fun formatViewerCount(count: Long): String =
        when {
            count >= 100000L -> formatNumber(
                pattern = ResourceUtils.getStringResource(R.string.u7),
                number = count.toDouble() / 10000L
            )

            count >= 10000L -> formatNumber(
                pattern = ResourceUtils.getStringResource(R.string.v7),
                number = count.toDouble() / 10000L
            )

            else -> formatNumber(
                pattern = ResourceUtils.getStringResource(R.string.w7),
                number = count.toDouble()
            )
        }

    internal fun setTitle(title: String?) {
        _title.value = title
    }

    internal fun setBroadcastOwnerService(broadcastOwnerService: String?) {
        _broadcastOwnerService.value = broadcastOwnerService
    }

    internal fun setServiceUrl(serviceUrl: String?) {
        _serviceUrl.value = serviceUrl
    }

    /**
     * Cancelling the children first drops the collectors and in-flight requests bound to the
     * previous store, so a swap never leaves two sets writing the same state. Each collector is
     * then relaunched against fullDataStore, which now returns the new store.
     */
    private fun initCollectors() {
        val pageScope = pageSelectedScope
        pageScope.coroutineContext.cancelChildren(CancellationException("PAGE_NOT_SELECTED"))

        // 채널 정보
        pageScope.launch {
            fullDataStore.channelInfoStateFlow
                .map { channelInfo -> channelInfo?.nickname }
                .collectLatest { name ->
                    setBroadcastOwnerService(name)
                }
        }
        pageScope.launch {
            fullDataStore.channelInfoStateFlow
                .map { channelInfo -> channelInfo?.broadcasterServiceHomeEndUrl }
                .collectLatest { url ->
                    setServiceUrl(url)
                }
        }
        // Missing channel info or a null alarm flag is written as false.
        pageScope.launch {
            fullDataStore.channelInfoStateFlow
                .map { channelInfo -> channelInfo?.alarmOn }
                .collectLatest { isAlarmOn ->
                    setAlarmOn(isAlarmOn.isTrue())
                }
        }
        // Launched in the same scope as the other collectors, so it is cancelled and relaunched
        // with them on each store swap.
        pageScope.launch { collectAlarmOnNonNull(fullDataStore.alarmVisibleLive.asFlow()) }
        pageScope.launch {
            fullDataStore.channelInfoStateFlow
                .map { channelInfo -> channelInfo?.storeUrlExposed.isTrue() }
                .collectLatest { isExposed ->
                    setStoreVisible(isExposed)
                }
        }
        // One mapping feeds both the title text and the info row visibility, so the row shows
        // exactly when a start date text exists.
        pageScope.launch {
            fullDataStore.channelInfoStateFlow
                .map { channelInfo -> buildBroadcastStartDateText(channelInfo) }
                .collectLatest { text ->
                    setTitle(text)
                    setInfoVisible(text != null)
                }
        }
        // 그 외
        pageScope.launch {
            // Null values from the LiveData are skipped, so storeUrlExposed keeps its last on-air
            // flag until a real value arrives.
            fullDataStore.visibilityLiveData.asFlow()
                .filterNotNull()
                .collectLatest { isOnAir ->
                    setOnAir(isOnAir)
                }
        }
        // Each boolean event sets drawer visibility and the top margin flag to the same value.
        pageScope.launch {
            fullDataStore.booleanEventsFlow
                .collectLatest { isVisible ->
                    setDrawerVisible(isVisible)
                    setMarginTopVisible(isVisible)
                }
        }
        // Refresh events are ignored until start has run, and again after reset.
        pageScope.launch {
            fullDataStore.unitEventsFlow
                .collectLatest {
                    if (initialized) {
                        requestChannelSubscriberCount()
                    }
                }
        }
    }

    internal fun setAlarmOn(isAlarmOn: Boolean) {
        _alarmOn.value = isAlarmOn
    }

    internal fun setViewerCount(viewerCount: String) {
        _subscriberCount.value = viewerCount
    }

    internal fun setDrawerVisible(isVisible: Boolean) {
        _drawerVisible.value = isVisible
    }

    internal fun setStoreVisible(isVisible: Boolean) {
        _storeVisible.value = isVisible
    }

    internal fun setInfoVisible(isVisible: Boolean) {
        _infoVisible.value = isVisible
    }

    internal fun setMarginTopVisible(isVisible: Boolean) {
        _marginTopVisible.value = isVisible
    }

    private fun showShareDialog(shareDialogUrl: String) {
        viewModelScope.launch {
            _shareDialogUrlEvents.emit(shareDialogUrl)
        }
    }

    internal fun setChannelMessages(channelMessages: List<ShoppingLiveViewerChannelMessageResult>) {
        _channelMessages.value = channelMessages
    }

    /**
     * Chooses the id by request type, checking live first, then replay, then short clip. The id is
     * read from the matching store subclass, so a store of another type yields null and every
     * request is skipped. For short clips the channel id is used.
     */
    private fun getBroadcastOwnerId(): Long? =
        if (requestInfo.isLive) {
            (fullDataStore as? ShoppingLiveViewerLiveDataStore)?.liveInfoData?.value?.broadcastOwnerId
        } else if (requestInfo.isReplay) {
            (fullDataStore as? ShoppingLiveViewerReplayDataStore)?.liveInfo?.value?.broadcastOwnerId
        } else if (requestInfo.isShortClip) {
            (fullDataStore as? ShoppingLiveViewerShortClipDataStore)?.shortClipResult?.value?.channelId
        } else {
            null
        }

    /**
     * Clears messages locally and asks the store to drop its channel info. Resetting initialized
     * lets the next start fetch everything again; until then tryCloseDrawer returns false and
     * count refresh events are ignored.
     */
    fun reset() {
        setChannelMessages(listOf())
        fullDataStore.setChannelInfo(null)
        initialized = false
    }

    /**
     * Declared as a getter, not a stored value, so every read follows the latest setDataStore.
     */
    public override val fullDataStore: IShoppingLiveViewerChannelProducer get() = dataStore

    /**
     * The view model's line in API logs (the request callbacks end their log text with it).
     */
    internal val modelTitle: String
        get() = neloLogString

    /**
     * Guarded by initialized, so repeated calls fetch only once per cycle; the three requests run
     * concurrently in pageSelectedScope and may finish in any order.
     */
    fun start() {
        if (initialized.not()) {
            initialized = true
            requestChannelInfo()
            requestChannelSubscriberCount()
            requestChannelMessages()
        }
    }

    /**
     * Ignored when the message has no link; otherwise the close event is emitted before the modal
     * web view request.
     */
    fun onClickMarketingMessage(message: ShoppingLiveViewerChannelMessageResult.MarketingMessage) {
        val linkUrl = message.linkUrl ?: return
        closeDrawer()
        updateShowModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(url = linkUrl))
    }

    fun changeDataStore(dataStore: IShoppingLiveViewerChannelProducer) {
        setDataStore(dataStore)
    }

    /**
     * Relaunches the collectors against the new store but leaves initialized unchanged, so no
     * request is repeated unless reset and start run.
     */
    fun setDataStore(dataStore: IShoppingLiveViewerChannelProducer) {
        this.dataStore = dataStore
        initCollectors()
    }

    /**
     * The click is logged even when there is no bridge URL. The STI flag is true only when the URL
     * passes isShoppingLiveUrl, so a null URL sends false. Navigation happens only after logging
     * and only when a URL exists.
     */
    fun onClickBridgeSlot(areaPosition: IntArray) {
        val bridgeUrl = fullDataStore.channelInfoStateFlow.value?.broadcastBridgeUrl

        // NLog
        val nlogContentType =
            fullDataStore.channelInfoStateFlow.value?.nlogContentType
        val nlogContentId =
            fullDataStore.channelInfoStateFlow.value?.nlogContentId
        val custom = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
            contentType = nlogContentType,
            contentId = nlogContentId
        )
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_NEXT_PREVIEW_SLOT,
            areaPosition = areaPosition,
            contentsParam = custom,
            isNeedToSendSti = bridgeUrl?.isShoppingLiveUrl() == true
        )
        if (bridgeUrl == null) return
        updateRequestPipWebView(ShoppingLiveViewerWebViewRequestInfo(bridgeUrl))
    }

    fun onClickProfileSlot(areaPosition: IntArray) {
        // NLog
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_PROFILE_ONAIR_SLOT,
            areaPosition = areaPosition,
            contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                contentType = fullDataStore.channelInfoStateFlow.value?.nlogContentType,
                contentId = fullDataStore.channelInfoStateFlow.value?.nlogContentId
            )
        )
        fullDataStore.channelInfoStateFlow.value?.let { channelInfo ->
            val profileLinkUrl = channelInfo.profileLinkUrl
            // Requires the on-air value stored by setOnAir, not the channel info flag, plus a link
            // that is not blank.
            if (profileLinkUrl != null && storeUrlExposed.value.isTrue() && profileLinkUrl.isNotBlank()) {
                val newRequestInfo = ShoppingLiveViewerRequestInfo(
                    profileLinkUrl,
                    nlogShpActionUid = createNlogShpActionUid()
                )
                // A link that resolves to the viewer already shown only closes the drawer instead
                // of loading the same request again; any other viewer id switches the request.
                if (newRequestInfo.viewerId == requestInfo.viewerId) {
                    closeDrawer()
                } else {
                    updateRequest(newRequestInfo)
                }
            }
        }
    }

    fun setDragEnabled(isDragEnabled: Boolean) {
        _dragEnabled.value = isDragEnabled
    }

    /**
     * Reads the channel info flag directly, so it can differ from storeUrlExposed, which holds the
     * on-air state.
     */
    fun isStoreUrlExposed(): Boolean {
        return fullDataStore.channelInfoStateFlow.value?.storeUrlExposed.isTrue()
    }

    /**
     * Returns true only when a close event was emitted, which requires start to have run since the
     * last reset.
     */
    fun tryCloseDrawer(): Boolean {
        if (initialized) {
            closeDrawer()
            return true
        }
        return false
    }

    companion object {
        /**
         * Log tag used by the request failure and cancel callbacks.
         */
        internal val TAG = ShoppingLiveViewerChannelViewModel::class.java.simpleName
    }
}
