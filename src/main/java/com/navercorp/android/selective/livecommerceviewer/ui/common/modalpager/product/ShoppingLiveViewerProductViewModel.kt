/*
 * Base view model for the product list modal shared by the live, replay and short-clip viewers;
 * the companion factory picks the concrete subclass from the viewer type. Every tab-dependent
 * setter and getter splits on tab.isLiveProductTab, so the live tab reads the subclass's
 * liveProductList and its own loading, more-visible, refreshing and scroll flows, while the other
 * tab uses a paged list rebuilt from pagingSourceInfo through the repository. Item lists are built
 * by mapping display models through toItemInfo, which wires each item's click back into
 * showProductDetail and an optional trailing more-button item. showProductDetail picks a host-app
 * webview, the in-viewer purchase view, a modal webview or a plain webview from SDK config flags
 * and the item's own flags. One-shot UI events go out through shared flows emitted from
 * viewModelScope, while detail requests go through LiveData.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListMoreBtnItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductListInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNonZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.updateUrlParameter
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductMaxDiscountViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Subclasses must supply productRepository, productListInfoResult, liveProductList and
 * onTabChanged; everything else here is built on those four.
 */
internal abstract class ShoppingLiveViewerProductViewModel : ShoppingLiveViewerBaseViewModel() {

    companion object {
        private val TAG = ShoppingLiveViewerProductViewModel::class.java.simpleName

        /**
         * getPageSize returns this when hasSubProductsFlow is true and PAGE_SIZE_SMALL (8)
         * otherwise.
         */
        const val PAGE_SIZE_LARGE = 20
        const val PAGE_SIZE_SMALL = 8

        /**
         * ViewModelProvider(owner).get hands back the instance already stored for that owner and
         * class, so repeated calls with the same owner and viewer type share one view model.
         */
        fun createViewModel(
            owner: ViewModelStoreOwner,
            viewerType: ShoppingLiveViewerType,
        ): ShoppingLiveViewerProductViewModel {
            val viewModelClass: Class<out ShoppingLiveViewerProductViewModel> = when (viewerType) {
                ShoppingLiveViewerType.LIVE -> ShoppingLiveViewerLiveProductViewModel::class.java
                ShoppingLiveViewerType.REPLAY -> ShoppingLiveViewerReplayProductViewModel::class.java
                ShoppingLiveViewerType.SHORT_CLIP -> ShoppingLiveViewerShortClipProductViewModel::class.java
            }

            return ViewModelProvider(owner).get(viewModelClass)
        }
    }

    /**
     * Lazy so fullDataStore from the base class is read on first use rather than during
     * construction.
     */
    val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy {
        fullDataStore.requestInfo
    }

    protected val maxDiscountHelper = ShoppingLiveViewerProductMaxDiscountViewModelHelper()

    /**
     * filterNotNull drops the helper's null state, so collectors only receive finished discount
     * results.
     */
    val maxDiscountResult: Flow<ShoppingLiveProductMaxDiscountListResult> =
        maxDiscountHelper.result.filterNotNull()

    /**
     * Starts true, so before updateHasSubProducts runs the page size is 20 and the more-button
     * item on the live tab acts as the "other products" button.
     */
    private val hasSubProducts = MutableStateFlow(true)

    val hasSubProductsFlow: StateFlow<Boolean> = hasSubProducts

    /**
     * Each new value posted here makes otherProductItemList ask productRepository for a fresh
     * paged list.
     */
    protected val pagingSourceInfo = MutableLiveData<ShoppingLiveViewerProductPagingSourceInfo>()

    protected abstract val productRepository: IShoppingLiveViewerProductRepository

    /**
     * Lazy because productRepository is an abstract property set by the subclass, which is not yet
     * initialized while this base class constructs; switchMap drops the previous paged LiveData
     * whenever pagingSourceInfo changes.
     */
    private val otherProductItemList: LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>> by lazy {
        pagingSourceInfo.switchMap(productRepository::getPagedProducts)
    }

    protected abstract val productListInfoResult: IShoppingLiveViewerProductListInfoResult?

    private val liveLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val liveLoadingFlow: StateFlow<Boolean> = liveLoading

    private val otherLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val otherLoadingFlow: StateFlow<Boolean> = otherLoading

