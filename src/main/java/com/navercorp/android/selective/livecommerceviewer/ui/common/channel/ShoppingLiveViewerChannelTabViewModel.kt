/*
 * Drives a channel drawer with product, live, short clip and collaboration tabs. setTab and the
 * filter and sort selectors store the current tab, sort and filter, then refreshTabContent builds
 * a paging source info for the matching list and puts it into one of three MutableLiveData
 * holders. Each holder is switchMapped into a repository request and exposed as a SharedFlow of
 * PagedList, so a null source info gives a null list. Paging callbacks write API status and option
 * info back into StateFlows. Tabs appear only after setDataStore starts the collector that mirrors
 * the data store's channel tabs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelLivePagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelTabApiStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTab
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabFilterType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabOptionInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabSortType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionLiveResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerEventContentType
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEventChannelTabItem
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toScopedFlow
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionLiveItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerExhibitionShortClipItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductMaxDiscountViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Holds one data store at a time. It can be swapped through setDataStore, after which every read
 * of fullDataStore, requestInfo, owner channel id and product status goes to the new store.
 */
internal class ShoppingLiveViewerChannelTabViewModel(dataStore: IShoppingLiveViewerFullDataStore) :
    ShoppingLiveViewerBaseViewModel() {

    companion object {
        /**
         * Passed to the max discount helper as its log tag.
         */
        private val TAG = ShoppingLiveViewerChannelTabViewModel::class.java.simpleName
    }

    // 데이터 스토어
    private var dataStore: IShoppingLiveViewerFullDataStore = dataStore
    /**
     * All paged list requests and max discount requests go through this single repository
     * instance.
     */
    private val repository = ShoppingLiveViewerChannelRepository()
    /**
     * Caches max discount results filled by requestProductMaxDiscount; makeProductInfo reads them
     * back by product number through getMaxDiscountByProductNo.
     */
    private val maxDiscountHelper = ShoppingLiveViewerProductMaxDiscountViewModelHelper()

    // tab 정보
    var tab = ShoppingLiveViewerChannelTab.PRODUCT
        /**
         * Only setTab changes the tab, and it also resets sortType and, for COLLABORATION,
         * filterType before reloading.
         */
        private set
    /**
     * setTab overwrites this default with RECOMMEND for SHORT_CLIP and LATEST for every other tab.
     * Its name is sent to both the live and short clip paging sources.
     */
    private var sortType: ShoppingLiveViewerChannelTabSortType =
        ShoppingLiveViewerChannelTabSortType.RECOMMEND
    /**
     * Reassigned only by selectFilterType and by setTab on the COLLABORATION tab. It decides
     * whether the collaboration tab loads lives or short clips.
     */
    private var filterType: ShoppingLiveViewerChannelTabFilterType = ShoppingLiveViewerChannelTabFilterType.LIVE

    /**
     * Stays null until the collector started in initCollectors emits. After that it holds a list,
     * which is empty when the store has no channel info.
     */
    private val tabsStateFlow = MutableStateFlow<List<ShoppingLiveViewerChannelTab>?>(null)
    val tabs: StateFlow<List<ShoppingLiveViewerChannelTab>?> = tabsStateFlow

    /**
     * Each new value replaces the previous product list through switchMap; null clears it.
     */
    private val productSourceInfo = MutableLiveData<ShoppingLiveViewerChannelProductPagingSourceInfo?>()
    /**
     * A null source info maps to a fresh LiveData already holding null, so collectors receive a
     * null list instead of keeping the old one.
     */
    val productPagedList: SharedFlow<PagedList<ShoppingLiveViewerChannelProductResult>?> =
        productSourceInfo.switchMap { sourceInfo ->
            sourceInfo ?: return@switchMap MutableLiveData<PagedList<ShoppingLiveViewerChannelProductResult>>()
                .apply { value = null }
            // Starts a new product paging request for the given channel and callbacks.
            repository.requestChannelProducts(sourceInfo)
        }.toScopedFlow(viewModelScope)

    /**
     * Shared by the LIVE tab and by the COLLABORATION tab when its filter is LIVE.
     */
    private val liveSourceInfo = MutableLiveData<ShoppingLiveViewerChannelLivePagingSourceInfo?>()
    val livePagedList: SharedFlow<PagedList<ShoppingLiveViewerRecommendExhibitionLiveResult>?> =
        liveSourceInfo.switchMap { sourceInfo ->
            sourceInfo ?: return@switchMap MutableLiveData<PagedList<ShoppingLiveViewerRecommendExhibitionLiveResult>>()
                .apply { value = null }
            // The tab is read when the switchMap function runs and is not stored in the source
            // info. Only LIVE and COLLABORATION push non-null values here, so the else branch
            // serves collaboration lives.
            if (tab == ShoppingLiveViewerChannelTab.LIVE) {
                repository.requestLives(sourceInfo)
            } else {
                repository.requestCollaborationLives(sourceInfo)
            }
        }.toScopedFlow(viewModelScope)

    /**
     * Uses the same source info type as lives and serves both the SHORT_CLIP tab and the
     * collaboration short clip filter.
     */
    private val shortClipSourceInfo = MutableLiveData<ShoppingLiveViewerChannelLivePagingSourceInfo?>()
    val shortClipPagedList: SharedFlow<PagedList<ShoppingLiveViewerRecommendExhibitionShortClipResult>?> =
        shortClipSourceInfo.switchMap { sourceInfo ->
            sourceInfo ?: return@switchMap MutableLiveData<PagedList<ShoppingLiveViewerRecommendExhibitionShortClipResult>>()
                .apply { value = null }
            // Same tab check as the live list: any other tab that reaches here, in practice
            // COLLABORATION, loads collaboration short clips.
            if (tab == ShoppingLiveViewerChannelTab.SHORT_CLIP) {
                repository.requestShortClips(sourceInfo)
            } else {
                repository.requestCollaborationShortClips(sourceInfo)
            }
        }.toScopedFlow(viewModelScope)

    /**
     * Written by the paging sources through the ::updateTabApiStatus reference. It stays null
     * until the first report.
     */
    private val apiStatusStateFlow = MutableStateFlow<ShoppingLiveViewerChannelTabApiStatus?>(null)
    val apiStatus: StateFlow<ShoppingLiveViewerChannelTabApiStatus?> = apiStatusStateFlow

    /**
     * Header info for the current tab (count, sort, filter). It is set by the paging count
     * callbacks, or directly by updateCollaborationFilter when counts are hidden.
     */
    private val optionInfoStateFlow = MutableStateFlow<ShoppingLiveViewerChannelTabOptionInfo?>(null)
    val optionInfo: StateFlow<ShoppingLiveViewerChannelTabOptionInfo?> = optionInfoStateFlow


    /**
     * Returns the current field, so the base class sees a store swapped in by setDataStore.
     */
    override val fullDataStore: IShoppingLiveViewerFullDataStore
        get() = dataStore

    /**
     * Combines this instance's hash code with the request's log string. Each source info captures
     * the value from when it was built.
     */
    override val neloLogString: String
        get() = "hashCode:${hashCode()} > ${requestInfo.neloLogString}"

    /**
     * Re-read through fullDataStore on every access, so it follows store swaps.
     */
    private val requestInfo: ShoppingLiveViewerRequestInfo
        get() = fullDataStore.requestInfo

    /**
     * Delegates to setDataStore, so it also restarts the collectors.
     */
    fun updateDataStore(dataStore: IShoppingLiveViewerFullDataStore) {
        setDataStore(dataStore)
    }

    /**
     * The store must be replaced before initCollectors runs, because the new collector reads
     * fullDataStore when it launches.
     */
    fun setDataStore(dataStore: IShoppingLiveViewerFullDataStore) {
        this.dataStore = dataStore
        initCollectors()
    }
    private fun updateTabOptionInfo(tabOptionInfo: ShoppingLiveViewerChannelTabOptionInfo?) {
        optionInfoStateFlow.value = tabOptionInfo
    }
    /**
     * Handed to every paging source as a method reference to report load state.
     */
    private fun updateTabApiStatus(apiStatus: ShoppingLiveViewerChannelTabApiStatus) {
        apiStatusStateFlow.value = apiStatus
    }
    private fun setTabs(tabs: List<ShoppingLiveViewerChannelTab>?) {
        tabsStateFlow.value = tabs
    }

    /**
     * Looks up the click event for the current tab and the item's viewer type. When no event
     * matches, nothing is sent.
     */
    private fun logTabItemClick(
        contextTypeName: String,
        contextId: String?,
        viewerType: ShoppingLiveViewerType?,
        areaPosition: IntArray
    ) {
        ShoppingLiveViewerNlogClickEventChannelTabItem.findClickEvent(tab, viewerType)?.also {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                it,
                areaPosition,
                ShoppingLiveViewerNlogEvtShpContentsParamCustom.makeContentsParam(
                    contextTypeName,
                    contextId
                )
            )
        }
    }

    // 채널 탭 프로덕트 max할인 처리
    private fun requestProductMaxDiscount(
        productNoList: List<Long>?,
        onProductMaxDiscountCompleted: (() -> Unit)?
    ) {
        // Requests run in pageSelectedScope, so cancelling that scope's children also stops them.
        // The completion callback is optional and is invoked only when present.
        maxDiscountHelper.requestProductMaxDiscountInPaging(
            this.pageSelectedScope,
            productNoList,
            repository::requestProductMaxDiscount,
            { onProductMaxDiscountCompleted?.invoke() },
            TAG
        )
    }

    /**
     * With isShow false the source becomes null and the list clears. With isShow true but no owner
     * channel id, it returns early and leaves the current list untouched.
     */
    private fun updateLivePagingSourceInfo(isShow: Boolean) {
        var pagingSourceInfo: ShoppingLiveViewerChannelLivePagingSourceInfo? = null
        if (isShow) {
            // Captured once, so the paging source keeps the scope that existed when it was built.
            val pageSelectedScope = this.pageSelectedScope
            val ownerChannelId = getOwnerChannelId() ?: return
            pagingSourceInfo = ShoppingLiveViewerChannelLivePagingSourceInfo(
                pageSelectedScope,
                ownerChannelId,
                sortType.name,
                ::updateTabApiStatus,
                if (shouldShowItemCount()) {
                    {
                        // The lambda reads tab, sortType and filterType when the count arrives,
                        // not when it is built. For example, collaboration with the LIVE filter,
                        // LATEST sort and a count of 12 yields makeCollaborationTabOptionInfo(12,
                        // LATEST, LIVE).
                        val optionInfo =
                            if (tab == ShoppingLiveViewerChannelTab.COLLABORATION) {
                                ShoppingLiveViewerChannelTabOptionInfo.makeCollaborationTabOptionInfo(
                                    count = it,
                                    sortType = sortType,
                                    filterType = filterType
                                )
                            } else {
                                ShoppingLiveViewerChannelTabOptionInfo.makeLiveTabOptionInfo(
                                    count = it,
                                    sortType = sortType
                                )
                            }
                        updateTabOptionInfo(optionInfo)
                    }
                } else {
                    // No count callback means the paging source never sets option info;
                    // updateCollaborationFilter sets it instead.
                    null
                },
                neloLogString
            )
        }
        // Assigning here triggers the switchMap in livePagedList, which starts a new request or
        // emits null.
        liveSourceInfo.value = pagingSourceInfo
    }

    /**
     * Unlike lives and short clips, the product source always reports its count and also asks for
     * max discounts through requestProductMaxDiscount.
     */
    private fun updateProductPagingSourceInfo(isShow: Boolean) {
        var pagingSourceInfo: ShoppingLiveViewerChannelProductPagingSourceInfo? = null
        if (isShow) {
            val pageSelectedScope = this.pageSelectedScope
            // Missing owner id: returns without assigning, so the existing product list stays.
            val ownerChannelId = getOwnerChannelId() ?: return
            pagingSourceInfo = ShoppingLiveViewerChannelProductPagingSourceInfo(
                pageSelectedScope,
                ownerChannelId,
                ::updateTabApiStatus,
                ::requestProductMaxDiscount,
                {
                    // Turns the reported product count into the product tab header.
                    updateTabOptionInfo(ShoppingLiveViewerChannelTabOptionInfo.makeProductTabOptionInfo(it))
                },
                neloLogString,
            )
        }
        // Triggers the productPagedList switchMap.
        productSourceInfo.value = pagingSourceInfo
    }

    /**
     * Mirrors updateLivePagingSourceInfo but feeds the short clip list and builds the short clip
     * option info.
     */
    private fun updateShortClipPagingSourceInfo(isShow: Boolean) {
        var pagingSourceInfo: ShoppingLiveViewerChannelLivePagingSourceInfo? = null
        if (isShow) {
            val pageSelectedScope = this.pageSelectedScope
            val ownerChannelId = getOwnerChannelId() ?: return
            pagingSourceInfo = ShoppingLiveViewerChannelLivePagingSourceInfo(
                pageSelectedScope,
                ownerChannelId,
                sortType.name,
                ::updateTabApiStatus,
                if (shouldShowItemCount()) {
                    {
                        val optionInfo =
                            if (tab == ShoppingLiveViewerChannelTab.COLLABORATION) {
                                // Collaboration short clips use no sort, so the option info gets a
                                // null sortType, matching updateCollaborationFilter.
                                ShoppingLiveViewerChannelTabOptionInfo.makeCollaborationTabOptionInfo(
                                    count = it,
                                    sortType = null,
                                    filterType = filterType
                                )
                            } else {
                                ShoppingLiveViewerChannelTabOptionInfo.makeShortClipTabOptionInfo(
                                    count = it,
                                    sortType = sortType
                                )
                            }
                        updateTabOptionInfo(optionInfo)
                    }
                } else {
                    null
                },
                neloLogString
            )
        }
        // Triggers the shortClipPagedList switchMap.
        shortClipSourceInfo.value = pagingSourceInfo
    }
    /**
     * Chooses the store type from the request kind and casts to it. If the cast fails or a value
     * is unset, the result is null, which makes the paging update methods return early. Live and
     * replay use broadcastOwnerId; short clips use channelId.
     */
    private fun getOwnerChannelId(): Long? {
        return when {
            requestInfo.isLive -> (fullDataStore as? ShoppingLiveViewerLiveDataStore)
                ?.liveInfoData?.value
                ?.broadcastOwnerId

            requestInfo.isReplay -> (fullDataStore as? ShoppingLiveViewerReplayDataStore)
                ?.liveInfo?.value
                ?.broadcastOwnerId

            requestInfo.isShortClip -> (fullDataStore as? ShoppingLiveViewerShortClipDataStore)
                ?.shortClipResult?.value
                ?.channelId

            else -> null
        }
    }

    /**
     * Uses the same request kind and cast scheme as getOwnerChannelId. Any mismatch yields a null
     * status for makeProductInfo.
     */
    private fun getProductStatus(): IShoppingLiveViewerProductStatus? {
        return when {
            requestInfo.isLive -> (fullDataStore as? ShoppingLiveViewerLiveDataStore)
                ?.statusData?.value

            requestInfo.isReplay -> {
                (fullDataStore as? ShoppingLiveViewerReplayDataStore)
                    ?.liveStatus?.value
            }

            requestInfo.isShortClip -> (fullDataStore as? ShoppingLiveViewerShortClipDataStore)
                ?.shortClipStatus?.value

            else -> null
        }
    }

    /**
     * Cancels every child job of pageSelectedScope before relaunching, not only the earlier tab
     * collector. That includes work the paging sources or max discount helper started in that
     * scope.
     */
    private fun initCollectors() {
        val pageSelectedScope = this.pageSelectedScope.also {
            it.coroutineContext.cancelChildren(CancellationException("PAGE_NOT_SELECTED"))
        }
        with(pageSelectedScope) {
            launch {
                // A null channel info is mapped to an empty list. collectLatest then hands each
                // list to setTabs.
                fullDataStore.channelInfoStateFlow
                    .map { it?.tabs ?: listOf() }
                    .filterNotNull()
                    .collectLatest(::setTabs)
            }
        }
    }

    /**
     * Only the COLLABORATION tab checks the channel's isShowItemCount; a null channel info or flag
     * counts as false. Every other tab always shows counts.
     */
    private fun shouldShowItemCount(): Boolean {
        return if (tab == ShoppingLiveViewerChannelTab.COLLABORATION) {
            fullDataStore.channelInfoStateFlow.value?.isShowItemCount.isTrue()
        } else {
            true
        }
    }

    /**
     * Exactly one list is shown: the short clip source is built or cleared first, then the live
     * source. For example, the SHORT_CLIP filter builds the short clip source and sets the live
     * source to null.
     */
    private fun updateCollaborationFilter() {
        // 필터 선택에 따라 페이징 정보 업데이트
        val isLiveFilter = filterType == ShoppingLiveViewerChannelTabFilterType.LIVE
        updateShortClipPagingSourceInfo(isShow = !isLiveFilter)
        updateLivePagingSourceInfo(isShow = isLiveFilter)
        // 아이템 개수 미사용 시 아이템 개수 대신 collaboration 노출
        if (fullDataStore.channelInfoStateFlow.value?.isShowItemCount.isNotTrue()) {
            // Because the paging sources got no count callback in this case, the header is set
            // here right away with a null count. isNotTrue also treats a null flag or null channel
            // info as hidden.
            updateTabOptionInfo(
                ShoppingLiveViewerChannelTabOptionInfo.makeCollaborationTabOptionInfo(
                    count = null,
                    sortType = if (filterType == ShoppingLiveViewerChannelTabFilterType.SHORT_CLIP) {
                        // 숏클립 컬라보에서는 정렬 미사용
                        null
                    } else {
                        sortType
                    },
                    filterType = filterType
                )
            )
        }
    }

    /**
     * Reloads only the list for the current tab. Collaboration goes through the filter logic so
     * the unused list is cleared.
     */
    private fun refreshTabContent() {
        when (tab) {
            ShoppingLiveViewerChannelTab.PRODUCT -> updateProductPagingSourceInfo(isShow = true)
            ShoppingLiveViewerChannelTab.LIVE -> updateLivePagingSourceInfo(isShow = true)
            ShoppingLiveViewerChannelTab.SHORT_CLIP -> updateShortClipPagingSourceInfo(isShow = true)
            ShoppingLiveViewerChannelTab.COLLABORATION -> updateCollaborationFilter()
            else -> {
                // 그 외의 경우는 무시
            }
        }
    }

    /**
     * emit suspends, so it runs in viewModelScope. The SharedFlow has no replay or buffer, so an
     * emission made while nothing collects is dropped.
     */
    private fun closeDrawer() {
        viewModelScope.launch {
            closeDrawerFlow.emit(Unit)
        }
    }

    /**
     * A URL pointing at a different viewer request switches the request through the base class. A
     * URL for the content already shown only closes the drawer.
     */
    private fun openViewerUrl(url: String) {
        val requestInfo = ShoppingLiveViewerRequestInfo(url)
        if (this.requestInfo.isViewerUrlChanged(requestInfo)) {
            updateRequest(requestInfo)
        } else {
            closeDrawer()
        }
    }

    /**
     * Always reloads, even when the same filter is picked again. The reload follows the current
     * tab, so on a tab other than COLLABORATION it reloads that tab's list.
     */
    fun selectFilterType(
        filterType: ShoppingLiveViewerChannelTabFilterType,
        areaPosition: IntArray
    ) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_CLB_FILTER_SLOT,
            areaPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createFilter(
                "좌측레이어 콜라보탭 필터",
                if (filterType == ShoppingLiveViewerChannelTabFilterType.LIVE) {
                    ShoppingLiveViewerEventContentType.LIVE
                } else {
                    ShoppingLiveViewerEventContentType.SHORT_CLIP
                }.value
            )
        )
        this.filterType = filterType
        // A filter change resets the sort to LATEST before the reload, so the new list and its
        // header use LATEST.
        this.sortType = ShoppingLiveViewerChannelTabSortType.LATEST
        refreshTabContent()
    }

    /**
     * Every click is logged, but the list reloads only on a real change. For example, picking
     * LATEST while LATEST is set sends the log and reloads nothing.
     */
    fun selectSortType(
        sortType: ShoppingLiveViewerChannelTabSortType,
        areaPosition: IntArray
    ) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_SORT_SLOT,
            areaPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createFilter(
                "좌측레이어 정렬 추천순",
                sortType.typeName
            )
        )
        if (this.sortType != sortType) {
            this.sortType = sortType
            refreshTabContent()
        }
    }

    /**
     * Items that are not live exhibition items are ignored. The click is logged before the URL
     * check, so items with a null or blank link are logged but open nothing. Live bridge URLs open
     * in the PiP web view instead of the viewer.
     */
    fun onLiveItemClick(liveItem: ShoppingLiveViewerItem<*>, areaPosition: IntArray) {
        val exhibitionItem = liveItem as? ShoppingLiveViewerExhibitionLiveItem ?: return
        logTabItemClick(
            contextTypeName = ShoppingLiveViewerEventContentType.LIVE.value,
            contextId = exhibitionItem.broadcastId?.toString(),
            viewerType = exhibitionItem.linkUrl.parseViewerType(),
            areaPosition = areaPosition
        )
        val url = exhibitionItem.linkUrl?.takeIf { it.isNotBlank() } ?: return
        if (with(ShoppingLiveViewerUrl.instance) { url.isLiveBridgeUrl() }) {
            updateRequestPipWebView(ShoppingLiveViewerWebViewRequestInfo(url))
        } else {
            openViewerUrl(url)
        }
    }

    /**
     * Same flow as onLiveItemClick, without the live bridge check: any non-blank link goes to
     * openViewerUrl.
     */
    fun onShortClipItemClick(shortClipItem: ShoppingLiveViewerItem<*>, areaPosition: IntArray) {
        val exhibitionItem = shortClipItem as? ShoppingLiveViewerExhibitionShortClipItem ?: return
        logTabItemClick(
            contextTypeName = ShoppingLiveViewerEventContentType.SHORT_CLIP.value,
            contextId = exhibitionItem.shortclipId?.toString(),
            viewerType = exhibitionItem.linkUrl.parseViewerType(),
            areaPosition = areaPosition
        )
        val url = exhibitionItem.linkUrl?.takeIf { it.isNotBlank() } ?: return
        openViewerUrl(url)
    }

    /**
     * isShow false skips the owner id lookup, so all three lists are always set to null here.
     */
    fun resetPagedLists() {
        updateProductPagingSourceInfo(isShow = false)
        updateLivePagingSourceInfo(isShow = false)
        updateShortClipPagingSourceInfo(isShow = false)
    }

    /**
     * The product status is read when this is called. The max discount lookup is passed as a
     * reference, so results that arrive later are still found. A body click opens the URL in a web
     * view and ignores the second argument.
     */
    fun makeProductInfo(product: ShoppingLiveViewerChannelProductResult) =
        ShoppingLiveViewerProductItemInfo(
            productItemDisplay = product,
            viewerRequestInfo = requestInfo,
            liveProductStatus = getProductStatus(),
            getMaxDiscountResult = maxDiscountHelper::getMaxDiscountByProductNo,
            onClickProductBody = { url, _ ->
                showWebViewUrl(url)
            }
        )

    /**
     * The tab is stored first because refreshTabContent and the live and short clip switchMaps
     * read it. Other tabs keep the previous filterType, which only the collaboration paths use.
     */
    fun setTab(tab: ShoppingLiveViewerChannelTab) {
        this.tab = tab
        this.sortType = if (tab == ShoppingLiveViewerChannelTab.SHORT_CLIP) {
            ShoppingLiveViewerChannelTabSortType.RECOMMEND
        } else {
            ShoppingLiveViewerChannelTabSortType.LATEST
        }
        if (tab == ShoppingLiveViewerChannelTab.COLLABORATION) {
            val isShortClipCollaborationOnly =
                fullDataStore.channelInfoStateFlow.value?.isShortClipCollaborationOnly.isTrue()
            filterType = if (isShortClipCollaborationOnly) {
                ShoppingLiveViewerChannelTabFilterType.SHORT_CLIP
            } else {
                ShoppingLiveViewerChannelTabFilterType.LIVE
            }
        }
        refreshTabContent()
    }

    // 셀렉트 했을때 nlog 호출 기록 (채널 탭바)
    fun selectTab(tab: ShoppingLiveViewerChannelTab, areaPosition: IntArray) {
        // Only logs the tab click; the tab itself changes through setTab.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_TAB_SLOT,
            areaPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createNavi(tab.tabName)
        )
    }

    /**
     * One-shot drawer close events, fed by closeDrawer when openViewerUrl finds the same viewer
     * request.
     */
    private val closeDrawerFlow = MutableSharedFlow<Unit>()
    val closeDrawer: SharedFlow<Unit> = closeDrawerFlow
}
