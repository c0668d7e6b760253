/*
 * Drives a drawer of recommended contents: category tabs, lists of items for each content type,
 * loading, empty and visible states, the search animation, and what happens on each click.
 * onDrawerSlide reads the category component from the data store, builds the category tabs and
 * calls requestContents. A successful response is turned into two item lists for each component
 * type, which replace the matching StateFlows; one-shot UI events go out through SharedFlows.
 * Click handlers send an nlog event, sometimes send a recommend log first, and then either switch
 * the viewer through loadContentsUrl or open a web view. resetState arms the next drawer slide so
 * it requests contents again.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.api.contents.ShoppingLiveViewerContentsRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar.ShoppingLiveViewerGroostarRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerComponentTypeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsRecommendLogRequest
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerEventContentType
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerExplrLryTabValues
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createNlogShpActionUid
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * dataStore is a var because onDataStoreChanged can replace it, so every read through
 * getRequestInfo or fullDataStore sees the current store.
 */
internal class ShoppingLiveViewerContentsViewModel(
    private var dataStore: IShoppingLiveViewerFullDataStore
) : ShoppingLiveViewerBaseViewModel() {

    /**
     * Gives the base class the current store, so a replacement made by onDataStoreChanged also
     * reaches base methods such as updateRequest.
     */
    override val fullDataStore: IShoppingLiveViewerFullDataStore
        get() = dataStore


    companion object {
        private val TAG = ShoppingLiveViewerContentsViewModel::class.java.simpleName
    }

    /**
     * While true, updateSearchAnimEvent ignores every call, so searchOpened cannot flip while an
     * animation runs; only setAnimStarted changes it.
     */
    private var animStarted = false

    /**
     * Flipped by updateSearchAnimEvent together with an emitted animation; setSearchOpened writes
     * it without emitting anything.
     */
    private var searchOpened = false

    /**
     * onDrawerSlide uses this to choose the category to load, and null means the first category;
     * onClickCategory does not update it.
     */
    private var currentCategoryId: String? = null

    /**
     * Set true by onDrawerSlide and false by resetState or setDrawerOpened; handleBackPressed
     * consumes back only while it is true.
     */
    private var drawerOpened = false

    /**
     * Created on the first requestContents call.
     */
    private val repository: ShoppingLiveViewerContentsRepository by lazy {
        ShoppingLiveViewerContentsRepository()
    }

    /**
     * Used only by requestRecommendLog.
     */
    private val groostarRepository: ShoppingLiveViewerGroostarRepository by lazy {
        ShoppingLiveViewerGroostarRepository()
    }

    /**
     * Filled from the response with the flag set to true and no click handler; replaced as a whole
     * on each successful response.
     */
    private val _broadcastItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val broadcastItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _broadcastItems

    /**
     * Same component type as broadcastItems, built with the flag set to false; each item carries
     * onClickLive.
     */
    private val _broadcastClickItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val broadcastClickItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _broadcastClickItems

    private val _productItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val productItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _productItems

    private val _productClickItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val productClickItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _productClickItems

    private val _shortClipItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val shortClipItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _shortClipItems

    private val _shortClipClickItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val shortClipClickItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _shortClipClickItems

    /**
     * In this type the true-flag list carries a handler, onClickExhibitionLabel, and the
     * false-flag list calls onClickExhibition.
     */
    private val _exhibitionItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val exhibitionItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _exhibitionItems

    private val _exhibitionClickItems = MutableStateFlow<List<List<ShoppingLiveViewerItem<*>>>>(emptyList())
    val exhibitionClickItemsFlow: StateFlow<List<List<ShoppingLiveViewerItem<*>>>> = _exhibitionClickItems

    /**
     * Set true when a content request starts and false on success or failure.
     */
    private val _loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loading

    /**
     * True when the response is empty or the request failed; resetState sets it false.
     */
    private val _emptyVisible = MutableStateFlow(false)
    val emptyVisibleFlow: StateFlow<Boolean> = _emptyVisible

    /**
     * After a success it is the opposite of emptyVisible; it is false while loading and after a
     * failure.
     */
    private val _contentsVisible = MutableStateFlow(false)
    val contentsVisibleFlow: StateFlow<Boolean> = _contentsVisible

    /**
     * Has no replay, so an event emitted while nothing collects is dropped.
     */
    private val _closeDrawer = MutableSharedFlow<Unit>()
    val closeDrawerFlow: SharedFlow<Unit> = _closeDrawer

    /**
     * Emitted by resetState.
     */
    private val _scrollEvent = MutableSharedFlow<Unit>()
    val scrollEventFlow: SharedFlow<Unit> = _scrollEvent

    /**
     * Carries the component types of each successful response.
     */
    private val _contentsAdapterEvent = MutableSharedFlow<List<ShoppingLiveViewerComponentTypeResult>>()
    val contentsAdapterEventFlow: SharedFlow<List<ShoppingLiveViewerComponentTypeResult>> = _contentsAdapterEvent

    /**
     * Built in onDrawerSlide, changed by updateSelectedCategory and cleared by resetState.
     */
    private val _categoryItems = MutableStateFlow<List<ShoppingLiveViewerContentsCategoryItem>>(emptyList())
    val categoryItemsFlow: StateFlow<List<ShoppingLiveViewerContentsCategoryItem>> = _categoryItems

    /**
     * Starts as the string resource and is replaced with the brand name when onDrawerSlide finds
     * one.
     */
    private val _title = MutableStateFlow(ResourceUtils.getStringResource(R.string.p5))
    val titleFlow: StateFlow<String> = _title

    /**
     * true asks for the open animation and false for the close animation; it is emitted only when
     * searchOpened actually changes.
     */
    private val _searchAnim = MutableSharedFlow<Boolean>()
    val searchAnimFlow: SharedFlow<Boolean> = _searchAnim

    /**
     * Emitted on each search click; it is null when there is no category component or it has no
     * brand name.
     */
    private val _brandName = MutableSharedFlow<String?>()
    val brandNameFlow: SharedFlow<String?> = _brandName

    /**
     * Starts true; only setDragEnabled writes it.
     */
    private val _dragEnabled = MutableStateFlow(true)
    val dragEnabledFlow: StateFlow<Boolean> = _dragEnabled

    // Contents are requested only on the first drawer slide after a reset
    private var shouldRequestContents = true

    fun setDrawerOpened(openFlag: Boolean) {
        drawerOpened = openFlag
    }

    private fun setLoading(isVisible: Boolean) {
        _loading.value = isVisible
    }

    private fun setEmptyVisible(isVisible: Boolean) {
        _emptyVisible.value = isVisible
    }

    private fun setBroadcastItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _broadcastItems.value = items
    }

    private fun setBroadcastClickItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _broadcastClickItems.value = items
    }

    private fun setProductItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _productItems.value = items
    }

    private fun setProductClickItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _productClickItems.value = items
    }

    private fun setShortClipItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _shortClipItems.value = items
    }

    private fun setShortClipClickItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _shortClipClickItems.value = items
    }

    private fun setExhibitionItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _exhibitionItems.value = items
    }

    private fun setExhibitionClickItems(items: List<List<ShoppingLiveViewerItem<*>>>) {
        _exhibitionClickItems.value = items
    }

    private fun setTitle(title: String) {
        _title.value = title
    }

    /**
     * Sets all eight item flows to empty. StateFlow conflates values, so a collector may see only
     * the lists assigned after this.
     */
    private fun resetContents() {
        setBroadcastItems(emptyList())
        setBroadcastClickItems(emptyList())
        setProductItems(emptyList())
        setProductClickItems(emptyList())
        setShortClipItems(emptyList())
        setShortClipClickItems(emptyList())
        setExhibitionItems(emptyList())
        setExhibitionClickItems(emptyList())
    }

    private fun setContentsVisible(isVisible: Boolean) {
        _contentsVisible.value = isVisible
    }

    private fun setCategoryItems(categories: List<ShoppingLiveViewerContentsCategoryItem>) {
        _categoryItems.value = categories
    }

    /**
     * emit suspends, so it runs in a coroutine; the same holds for the other update*Event helpers
     * below.
     */
    private fun updateInitContentsAdapter(types: List<ShoppingLiveViewerComponentTypeResult>) {
        viewModelScope.launch {
            _contentsAdapterEvent.emit(types)
        }
    }

    private fun updateInitScrollPosition() {
        viewModelScope.launch {
            _scrollEvent.emit(Unit)
        }
    }

    /**
     * Reads the category component when the coroutine runs, not when the click happened.
     */
    private fun updateShowSearchEvent() {
        viewModelScope.launch {
            val categoryResult = dataStore.getCategoryComponent()
            _brandName.emit(categoryResult?.brandName)
        }
    }

    private fun updateCloseDrawer() {
        viewModelScope.launch {
            _closeDrawer.emit(Unit)
        }
    }

    /**
     * The condition is true only when isOpen differs from searchOpened. Example: with searchOpened
     * false, onScrolled(true) flips it to true and emits true; a second right scroll emits
     * nothing.
     */
    private fun updateSearchAnimEvent(isOpen: Boolean) {
        if (animStarted) return
        if (isOpen && !searchOpened || !isOpen && searchOpened) {
            searchOpened = !searchOpened
            viewModelScope.launch {
                _searchAnim.emit(isOpen)
            }
        }
    }

    /**
     * The endpoint depends on isLiveOrReplay. On success it emits the component types, settles
     * visibility, clears all item flows and refills both lists for each of the four component
     * types. Failure shows the empty state, and cancel only logs.
     */
    private fun requestContents(categoryId: String, isPrimary: Boolean) {
        val requestInfo = getRequestInfo()
        val viewerId = requestInfo.viewerId
        // Written inside action and read by the callbacks only to build log messages.
        var requestApi = ""
        viewModelScope.requestApiWithFlow(
            action = {
                setContentsVisible(false)
                setLoading(true)
                if (requestInfo.isLiveOrReplay) {
                    // The braces are literal text used only in logs, not a URL template.
                    requestApi = "v2/components/broadcast/{broadcastId}/contents"
                    repository.fetchLiveContents(viewerId, categoryId, isPrimary)
                } else {
                    // The short clip branch takes every request that is not live or replay.
                    requestApi = "v2/components/shortclip/{shortclipId}/contents"
                    repository.fetchShortClipContents(viewerId, categoryId, isPrimary)
                }
            },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.info(TAG,
                    "API 응답(성공) : " + requestApi + " - " + TAG + " > requestContents() : \n(1) 요청데이터 : viewerId:" + viewerId
                        + ", categoryId:" + categoryId + ", isPrimary:" + isPrimary + " \n(2) 응답데이터 : response:" + response.toJsonObject())
                updateInitContentsAdapter(response.makeComponentTypeList())
                setLoading(false)
                setEmptyVisible(response.isEmpty())
                setContentsVisible(!response.isEmpty())
                resetContents()
                setBroadcastItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.RECOMMEND_BROADCAST_V2, true))
                setBroadcastClickItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.RECOMMEND_BROADCAST_V2, false, ::onClickLive))
                setProductItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.RECOMMEND_PRODUCT_V2, true))
                setProductClickItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.RECOMMEND_PRODUCT_V2, false, ::onClickProduct))
                setShortClipItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.RECOMMEND_SHORTCLIP_V2, true))
                setShortClipClickItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.RECOMMEND_SHORTCLIP_V2, false, ::onClickShortClip))
                setExhibitionItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.EXHIBITION_V2, true, ::onClickExhibitionLabel))
                setExhibitionClickItems(response.convertToShoppingLiveViewerItemsList(ShoppingLiveViewerComponentTypeResult.EXHIBITION_V2, false) { item, nlogPosition ->
                    onClickExhibition(item, getRequestInfo(), nlogPosition)
                })
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.e(TAG,
                    "API 응답(실패) : " + requestApi + " - " + TAG + " > requestContents() : \n(1) 요청데이터 : viewerId:" + viewerId
                        + ", categoryId:" + categoryId + ", isPrimary:" + isPrimary + " \n(2) 응답에러 : errorCode=" + error.errorCode + ", message=" + error.message,
                    error.throwable)
                setLoading(false)
                setEmptyVisible(true)
                setContentsVisible(false)
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(TAG,
                    "API 응답(취소) : " + requestApi + " - " + TAG + " > requestContents() : \n(1) 요청데이터 : viewerId:" + viewerId
                        + ", categoryId:" + categoryId + ", isPrimary:" + isPrimary + " \n(2) 응답에러 : errorCode=" + error.errorCode + ", message=" + error.message)
            }
        )
    }

    /**
     * Changes the state without emitting an animation.
     */
    fun setSearchOpened(openFlag: Boolean) {
        searchOpened = openFlag
    }

    fun setCategoryId(categoryId: String?) {
        currentCategoryId = categoryId
    }

    private fun getRequestInfo(): ShoppingLiveViewerRequestInfo =
        dataStore.requestInfo

    /**
     * Clears the currently selected item and marks the target. Example: with index 0 selected and
     * index 2 clicked, 0 becomes unselected and 2 selected. If the target is not found, the old
     * selection is cleared anyway and selectedCategoryIndex becomes -1.
     */
    private fun updateSelectedCategory(targetItem: ShoppingLiveViewerContentsCategoryItem) {
        val categories = categoryItemsFlow.value.toMutableList()
        val selectedIndex = categories.indexOfFirst { it.isSelected }
        // indexOf compares by equality, so the target must match an entry, isSelected included, as
        // the list stands before any change.
        val targetIndex = categories.indexOf(targetItem)

        if (selectedIndex != -1) {
            categories[selectedIndex] = categories[selectedIndex].copy(isSelected = false)
        }
        if (targetIndex != -1) {
            categories[targetIndex] = categories[targetIndex].copy(isSelected = true)
        }

        setCategoryItems(categories)
    }

    /**
     * Non-category items are ignored. The selection changes even when id or primary is null, but
     * logging and the request happen only when both are present.
     */
    private fun onClickCategory(item: ShoppingLiveViewerItem<*>, nlogPosition: IntArray) {
        val categoryItem = item as? ShoppingLiveViewerContentsCategoryItem ?: return
        val data = categoryItem.result
        val categoryId = data.id
        val isPrimary = data.primary
        updateSelectedCategory(categoryItem)
        if (categoryId != null && isPrimary != null) {
            logCategoryTabClick(categoryId, nlogPosition)
            requestContents(categoryId, isPrimary)
        }
    }

    /**
     * Maps the IDs "-1" and "-2" to their own tab values; every other ID is logged as CATE.
     */
    private fun logCategoryTabClick(categoryId: String, position: IntArray) {
        val tabName = when (categoryId) {
            "-1" -> ShoppingLiveViewerExplrLryTabValues.BEST.value
            "-2" -> ShoppingLiveViewerExplrLryTabValues.EXJ.value
            else -> ShoppingLiveViewerExplrLryTabValues.CATE.value
        }
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_TAB_SLOT,
            position,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createNavi(tabName)
        )
    }

    /**
     * Sends the nlog click first. Without a recommend section it navigates at once; otherwise
     * navigation runs after the recommend log call finishes, whether it succeeds or fails.
     */
    private fun onClickLive(
        item: ShoppingLiveViewerItem<*>,
        nlogPosition: IntArray
    ) {
        val liveItem = item as? ShoppingLiveViewerRecommendLiveItem ?: return
        val id = liveItem.broadcastId

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_LIVE_SLOT,
            nlogPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                ShoppingLiveViewerEventContentType.LIVE.value,
                id?.toString()
            )
        )

        // Reads linkUrl only when invoked, which may be after the recommend log response.
        val afterAction = {
            val linkUrl = liveItem.linkUrl
            ShoppingLiveViewerLogger.info(TAG,
                TAG + " > onClickLive > linkUrl:" + linkUrl + " > " + getRequestInfo().viewerInfoString)
            loadContentsUrl(linkUrl)
        }
        val recommendSection = liveItem.recommendSection
        if (recommendSection == null) {
            afterAction()
        } else {
            requestRecommendLog(
                ShoppingLiveViewerContentsRecommendLogRequest(
                    recommendSection,
                    "CLICK",
                    liveItem.recommendReason,
                    "BROADCAST",
                    liveItem.broadcastId.toString(),
                    null,
                    null
                ),
                afterAction
            )
        }
    }

    /**
     * The recommend log is sent without a callback, so the web view opens without waiting for it;
     * a null link only logs.
     */
    private fun onClickProduct(item: ShoppingLiveViewerItem<*>, nlogPosition: IntArray) {
        val productItem = item as? ShoppingLiveViewerRecommendProductItem ?: return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_PD_SLOT,
            nlogPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createProd(productItem.getResultKey())
        )

        productItem.getResultRecommendSection()?.let { section ->
            requestRecommendLog(
                ShoppingLiveViewerContentsRecommendLogRequest(
                    section,
                    "CLICK",
                    productItem.getResultRecommendReason(),
                    null,
                    null,
                    productItem.getResultProductType(),
                    productItem.getResultKey()
                ),
                null
            )
        }

        val linkUrl = productItem.getResultLinkUrl()
        ShoppingLiveViewerLogger.info(TAG,
            "${TAG} > onClickProduct > linkUrl:$linkUrl > ${getRequestInfo().viewerInfoString}")

        // Opens a web view instead of switching the viewer through loadContentsUrl.
        linkUrl?.let { showWebViewUrl(it) }
    }

    /**
     * Follows the same order as onClickLive, with SHORTCLIP as the content kind and the short clip
     * ID as its key.
     */
    private fun onClickShortClip(item: ShoppingLiveViewerItem<*>, nlogPosition: IntArray) {
        val shortClipItem = item as? ShoppingLiveViewerRecommendShortClipItem ?: return
        val id = shortClipItem.shortclipId

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SHORT_CLIP_SLOT,
            nlogPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                ShoppingLiveViewerEventContentType.SHORT_CLIP.value,
                id?.toString()
            )
        )

        val afterAction = {
            val linkUrl = shortClipItem.linkUrl
            ShoppingLiveViewerLogger.info(TAG,
                TAG + " > onClickShortClip > linkUrl:" + linkUrl + " > " + getRequestInfo().viewerInfoString)
            loadContentsUrl(linkUrl)
        }
        val recommendSection = shortClipItem.recommendSection
        if (recommendSection == null) {
            afterAction()
        } else {
            requestRecommendLog(
                ShoppingLiveViewerContentsRecommendLogRequest(
                    recommendSection,
                    "CLICK",
                    shortClipItem.recommendReason,
                    "SHORTCLIP",
                    shortClipItem.shortclipId.toString(),
                    null,
                    null
                ),
                afterAction
            )
        }
    }

    /**
     * The item type decides the nlog content type, and any other type gives null for both URL and
     * type while still sending the nlog. The event carries the current viewer's ID, not the
     * item's.
     */
    private fun onClickExhibition(item: ShoppingLiveViewerItem<*>, requestInfo: ShoppingLiveViewerRequestInfo, nlogPosition: IntArray) {
        val (linkUrl, contentType) = when (item) {
            is ShoppingLiveViewerExhibitionLiveItem -> {
                item.linkUrl to ShoppingLiveViewerEventContentType.LIVE.value
            }
            is ShoppingLiveViewerExhibitionShortClipItem -> {
                item.linkUrl to ShoppingLiveViewerEventContentType.SHORT_CLIP.value
            }
            else -> {
                null to null
            }
        }

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_EXH,
            nlogPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                contentType,
                requestInfo.viewerId.toString()
            )
        )

        ShoppingLiveViewerLogger.info(TAG,
            TAG + " > onClickExhibition > linkUrl:" + linkUrl + " > " + requestInfo.viewerInfoString)

        when {
            // A live bridge URL opens in a web view, and any other URL switches the viewer through
            // loadContentsUrl.
            with(ShoppingLiveViewerUrl.instance) { linkUrl.isLiveBridgeUrl() } -> showWebViewUrl(linkUrl ?: return)
            else -> loadContentsUrl(linkUrl)
        }
    }

    /**
     * The nlog for this label carries only the position. A null or blank link is logged and the
     * click goes no further.
     */
    private fun onClickExhibitionLabel(item: ShoppingLiveViewerItem<*>, nlogPosition: IntArray) {
        val exhibitionItem = item as? ShoppingLiveViewerExhibitionLabelItem ?: return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_EXH_MORE,
            nlogPosition
        )

        val linkUrl = exhibitionItem.linkUrl
        if (linkUrl.isNullOrBlank()) {
            ShoppingLiveViewerLogger.e(TAG,
                "${TAG} > onClickExhibitionLink url error > url:$linkUrl")
            return
        }

        showWebViewUrl(linkUrl)
    }

    /**
     * The callback runs on success and on failure, so navigation does not depend on the log being
     * accepted; on cancel it never runs.
     */
    private fun requestRecommendLog(recommendLogRequest: ShoppingLiveViewerContentsRecommendLogRequest, onSuccess: (() -> Unit)?) {
        viewModelScope.requestApiWithFlow(
            action = { groostarRepository.sendContentsRecommendLog(recommendLogRequest) },
            onSuccess = {
                ShoppingLiveViewerLogger.info(TAG,
                    "API 응답(성공) : log/recommend - " + TAG + " > requestRecommendLog() : \n(1) 요청데이터 : recommendLogRequest:"
                        + recommendLogRequest.toJsonObject())
                onSuccess?.invoke()
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.e(TAG,
                    "API 응답(실패) : log/recommend - " + TAG + " > requestRecommendLog() : \n(1) 요청데이터 : recommendLogRequest:"
                        + recommendLogRequest.toJsonObject() + " \n(2) 응답에러 : errorCode=" + error.errorCode + ", message=" + error.message,
                    error.throwable)
                onSuccess?.invoke()
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(TAG,
                    "API 응답(취소) : log/recommend - " + TAG + " > requestRecommendLog() : \n(1) 요청데이터 : recommendLogRequest:"
                        + recommendLogRequest.toJsonObject() + " \n(2) 응답에러 : errorCode=" + error.errorCode + ", message=" + error.message)
            }
        )
    }

    /**
     * A null or blank URL is logged and ignored. Otherwise it builds a new request with a fresh
     * action uid and hands it to updateRequest.
     */
    private fun loadContentsUrl(url: String?) {
        if (url.isNullOrBlank()) {
            ShoppingLiveViewerLogger.e(TAG,
                "${TAG} > updateChangeViewer url error > url:$url")
            return
        }
        updateRequest(
            ShoppingLiveViewerRequestInfo(url, nlogShpActionUid = createNlogShpActionUid())
        )
    }

    fun isDrawerOpened(): Boolean =
        drawerOpened

    fun isSearchOpened(): Boolean =
        searchOpened

    fun isShortClipViewer(): Boolean =
        getRequestInfo().isShortClip

    fun getSelectedCategoryId(): String? =
        currentCategoryId

    /**
     * Index of the selected category item, or -1 when none is selected.
     */
    val selectedCategoryIndex: Int
        get() = categoryItemsFlow.value.indexOfFirst { it.isSelected }

    /**
     * Has the same effect as setCategoryId.
     */
    fun setSelectedCategoryId(selectedCategoryId: String?) {
        currentCategoryId = selectedCategoryId
    }

    fun closeSearch() {
        updateSearchAnimEvent(false)
    }

    fun setDragEnabled(isDragEnabled: Boolean) {
        _dragEnabled.value = isDragEnabled
    }

    /**
     * Returns false while the drawer is closed so the caller handles back itself. Otherwise it
     * logs and emits a close event; drawerOpened stays true until resetState or setDrawerOpened.
     */
    fun handleBackPressed(): Boolean {
        if (!drawerOpened) return false
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_BACK,
            intArrayOf()
        )
        updateCloseDrawer()
        return true
    }

    /**
     * Logs the search tab, then emits the brand name for the search UI.
     */
    fun onSearchClicked(nlogPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_TAB_SLOT,
            nlogPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createNavi(ShoppingLiveViewerExplrLryTabValues.SEARCH.value)
        )
        updateShowSearchEvent()
    }

    /**
     * Does the same as handleBackPressed but without checking drawerOpened.
     */
    fun onBackClicked() {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_BACK,
            intArrayOf()
        )
        updateCloseDrawer()
    }

    /**
     * A store with the same viewer ID is ignored. A different one replaces the current store
     * without resetting any state.
     */
    fun onDataStoreChanged(dataStore: IShoppingLiveViewerFullDataStore) {
        if (dataStore.requestInfo.viewerId == getRequestInfo().viewerId) {
            return
        }
        this.dataStore = dataStore
    }

    /**
     * Arms the next onDrawerSlide to request again and clears the category and tabs. Item lists
     * and title are kept until the next response. The close animation is emitted only when search
     * is open and no animation is running.
     */
    fun resetState() {
        drawerOpened = false
        shouldRequestContents = true
        currentCategoryId = null
        setEmptyVisible(false)
        updateInitScrollPosition()
        updateSearchAnimEvent(false)
        setCategoryItems(emptyList())
    }

    /**
     * Does the work only on the first slide after a reset. Example: with currentCategoryId null
     * and categories [A, B], A is loaded.
     */
    fun onDrawerSlide() {
        drawerOpened = true
        if (!shouldRequestContents) return

        // This return skips clearing shouldRequestContents, so a later slide tries again.
        val categoryResult = dataStore.getCategoryComponent() ?: return
        val selectedId = currentCategoryId
        val targetCategoryResult =
            if (selectedId == null) {
                categoryResult.categories?.firstOrNull()
            } else {
                categoryResult.getCategoryResultById(selectedId)
            }

        targetCategoryResult?.id?.let { categoryId ->
            setTitle(categoryResult.brandName ?: ResourceUtils.getStringResource(R.string.p5))
            setCategoryItems(categoryResult.convertToContentsCategoryItems(categoryId, ::onClickCategory))
            // A null primary counts as false.
            requestContents(categoryId, targetCategoryResult.primary == true)
        }

        // Cleared even when no target category or ID was found, so later slides do nothing until
        // resetState.
        shouldRequestContents = false
    }

    /**
     * Gates updateSearchAnimEvent.
     */
    fun setAnimStarted(isAnimStarted: Boolean) {
        animStarted = isAnimStarted
    }

    /**
     * A right scroll opens search; otherwise search closes only when the first item is fully
     * visible, and in every other case nothing happens.
     */
    fun onScrolled(isScrolledRight: Boolean, isFirstItemCompletelyVisible: Boolean) {
        if (isScrolledRight) {
            updateSearchAnimEvent(true)
        } else if (isFirstItemCompletelyVisible) {
            updateSearchAnimEvent(false)
        }
    }

}