    /**
     * Default title resource; subclasses may override it with their own flow.
     */
    open val titleResId: StateFlow<Int> = MutableStateFlow(R.string.r3)

    private val liveMoreVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val liveMoreVisibleFlow: StateFlow<Boolean> = liveMoreVisible

    private val otherMoreVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val otherMoreVisibleFlow: StateFlow<Boolean> = otherMoreVisible

    val configurationChangeEvent: SharedFlow<Boolean> by lazy {
        fullDataStore.configurationChangeEvent
    }

    /**
     * MutableSharedFlow() has no replay or buffer, so an emit with no active collector is lost;
     * emits here are launched in viewModelScope because emit suspends.
     */
    private val liveScrollToTopEvent = MutableSharedFlow<Unit>()

    val liveScrollToTop: SharedFlow<Unit> = liveScrollToTopEvent

    private val otherScrollToTopEvent = MutableSharedFlow<Unit>()

    val otherScrollToTop: SharedFlow<Unit> = otherScrollToTopEvent

    private val liveRefreshing: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val liveRefreshingFlow: StateFlow<Boolean> = liveRefreshing

    private val otherRefreshing: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val otherRefreshingFlow: StateFlow<Boolean> = otherRefreshing

    private val otherMoreClickEvent = MutableSharedFlow<Unit>()

    private val otherMoreClickEventFlow: SharedFlow<Unit> = otherMoreClickEvent

    private val channelDrawerEvent = MutableSharedFlow<Unit>()

    private val channelDrawerEventFlow: SharedFlow<Unit> = channelDrawerEvent

    /**
     * Holds the item to open in the viewer's purchase view; set only by
     * showShoppingLiveViewerProductDetail.
     */
    private val _productDetailRequest = MutableLiveData<IShoppingLiveViewerProductItemDisplay?>()
    val productDetailRequest: LiveData<IShoppingLiveViewerProductItemDisplay?> = _productDetailRequest

    var productCount = 0

    /**
     * Read at call time by the more-button item and passed to the max-discount helper, so it must
     * be kept current through updateSelectedTab or selectTab.
     */
    protected var selectedTab: ShoppingLiveViewerModalProductTab = ShoppingLiveViewerModalProductTab.LIVE_PRODUCT

    /**
     * Returns an empty list early when productListInfoResult or its displayProductList is null;
     * otherwise, for example, 3 display products with needMoreBtnItem true give 4 items, the last
     * being the more button.
     */
    protected fun makeCurrentProductItemInfoList(
        needMoreBtnItem: Boolean = true,
    ): List<IShoppingLiveViewerProductListItemInfo> {
        return buildProductItemList(
            productListInfoResult?.displayProductList?.toMutableList()
                ?: return mutableListOf(),
            needMoreBtnItem
        ).toMutableList()
    }

    protected fun setLoadingState(
        tab: ShoppingLiveViewerModalProductTab,
        value: Boolean,
    ) {
        // The if expression yields the flow to assign, so a single value assignment updates
        // whichever tab's flag was chosen.
        if (tab.isLiveProductTab) {
            liveLoading
        } else {
            otherLoading
        }.value = value
    }

    /**
     * Despite its name, this sets the other tab's more-visible flag too when tab is not the live
     * product tab.
     */
    protected fun setLiveMoreVisible(
        value: Boolean,
        tab: ShoppingLiveViewerModalProductTab,
    ) {
        if (tab.isLiveProductTab) {
            liveMoreVisible
        } else {
            otherMoreVisible
        }.value = value
    }

    fun setLiveRefreshing(
        value: Boolean,
        tab: ShoppingLiveViewerModalProductTab,
    ) {
        if (tab.isLiveProductTab) {
            liveRefreshing
        } else {
            otherRefreshing
        }.value = value
    }

    /**
     * Emission is launched because emit suspends; the scroll event is dropped if no collector is
     * listening at that moment.
     */
    fun onClickToTop(
        tab: ShoppingLiveViewerModalProductTab,
    ) {
        viewModelScope.launch {
            if (tab.isLiveProductTab) {
                liveScrollToTopEvent
            } else {
                otherScrollToTopEvent
            }.emit(Unit)
        }
    }

