/*
 * Drives the recommendation popup in the live, replay and short-clip viewers: it decides whether
 * the popup may appear, fetches recommended items page by page, and exposes the title, subtitle,
 * items and visibility as flows for the view. On construction it starts collectors that match the
 * request type. Live status changes or short-clip status changes start a first-page request, and a
 * promotion-winner event hides the popup. Each request must pass a set of gates before a
 * repository is called. A valid result goes through the apply methods, which update the shared
 * flows and `nextPageKey`, the cursor that later non-first calls send. Tapping an item first sends
 * a recommendation log and then runs an after-action built from the item and this view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar.ShoppingLiveViewerGroostarRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupRecommendLogRequest
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupShortClipListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createNlogShpActionUid
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * The single full data store is narrowed with `as?` casts to live, replay or short-clip stores.
 * When the store does not implement one of those interfaces, the matching branch returns early or
 * yields null instead of failing.
 */
internal class ShoppingLiveViewerRecommendPopupViewModel(
    private val dataStore: IShoppingLiveViewerFullDataStore,
) : ShoppingLiveViewerBaseViewModel() {

    /**
     * Hands the constructor's store to the base view model, so both read from the same store.
     */
    override val fullDataStore: IShoppingLiveViewerFullDataStore
        get() = dataStore

    /**
     * Lazy, and first read during init through `initCollectors`. The value is cached from then on,
     * so a later change to `dataStore.requestInfo` is not seen here.
     */
    val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy { dataStore.requestInfo }

    // region Repositories
    internal val liveRepository: ShoppingLiveViewerLiveRepository by lazy { ShoppingLiveViewerLiveRepository() }
    /**
     * Each repository is created on first use. A viewer only builds the repository its request
     * type calls, and the groostar repository is built only once an item is clicked.
     */
    internal val replayRepository: ShoppingLiveViewerReplayRepository by lazy { ShoppingLiveViewerReplayRepository() }
    private val shortClipRepository: ShoppingLiveViewerShortClipRepository by lazy { ShoppingLiveViewerShortClipRepository() }
    private val groostarRepository: ShoppingLiveViewerGroostarRepository by lazy { ShoppingLiveViewerGroostarRepository() }
    // endregion

    // region ──────────────────────────────────────────────────
    // Popup state
    // ──────────────────────────────────────────────────

    private val _title: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Stays empty until a valid response brings a non-null header value.
     */
    val title: StateFlow<String> = _title

    private val _subtitle: MutableStateFlow<String> = MutableStateFlow("")
    val subtitle: StateFlow<String> = _subtitle

    private val _items: MutableStateFlow<List<ShoppingLiveViewerItem<*>>> = MutableStateFlow(emptyList())
    /**
     * Replaced as a whole on every successful page rather than appended to, so the view always
     * shows only the latest page.
     */
    val items: StateFlow<List<ShoppingLiveViewerItem<*>>> = _items

    /**
     * Created with no replay and no buffer. A value emitted while nothing collects is dropped, and
     * a late collector does not receive an earlier show or hide.
     */
    private val _showPopup = MutableSharedFlow<Boolean>()
    val popupShown: SharedFlow<Boolean> = _showPopup

    private val _listVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Always written as the opposite of `endVisible` in `updatePopupState`. Both flows are false
     * until the first valid result arrives.
     */
    val listVisible: StateFlow<Boolean> = _listVisible

    private val _endVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Exposed as a `SharedFlow`, but it is backed by a `StateFlow`, so a new collector still gets
     * the current value immediately.
     */
    val endVisible: SharedFlow<Boolean> = _endVisible

    /**
     * Paging cursor, written only after a valid response. First requests ignore it and send null.
     * A non-first call made while it is null also sends null.
     */
    private var nextPageKey: String? = null
    // endregion

    internal companion object {
        const val PAGE_SIZE = 4
        /**
         * Passed as the `timeout` argument of every repository call: 2000 ms.
         */
        private const val REQUEST_DELAY_MILLIS = 2000L
        internal val TAG = ShoppingLiveViewerRecommendPopupViewModel::class.java.simpleName
    }

    /**
     * The listener is registered before the collectors are launched. The collectors run in
     * `viewModelScope`, so they end when the view model is cleared.
     */
    init {
        registerDataUpdateListener()
        initCollectors()
    }

    /**
     * Returns null for live and short-clip stores, which makes `liveStatusLiveData` skip this
     * branch.
     */
    private fun replayDataStore(): IShoppingLiveViewerReplayDataStore? {
        return dataStore as? IShoppingLiveViewerReplayDataStore
    }

    private fun shortClipDataStore(): IShoppingLiveViewerShortClipDataStore? {
        return dataStore as? IShoppingLiveViewerShortClipDataStore
    }

    /**
     * Null when the store is not a short-clip store. A short-clip store may also hold a null
     * status value.
     */
    private fun shortClipStatusLiveData(): LiveData<ShoppingLiveViewerShortClipStatus?>? {
        return shortClipDataStore()?.shortClipStatus
    }

    private fun currentShortClipStatus(): ShoppingLiveViewerShortClipStatus? {
        // A snapshot of `LiveData.value`, read at call time. It is null until the store has posted
        // a status.
        return shortClipStatusLiveData()?.value
    }

    private fun initCollectors() {
        // Live takes priority over short clip. A replay request matches neither branch, so it
        // starts no collectors, and its requests come only from `requestRecommendPopupForType`.
        when {
            viewerRequestInfo.isLive -> initLiveCollectors()
            viewerRequestInfo.isShortClip -> initShortClipCollectors()
        }
    }

    // region ── Live events ─────────────────────────────────────

    private fun initLiveCollectors() {
        // Not a live store, so no live collectors are started.
        val liveStore = liveDataStore() ?: return

        viewModelScope.launch {
            // `asFlow` delivers the LiveData's current value when collection starts, so an already
            // present status triggers a request at once. Repeated triggers are harmless: once the
            // viewer type is recorded as shown, first requests stop at the gate.
            liveStore.statusData.asFlow().collectLatest {
                if (it != null) {
                    requestRecommendPopup(true)
                }
            }
        }

        viewModelScope.launch {
            // This is a second trigger on the same store. Both collectors call the first-page
            // request, and the preference check in `setRecommendPopupShown` lets only one of the
            // responses emit a show.
            liveStore.liveStatusLive.asFlow().collectLatest {
                if (it != null) {
                    requestRecommendPopup(true)
                }
            }
        }

        viewModelScope.launch {
            liveStore.promotionWinnerFlow.collectLatest { model ->
                if (model != null) {
                    // Only hides the popup. The shown preference is left untouched, so the popup
                    // still does not reopen through a first request.
                    setRecommendPopupShown(false)
                }
            }
        }
    }
    // endregion

    // region ── ShortClip events ────────────────────────────────

    private fun initShortClipCollectors() {
        // No short-clip status LiveData is available, so nothing is collected.
        val store = shortClipStatusLiveData() ?: return
        viewModelScope.launch {
            store.asFlow().collectLatest {
                if (it != null) {
                    // Same pattern as the live collectors, but this uses the short-clip endpoint
                    // and the shorter gate list.
                    requestShortClipRecommendPopup(true)
                }
            }
        }
    }
    // endregion

    fun requestRecommendPopupForType() {
        // Always a non-first call, used for later pages. The shown-already preference is skipped,
        // but the other gates still apply and `nextPageKey` is sent.
        if (viewerRequestInfo.isShortClip) {
            requestShortClipRecommendPopup(false)
        } else {
            requestRecommendPopup(false)
        }
    }

    /**
     * Returns true when a request was dispatched, not when it succeeded. For example, with isFirst
     * true and the viewer type already stored as shown, the gate fails and false is returned with
     * no network call. With isFirst false, the preference is never read.
     */
    fun requestRecommendPopup(isFirst: Boolean): Boolean {
        val liveId = viewerRequestInfo.liveId
        val viewerId: String = viewerRequestInfo.viewerType.viewerType
        val isReplayPopup: Boolean = viewerRequestInfo.isRelatedLive
        // Short-circuits, so the preference is read only for first requests.
        val isViewerShownAlready = isFirst && ShoppingLiveViewerPreferenceManager.isViewerShown(viewerId)
        val isContentLayerCloseEnable = ShoppingLiveViewerSdkUiConfigsManager.isContentLayerCloseEnable()
        // All six conditions must hold. A landscape screen, a related-live request, a missing live
        // status or a disabled content-layer close each block the request on its own.
        val isShow =
            viewerRequestInfo.isLiveOrReplay
                && currentLiveStatus()?.isRecommendPopupVisible().isTrue()
                && !dataStore.isLandscape
                && !isReplayPopup
                && !isViewerShownAlready
                && isContentLayerCloseEnable
        if (!isShow) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > requestRecommendPopup > liveId:$liveId, " +
                    "isShow:$isShow, isLiveOrReplay:${
                        viewerRequestInfo.isLiveOrReplay
                    }, isRecommendPopupVisible:${currentLiveStatus()?.isRecommendPopupVisible()}, " +
                    "isLandscape:${dataStore.isLandscape}, " +
                    "isRelatedLive:$isReplayPopup, isRecommendPopupShown:$isViewerShownAlready, " +
                    "isContentLayerCloseEnable:$isContentLayerCloseEnable",
            )
            return false
        }

        // Used only in the log lines below. The repositories choose their own endpoints.
        val apiUrl =
            if (viewerRequestInfo.isLive) {
                "v1/broadcast/{id}/lives/recommend-popup"
            } else {
                "v1/broadcast/{id}/replays/recommend-popup"
            }

        // A first request restarts paging from the beginning, whatever cursor is stored.
        val nextKey = if (isFirst) null else nextPageKey
        val params = "liveId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId}, nextKey=$nextKey"
        ShoppingLiveViewerLogger.reportRetrofitStart(TAG, apiUrl, params)
        // Success routes to `applyRecommendPopupResult` and failure routes to
        // `handleRecommendPopupFailure`, and both receive the same `isFirst`.
        pageSelectedScope.requestApiWithFlow(
            action = {
                if (viewerRequestInfo.isLive) {
                    liveRepository.requestLiveRecommendPopup(
                        liveId = liveId,
                        nextKey = nextKey,
                        timeout = REQUEST_DELAY_MILLIS,
                    )
                } else {
                    replayRepository.requestReplayRecommendPopup(
                        liveId = liveId,
                        nextKey = nextKey,
                        timeout = REQUEST_DELAY_MILLIS,
                    )
                }
            },
            onSuccess = { response ->
                applyRecommendPopupResult(response, isFirst)
                ShoppingLiveViewerLogger.reportRetrofitFinish(TAG, apiUrl, params)
            },
            onFailure = { error ->
                handleRecommendPopupFailure(isFirst)
                ShoppingLiveViewerLogger.reportRetrofitError(TAG, apiUrl, params, error.throwable)
            },
        )
        return true
    }

    @Suppress("LongMethod")
    fun requestShortClipRecommendPopup(isFirst: Boolean): Boolean {
        // The short-clip id is kept under the name `liveId` and is used both for the request and
        // for the logs.
        val liveId = viewerRequestInfo.shortClipId
        val isRecommendPopupVisible = currentShortClipStatus()?.isRecommendPopupVisible()
        val isViewerShownAlready = isFirst && ShoppingLiveViewerPreferenceManager.isViewerShown(
            ShoppingLiveViewerType.SHORT_CLIP.viewerType,
        )
        val isContentLayerCloseEnable = ShoppingLiveViewerSdkUiConfigsManager.isContentLayerCloseEnable()
        // There are fewer gates than in the live or replay path: orientation, the related-live
        // flag and the viewer type are not checked.
        val shouldShow = isRecommendPopupVisible.isTrue() && !isViewerShownAlready && isContentLayerCloseEnable
        if (!shouldShow) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > requestShortClipRecommendPopup > liveId:$liveId, " +
                    "isShow:$shouldShow, isRecommendPopupVisible:$isRecommendPopupVisible, " +
                    "isRecommendPopupShown:$isViewerShownAlready, " +
                    "isContentLayerCloseEnable:$isContentLayerCloseEnable",
            )
            return false
        }

        // Shares the `nextPageKey` cursor with the live and replay path. Only one path is active
        // per request type.
        val nextKey = if (isFirst) null else nextPageKey
        val params =
            "shortclipId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId}, nextKey=$nextKey"
        ShoppingLiveViewerLogger.reportRetrofitStart(
            TAG,
            "requestShortClipRecommendPopup",
            params,
        )
        // Mirrors the live request. The log label is the method name rather than an endpoint path.
        pageSelectedScope.requestApiWithFlow(
            action = {
                shortClipRepository.requestShortClipRecommendPopup(
                    shortClipId = liveId,
                    nextKey = nextKey,
                    timeout = REQUEST_DELAY_MILLIS,
                )
            },
            onSuccess = { data ->
                applyShortClipRecommendPopupResult(data, isFirst)
                ShoppingLiveViewerLogger.reportRetrofitFinish(
                    TAG,
                    "requestShortClipRecommendPopup",
                    params,
                )
            },
            onFailure = { error ->
                handleRecommendPopupFailure(isFirst)
                ShoppingLiveViewerLogger.reportRetrofitError(
                    TAG,
                    "requestShortClipRecommendPopup",
                    params,
                    error.throwable,
                )
            },
        )
        return true
    }

    internal fun applyRecommendPopupResult(
        response: ShoppingLiveViewerRecommendPopupListResult,
        isFirst: Boolean,
    ) {
        // A response that fails its own validity check is handled like a network failure: a first
        // page dismisses the popup, and a later page shows a snackbar.
        if (!response.isValid()) {
            handleRecommendPopupFailure(isFirst)
            return
        }

        // The header, items, cursor and shown flag are applied in that order. `updatePopupState`
        // receives the response's next key directly, because `nextPageKey` is not updated yet at
        // this point.
        updatePopupState(
            title = response.subLabel,
            subtitle = response.label,
            nextKey = response.nextKey,
            isFirst = isFirst,
        )
        // Each converted item gets a click callback bound to `onClickLive`, and the callback
        // receives the tapped item and its screen area.
        setItems(
            response.convertToShoppingLiveViewerItems { item, areaPosition ->
                onClickLive(item, areaPosition)
            },
        )
        nextPageKey = response.nextKey
        if (isFirst) {
            // Only the first page can open the popup. `setRecommendPopupShown` records the viewer
            // type and emits a show once.
            setRecommendPopupShown(true)
        }
    }

    internal fun applyShortClipRecommendPopupResult(
        response: ShoppingLiveViewerRecommendPopupShortClipListResult,
        isFirst: Boolean,
    ) {
        if (!response.isValid()) {
            handleRecommendPopupFailure(isFirst)
            return
        }
        updatePopupState(
            title = response.subLabel,
            subtitle = response.label,
            nextKey = response.nextKey,
            isFirst = isFirst,
        )
        // The click callback is bound to `onClickShortClip`, so taps on this list log a short-clip
        // target.
        setItems(response.convertToShoppingLiveViewerItems { item, areaPosition -> onClickShortClip(item, areaPosition) })
        nextPageKey = response.nextKey
        if (isFirst) setRecommendPopupShown(true)
    }

    /**
     * Updates the header texts that are present and switches between the list and the end view.
     * The list stays hidden only when the first page has no next key.
     */
    private fun updatePopupState(
        title: String?,
        subtitle: String?,
        nextKey: String?,
        isFirst: Boolean,
    ) {
        // Example: a first page with next key "k" gives list true and end false. A first page with
        // a null key gives list false and end true. Any later page gives list true, even when its
        // key is null.
        val isListVisible = !isFirst || nextKey != null
        // A null header value keeps the text from the previous page.
        if (title != null) setTitle(title)
        if (subtitle != null) setSubtitle(subtitle)
        setListVisible(isListVisible)
        setEndVisible(!isListVisible)
    }

    // region ── Click handlers ──────────────────────────────────

    private fun onClickLive(
        item: ShoppingLiveViewerItem<*>,
        areaPosition: IntArray,
    ) {
        // An item of any other type is ignored, and neither a log nor a viewer change happens.
        val recommendPopupItem = item as? ShoppingLiveViewerRecommendPopupItem ?: return
        // The log fields are positional: action, event, the item's recommend reason, the target
        // type and the broadcast id as text.
        val request =
            ShoppingLiveViewerRecommendPopupRecommendLogRequest(
                "CLOSE_POPUP",
                "CLICK",
                recommendPopupItem.recommendReason,
                "BROADCAST",
                recommendPopupItem.broadcastId.toString(),
            )
        // Passed as the `onFinish` lambda, so it runs after the log call whether that call
        // succeeds or fails.
        val afterAction = OnClickLiveAfterAction(recommendPopupItem, this, areaPosition)
        requestRecommendLog(request, afterAction)
    }

    private fun onClickShortClip(
        item: ShoppingLiveViewerItem<*>,
        areaPosition: IntArray,
    ) {
        // Same flow as `onClickLive`, but the target type is SHORTCLIP and the id is the
        // short-clip id.
        val recommendPopupShortClipItem = item as? ShoppingLiveViewerRecommendPopupShortClipItem ?: return
        val request =
            ShoppingLiveViewerRecommendPopupRecommendLogRequest(
                "CLOSE_POPUP",
                "CLICK",
                recommendPopupShortClipItem.recommendReason,
                "SHORTCLIP",
                recommendPopupShortClipItem.shortClipId.toString(),
            )
        val afterAction = OnClickShortClipAfterAction(recommendPopupShortClipItem, this, areaPosition)
        requestRecommendLog(request, afterAction)
    }

    /**
     * A null or blank viewer URL is only logged. No click event is sent and the request is left
     * unchanged.
     */
    internal fun changeViewer(
        viewerUrl: String?,
        productUrl: String?,
        nlogContentType: String?,
        nlogContentId: String?,
        areaPosition: IntArray,
    ) {
        if (viewerUrl.isNullOrBlank()) {
            ShoppingLiveViewerLogger.reportRetrofitError(
                TAG,
                "$TAG > changeViewer viewerUrl error > viewerId:${viewerRequestInfo.viewerId} > " +
                    "viewerUrl:$viewerUrl, productUrl:$productUrl",
            )
            return
        }

        // The click event is sent before the request changes, using the caller's content type,
        // content id and screen area.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPLR_CLZ_RECOM_SLOT,
            areaPosition = areaPosition,
            contentsParam =
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                contentType = nlogContentType,
                contentId = nlogContentId,
            ),
        )
        // Builds a fresh request from the new URL and product link with a newly created action
        // uid, then hands it to the base view model.
        updateRequest(
            ShoppingLiveViewerRequestInfo(
                url = viewerUrl,
                productLink = productUrl,
                nlogShpActionUid = createNlogShpActionUid(),
            ),
        )
    }
    // endregion

    // region ── Helpers ──────────────────────────────────────────

    fun setRecommendPopupShown(isShow: Boolean) {
        // The preference is written before the emit, so a later call for the same viewer type
        // finds it set and emits nothing. Hiding always emits, whatever the preference holds.
        if (isShow) {
            val viewerId = viewerRequestInfo.viewerType.viewerType
            val preferenceManager = ShoppingLiveViewerPreferenceManager
            if (!preferenceManager.isViewerShown(viewerId)) {
                preferenceManager.setViewerTypeShown(viewerId, true)
                emitShowRecommendPopup(true)
            }
        } else {
            emitShowRecommendPopup(false)
        }
    }

    private fun emitShowRecommendPopup(isShow: Boolean) {
        // A coroutine is launched because `emit` suspends until current collectors have received
        // the value.
        viewModelScope.launch {
            _showPopup.emit(isShow)
        }
    }

    /**
     * `onFinish` runs on both success and failure, so a failed log never blocks the follow-up
     * action.
     */
    private fun requestRecommendLog(
        request: ShoppingLiveViewerRecommendPopupRecommendLogRequest,
        onFinish: () -> Unit,
    ) {
        // The id is chosen for the log lines only and is not part of the request body.
        val liveId = if (viewerRequestInfo.isLiveOrReplay) viewerRequestInfo.liveId else viewerRequestInfo.shortClipId
        ShoppingLiveViewerLogger.reportRetrofitStart(
            TAG,
            "requestRecommendLog",
            "liveId:$liveId",
        )
        pageSelectedScope.requestApiWithFlow(
            action = { groostarRepository.sendRecommendPopupLog(request) },
            onSuccess = {
                ShoppingLiveViewerLogger.reportRetrofitFinish(
                    TAG,
                    "requestRecommendLog",
                    "liveId:$liveId",
                )
                onFinish()
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportRetrofitError(
                    TAG,
                    "requestRecommendLog",
                    "liveId:$liveId",
                    error.throwable,
                )
                onFinish()
            },
        )
    }

    internal fun handleRecommendPopupFailure(isFirst: Boolean) {
        // A failure on the first request closes the popup. A failure on a later page keeps the
        // current items and shows a snackbar with the error icon and message.
        if (isFirst) {
            requestDismiss()
        } else {
            val iconRes = R.drawable.shopping_live_viewer_recommend_popup_error_icon
            val snackBarMessage = ResourceUtils.getStringResource(R.string.shopping_live_viewer_recommend_popup_error_message)
            updateShowSnackBar(
                ShoppingLiveViewerSnackBarInfo(
                    message = snackBarMessage,
                    resId = iconRes,
                ),
            )
        }
    }

    private fun setTitle(value: String) {
        _title.value = value
    }

    private fun setSubtitle(value: String) {
        _subtitle.value = value
    }

    private fun setItems(value: List<ShoppingLiveViewerItem<*>>) {
        _items.value = value
    }

    /**
     * `listVisible` and `endVisible` are only ever set together through `updatePopupState`.
     */
    private fun setListVisible(isVisible: Boolean) {
        _listVisible.value = isVisible
    }

    private fun setEndVisible(isVisible: Boolean) {
        _endVisible.value = isVisible
    }

    private fun liveDataStore(): IShoppingLiveViewerLiveDataStore? {
        return dataStore as? IShoppingLiveViewerLiveDataStore
    }

    private fun liveStatusLiveData(): LiveData<ShoppingLiveStatus>? {
        // The live store is checked first, then the replay store. A short-clip store yields null,
        // which makes the live and replay gate fail.
        return when {
            liveDataStore() != null -> liveDataStore()?.liveStatusLive
            replayDataStore() != null -> replayDataStore()?.liveStatus
            else -> null
        }
    }

    private fun currentLiveStatus(): ShoppingLiveStatus? {
        return liveStatusLiveData()?.value
    }
    // endregion
}
