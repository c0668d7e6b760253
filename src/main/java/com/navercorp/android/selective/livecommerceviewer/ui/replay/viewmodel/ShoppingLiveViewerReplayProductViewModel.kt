/*
 * Keeps the replay viewer's product tab and bottom banner in step with the playback position.
 * Player callbacks (onProgress, onSeekStarted, onPlayStarted) pick from replayProductList the
 * latest product group created at or before the position and publish it through
 * currentLiveInfoResultLiveData. Replay product pages are fetched through a single tracked job
 * with a cursor, and more pages are fetched as playback nears the last loaded product. The bottom
 * banner's visibility is recomputed whenever any of four data store signals changes. The live
 * product tab's list and max discount requests are built from the position-filtered live info,
 * while other tabs use a paging source.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductListInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.product.ShoppingLiveViewerReplayProductListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.product.ShoppingLiveViewerReplayProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.firstOrNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToSeconds
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.secondsToMillis
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveAutoShowProductDetailHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProductProducer
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.distinctUntilChangedProduct
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerReplayProductViewModel(
    private val dataStore: IShoppingLiveViewerReplayProductProducer,
) : ShoppingLiveViewerProductViewModel(), IShoppingLiveViewerReplayDataUpdateListener, EventListener {

    /**
     * Cursor sent with the next append request; null means no further page can be requested,
     * because needBlockRequest blocks any request whose cursor is null.
     */
    private var nextCursor: Long? = null
    /**
     * Second of the last loaded product group; 0 means none is known, and
     * requestMoreProductsIfNeeded then never asks for more.
     */
    private var lastProductsSecond: Long = 0
    private val replayRepository = ShoppingLiveViewerReplayRepository()
    private val liveId by lazy { viewerRequestInfo.liveId }
    val pageSelected: LiveData<Boolean> by lazy { fullDataStore.pageSelectedLiveData }
    val landscape: LiveData<Boolean> by lazy { fullDataStore.landscapeLiveData }

    val liveInfoResultLiveData: LiveData<ShoppingLiveViewerLiveInfoResult> by lazy { fullDataStore.liveInfoResultLiveData }
    internal val liveInfoResult get() = liveInfoResultLiveData.value

    internal val autoShowHelper by lazy { createAutoShowHelper() }
    /**
     * Product groups loaded so far, searched by updateCurrentProducts on every progress tick.
     */
    private var replayProductList: List<ShoppingLiveViewerReplayProductListResult> = emptyList()
    /**
     * Only one product request is tracked; isRequestingReplayProducts and cancelReplayRequest both
     * read this job.
     */
    private var replayRequestJob: Job? = null
    /**
     * Tells the first onPlayStarted apart from later ones; resetReplayState clears it when the
     * page is deselected.
     */
    private var isPlaybackStarted = false

    private val showBottomProductMediator = MediatorLiveData<Boolean>()
    /**
     * Repeated equal values from the four mediator sources reach observers only once.
     */
    val showBottomProductLiveData: LiveData<Boolean> = showBottomProductMediator.distinctUntilChanged()

    // Live info holding only the products exposed at the current replay position
    private val currentLiveInfoResultLiveData = MutableLiveData<ShoppingLiveViewerLiveInfoResult>()
    val liveInfoResultFlowLiveData: LiveData<ShoppingLiveViewerLiveInfoResult> =
        currentLiveInfoResultLiveData.distinctUntilChangedProduct()

    private val currentLiveInfoResult get() = currentLiveInfoResultLiveData.value

    /**
     * True only when the position-filtered live info has at least one shopping product; it starts
     * as false.
     */
    private val canExposeIntroducingProductsFlow: StateFlow<Boolean> = liveInfoResultFlowLiveData.map { liveInfoResult ->
        !liveInfoResult.shoppingProducts.isNullOrEmpty()
    }.liveDataToStateFlow(viewModelScope, false)

    /**
     * The introducing bubble shows only while products exist at the current position and the
     * bottom banner is visible; it starts as false.
     */
    val introducingBubbleVisibleFlow: StateFlow<Boolean> = combine(
        canExposeIntroducingProductsFlow,
        showBottomProductLiveData.asFlow(),
    ) { canExposeIntroducingProducts, isShowBottomProduct ->
        canExposeIntroducingProducts && isShowBottomProduct
    }.stateInScope(viewModelScope, false)

    private val productListFlow = MutableStateFlow<List<IShoppingLiveViewerProductListItemInfo>>(emptyList())

    /**
     * Fed by emitProductList for the live product tab; other tabs go through pagingSourceInfo
     * instead.
     */
    override val liveProductList: LiveData<List<IShoppingLiveViewerProductListItemInfo>> = productListFlow.asLiveData()

    /**
     * Returns the position-filtered live info, not the full liveInfoResult, so the base class sees
     * only the products exposed at the current replay time.
     */
    override val productListInfoResult: IShoppingLiveViewerProductListInfoResult?
        get() = currentLiveInfoResult
    override val fullDataStore: IShoppingLiveViewerReplayProductProducer
        get() = dataStore

    override val productRepository: ShoppingLiveViewerReplayRepository
        get() = replayRepository

    /**
     * The property initializers above run before this block, so the mediator and flows already
     * exist when the sources and collectors are attached.
     */
    init {
        registerDataUpdateListener()
        initShowBottomProduct()
        initCollectors()
    }

    /**
     * Products with an exposed index time seek the replay back to that time and close the modal
     * pager; all other products fall back to the normal body click.
     */
    internal fun onClickProductBandInList(productItemInfo: ShoppingLiveViewerProductItemInfo, areaPosition: IntArray) {
        if (productItemInfo.hasReplayExposedIndexTimeSec()) {
            updateFinishModalPager()
            // Jump the replay to the time at which the product was introduced
            viewModelScope.launch {
                fullDataStore.seekTo(productItemInfo.replayExposedIndexTimeSec.secondsToMillis())
            }
            ShoppingLiveViewerNlogClient.sendClickEvent(
                ShoppingLiveViewerNlogClickEvent.REPLAY_PD_LIST_PD_SECTION,
                areaPosition,
            )
        } else {
            productItemInfo.onClickProductBody()
        }
    }

    /**
     * A null result clears everything: an empty list, a null cursor and 0 seconds, which stops
     * both append and more-product requests.
     */
    private fun applyReplayProducts(replayProducts: ShoppingLiveViewerReplayProductResult?) {
        replayProductList = replayProducts?.list ?: emptyList()
        nextCursor = replayProducts?.next
        lastProductsSecond = replayProducts?.getReplayLastProductsItemSecond() ?: 0L
    }

    /**
     * With includeBefore true, next carries a playback position, as onReplaySeek and onPlayStarted
     * pass; with false, it carries the stored cursor.
     */
    private fun requestReplayProducts(includeBefore: Boolean, next: Long?) {
        Logger.debugLog(DEBUG_LOG_TAG, "[상품요청] includeBefore:$includeBefore next:$next")
        // A request is dropped, not queued, while another is active, so callers that need a fresh
        // result must cancel first, as onReplaySeek does.
        if (needBlockRequest(next)) {
            Logger.debugLog(
                DEBUG_LOG_TAG,
                "[상품요청 막힘] (replayExtraResult == null):${fullDataStore.replayExtraResultLiveData.value == null} (liveId == 0):${liveId == 0L} (next==null):${next == null} 이미요청중:${isRequestingReplayProducts()}"
            )
            return
        }
        val requestInfo = "liveId=$liveId, includeBefore=$includeBefore, next=$next, tr=${viewerRequestInfo.tr}"
        // The job is stored so that later calls can detect it and cancel it; it runs in
        // pageSelectedScope.
        replayRequestJob = pageSelectedScope.requestApiWithFlow(
            {
                // needBlockRequest has already returned early for a null next, so the non-null
                // assertion holds here.
                productRepository.requestReplayProducts(liveId, includeBefore, next!!, viewerRequestInfo.tr)
            },
            { replayProducts: ShoppingLiveViewerReplayProductResult ->
                Logger.debugLog(DEBUG_LOG_TAG, "[requestReplayProducts success] includeBefore:$includeBefore $requestInfo")
                // A successful response replaces the cursor and last second. The product list is
                // replaced when includeBefore is true, and the new page is appended otherwise.
                val previousProductList = replayProductList
                applyReplayProducts(replayProducts)
                if (!includeBefore) {
                    replayProductList = previousProductList + replayProductList
                }
            },
            { throwable: RetrofitError ->
                Logger.debugLog(DEBUG_LOG_TAG, "[requestReplayProducts error] $requestInfo $throwable")
            },
            {
                Logger.debugLog(DEBUG_LOG_TAG, "[requestReplayProducts finished] $requestInfo")
            },
        )
        Logger.debugLog(
            DEBUG_LOG_TAG,
            "$TAG > requestReplayProducts > ${viewerRequestInfo.liveId} ==> getTr():${viewerRequestInfo.tr}"
        )
    }

    private fun needBlockRequest(next: Long?): Boolean {
        // Blocks for an unknown liveId, no cursor, a request still in flight, or no network
        // transport.
        val needBlock = liveId == 0L || next == null || isRequestingReplayProducts() || NetworkCallbackHelper.isNoTransportOn()
        Logger.debugLog(
            DEBUG_LOG_TAG,
            "needBLockRequest > $needBlock, \nliveId == 0L > ${liveId == 0L}, next == null > ${next == null}, isRequestingReplayProducts() > ${isRequestingReplayProducts()}, NetworkCallbackHelper.isNoTransportOn() > ${NetworkCallbackHelper.isNoTransportOn()}"
        )
        return needBlock
    }

    /**
     * Max discount for representative products is requested only when the current position's live
     * info shows the plus live benefit.
     */
    private fun updateProductsForLiveTab(liveInfoResult: ShoppingLiveViewerLiveInfoResult) {
        if (!currentLiveInfoResult?.isPlusLiveBenefitVisible.isTrue) {
            return
        }
        maxDiscountHelper.requestRepresentProductMaxDiscount(
            pageSelectedScope,
            liveInfoResult.smartStoreRepresentationProductNoListIfSale,
            request = productRepository::requestProductMaxDiscount,
            from = TAG,
        )
    }

    /**
     * The helper opens the requested product detail URL in the modal web view.
     */
    private fun createAutoShowHelper(): ShoppingLiveAutoShowProductDetailHelper {
        return ShoppingLiveAutoShowProductDetailHelper(object : ShoppingLiveAutoShowProductDetailHelper.Listener {
            override fun onProductDetailRequested(url: String) {
                openModalWebView(url)
            }
        })
    }

    internal fun setCurrentLiveInfoResult(newLiveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        currentLiveInfoResultLiveData.value = newLiveInfoResult
    }

    private fun initCollectors() {
        // The dedup on the representative product list keeps the many progress-driven updates from
        // repeating the max discount request; collectLatest drops unfinished handling when a new
        // list arrives.
        liveInfoResultFlowLiveData.asFlow().toStateFlow(viewModelScope, null)
            .distinctUntilChangedBy { it?.smartStoreRepresentationProductNoListIfSale }
            .collectLatestNonNull(viewModelScope) { liveInfoResult ->
                updateProductsForLiveTab(liveInfoResult)
            }
        // The auto-show helper receives the product visibility of the live status that firstOrNull
        // yields.
        fullDataStore.liveStatus.asFlow().stateInScope(viewModelScope, null)
            .firstOrNull(viewModelScope) { liveStatus ->
                // The product detail opens only when the first known status shows products (ProductVisibilityCollector).
                autoShowHelper.autoShowProductDetail(viewerRequestInfo, liveStatus.isProductVisible)
            }
    }

    /**
     * The in-flight request is cancelled first; otherwise needBlockRequest would see it as active
     * and drop the request for the new position.
     */
    private fun onReplaySeek(positionMilli: Long) {
        Logger.debugLog(DEBUG_LOG_TAG, "[seek] currentSecond:${positionMilli.millisToSeconds()}")
        if (isRequestingReplayProducts()) {
            cancelReplayRequest("onReplaySeekStarted")
        }
        // includeBefore is true, so the loaded list is replaced with products around the target
        // position instead of being appended.
        requestReplayProducts(true, positionMilli)
        Logger.debugLog(DEBUG_LOG_TAG, "/////////////////////////////////////////////////////")
    }

    /**
     * Called when the page is deselected. The next onPlayStarted counts as the first one again,
     * the banner hides, the current products clear and the first-request state of the max discount
     * helper resets.
     */
    private fun resetReplayState() {
        isPlaybackStarted = false
        setBottomBannerVisible(false)
        setCurrentLiveInfoResult(null)
        maxDiscountHelper.resetFirstRequest()
    }

    /**
     * Each source ignores its emitted value and recomputes from all four current values, so a
     * change to any one of them re-evaluates the whole condition. MediatorLiveData watches these
     * sources only while it has an active observer.
     */
    private fun initShowBottomProduct() {
        showBottomProductMediator.apply {
            addSource(fullDataStore.liveStatus) {
                setBottomBannerVisible(isBottomProductVisible())
            }
            addSource(fullDataStore.toggledLiveData) {
                setBottomBannerVisible(isBottomProductVisible())
            }
            addSource(fullDataStore.draggingSeekBarLiveData) {
                setBottomBannerVisible(isBottomProductVisible())
            }
            addSource(fullDataStore.highlightVisibleLiveData) {
                setBottomBannerVisible(isBottomProductVisible())
            }
        }
    }

    // Fetches the next page once playback comes within a few seconds of the last loaded product
    private fun requestMoreProductsIfNeeded(positionMilli: Long) {
        // For example, with lastProductsSecond at 120 and a 5 second margin, positions from 115 s
        // onward request the next page and 114 s does not.
        val currentSecond = positionMilli.millisToSeconds()
        val lastSecond = lastProductsSecond
        if (lastSecond != 0L && currentSecond >= lastSecond - REQUEST_BEFORE_LAST_PRODUCTS_SECOND) {
            // While a page is loading, repeated ticks inside the margin are dropped by
            // needBlockRequest, so each page is requested at most once at a time.
            requestReplayProducts(false, nextCursor)
        } else {
            Logger.debugLog(
                DEBUG_LOG_TAG,
                "[상품요청 안함] currentSecond:$currentSecond replayLastProductsItemSecond:$lastSecond"
            )
        }
    }

    private fun updateCurrentProducts(positionMilli: Long) {
        // The full live info is the base; without it nothing is published.
        val baseLiveInfoResult = liveInfoResult ?: return
        val currentSecond = positionMilli.millisToSeconds()
        // Latest product group created at or before the current position
        val currentProducts = replayProductList.lastOrNull {
            val createdAtMilli = it.createdAtMilli
            createdAtMilli != null && createdAtMilli <= positionMilli
        }
        val products = currentProducts?.products ?: emptyList()
        // When external products are exposed, the count comes from the external list, so with no
        // matching group productCount becomes null rather than 0.
        val countedProducts = if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            currentProducts?.externalProducts
        } else {
            products
        }
        val newLiveInfoResult = baseLiveInfoResult.copy(
            shoppingProducts = products,
            externalProducts = currentProducts?.externalProducts,
            productCount = countedProducts?.size?.toLong(),
        )
        if (products.isEmpty()) {
            Logger.debugLog(DEBUG_LOG_TAG, "[상품 없음] currentSecond:$currentSecond")
        } else {
            Logger.debugLog(
                DEBUG_LOG_TAG,
                "[상품 보여줌] currentSecond:$currentSecond createdSecond:${(currentProducts?.createdAtMilli).millisToSeconds()} size:${products.size} "
            )
        }
        // Publishing goes through distinctUntilChangedProduct, so ticks that keep the same group
        // do not re-emit to observers.
        setCurrentLiveInfoResult(newLiveInfoResult)
        fullDataStore.replayExtraResultLiveData.value?.replayProducts?.logDebugAllItemsCreatedSecond()
    }

    private fun isBottomProductVisible(): Boolean {
        // A null live status or null visibility yields false; otherwise products must be visible
        // while the player is not toggled, the seek bar is not being dragged and no highlight is
        // showing.
        val result: Boolean = fullDataStore.liveStatus.value?.isProductVisible?.let { visible ->
            visible && fullDataStore.isToggled().not() && fullDataStore.isDraggingSeekBar.not() && fullDataStore.highlightVisibleLiveData.value.isNotTrue
        } ?: run { false }

        Logger.debugLog(
            TAG,
            "${viewerRequestInfo.viewerId} result:$result, liveStatus:${fullDataStore.liveStatus.value}, dataStore.isToggled():${fullDataStore.isToggled()}, dataStore.isDraggingSeekBar():${fullDataStore.isDraggingSeekBar}, isHighlightVisible.value.isNullOrFalse():${fullDataStore.highlightVisibleLiveData.value.isNotTrue}, "
        )

        return result
    }

    private fun cancelReplayRequest(reason: String) {
        // The reason string is carried in the cancellation exception; clearing the field also
        // makes isRequestingReplayProducts false right away.
        replayRequestJob?.cancel(CancellationException(reason))
        replayRequestJob = null
    }

    /**
     * Progress and seek handling are skipped until the replay extra data has arrived.
     */
    private fun isReplayExtraMissing(): Boolean {
        return fullDataStore.replayExtraResultLiveData.value == null
    }

    /**
     * Returns the index time of the first product index entry that matches the key; a null or
     * empty key, or missing extra data, gives null.
     */
    private fun findExposedIndexTimeSec(productKey: String?): Long? {
        if (productKey.isNullOrEmpty()) {
            return null
        }
        return fullDataStore.replayExtraResultLiveData.value?.productIndices
            ?.firstOrNull { it.hasExposedIndexTimeSec(productKey) }
            ?.indexTimeSec
    }

    /**
     * A null, completed or cancelled job counts as not requesting.
     */
    private fun isRequestingReplayProducts(): Boolean {
        return replayRequestJob?.isActive.isTrue
    }

    private fun makeShoppingProductListIfPlusLive() {
        val shoppingProducts = currentLiveInfoResult?.shoppingProducts
        if (shoppingProducts.isNullOrEmpty()) {
            return
        }
        // Product details are requested in chunks of 30; only the first chunk refreshes the list
        val productNoChunks = shoppingProducts
            .mapNotNull { it.getSmartStoreProductKeyIfNotWait()?.toLong() }
            .chunked(30)
        requestProductMaxDiscountList(productNoChunks[0]) {
            emitProductList()
        }
        if (productNoChunks.size == 1) {
            return
        }
        // The remaining chunks are requested without a completion callback, so their results do
        // not re-emit the list here.
        productNoChunks.forEachIndexed { index, productNos ->
            if (index != 0) {
                requestProductMaxDiscountList(productNos)
            }
        }
    }

    /**
     * Max discounts of the listed products, for the product tab in use; onComplete runs once they are in.
     */
    private fun requestProductMaxDiscountList(productNos: List<Long>, onComplete: (() -> Unit)? = null) {
        maxDiscountHelper.requestProductListProductMaxDiscount(
            pageSelectedScope,
            selectedTab,
            productNos,
            request = productRepository::requestProductMaxDiscount,
            onComplete = onComplete,
            from = TAG,
        )
    }

    /**
     * The product list items of a page of products (the base's list builder).
     */
    private fun refreshProductItems(
        items: List<IShoppingLiveViewerProductItemDisplay>,
        needMoreBtnItem: Boolean,
    ): List<IShoppingLiveViewerProductListItemInfo> = buildProductItemList(items, needMoreBtnItem)

    /**
     * StateFlow ignores a value equal to the current one, so an unchanged list does not reach
     * liveProductList observers.
     */
    private fun emitProductList() {
        productListFlow.value = makeCurrentProductItemInfoList()
    }

    /**
     * With the plus live benefit and at least one keyed product, the list is emitted after the
     * first chunk of max discounts arrives; otherwise it is emitted at once.
     */
    private fun updateLiveTabProductList() {
        val productNos = currentLiveInfoResult?.shoppingProducts?.mapNotNull {
            it.getSmartStoreProductKeyIfNotWait()?.toLong()
        }
        if (currentLiveInfoResult?.isPlusLiveBenefitVisible.isTrue && !productNos.isNullOrEmpty()) {
            makeShoppingProductListIfPlusLive()
        } else {
            emitProductList()
        }
    }

    /**
     * Only the mediator's value is set here; observers see changes through the
     * distinctUntilChanged wrapper.
     */
    private fun setBottomBannerVisible(isVisible: Boolean) {
        showBottomProductMediator.value = isVisible
    }

    /**
     * Banner items never get a seek time; every item gets the band click handler, which seeks only
     * when a time was found.
     */
    override fun toItemInfo(productItemDisplay: IShoppingLiveViewerProductItemDisplay): ShoppingLiveViewerProductItemInfo {
        val replayExposedIndexTimeSec = if (productItemDisplay.isBannerType()) {
            null
        } else {
            findExposedIndexTimeSec(productItemDisplay.getProductKey())
        }

        return super.toItemInfo(productItemDisplay).copy(
            replayExposedIndexTimeSec = replayExposedIndexTimeSec,
            onClickProductBand = ::onClickProductBandInList,
        )
    }

    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerProductViewModel>.onPageSelectedChanged(value)
        // Only deselection resets the replay state; selection leaves the state to the player
        // callbacks.
        if (!value) {
            resetReplayState()
        }
    }

    /**
     * The external click is recorded before the product detail opens.
     */
    fun onExternalProductClick(productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
        ShoppingLiveViewerSdkConfigsManager.setExternalProductItemClicked()
        showProductDetail(productItemDisplay.getProductLink(viewerRequestInfo), productItemDisplay)
    }

    override fun onTabChanged(tab: ShoppingLiveViewerModalProductTab) {
        // The live tab is built from productListFlow; every other tab gets a fresh paging source
        // bound to the page-selected scope.
        if (tab.isLiveProductTab) {
            updateLiveTabProductList()
            return
        }
        // The explicit function type fixes the reference's shape to what the paging source
        // expects.
        val requestMaxDiscount: (List<Long>, () -> Unit) -> Unit = ::requestProductMaxDiscountList
        pagingSourceInfo.value = ShoppingLiveViewerProductPagingSourceInfo(
            pageSelectedScope,
            liveId,
            tab,
            viewerRequestInfo.tr,
            mapToItemInfo = ::refreshProductItems,
            showErrorSnackBar = {
                updateShowSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
            },
            showLoadingView = { isLoading ->
                setLiveMoreVisible(isLoading, tab)
            },
            onReceiveProduct = { list, isFirstPage ->
                if (isFirstPage) {
                    // Only the first page decides the tab's loading state, from whether it came
                    // back empty.
                    setLoadingState(tab, list.isEmpty())
                }
            },
            productMaxDiscountApiCall = if (liveInfoResult?.isPlusLiveBenefitVisible.isTrue) requestMaxDiscount else null,
        )
    }

    /**
     * Only the loaded data changes here; currentLiveInfoResult is refreshed on the next onProgress
     * tick.
     */
    override fun onReplayExtraChanged(value: ShoppingLiveReplayExtraResult) {
        Logger.debugLog(DEBUG_LOG_TAG, "[onReplayExtraReceived]")
        // New replay extra data replaces the loaded products and cursor the same way a page
        // response with includeBefore does.
        applyReplayProducts(value.replayProducts)
        Logger.debugLog(DEBUG_LOG_TAG, "/////////////////////////////////////////////////////")
    }

    override fun onCleared() {
        // Cancelling before super.onCleared stops the tracked product request along with the view
        // model.
        cancelReplayRequest("onCleared")
        super.onCleared()
    }

    override fun onPlayStarted() {
        // The first start only sets the flag. Any later start, until a page deselection resets the
        // flag, reloads products from position 0 with includeBefore.
        if (isPlaybackStarted) {
            requestReplayProducts(true, 0L)
        }

        isPlaybackStarted = true
    }

    override fun onProgress(
        position: Long,
        duration: Long,
        remainingPlayingTime: Long
    ) {
        // A position of -1 carries no playback time and is skipped.
        if (position == -1L) return
        if (isReplayExtraMissing()) return

        // The current products are published before the append check, so the view reflects the
        // position even when a page request follows.
        updateCurrentProducts(position)

        requestMoreProductsIfNeeded(position)
        Logger.debugLog(DEBUG_LOG_TAG, "/////////////////////////////////////////////////////")
    }

    override fun onSeekStarted(targetPosition: Long, currentPosition: Long, isSeekByUser: Boolean) {
        // The target position, not the current one, drives the product reload.
        if (isReplayExtraMissing()) return

        Logger.debugLog(
            DEBUG_LOG_TAG,
            "[onSeekStarted] currentSecond:${targetPosition.millisToSeconds()} ",
        )

        onReplaySeek(targetPosition)
        Logger.debugLog(DEBUG_LOG_TAG, "/////////////////////////////////////////////////////")
    }

    fun onClickBottomBanner(url: String) {
        Logger.debugLog(TAG, "$TAG > onClickBottomBanner() > 상품배너 url = $url")
        // Like an external product click, the banner click is recorded before the modal web view
        // opens.
        ShoppingLiveViewerSdkConfigsManager.setExternalProductItemClicked()
        openModalWebView(url)
    }

    fun isPlaying(): Boolean {
        return fullDataStore.isPlaying
    }

    companion object {
        // Seconds before the last loaded product at which the next page is requested
        private const val REQUEST_BEFORE_LAST_PRODUCTS_SECOND = 5

        /**
         * Tag for the product request, seek and progress debug logs in this class.
         */
        const val DEBUG_LOG_TAG = "debug_replay_products"

        internal val TAG: String = ShoppingLiveViewerReplayProductViewModel::class.java.simpleName
    }
}