    /**
     * Asking for the other tab here first touches otherProductItemList, which creates the
     * switchMap link to pagingSourceInfo.
     */
    fun getProductListByTab(tab: ShoppingLiveViewerModalProductTab):
        LiveData<out List<IShoppingLiveViewerProductListItemInfo>> {
        return if (tab.isLiveProductTab) {
            liveProductList
        } else {
            otherProductItemList
        }
    }

    abstract val liveProductList: LiveData<out List<IShoppingLiveViewerProductListItemInfo>>

    fun getLoadingFlowByTab(tab: ShoppingLiveViewerModalProductTab): StateFlow<Boolean> {
        return if (tab.isLiveProductTab) {
            liveLoadingFlow
        } else {
            otherLoadingFlow
        }
    }

    /**
     * Only records the tab; unlike selectTab it does not call onTabChanged.
     */
    open fun updateSelectedTab(tab: ShoppingLiveViewerModalProductTab) {
        selectedTab = tab
    }

    protected abstract fun onTabChanged(tab: ShoppingLiveViewerModalProductTab)

    /**
     * The tab is stored before onTabChanged runs, so the subclass's handler sees selectedTab
     * already updated.
     */
    open fun selectTab(tab: ShoppingLiveViewerModalProductTab) {
        selectedTab = tab

        onTabChanged(tab)
    }

    /**
     * Changes both the page size from getPageSize and whether the more-button item on the live tab
     * acts as "other products" or as the channel drawer button.
     */
    fun updateHasSubProducts() {
        hasSubProducts.value = productListInfoResult?.subProductCount.isNonZero
    }

    /**
     * Logs impressions only for liveProductList whatever tab is shown; for example, positions 2..4
     * over 6 items log indices 2, 3 and 4 if they are product items, while more-button items are
     * skipped. A null position on either end sends nothing.
     */
    fun sendNlogCustomImpressionEvent(
        firstVisibleItemPosition: Int?,
        lastVisibleItemPosition: Int?,
        areaPosition: IntArray,
    ) {
        if (firstVisibleItemPosition == null || lastVisibleItemPosition == null) {
            return
        }

        try {
            // orEmpty covers a LiveData with no value yet, and toList iterates over a snapshot
            // copy of the current list.
            liveProductList.value.orEmpty().toList().let { productItemList ->
                productItemList.forEachIndexed { index, itemInfo ->
                    if (index !in firstVisibleItemPosition..lastVisibleItemPosition) {
                        return@forEachIndexed
                    }

                    if (itemInfo !is ShoppingLiveViewerProductItemInfo) {
                        return@forEachIndexed
                    }

                    // Place items and regular products report under different click-event slots.
                    val clickEvent = if (itemInfo.isPlace()) {
                        ShoppingLiveViewerNlogClickEvent.PD_LIST_P_PD_TXT_SLOT
                    } else {
                        ShoppingLiveViewerNlogClickEvent.PD_LIST_PD_TXT_SLOT
                    }

                    ShoppingLiveViewerNlogClient.sendNlogCustomImpressionEvent2(
                        nlogClickEvent = clickEvent,
                        areaPosition = areaPosition,
                        contentsParam = itemInfo.createEvtShpContentsParam()
                    )
                }
            }
        } catch (e: Throwable) {
            // Any failure while building or sending events is reported and swallowed, so
            // impression logging cannot crash the caller.
            ShoppingLiveViewerLogger.reportError(TAG, "sendNlogCustomImpressionEvent() >> ", e)
        }
    }

    /**
     * Delegates to the helper with the current selectedTab and the base class's pageSelectedScope,
     * using the repository's request as the fetch function.
     */
    internal fun requestProductListProductMaxDiscount(
        productNoList: List<Long>?,
        onComplete: (() -> Unit)? = null,
    ) {
        maxDiscountHelper.requestProductListProductMaxDiscount(
            pageSelectedScope = pageSelectedScope,
            currentProductTab = selectedTab,
            productNoList = productNoList,
            request = productRepository::requestProductMaxDiscount,
            onComplete = onComplete,
            from = TAG
        )
    }

