/*
 * Backs the live broadcast's product-list panel, holding no list of its own: it reads and writes
 * shared product metadata through use cases and republishes the result as LiveData and one-shot
 * events for the UI. Entry points such as onClickLive, updateShoppingProducts, addProduct and
 * onClickProductList fetch extra product data. They then hand the list to setProductList or
 * addProductWithExtraResult, which update the metadata and call refreshUI to re-sort and push
 * counts, emptiness and the current tab. Closing the panel through hide, onBackPressed or
 * onClickScreen starts a server sync while the live is on air. Coroutines run in
 * liveViewModel.viewModelScope, so their lifetime follows LiveViewModel rather than this class.
 */
package com.navercorp.android.selective.live.ui.live.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.live.data.source.LiveProductListRepository
import com.navercorp.android.selective.live.data.source.remote.LiveProductListRemoteDataSource
import com.navercorp.android.selective.live.domain.product.FetchLiveInfoAndShoppingProductsUseCase
import com.navercorp.android.selective.live.domain.product.FetchLiveShoppingProductDiscountInfoUseCase
import com.navercorp.android.selective.live.domain.product.FetchLiveShoppingProductExtrasListUseCase
import com.navercorp.android.selective.live.domain.product.GetProductListMetaUseCase
import com.navercorp.android.selective.live.domain.product.UpdateProductListMetaUseCase
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.inline.ShoppingProductKey
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.addproduct.productorder.ProductOrderChange
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import kotlinx.coroutines.Dispatchers

/**
 * Implements ProductOrderChange, so the product-order screen reads productAttachmentType and
 * selectedProductList from here and writes back through saveOrder.
 */
