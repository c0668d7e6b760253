/*
 * Serves the live-broadcast product tab of the viewer. It merges the producer's status, toggle and
 * chat-write LiveData into one bottom-product visibility value, and combines that with live info
 * into the introducing-bubble flow. Each tab change builds a paging source description that drives
 * the paged product list. For the live tab, the last paged list is cached and reused while the
 * sort type, refresh state and polling state allow it. Socket refreshes and extra results update
 * flags that decide both that reuse and whether live-tab category requests may run.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerCategoryProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductListInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoProductRefreshResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.firstOrNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveAutoShowProductDetailHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerCategoryProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerProductProducer

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch

/**
 * Live-tab product view model built on the category product base class; the given producer is its
 * only data store, and it also receives data-update and socket callbacks.
 */
internal class ShoppingLiveViewerLiveProductViewModel(
    dataStore: IShoppingLiveViewerProductProducer,
) : ShoppingLiveViewerCategoryProductViewModel(), IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener {

    companion object {
        /**
         * Used as the log tag and as the from argument of max discount requests.
         */
        private val TAG = ShoppingLiveViewerLiveProductViewModel::class.java.simpleName
    }

    /**
     * Paged list captured in initProductItemList only while the selected tab's helper is
     * refreshing; the live-tab cache branch and onTabChanged reuse it instead of loading again.
     */
    private var pagedProductList: PagedList<IShoppingLiveViewerProductListItemInfo>? = null

    // Passed along when the live product tab is reselected from the cached list
    private var liveProductTabSelectFlag = false

    /**
     * Set by a socket product refresh and cleared only when the live tab (categoryId -1) loads
     * fresh; while true, neither cache path reuses pagedProductList.
     */
    private var isLiveProductRefreshed = false

    /**
     * Becomes true the first time a non-null status reports products visible; only
     * onProductTabReset clears it.
     */
    private var isPollingModeFlag = false

    /**
     * Last polling mode reported by onExtraResultUpdated, null before that and after a tab reset;
     * cache reuse needs isFalse, and extra live-tab category requests need isTrue.
     */
    private var pollingMode: Boolean? = null

    /**
     * The same producer is exposed to the base class through fullDataStore.
     */
    val productProducer: IShoppingLiveViewerProductProducer = dataStore

    public override val fullDataStore: IShoppingLiveViewerProductProducer
        get() = productProducer

    /**
     * One repository instance serves as both the product repository and the category product
     * repository.
     */
    val repository: ShoppingLiveViewerLiveRepository = ShoppingLiveViewerLiveRepository()
    override val productRepository: IShoppingLiveViewerProductRepository get() = repository

    override fun getCategoryProductRepository(): IShoppingLiveViewerCategoryProductRepository = repository

    val liveInfoResult: LiveData<ShoppingLiveViewerLiveInfoResult> by lazy { productProducer.liveInfoLive }

    val isPageSelected: LiveData<Boolean> by lazy { productProducer.pageSelectedLiveData }
    val isLandscape: LiveData<Boolean> by lazy { productProducer.landscapeLive }

    /**
     * Lazy, so the helper is first built when the status collector in initCollectors uses it.
     */
    private val autoShowProductDetailHelper: ShoppingLiveAutoShowProductDetailHelper by lazy {
        createAutoShowProductDetailHelper()
    }

    /**
     * 라이브 정보 조회 API 결과
     */
    val _liveInfoResult: LiveData<ShoppingLiveViewerLiveInfoResult> =
        liveInfoResult.distinctUntilChangedProduct()

    /**
     * Fed by three sources in initIsBottomProductVisible; the distinct wrapper below keeps equal
     * values from different sources from re-notifying observers.
     */
    private val _isBottomProductVisible = MediatorLiveData<Boolean>()
    val isBottomProductVisibleLive: LiveData<Boolean> = _isBottomProductVisible.distinctUntilChanged()

    /**
     * True only when the display product list has items; null or empty lists give false, and false
     * is also the initial value.
     */
    private val liveProductFlow: StateFlow<Boolean> =
        _liveInfoResult.map { !it.displayProductList.isNullOrEmpty() }
            .liveDataToStateFlow(viewModelScope, false)

    /**
     * Shows the bubble only when live products exist and the bottom product area is visible; for
     * example, products present with the area hidden gives false.
     */
    val introducingBubbleFlow: StateFlow<Boolean> = combine(
        liveProductFlow,
        isBottomProductVisibleLive.asFlow(),
    ) { liveProduct, isBottomVisible ->
        liveProduct && isBottomVisible
    }.stateInScope(viewModelScope, false)

    override val liveProductList: LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>> =
        initProductItemList()

    val liveProductListFlow: LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>>
        get() = liveProductList

    /**
     * Sort type the cached live list was loaded with, first taken from the live tab helper and
     * updated whenever the live tab loads fresh.
     */
    private var productSortType = getHelperForTab(ShoppingLiveViewerModalProductTab.LIVE_PRODUCT).sortType.value

    /**
     * Allows one live-tab category request; onProductRefreshed sets it to true again.
     */
    private var isInitialCategoryRequest = true

    /**
     * Runs after every property initializer above, so liveProductList and the flows already exist
     * when the sources and collectors are attached.
     */
    init {
        initIsBottomProductVisible()

        registerDataUpdateListener()

        initCollectors()
    }

    /**
     * Null until the deduplicated live info has a value.
     */
    override val productListInfoResult: IShoppingLiveViewerProductListInfoResult?
        get() = _liveInfoResult.value

    fun isProductTabEnabled(): Boolean {
        return productProducer.isProductTabEnabled()
    }

    /**
     * Product detail requests from the helper open the URL in the modal web view.
     */
    private fun createAutoShowProductDetailHelper(): ShoppingLiveAutoShowProductDetailHelper {
        return ShoppingLiveAutoShowProductDetailHelper(
            object : ShoppingLiveAutoShowProductDetailHelper.Listener {
                override fun onProductDetailRequested(url: String) {
                    openModalWebView(url)
                }
            },
        )
    }

    /**
     * Each source recomputes from the current values of all three inputs, so the result stays
     * consistent whichever one changed; a null status gives false.
     */
    private fun initIsBottomProductVisible() {
        // Product area is shown only when the live status allows it, the view is not toggled and not in write mode
        fun isProductBottomVisible(): Boolean {
            val isVisible = productProducer.statusData.value?.let { status ->
                status.isProductVisible() && !productProducer.isToggled() && productProducer.isWriteChatMode.value.isNotTrue
            } ?: false

            Logger.debugLog(
                TAG,
                "${viewerRequestInfo.viewerInfoString} result:$isVisible liveStatus:${productProducer.statusData.value} dataStore.isToggled():${productProducer.isToggled()} writeMode:${productProducer.isWriteChatMode.value}",
            )
            return isVisible
        }

        _isBottomProductVisible.addSource(productProducer.statusData) {
            setBottomProductVisible(isProductBottomVisible())
        }
        _isBottomProductVisible.addSource(productProducer.toggledLiveData) {
            setBottomProductVisible(isProductBottomVisible())
        }
        _isBottomProductVisible.addSource(productProducer.isWriteChatMode) {
            setBottomProductVisible(isProductBottomVisible())
        }
    }

    /**
     * The display products as list items; the more button item is added for the first page.
     */
    private fun convertProductList(
        items: List<IShoppingLiveViewerProductItemDisplay>,
        isFirst: Boolean,
    ): List<IShoppingLiveViewerProductListItemInfo> = buildProductItemList(items, isFirst)

    private fun setBottomProductVisible(isVisible: Boolean) {
        _isBottomProductVisible.value = isVisible
    }

    /**
     * Hides the bottom products, resets the max discount first-request state and clears both
     * polling fields, so the next visible status sets the flag again.
     */
    private fun onProductTabReset() {
        setBottomProductVisible(false)

        maxDiscountHelper.resetFirstRequest()

        isPollingModeFlag = false
        pollingMode = null
    }

    /**
     * Only false triggers the reset; true leaves the state unchanged.
     */
    fun setTabTypeChanged(value: Boolean) {

        if (!value) {
            onProductTabReset()
        }
    }

    /**
     * Invalidates both caches: the next live-tab load skips pagedProductList, and the next
     * live-tab category check passes once.
     */
    override fun onProductRefreshed(event: ShoppingLiveSessionIoProductRefreshResult) {
        isLiveProductRefreshed = true

        isInitialCategoryRequest = true
    }

    /**
     * For the live tab, the first call after construction or a refresh consumes the flag and
     * returns true; later calls return true only while pollingMode is true. For example, after a
     * refresh the first call is true and the second, with polling off, is false. Other tabs always
     * return true.
     */
    override fun isCategoryAvailable(tab: ShoppingLiveViewerModalProductTab): Boolean {
        return if (tab.isLiveProductTab) {
            val isValidInitialCategoryRequest = isInitialCategoryRequest
            isInitialCategoryRequest = false
            isValidInitialCategoryRequest || pollingMode.isTrue
        } else {
            true
        }
    }

    override fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?,
    ) {
        // Stored for the cache and category decisions; the other arguments are not used here.
        pollingMode = isPollingMode
    }

    /**
     * Marks an external product click in the SDK config before showing the detail for the link
     * built from viewerRequestInfo.
     */
    fun onExternalProductItemClicked(product: IShoppingLiveViewerProductItemDisplay) {
        ShoppingLiveViewerSdkConfigsManager.setExternalProductItemClicked()

        showProductDetail(
            url = product.getProductLink(viewerRequestInfo),
            productItemDisplay = product,
        )
    }

    /**
     * The product view's hidden option url opens in the modal web view.
     */
    fun handleUrlHidden(optionUrl: String) {
        openModalWebView(optionUrl)
    }

    /**
     * Logs the URL, marks an external click and opens the banner URL in the modal web view.
     */
    fun onClickBottomBanner(url: String) {
        Logger.debugLog(TAG, "$TAG > onClickBottomBanner() > 상품배너 url = $url")
        ShoppingLiveViewerSdkConfigsManager.setExternalProductItemClicked()
        openModalWebView(url)
    }

    /**
     * Passed to the paging source as its update callback; it does nothing while the live status is
     * blocked.
     */
    private fun updateLiveProductList(data: List<IShoppingLiveViewerProductItemDisplay>, isFirst: Boolean) {
        if (liveInfoResult.value?.status?.isBlocked().isTrue) {
            return
        }

        viewModelScope.launch {
            // The list is converted here only to count it, so productCount is the size of the
            // converted list for this page.
            val productList = convertProductList(data, isFirst)
            productCount = productList.size
            // Set only after the list is counted; the cached-list path passes it to
            // updateSelectedTab.
            liveProductTabSelectFlag = isFirst
        }
    }

    /**
     * Hands the repository's request function to the helper; a missing socket delay becomes 0
     * seconds.
     */
    private fun requestRepresentProductMaxDiscount(result: ShoppingLiveViewerLiveInfoResult) {
        maxDiscountHelper.requestRepresentProductMaxDiscount(
            pageSelectedScope = pageSelectedScope,
            productNoList = result.smartStoreRepresentationProductNoListIfSale,
            productDiscountDelayTimeInSecondsFromSocket = result.productDiscountDelayTimeInSecondsFromSocket ?: 0L,
            request = repository::requestProductMaxDiscount,
            from = TAG,
        )
    }

    /**
     * Reacts to each live-tab paging info. CategoryId -1 with a cached list, the same sort type,
     * no refresh, polling off and external exposure off re-selects the live tab and emits the
     * cached list without a request. Otherwise it records the sort type, clears the refresh flag
     * and loads from the repository. Other category ids always load.
     */
    private fun initProductItemList(): LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>> {
        return getLiveProductTabPagingSourceInfo().switchMap {
            if (it.categoryId == -1L) {
                // Reuse the cached live product list instead of reloading it
                if (pagedProductList != null && it.sortType == productSortType && !isLiveProductRefreshed && pollingMode.isFalse && !ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
                    updateSelectedTab(ShoppingLiveViewerModalProductTab.LIVE_PRODUCT)
                    return@switchMap liveData {
                        pagedProductList?.let { cachedList -> emit(cachedList) }
                    }
                }

                productSortType = it.sortType
                isLiveProductRefreshed = false
            }

            repository.getPagedProducts(it)
        }.map {
            // Caches the list only during a refresh of the selected tab, so the cache holds a
            // refreshed first load.
            if (getHelperForTab(selectedTab).isRefreshing()) {
                pagedProductList = it
            }

            it
        }
    }

    /**
     * The base collectors start first, then the live-specific ones.
     */
    override fun initCollectors() {
        super.initCollectors()

        // Max discount is requested again only when the representative product number list
        // changes; null live info is skipped.
        _liveInfoResult.asFlow().stateInScope(viewModelScope, null)
            .distinctUntilChangedBy { it?.smartStoreRepresentationProductNoListIfSale }
            .collectLatestNonNull(viewModelScope) { result ->
            requestRepresentProductMaxDiscount(result)
        }

        // Auto-show of the product detail is driven from the status, passing whether products are
        // visible.
        viewModelScope.firstOrNull(
            productProducer.statusData
                .asFlow()
                .stateInScope(viewModelScope, null),
        ) { status ->
            status?.let { autoShowProductDetailHelper.autoShowProductDetail(viewerRequestInfo, it.isProductVisible()) }
        }

        // The flag is set at most once between resets, on the first visible status.
        productProducer.statusData.liveDataToStateFlow(viewModelScope, null)
            .collectLatestNonNull(viewModelScope) { status ->
            if (!isPollingModeFlag && status.isProductVisible()) {
                isPollingModeFlag = true
            }
        }
    }

    /**
     * Builds new paging source info for the tab and writes it to the tab's LiveData; for the live
     * tab this triggers the switchMap in initProductItemList.
     */
    override fun onTabChanged(tab: ShoppingLiveViewerModalProductTab) {
        val isLiveProductTab = tab.isLiveProductTab
        val helper = getHelperForTab(tab)
        val isRefreshing = helper.isRefreshing()
        val sortType = helper.sortType.value
        val pageSourceInfo = if (isLiveProductTab) getLiveProductTabPagingSourceInfo() else pagingSourceInfo
        val scope = pageSelectedScope
        val liveId = viewerRequestInfo.liveId
        val tr = viewerRequestInfo.tr
        val categoryId = helper.selectedCategoryId.value

        // Keep the already loaded live products when the list can be reused
        val productList: List<IShoppingLiveViewerProductListItemInfo> =
            if ((isLiveProductTab && isRefreshing && sortType.isRecommend() && sortType == productSortType && pollingMode.isFalse && !isLiveProductRefreshed) ||
                ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
            ) {
                // The initial items are a copy of the cached paged list if there is one, or else
                // the current items. A more button is added when the total count differs from the
                // displayed count, for example 30 against 10. Two null counts compare equal, so no
                // button is added.
                val productCount = _liveInfoResult.value?.productCount
                val displayProductCount = productListInfoResult?.displayProductList?.size?.toLong()
                val isSameProductCount = productCount == displayProductCount
                pagedProductList?.toMutableList() ?: makeCurrentProductItemInfoList(needMoreBtnItem = !isSameProductCount)
            } else {
                // An empty initial list makes paging start from nothing.
                arrayListOf()
            }

        // Arguments in order: scope, live id, tab, tr, category, sort, converter, an error
        // callback that shows the API error snackbar, a loading-state callback, the update
        // callback and a copy of the initial items.
        val info = ShoppingLiveViewerProductPagingSourceInfo(
            scope,
            liveId,
            tab,
            tr,
            categoryId,
            sortType,
            ::convertProductList,
            {
                updateShowSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
            },
            { isLoading: Boolean ->
                setLoadingState(tab, isLoading)
            },
            ::updateLiveProductList,
            productList.toMutableList(),
        )
        pageSourceInfo.value = info
    }
}