    /**
     * The base ignores tab; subclasses may override to size per tab.
     */
    open fun getPageSize(
        tab: ShoppingLiveViewerModalProductTab
    ): Int {
        return if (hasSubProductsFlow.value) PAGE_SIZE_LARGE else PAGE_SIZE_SMALL
    }

    /**
     * Blank URLs stop with a temporary-error snackbar; external viewers take their own path, and
     * all others open the detail inside the viewer.
     */
    @CallSuper
    open fun showProductDetail(
        url: String,
        productItemDisplay: IShoppingLiveViewerProductItemDisplay? = null,
    ) {
        if (url.isBlank()) {
            updateShowSnackBar(ShoppingLiveViewerSnackBarInfo.makeTemporaryErrorInfo())
            ShoppingLiveViewerLogger.reportError(TAG, "showProductDetailWebView(): url = $url")
            return
        }

        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            showExternalViewerProductDetail(url, productItemDisplay)
            return
        }

        showShoppingLiveViewerProductDetail(url, productItemDisplay)
    }

    /**
     * Returns early if a login was started. When both config flags are on, the host app is asked
     * to open the URL and the page reloads after one second; otherwise it falls back to the
     * in-viewer detail.
     */
    private fun showExternalViewerProductDetail(
        productUrl: String,
        productItemDisplay: IShoppingLiveViewerProductItemDisplay? = null,
    ) {
        if (startLoginIfNeededForProduct()) {
            return
        }

        if (ShoppingLiveViewerSdkConfigsManager.useServiceAppWebViewForProductDetail() &&
            ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
        ) {
            viewModelScope.launch {
                ShoppingLiveViewerSdkUiConfigsManager.onServiceAppWebViewOpenRequested(productUrl)
                delay(1000)
                reloadPage()
            }
        } else {
            showShoppingLiveViewerProductDetail(productUrl, productItemDisplay)
        }
    }

    /**
     * Checked in order: purchase view item, then modal webview when landing is enabled and the
     * item is not marked for webview with PIP, else a full webview with hasHeader=true added to
     * the URL.
     */
    private fun showShoppingLiveViewerProductDetail(
        url: String,
        productItemDisplay: IShoppingLiveViewerProductItemDisplay? = null,
    ) {
        // A product sold through the viewer's own purchase view opens that view in the modal.
        if (productItemDisplay?.isShoppingLivePurchaseView().isTrue()) {
            _productDetailRequest.value = productItemDisplay
            return
        }

        if (ShoppingLiveViewerSdkUiConfigsManager.isProductDetailModalLandingEnable() &&
            productItemDisplay?.isShowWebViewWithPip().isNotTrue()
        ) {
            openModalWebView(url)
            return
        }

        showWebViewUrl(url.updateUrlParameter("hasHeader", "true"))
    }

    /**
     * Binds each item to the max-discount lookup and to onClickProductItem, so item clicks flow
     * back into showProductDetail.
     */
    @CallSuper
    protected open fun toItemInfo(
        productItemDisplay: IShoppingLiveViewerProductItemDisplay,
    ): ShoppingLiveViewerProductItemInfo {
        return ShoppingLiveViewerProductItemInfo(
            productItemDisplay = productItemDisplay,
            viewerRequestInfo = viewerRequestInfo,
            liveProductStatus = productListInfoResult?.status,
            getMaxDiscountResult = maxDiscountHelper::getMaxDiscountByProductNo,
            onClickProductBody = ::onClickProductItem
        )
    }

    /**
     * The detail is requested before the modal pager is finished, and the pager closes only when
     * modal landing is enabled.
     */
    private fun onClickProductItem(
        productUrl: String,
        productItemDisplay: IShoppingLiveViewerProductItemDisplay,
    ) {
        ShoppingLiveViewerSdkConfigsManager.setExternalProductItemClicked()

        showProductDetail(productUrl, productItemDisplay)

        if (ShoppingLiveViewerSdkUiConfigsManager.isProductDetailModalLandingEnable()) {
            updateFinishModalPager()
        }
    }

    /**
     * Every display item becomes a product item through toItemInfo; the more button, when wanted,
     * is always appended last.
     */
    protected fun buildProductItemList(
        productItemDisplayList: List<IShoppingLiveViewerProductItemDisplay>,
        needMoreBtnItem: Boolean,
    ): List<IShoppingLiveViewerProductListItemInfo> {
        val itemList = productItemDisplayList.map(::toItemInfo)

        if (!needMoreBtnItem) {
            return itemList
        }

        val updatedItemList = itemList.toMutableList<IShoppingLiveViewerProductListItemInfo>()
        updatedItemList.add(makeMoreBtnItemInfo())
        return updatedItemList
    }

    /**
     * The returned object reads selectedTab and hasSubProductsFlow on each call, not at creation,
     * so its role follows the current tab.
     */
    private fun makeMoreBtnItemInfo(): IShoppingLiveViewerProductListMoreBtnItemInfo {
        return object : IShoppingLiveViewerProductListMoreBtnItemInfo {
            /**
             * As the "other products" button it is never hidden; as the channel drawer button it
             * is hidden when the left content layer is disabled or the data store says to hide it.
             */
            override fun isGone(): Boolean {
                // 다른상품 더보기
                if (isOtherMoreItem()) return false

                // 채널 드로어
                return ShoppingLiveViewerSdkUiConfigsManager.isContentLayerLeftEnable().not() ||
                    fullDataStore.shouldHideChannelDrawerBtn()
            }

            override fun isOtherMoreItem(): Boolean {
                return selectedTab.isLiveProductTab && hasSubProductsFlow.value
            }

            /**
             * The "other products" role only emits an event; the drawer role closes the pager
             * first, then emits the drawer event.
             */
            override fun onClickMoreBtnItem() {
                if (isOtherMoreItem()) {
                    updateClickOtherMoreBtnEvent()
                } else {
                    updateFinishModalPager()
                    updateOpenChannelDrawer()
                }
            }
        }
    }

    private fun updateClickOtherMoreBtnEvent() {
        viewModelScope.launch {
            otherMoreClickEvent.emit(Unit)
        }
    }

    private fun updateOpenChannelDrawer() {
        viewModelScope.launch {
            channelDrawerEvent.emit(Unit)
        }
    }

    fun hasProductTab(): Boolean {
        return productListInfoResult?.hasProductTab.isTrue()
    }

    /**
     * The click is logged before any login check. Only non-external viewers may stop here for
     * login; a stop skips closing the pager.
     */
    fun onClickProductCart(
        areaPosition: IntArray
    ) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.PD_LIST_CART,
            areaPosition,
        )

        val cartUrl = ShoppingLiveViewerSdkConfigsManager.getCartUrl()
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onClickProductCart : cartUrl=${cartUrl}, ShoppingLiveViewerSdkConfigsManager.isExternalViewer()=${ShoppingLiveViewerSdkConfigsManager.isExternalViewer()}")

        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && startLoginIfNeeded()) {
            return
        }

        // Same host-webview condition as showExternalViewerProductDetail; otherwise the cart opens
        // in an expanded modal webview.
        if (ShoppingLiveViewerSdkConfigsManager.useServiceAppWebViewForProductDetail() &&
            ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
        ) {
            viewModelScope.launch {
                ShoppingLiveViewerSdkUiConfigsManager.onServiceAppWebViewOpenRequested(cartUrl)
                delay(1000)
                reloadPage()
            }
        } else {
            updateShowModalWebView(
                ShoppingLiveViewerModalWebViewRequestInfo(
                    viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                    headerType = ShoppingLiveViewerModalWebViewHeaderType.create(cartUrl),
                    url = cartUrl
                )
            )
        }
        // Runs on both branches, so in the host-webview path the pager closes before the delayed
        // reload.
        updateFinishModalPager()
    }

    /**
     * The header shows the channel name and image from productListInfoResult; either may be null
     * when no result is loaded.
     */
    protected fun openModalWebView(url: String) {
        updateShowModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                headerType = ShoppingLiveViewerModalWebViewHeaderType.create(
                    title = productListInfoResult?.channelName,
                    profileUrl = productListInfoResult?.channelImageUrl,
                ),
                url = url
            )
        )
    }

    /**
     * Exposes the private click event so the pager can switch to the other products tab.
     */
    fun getOtherMoreClickEventFlow(): SharedFlow<Unit> = otherMoreClickEventFlow

    fun getChannelDrawerEvent(): SharedFlow<Unit> = channelDrawerEventFlow
}