class LiveProductListViewModel internal constructor(
    private val liveViewModel: LiveViewModel,
    private val getProductListMetaUseCase: GetProductListMetaUseCase,
    private val updateProductListMetaUseCase: UpdateProductListMetaUseCase,
    private val fetchLiveShoppingProductExtrasListUseCase: FetchLiveShoppingProductExtrasListUseCase,
    private val fetchLiveInfoAndShoppingProductsUseCase: FetchLiveInfoAndShoppingProductsUseCase,
    private val fetchLiveShoppingProductDiscountInfoUseCase: FetchLiveShoppingProductDiscountInfoUseCase
) : ProductOrderChange {

    companion object {
        private const val TAG = "LiveProductListViewModel"
        const val MAX_REQUEST_EXTRA_INFO_COUNT = 100

        /**
         * Builds one repository and hands it to all five use cases, so reads through
         * getProductListMetaUseCase see what updateProductListMetaUseCase wrote. The repository is
         * given Dispatchers.IO.
         */
        fun create(liveViewModel: LiveViewModel): LiveProductListViewModel {
            val repository = LiveProductListRepository(
                Dispatchers.IO,
                LiveProductListRemoteDataSource()
            )
            return LiveProductListViewModel(
                liveViewModel = liveViewModel,
                getProductListMetaUseCase = GetProductListMetaUseCase(repository),
                updateProductListMetaUseCase = UpdateProductListMetaUseCase(repository),
                fetchLiveShoppingProductExtrasListUseCase = FetchLiveShoppingProductExtrasListUseCase(repository),
                fetchLiveInfoAndShoppingProductsUseCase = FetchLiveInfoAndShoppingProductsUseCase(repository),
                fetchLiveShoppingProductDiscountInfoUseCase = FetchLiveShoppingProductDiscountInfoUseCase(repository)
            )
        }
    }

    private val _changeTopMenuButtonState = SingleLiveEvent<Unit>()
    val changeTopMenuButtonState = _changeTopMenuButtonState as LiveData<Unit>

    /**
     * The lambda gets the new visibility, copies it into liveViewModel.backgroundVisibility, and
     * on hiding asks liveViewModel to recheck its complete button.
     */
    private val _productListVisibility = NonNullMutableLiveData(false) { value ->
        liveViewModel.backgroundVisibility.value = value
        if (!value) {
            liveViewModel.changeCompleteButtonStatusIfNeed()
        }
    }
    val productListVisibility = _productListVisibility as LiveData<Boolean>

    private val _productListEmpty = NonNullMutableLiveData(true)
    val productListEmpty = _productListEmpty as LiveData<Boolean>

    private val _scrollToTop = SingleLiveEvent<Unit>()
    val scrollToTop = _scrollToTop as LiveData<Unit>

    private val _scrollToBottom = SingleLiveEvent<Unit>()
    val scrollToBottom = _scrollToBottom as LiveData<Unit>

    /**
     * Holds (main count, sub count), as set by refreshUI from the two attachment-type lists.
     */
    private val _updateProductList = NullableMutableLiveData<Pair<Int, Int>>()
    val updateProductList = _updateProductList as LiveData<Pair<Int, Int>>

    private val _showAddProductFragment = SingleLiveEvent<AddProductFragmentRequestInfo>()
    val showAddProductFragment = _showAddProductFragment as LiveData<AddProductFragmentRequestInfo>

    private val _showOrderProductFragment = SingleLiveEvent<Unit>()
    val showOrderProductFragment = _showOrderProductFragment as LiveData<Unit>

    private val _showOneButtonDialog = NullableMutableLiveData<String>()
    val showOneButtonDialog = _showOneButtonDialog as LiveData<String?>

    private val _attachmentType = NonNullMutableLiveData(LiveProductAttachmentType.MAIN)
    val attachmentType = _attachmentType as LiveData<LiveProductAttachmentType>

    /**
     * Carries info.second from healthFoodOverSeasShippingProductInfo, posted by onClickProductList
     * only when it is not 0.
     */
    private val _showHealthFoodOverSeasShippingProductToast = SingleLiveEvent<Int>()
    val showHealthFoodOverSeasShippingProductToast = _showHealthFoodOverSeasShippingProductToast as LiveData<Int>

    private val _showDiscountInfoDialog = SingleLiveEvent<LiveShoppingProductDiscountResult>()
    val showDiscountInfoDialog = _showDiscountInfoDialog as LiveData<LiveShoppingProductDiscountResult>

    private val _showDiscountInfoErrorDialog = SingleLiveEvent<String>()
    val showDiscountInfoErrorDialog = _showDiscountInfoErrorDialog as LiveData<String>

    /**
     * Switches to the tab of the type it is invoked with, through the same handlers as a title
     * click. onClickLive calls init() on it again for each new product list.
     */
    private var healthFoodOverSeasShippingProductClickedTabOnceHelper = LiveActionOnceHelper<LiveProductAttachmentType> {
        if (it.isMain()) {
            onClickMainProductTitle()
        } else {
            onClickSubProductTitle()
        }
    }

    /**
     * The emptiness flag is set at once, before the coroutine runs. Inside the coroutine, the
     * category request reads channelProductNo only after the full list is written, so it uses the
     * restored list's value.
     */
    fun restoreProductList(list: ArrayList<LiveShoppingProductResult>) {
        _productListEmpty.value = list.isEmpty()
        liveViewModel.viewModelScope.safeLaunch(tag = TAG) {
            updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.UpdateFullList(list))
            refreshUI()
            liveViewModel.requestCategoryInfo(getProductListMetaUseCase(GetProductListMetaUseCase.Params()).channelProductNo)
        }
    }

    /**
     * Copies extras from products onto latestList items whose productNo matches, taking the first
     * match from find. Items with no match keep their own extras, and after the restore the edit
     * history is reset.
     */
    private fun restoreProductList(
        latestList: ArrayList<LiveShoppingProductResult>,
        products: List<LiveShoppingProductResult>
    ) {
        latestList.forEach { product ->
            val extrasProduct = products.find { it.productNo == product.productNo }
            if (extrasProduct != null) {
                product.extras = extrasProduct.extras
            }
        }
        restoreProductList(latestList)
        updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.InitHistory)
    }

    /**
     * Merges the extras map (null when the fetch failed) into the metadata. It then refreshes and
     * fires scrollToBottom, and lets liveViewModel recheck the complete button now that the list
     * is non-empty.
     */
    private fun addProductWithExtraResult(result: ArrayList<LiveShoppingProductResult>, shoppingProductExtrasResult: Map<String, LiveShoppingProductResult>? = null) {
        updateProductListMetaUseCase(
            UpdateProductListMetaUseCase.Params.UpdateExtras(
                result = result,
                shoppingProductExtrasResult = shoppingProductExtrasResult
            )
        )
        _productListEmpty.value = false
        refreshUI()
        _scrollToBottom.call()
        liveViewModel.changeCompleteButtonStatusIfNeed()
    }

    /**
     * refreshUI sets _productListEmpty from the selected list first; the line after it then forces
     * true.
     */
    private fun clearProductList() {
        updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.Clear)
        refreshUI()
        _productListEmpty.value = true
    }

    /**
     * isRepresent is passed straight into the metadata query; by default it is false.
     */
    fun getProducts(isRepresent: Boolean = false) = getProductListMetaUseCase(GetProductListMetaUseCase.Params(isRepresent = isRepresent)).products

    /**
     * Being offline only counts here while the live is on air; before the broadcast this is always
     * false.
     */
    private fun isOfflineWhenLiveOnAir() = liveViewModel.liveState.isLiveOnAir() && isOffline()

    /**
     * Sorts unless needSort is false; saveOrder passes false so a user-made order survives. It
     * then republishes both tab counts, the current tab's emptiness and the tab itself.
     */
    private fun refreshUI(needSort: Boolean = true) {
        if (needSort) {
            updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.Sort)
        }
        _updateProductList.value = getProductListMetaUseCase(GetProductListMetaUseCase.Params(attachmentType = LiveProductAttachmentType.MAIN)).productsByAttachmentType.size to
            getProductListMetaUseCase(GetProductListMetaUseCase.Params(attachmentType = LiveProductAttachmentType.SUB)).productsByAttachmentType.size

        _productListEmpty.value = selectedProductList.isEmpty()

        // Reapplies the type held in _attachmentType with updateUI true, so the metadata takes the
        // LiveData's type and changeTopMenuButtonState fires on every refresh.
        setAttachmentType(_attachmentType.value, true)
    }

    /**
     * Fetches extras for productList in one call and stores the result. action runs only on
     * Success; the other three results store or clear the list without running it.
     */
    private fun requestProductExtraInfoList(productList: ArrayList<LiveShoppingProductResult>?, action: (() -> Unit)? = null) {
        liveViewModel.viewModelScope.safeLaunch(tag = TAG) {
            when (val result = fetchLiveShoppingProductExtrasListUseCase(FetchLiveShoppingProductExtrasListUseCase.Params(false, productList))) {
                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.Error -> {
                    // On failure the list returned with the error is stored without extras, so the
                    // panel still shows products.
                    setProductList(result.items)
                    LiveLogger.eWithNelo(TAG, "API 응답(실패), 방송 정보 폴링하면서 extra 정보 셋팅하는 중 에러 발생\n${result.message}")
                }

                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.Success -> {
                    LiveLogger.iWithNelo(TAG, "상품 Extra 벌크 조회 API 호출 완료. json = ${result.data.second}")
                    // Each item in data.first gets the extras entry for its key, or null if the
                    // map has none. The list stored afterwards is productList.
                    result.data.first.forEach {
                        it.extras = result.data.second[it.key]
                    }
                    setProductList(productList)
                    action?.invoke()
                }

                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductList -> {
                    // An empty input clears everything, so a live whose products were all removed
                    // shows an empty panel.
                    clearProductList()
                    LiveLogger.iWithNelo(TAG, "FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductList")
                }

                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductNoList -> {
                    setProductList(productList)
                    LiveLogger.iWithNelo(TAG, "FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductNoList")
                }
            }
        }
    }

    // 상품 목록 화면이 떠있으면 닫고, 라이브 중이면 최신 상품 목록을 요청함.
    private fun requestUpdateProductListIfNeed(): Boolean {
        // Returns true only when the panel was open and this call closed it, which lets
        // onBackPressed and onClickScreen report the event as handled.
        if (_productListVisibility.value) {
            _productListVisibility.value = false
            liveViewModel.requestCategoryInfo(getProductListMetaUseCase(GetProductListMetaUseCase.Params()).channelProductNo)
            if (liveViewModel.liveState.isLiveOnAir()) {
                // When the metadata says no update is needed, polling of live info is just
                // restarted. Otherwise the server list is fetched and its pair is passed to
                // liveViewModel.requestUpdateProductList.
                if (getProductListMetaUseCase(GetProductListMetaUseCase.Params()).isNotNeedUpdate) {
                    liveViewModel.requestLiveInfoHandler.start()
                } else {
                    synchronizeWithServerProductListIfNeed {
                        liveViewModel.requestUpdateProductList(it.first, it.second)
                    }
                }
            }
            return true
        }

        return false
    }

    /**
     * Always writes the type into the metadata; the LiveData and the top-menu event change only
     * when updateUI is true. Without it, the UI keeps the old tab until refreshUI reapplies
     * _attachmentType.
     */
    private fun setAttachmentType(type: LiveProductAttachmentType, updateUI: Boolean = false) {
        updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.SetAttachmentType(type))
        if (updateUI) {
            _attachmentType.value = type
            _changeTopMenuButtonState.call()
        }
    }

    private fun setProductList(list: ArrayList<LiveShoppingProductResult>?) {
        // A null and an empty list both take the clear path, so extras never run on nothing.
        if (list.isNullOrEmpty()) {
            clearProductList()
        } else {
            _productListEmpty.value = false
            updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.UpdateFullList(products = list))
            refreshUI()
        }
    }

    /**
     * Does nothing unless the live is on air, and stops silently if liveInfo has no id. Success
     * passes the server's pair of product lists to action; Error logs and restarts live-info
     * polling; any other result is ignored.
     */
    private fun synchronizeWithServerProductListIfNeed(action: (Pair<ArrayList<LiveShoppingProductResult>, ArrayList<LiveShoppingProductResult>>) -> Unit) {
        if (!liveViewModel.liveState.isLiveOnAir()) {
            return
        }

        liveViewModel.viewModelScope.safeLaunch(tag = TAG) {
            val liveId = liveViewModel.liveInfo.id ?: return@safeLaunch
            val result = fetchLiveInfoAndShoppingProductsUseCase(FetchLiveInfoAndShoppingProductsUseCase.Params(liveId))
            if (result is FetchLiveInfoAndShoppingProductsUseCase.UseCaseResult.Success) {
                action(result.products)
            } else if (result is FetchLiveInfoAndShoppingProductsUseCase.UseCaseResult.Error) {
                LiveLogger.eWithNelo(TAG, "서버와 상품 동기화를 위해 라이브 정보 획득 요청했지만 실패 errorMessage = ${result.message}")
                liveViewModel.requestLiveInfoHandler.start()
            }
        }
    }

    // 정렬되어 있는 상품리스트에 신규 상품 등록 호출.
    fun addProduct(latestProducts: ArrayList<LiveShoppingProductResult>?) {
        // With a null list, attachment types are left unchanged, but the refresh and the extras
        // request still run with null.
        if (latestProducts != null) {
            updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.UpdateAttachmentType(latestProducts))
        }
        refreshUI()

        // When on air but offline, products stay attached with only the local refresh and no
        // extras request.
        if (isOfflineWhenLiveOnAir()) {
            return
        }

        liveViewModel.viewModelScope.safeLaunch(tag = TAG) {
            // Unlike requestProductExtraInfoList, the first flag is true and the live's isNone
            // state is passed. The two empty results only log, so the current list is neither
            // cleared nor replaced.
            when (val result = fetchLiveShoppingProductExtrasListUseCase(FetchLiveShoppingProductExtrasListUseCase.Params(true, latestProducts, liveViewModel.liveState.isNone()))) {
                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.Error -> {
                    // The failed items are added without an extras map, so they show but carry no
                    // extra data.
                    addProductWithExtraResult(result.items)
                    LiveLogger.eWithNelo(TAG, "API 응답(실패), 상품 첨부 후 extra 정보 불러오는 중 에러 발생\n${result.message}")
                }

                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.Success -> {
                    LiveLogger.iWithNelo(TAG, "상품 Extra 벌크 조회 API 호출 완료. json = ${result.data.second}")
                    addProductWithExtraResult(result.data.first, result.data.second)
                }

                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductList -> {
                    LiveLogger.iWithNelo(TAG, "FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductList")
                }

                is FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductNoList -> {
                    LiveLogger.iWithNelo(TAG, "FetchLiveShoppingProductExtrasListUseCase.UseCaseResult.EmptyProductNoList")
                }
            }
        }
    }

    /**
     * Looks at every product (isRepresent false), not only the current tab, so place products on
     * the sub tab count too.
     */
    fun containsPlaceProduct(): Boolean = getProductListMetaUseCase(GetProductListMetaUseCase.Params(isRepresent = false)).products.any { it.isPlaceProduct() }

    val addProductEnabled: Boolean
        get() = getProductListMetaUseCase(GetProductListMetaUseCase.Params()).isAddProductEnabled

    val modifyProductOrderEnabled: Boolean
        get() = getProductListMetaUseCase(GetProductListMetaUseCase.Params()).isOrderChangeEnabled

    /**
     * Falls back to MAIN while the LiveData holds null.
     */
    override val productAttachmentType: LiveProductAttachmentType
        get() = attachmentType.value ?: LiveProductAttachmentType.MAIN

    /**
     * 주어진 첨부 타입의 상품 리스트를 반환한다.
     *
     * @return 해당 첨부 타입의 상품 리스트
     */
    fun getProductsByAttachmentType(type: LiveProductAttachmentType) = getProductListMetaUseCase(GetProductListMetaUseCase.Params(attachmentType = type)).productsByAttachmentType

    /**
     * Uses default Params with no attachmentType, unlike getProductsByAttachmentType, which names
     * the type.
     */
    override val selectedProductList get() = getProductListMetaUseCase(GetProductListMetaUseCase.Params()).productsByAttachmentType

    /**
     * True only when the info exists and its count is above zero; a count of 0 or less reads as
     * none.
     */
    fun hasHealthFoodOverSeasShippingProduct() = getProductListMetaUseCase(GetProductListMetaUseCase.Params()).healthFoodOverSeasShippingProductInfo.let { it != null && it.second > 0 }

    fun hide() {
        requestUpdateProductListIfNeed()
    }

    /**
     * Sets MAIN in the metadata only; _attachmentType and the top-menu button keep their last
     * value until the next refresh.
     */
    fun initAllEssentialValues() {
        clearProductList()
        setAttachmentType(LiveProductAttachmentType.MAIN)
    }

    val isShown: Boolean
        get() = productListVisibility.value == true

    fun onBackPressed(): Boolean = requestUpdateProductListIfNeed()

    fun onClickAddProduct() {
        // True only when ageLimitType is present and reports isNineteen; a null age limit counts
        // as not nineteen.
        val forNineteen = liveViewModel.liveInfo.ageLimitType?.isNineteen == true
        // Every existing product is sent with its key and its type, with MAIN for products lacking
        // one. The pick limit is the metadata's remainingCount.
        _showAddProductFragment.value = AddProductFragmentRequestInfo(
            existProductList = ArrayList(getProductListMetaUseCase(GetProductListMetaUseCase.Params(isRepresent = false)).products.map { ShoppingProductKey(it.key) to (it.attachmentType ?: LiveProductAttachmentType.MAIN) }),
            limitSelectedProductCount = getProductListMetaUseCase(GetProductListMetaUseCase.Params()).remainingCount,
            nineteenLive = forNineteen,
            attachmentType = attachmentType.value ?: LiveProductAttachmentType.MAIN
        )
    }

    /**
     * Switching camera mode closes the panel like a back press and returns the same handled flag.
     */
    fun onClickChangeCameraMode(): Boolean = onBackPressed()

    fun onClickDelete(product: LiveShoppingProductResult) {
        updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.DeleteItem(product))
        refreshUI()

        // refreshUI already set the emptiness flag; this branch adds the complete-button recheck
        // once the current tab has no products left.
        if (selectedProductList.isEmpty()) {
            _productListEmpty.value = true
            liveViewModel.changeCompleteButtonStatusIfNeed()
        }
    }

    fun onClickDiscountInfoErrorDialogOkButton() {
        // Copies the current products into a new list before refetching extras after a
        // discount-info error. The empty action means nothing else follows on success.
        val list = ArrayList<LiveShoppingProductResult>().apply {
            addAll(getProductListMetaUseCase(GetProductListMetaUseCase.Params()).products)
        }
        requestProductExtraInfoList(list) {
        }
    }

    fun onClickLive(list: ArrayList<LiveShoppingProductResult>?) {
        // Sets MAIN in the metadata only, without the UI event; the category request waits for a
        // successful extras fetch.
        setAttachmentType(LiveProductAttachmentType.MAIN)
        requestProductExtraInfoList(list) {
            liveViewModel.requestCategoryInfo(getProductListMetaUseCase(GetProductListMetaUseCase.Params()).channelProductNo)
        }

        // 탭 클릭 시 한 번만 동작하도록 초기화
        healthFoodOverSeasShippingProductClickedTabOnceHelper.init()
    }

    fun onClickLiveDiscountInfo(product: LiveShoppingProductResult) {
        // A product with no productNo stops before any request.
        liveViewModel.viewModelScope.safeLaunch(TAG) {
            val productNo = product.productNo ?: return@safeLaunch
            // The use case returns a Result: success posts the discount dialog, and a failure
            // posts the exception's message to the error dialog.
            val result = fetchLiveShoppingProductDiscountInfoUseCase(FetchLiveShoppingProductDiscountInfoUseCase.Params(productNo)).onSuccess {
                _showDiscountInfoDialog.value = it
            }
            result.exceptionOrNull()?.let {
                LiveLogger.wWithNelo(TAG, "라이브 특가 정보 조회 실패")

                //It works when the discount information query fails
                _showDiscountInfoErrorDialog.value = it.message ?: ""
            }
        }
    }

    fun onClickMainProductTitle() {
        // Tapping the tab already shown scrolls it to the top instead of switching.
        if (_attachmentType.value == LiveProductAttachmentType.MAIN) {
            _scrollToTop.call()
            return
        }

        setAttachmentType(LiveProductAttachmentType.MAIN, true)

        _productListEmpty.value = selectedProductList.isEmpty()
    }

    fun onClickOrderProductBtn() {
        _showOrderProductFragment.call()
    }

    fun onClickPin(product: LiveShoppingProductResult, isSelected: Boolean) {
        // The use case's Error result only logs. On Success, one of two click events is sent
        // depending on isSelected. refreshUI runs in both cases.
        when (updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.UpdateRepresent(product, isSelected))) {
            is UpdateProductListMetaUseCase.UseCaseResult.Error -> {
                LiveLogger.iWithNelo(TAG, "상품 없음")
            }

            is UpdateProductListMetaUseCase.UseCaseResult.Success -> {
                if (isSelected) {
                    LiveCyneMex.requestClickByLiveStatus(
                        LiveAceEvent.BROADCAST_LIVING_REPRE_OFF_ITEM,
                        LiveAceEvent.BROADCAST_ITEM_REPRE_OFF_ITEM
                    )
                    LiveLogger.iWithNelo(TAG, "[대표 상품 off] Product:" + product.toJsonObject())
                } else {
                    LiveCyneMex.requestClickByLiveStatus(
                        LiveAceEvent.BROADCAST_LIVING_REPRE_ON_ITEM,
                        LiveAceEvent.BROADCAST_ITEM_REPRE_ON_ITEM
                    )
                    LiveLogger.iWithNelo(TAG, "[대표 상품 on] Product:" + product.toJsonObject())
                }
            }
        }
        refreshUI()
    }

    fun onClickProductList() {
        // Resets the edit history before the panel opens; setting visibility true then goes
        // through the visibility lambda.
        updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.InitHistory)

        _productListVisibility.value = true
        _scrollToTop.call()

        // Takes a copy of the current products so the extras fetch works on its own list.
        val list = ArrayList<LiveShoppingProductResult>().apply {
            addAll(getProductListMetaUseCase(GetProductListMetaUseCase.Params()).products)
        }
        requestProductExtraInfoList(list) {
        }

        //'구매하기' 탭 클릭 시 Toast 노출
        val info = getProductListMetaUseCase(GetProductListMetaUseCase.Params()).healthFoodOverSeasShippingProductInfo
        // The toast is shown only for a nonzero count, while the tab helper still runs with
        // info.first whenever info exists.
        if (info != null) {
            if (info.second != 0) {
                _showHealthFoodOverSeasShippingProductToast.value = info.second
            }

            healthFoodOverSeasShippingProductClickedTabOnceHelper.invoke(info.first)
        }
    }

    /**
     * A tap on the screen closes an open panel and reports whether it did.
     */
    fun onClickScreen(): Boolean = requestUpdateProductListIfNeed()

    fun onClickSubProductTitle() {
        // Same as the main title: tapping the current SUB tab only scrolls to the top.
        if (_attachmentType.value == LiveProductAttachmentType.SUB) {
            _scrollToTop.call()
            return
        }

        setAttachmentType(LiveProductAttachmentType.SUB, true)

        _productListEmpty.value = selectedProductList.isEmpty()
    }

    fun onStopLive() {
        // Hides the panel directly, skipping the category request and server sync that hide runs.
        _productListVisibility.value = false
    }

    override fun saveOrder(newProductList: List<LiveShoppingProductResult>) {
        // Refreshes with needSort false so the order just saved is not sorted over.
        updateProductListMetaUseCase(UpdateProductListMetaUseCase.Params.SaveOrder(newProductList))
        refreshUI(needSort = false)
    }

    fun updateShoppingProducts(liveResult: LiveResult) {
        // The category request runs only after the extras fetch succeeds, so channelProductNo
        // comes from the stored list.
        requestProductExtraInfoList(liveResult.shoppingProducts, action = {
            liveViewModel.requestCategoryInfo(getProductListMetaUseCase(GetProductListMetaUseCase.Params()).channelProductNo)
        })
    }

}
