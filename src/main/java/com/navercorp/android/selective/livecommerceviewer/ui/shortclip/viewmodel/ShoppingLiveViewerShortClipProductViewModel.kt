/*
 * Backs the product part of a short clip viewer page. It reads the clip result, status, playing,
 * page-selection and seek state from a shared data store and pages each product tab through one
 * short clip repository. It decides whether the bottom product bar shows and keeps that decision
 * in the store. A tab change builds a paging source info that goes either to the live product
 * tab's LiveData, which is switch-mapped to paged products, or to the base class's
 * pagingSourceInfo. The init block needs its order: visibility sources are wired before the
 * collectors start, and keyboard events are subscribed last.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerCategoryProductRepository
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductListInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveAutoShowProductDetailHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerCategoryProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipProductProducer
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerShortClipProductViewModel(
    private val dataStore: IShoppingLiveViewerShortClipProductProducer,
) : ShoppingLiveViewerCategoryProductViewModel() {

    companion object {
        private val TAG = ShoppingLiveViewerShortClipProductViewModel::class.java.simpleName
    }

    /**
     * Narrows the base's data store to the short clip producer, so the base and this class read
     * the same store instance.
     */
    override val fullDataStore: IShoppingLiveViewerShortClipProductProducer
        get() = dataStore

    /**
     * One repository per view model serves category paging, product requests, paged products and
     * max discount calls.
     */
    private val repository: ShoppingLiveViewerShortClipRepository = ShoppingLiveViewerShortClipRepository()

    val categoryProductRepository: ShoppingLiveViewerShortClipRepository
        get() = repository

    override fun getCategoryProductRepository(): IShoppingLiveViewerCategoryProductRepository = categoryProductRepository

    override val productRepository: IShoppingLiveViewerProductRepository
        get() = categoryProductRepository

    /**
     * Read from the de-duplicated StateFlow, so this is null until the first short clip result has
     * been collected.
     */
    override val productListInfoResult: IShoppingLiveViewerProductListInfoResult?
        get() = shortClipInfoResultForProduct.value

    /**
     * Built on first use; any product detail the helper asks for opens in the modal web view.
     */
    private val autoShowProductDetailHelper: ShoppingLiveAutoShowProductDetailHelper by lazy {
        ShoppingLiveAutoShowProductDetailHelper(object : ShoppingLiveAutoShowProductDetailHelper.Listener {
            override fun onProductDetailRequested(url: String) {
                openModalWebView(url)
            }
        })
    }

    /**
     * Though lazy, it is resolved during construction, because the StateFlow initialiser below
     * reads it.
     */
    val shortClipResult by lazy { fullDataStore.shortClipResult }

    /**
     * A new result passes only if its status is a different instance or its sub product count,
     * banner or display list differs. Results that differ only in other fields are dropped, and
     * the flow starts at null.
     */
    val shortClipInfoResultForProduct: StateFlow<ShoppingLiveViewerShortClipResult?> =
        shortClipResult.asFlow().distinctUntilChanged(::areProductContentsTheSame).toStateFlow(viewModelScope, null)

    override val liveProductList: LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>>
        get() = productItemList

    /**
     * Each new info set for the live product tab swaps to a fresh paged list from the repository.
     */
    private val productItemList: LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>>
            = getLiveProductTabPagingSourceInfo().switchMap {
        repository.getPagedProducts(it)
    }

    /**
     * The same LiveData is also used as a MediatorLiveData in initShowBottomProduct, where the
     * visibility sources are attached to it.
     */
    val isProductListEnabled: LiveData<Boolean> = fullDataStore.shortClipPlaying

    private val isToggle: LiveData<Boolean> = fullDataStore.toggledLiveData

    /**
     * Holds false until the store's page-selection LiveData emits.
     */
    val isPageSelected: StateFlow<Boolean> = fullDataStore.pageSelectedLiveData.liveDataToStateFlow(viewModelScope, false)

    /**
     * The keyboard's visibility changes (ShoppingLiveViewerKeyboardHelper posts them on the event bus);
     * nothing is emitted before the first change.
     */
    private val keyboardVisibility = MutableStateFlow<ShoppingLiveViewerKeyboardHelper.KeyboardVisibility?>(null)
    /**
     * Collectors see only real visibility events, never the null start value.
     */
    val keyboardVisibilityStateFlow: Flow<ShoppingLiveViewerKeyboardHelper.KeyboardVisibility> =
        keyboardVisibility.filterNotNull()

    /**
     * The keyboard subscription is kept in the base's disposables.
     */
    init {
        registerDataUpdateListener()
        initShowBottomProduct()
        initCollectors()
        disposables.add(
            EventBus.observe()
                .ofType(ShoppingLiveViewerKeyboardHelper.KeyboardVisibility::class.java)
                .subscribe { keyboardVisibility.value = it }
        )
    }

    /**
     * A display product matches only on a non-null key equal to productKey. A null productKey
     * therefore finds nothing, and the detail opens without updating the store.
     */
    fun showProductDetail(url: String, productKey: String?) {
        ShoppingLiveViewerSdkConfigsManager.setExternalProductItemClicked()

        val productInfo = shortClipResult.value?.displayProductList?.find {
            it.getProductKey() != null && it.getProductKey() == productKey
        }

        showProductDetail(url, productInfo)
    }

    /**
     * The base handles opening the detail. Only when an item is known does the store also record
     * it, in a coroutine on viewModelScope.
     */
    override fun showProductDetail(productDetailUrl: String, item: IShoppingLiveViewerProductItemDisplay?) {
        super.showProductDetail(productDetailUrl, item)

        item?.let {
            viewModelScope.launch {
                fullDataStore.showProductItem(item)
            }
        }
    }

    /**
     * Sort and category are read from the helper of the new tab, not the previous one.
     */
    override fun onTabChanged(newTab: ShoppingLiveViewerModalProductTab) {
        val categoryHelper = getHelperForTab(newTab)

        // Before any short clip result has arrived, the id falls back to 0L.
        val newInfo = ShoppingLiveViewerProductPagingSourceInfo(
            scope = pageSelectedScope,
            id = shortClipInfoResultForProduct.value?.shortclipId ?: 0L,
            tabType = newTab,
            tr = viewerRequestInfo.tr,
            categoryId = categoryHelper.selectedCategoryId.value.toLong(),
            sortType = categoryHelper.sortType.value,
            mapToItemInfo = { items, isRequest -> mapToItemInfo(items, isRequest) },
            showErrorSnackBar = { updateShowSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo()) },
            showLoadingView = { visible -> setLiveMoreVisible(visible, newTab) },
            onReceiveProduct = { list, isRequest ->
                 if (isRequest) setLoadingState(newTab, list.isEmpty()) },
            initList = if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
                // In external product mode, the list is seeded with the clip's current products.
                // Otherwise it starts empty and fills from paging.
                buildExternalProductList()
            } else {
                arrayListOf()
            },
            isShortClip = true,
            productMaxDiscountApiCall = { productNoList, onLoaded ->
                requestProductListProductMaxDiscount(productNoList, onLoaded)
            }
        )

        // Live product tab info feeds the switchMap behind productItemList. Every other tab goes
        // to the base's pagingSourceInfo.
        if (newTab.isLiveProductTab) {
            getLiveProductTabPagingSourceInfo().value = newInfo
        } else {
            pagingSourceInfo.value = newInfo
        }
    }

    /**
     * The product list items of a page of products (the base's list builder).
     */
    private fun mapToItemInfo(
        items: List<IShoppingLiveViewerProductItemDisplay>,
        needMoreBtnItem: Boolean,
    ): List<IShoppingLiveViewerProductListItemInfo> = buildProductItemList(items, needMoreBtnItem)

    /**
     * Max discounts of a page's products, for the product tab in use; onLoaded runs once they are in.
     */
    private fun requestProductListProductMaxDiscount(productNoList: List<Long>, onLoaded: () -> Unit) {
        // selectedTab is read when the call runs, so it is the tab selected at request time.
        maxDiscountHelper.requestProductListProductMaxDiscount(
            pageSelectedScope,
            selectedTab,
            productNoList,
            request = repository::requestProductMaxDiscount,
            onComplete = onLoaded,
            from = TAG,
        )
    }

    /**
     * The external products of the short clip (its displayed list in external product mode), without a more button.
     */
    private fun buildExternalProductList(): MutableList<IShoppingLiveViewerProductListItemInfo> =
        makeCurrentProductItemInfoList(needMoreBtnItem = false).toMutableList()

    /**
     * Records the external click before opening the URL in the modal web view.
     */
    fun showExternalProduct(url: String) {
        ShoppingLiveViewerSdkConfigsManager.setExternalProductItemClicked()
        openModalWebView(url)
    }

    override fun initCollectors() {
        super.initCollectors()

        viewModelScope.launch {
            // The predicate always returns true, so collection stops after the first non-null
            // result. The representative max discount is therefore requested once per view model.
            shortClipInfoResultForProduct.filterNotNull().firstOrNull {
                requestRepresentProductMaxDiscount(it)
                true
            }
        }

        // Built from the raw LiveData, so the product comparator does not filter what this
        // collector sees.
        val shortClipInfoResultFlow = shortClipResult.liveDataToStateFlow(viewModelScope, null)

        viewModelScope.launch {
            shortClipInfoResultFlow.filterNotNull().firstOrNull {
                // Auto show runs once, on the first non-null result. It is told whether the status
                // shows the layout banner.
                autoShowProductDetailHelper.autoShowProductDetail(
                    viewerRequestInfo,
                    it.status?.isShowLayoutBanner() == true
                )
                true
            }
        }

        val shortClipStatusFlow = fullDataStore.shortClipStatus.liveDataToStateFlow(viewModelScope, null)

        viewModelScope.launch {
            // Each status the StateFlow emits refreshes the finish state of the modal pager. A
            // newer status cancels a refresh still running.
            shortClipStatusFlow.filterNotNull().collectLatest {
                updateFinishModalPager()
            }
        }
    }

    override fun onPageSelectedChanged(isSelected: Boolean) {
        super.onPageSelectedChanged(isSelected)
        // Leaving the page hides the bottom product and resets the max discount helper's
        // first-request state.
        if (!isSelected) {
            resetBottomProduct()
        }
    }

    fun isDataStoreReady(): Boolean {
        return fullDataStore.isReady
    }

    private fun resetBottomProduct() {
        fullDataStore.setProductVisible(false)
        maxDiscountHelper.resetFirstRequest()
    }

    private fun requestRepresentProductMaxDiscount(result: ShoppingLiveViewerShortClipResult) {
        maxDiscountHelper.requestRepresentProductMaxDiscount(
            pageSelectedScope = pageSelectedScope,
            productNoList = result.smartStoreRepresentationProductNoList,
            request = repository::requestProductMaxDiscount,
            from = TAG,
        )
    }

    private fun areProductContentsTheSame(
        a: ShoppingLiveViewerShortClipResult?,
        b: ShoppingLiveViewerShortClipResult?
    ): Boolean {
        // Status is compared by identity and the rest by equals. Two null results count as the
        // same.
        return a?.status === b?.status
                && a?.subProductCount == b?.subProductCount
                && a?.banner == b?.banner
                && a?.displayProductList == b?.displayProductList
    }

    // Re-evaluates the bottom product visibility whenever any of its inputs changes.
    private fun initShowBottomProduct() {
        (fullDataStore.shortClipPlaying as? MediatorLiveData)?.apply {
            // Sources are attached only if shortClipPlaying really is a MediatorLiveData, and they
            // deliver only while that mediator has an active observer. Each source recomputes
            // visibility from current values instead of the emitted one.
            addSource(fullDataStore.shortClipStatus) {
                fullDataStore.setProductVisible(isVisible())
            }
            addSource(isToggle) {
                fullDataStore.setProductVisible(isVisible())
            }
            addSource(shortClipResult) {
                fullDataStore.setProductVisible(isVisible())
            }
            addSource(fullDataStore.pageSelectedLiveData) {
                fullDataStore.setProductVisible(isVisible())
            }
            // A seek change triggers a recompute, but isVisible reads isSeeking, not the value
            // seekLive emits.
            addSource(fullDataStore.seekLive) {
                fullDataStore.setProductVisible(isVisible())
            }
        }
    }

    /**
     * Every condition must hold. For example, with the banner-showing status, no toggle, page
     * selected and no seeking, a clip with no banner and a product tab count of null or 0 still
     * gives false.
     */
    private fun isVisible() : Boolean {
        val shortClipInfoResult = shortClipResult.value
        val hasBannerOrProducts = shortClipInfoResult?.hasBanner() == true
                || !shortClipInfoResult?.productTabProductCount.isNullOrZero()

        val shortClipStatusValue = fullDataStore.shortClipStatus.value
        val isVisible = (shortClipStatusValue?.isShowLayoutBanner() == true
                && isToggle.value.isNotTrue()
                && fullDataStore.isPageSelected()
                && !fullDataStore.isSeeking
                && hasBannerOrProducts)

        // Logs each input so a hidden bar can be traced to the failing condition.
        Logger.debugLog(
            TAG, "initShowBottomProduct > isVisible = $isVisible"
                    + ", shortClipStatusValue?.isShowLayoutBanner() = ${shortClipStatusValue?.isShowLayoutBanner() == true}"
                    + ", isToggle.value = ${isToggle.value.isNotTrue()}"
                    + ", dataStore.isPageSelected.value = ${fullDataStore.isPageSelected()}"
                    + ", dataStore.isDraggingSeekBar() = ${fullDataStore.isSeeking}"
                    + ", hasBannerOrProducts = $hasBannerOrProducts"
                    + " "
        )

        return isVisible
    }
}
