/*
 * Runs a two-tab product picker: one tab pages store products for a debounced search query, and
 * the other lists recently added products read from a local history database. Selections build up
 * in a Compose state list capped by requestInfo. Any action that would throw away a non-empty
 * selection (back, switching tab, focusing search, clearing the keyword) emits a dialog type
 * instead. onClickUnselectDialogOkButton then carries out that deferred action. Results and
 * one-shot UI events leave through SingleLiveEvent-backed LiveData, and start() must be called
 * before the recent tab has any data.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.annotation.StringRes
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.safeConvertToLong
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.AddProductActionType
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.model.addproduct.SmartStoreLoginProductAlertDialogType
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb
import com.navercorp.android.selective.live.ui.addproduct.room.add.ProductAddHistoryDao
import com.navercorp.android.selective.live.ui.addproduct.smartstore.EventDebounceHelper
import com.navercorp.android.selective.live.ui.addproduct.smartstore.SmartStoreProductListDataSource
import com.navercorp.android.selective.live.ui.live.LiveRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest

/**
 * requestInfo supplies the selection cap, and isShortClipMode switches
 * requestAceEventWhenClickItem to a separate event set that ignores the tab.
 */
class SmartStoreLoginProductViewModel(
    private val requestInfo: AddProductFragmentRequestInfo,
    val isShortClipMode: Boolean,
) : ViewModel() {
    companion object {
        const val STORE_CHANNEL_NAME_MAX_LENGTH = 13
        private const val TAG = "SmartStoreLoginProductViewModel"
    }

    /**
     * Seeded from LiveConfigManager broadcaster values. The paging source factory reads its
     * channelNo each time it builds a source, so a change applies to the next source created.
     */
    val smartStoreInfo = mutableStateOf(
        SmartStoreResult(
            0,
            LiveConfigManager.broadcasterNickname,
            LiveConfigManager.broadcasterId.toLong(),
            LiveConfigManager.broadcasterProfileUrl,
            LiveConfigManager.liveWindowIconImageUrl,
        )
    )

    private val _tabState = MutableStateFlow(TabState.STORE_PRODUCT)
    val tabState = _tabState.asStateFlow()

    private val _recentProductList = MutableStateFlow<List<LiveShoppingProductResult>>(emptyList())
    val recentProductList = _recentProductList.asStateFlow()

    /**
     * Items are identified by key throughout, and onClickItem keeps the size at or below
     * requestInfo.limitSelectedProductCount.
     */
    val selectedProductList = mutableStateListOf<LiveShoppingProductResult>()
    val searchText = mutableStateOf(TextFieldValue(""))

    /**
     * Fires with the debounced text, so the pager is rebuilt only after typing settles, and it
     * flags the list to scroll to the top for the new results.
     */
    private val debounceHelper = EventDebounceHelper<String>(
        action = { productName ->
            _queryProductName.value = productName
            updateScrollToTopStatus(true)
        }
    )

    /**
     * Starts as null so the first pager loads without a query, and being a StateFlow, setting the
     * same text again does not rebuild the pager.
     */
    private val _queryProductName = MutableStateFlow<String?>(null)

    private val _scrollToTop = MutableStateFlow(false)
    val scrollToTop = _scrollToTop.asStateFlow()

    /**
     * flatMapLatest drops the previous query's Pager whenever a new query arrives: typing "ab" and
     * then "abc" leaves only the "abc" pager alive. cachedIn keeps loaded pages in viewModelScope
     * across collectors.
     */
    var pagingProductList: Flow<PagingData<LiveShoppingProductResult>> =
        _queryProductName.flatMapLatest { productName ->
            Pager(
                config = PagingConfig(
                    pageSize = 20
                ),
                pagingSourceFactory = {
                    SmartStoreProductListDataSource(smartStoreInfo.value?.channelNo?.toInt() ?: 0, productName)
                }
            ).flow
        }.cachedIn(viewModelScope)

    /**
     * Carries the selection together with whether it came from history or the store tab.
     */
    private val _addProduct =
        SingleLiveEvent<Pair<List<LiveShoppingProductResult>, AddProductActionType>>()
    val addProduct: LiveData<Pair<List<LiveShoppingProductResult>, AddProductActionType>> = _addProduct

    private val _showHealthFoodOverSeasShippingProductToast = SingleLiveEvent<Unit>()
    val showHealthFoodOverSeasShippingProductToast: LiveData<Unit> = _showHealthFoodOverSeasShippingProductToast

    private val _showDialog = SingleLiveEvent<SmartStoreLoginProductAlertDialogType>()
    val showDialog: LiveData<SmartStoreLoginProductAlertDialogType> = _showDialog

    private val _requestFocus = SingleLiveEvent<Unit>()
    val requestFocus: LiveData<Unit> = _requestFocus

    private val _finishFragment = SingleLiveEvent<Unit>()
    val finishFragment: LiveData<Unit> = _finishFragment

    private val repository: LiveRepository = LiveRepository()

    /**
     * Lazy, so the database is not opened until history is first read, which
     * requestRecentProductList does on Dispatchers.IO.
     */
    private val productHistoryDao: ProductAddHistoryDao by lazy {
        ProductRoomDb.getDatabase().getProductAddHistoryDao()
    }

    /**
     * The emitted pair holds selectedProductList itself, and the action type is taken from the tab
     * showing at the moment of the call.
     */
    private fun addProduct() {
        val actionType = if (_tabState.value == TabState.RECENT_PRODUCT) {
            AddProductActionType.ADD_HISTORY
        } else {
            AddProductActionType.SMART_STORE
        }
        _addProduct.value = Pair(selectedProductList, actionType)
    }

    /**
     * Products from the store tab run the action at once, while recent-tab products are validated
     * first and null product numbers are sent as 0. Suppose [11, 22, 33] is sent and [11, 33]
     * comes back: 22 is removed and ADD_OTHER_STORE_PRODUCT_AT_LEAST_ONE is shown. An empty reply
     * empties the list and shows ADD_ONLY_OTHER_STORE_PRODUCT. In both cases, pressing OK on the
     * dialog adds whatever is left. On error only a toast appears, and the action never runs.
     */
    private fun checkOtherStoreProduct(action: () -> Unit) {
        if (_tabState.value == TabState.STORE_PRODUCT) {
            action()
        } else {
            val selectedProductNoArray =
                selectedProductList.map { it.productNo ?: 0L }.toLongArray()

            viewModelScope.safeLaunch(TAG) {
                val response = repository.requestShoppingProductsValidate(selectedProductNoArray)
                if (response is Result.Error) {
                    LiveLogger.wWithNelo(TAG, "requestShoppingProductsValidate fail. ${response.exception}")
                    LiveToastUtils.show(R.string.live_error_retry_later)
                } else if (response is Result.Success) {
                    if (response.data.size == selectedProductNoArray.size) {
                        action()
                    } else {
                        selectedProductList.removeIf { item -> response.data.none { it == item.productNo } }

                        _showDialog.value = if (selectedProductList.isEmpty()) {
                            SmartStoreLoginProductAlertDialogType.ADD_ONLY_OTHER_STORE_PRODUCT
                        } else {
                            SmartStoreLoginProductAlertDialogType.ADD_OTHER_STORE_PRODUCT_AT_LEAST_ONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both lists before signalling, so nothing stale remains if the view model outlives the
     * fragment.
     */
    private fun finish() {
        _recentProductList.value = emptyList()
        selectedProductList.clear()
        _finishFragment.call()
    }

    /**
     * Blocking DAO read that must run off the main thread. A missing row yields an empty entity.
     * ItemSearchResult entries are converted to LiveShoppingProductResult, other types are
     * dropped, and so is any entry whose productNo is null or 0. A new entity is returned.
     */
    fun getProductAddHistoryEntity(loginId: String): ProductAddHistoryEntity {
        val entity = productHistoryDao.getProductHistoryData(loginId, BuildHelper.getFlavor().name)
            ?: ProductAddHistoryEntity(loginId, arrayListOf(), BuildHelper.getFlavor().name)

        val data: List<ProductResult> = entity.history.filter {
            it is ItemSearchResult || it is LiveShoppingProductResult
        }.map {
            if (it is ItemSearchResult) {
                LiveShoppingProductResult.newInstance(it)
            } else {
                it
            }
        }.filter {
            (it as? LiveShoppingProductResult)?.productNo.isNotNullAndNotZero()
        }

        return ProductAddHistoryEntity(
            loginId,
            ArrayList(data),
            BuildHelper.getFlavor().name
        )
    }

    /**
     * Uses >= because the check runs before adding: with a limit of 5 and 5 selected, a sixth
     * click shows the toast and adds nothing.
     */
    private fun isSelectLimitExceeded(): Boolean {
        if (selectedProductList.size >= requestInfo.limitSelectedProductCount) {
            LiveToastUtils.show(R.string.live_add_product_max_count)
            return true
        }
        return false
    }

    /**
     * onClickItem passes true after adding an item and false after removing one. Outside short
     * clip mode, the store tab also splits on whether search text is non-empty.
     */
    private fun requestAceEventWhenClickItem(selected: Boolean) {
        val event = if (isShortClipMode) {
            if (selected) {
                LiveAceEvent.SHORT_CLIP_SCADD_P_STORE_OFF
            } else {
                LiveAceEvent.SHORT_CLIP_SCADD_P_STORE_ON
            }
        } else {
            when (_tabState.value) {
                TabState.STORE_PRODUCT -> {
                    if (searchText.value.text.isNotEmpty()) {
                        if (selected) {
                            LiveAceEvent.BROADCAST_ITEM_SEARCH_ITEM_OFF
                        } else {
                            LiveAceEvent.BROADCAST_ITEM_SEARCH_ITEM_ON
                        }
                    } else {
                        if (selected) {
                            LiveAceEvent.BROADCAST_ITEM_STORE_ITEM_OFF
                        } else {
                            LiveAceEvent.BROADCAST_ITEM_STORE_ITEM_ON
                        }
                    }
                }

                TabState.RECENT_PRODUCT -> {
                    if (selected) {
                        LiveAceEvent.BROADCAST_ITEM_ITEM_OFF
                    } else {
                        LiveAceEvent.BROADCAST_ITEM_ITEM_ON
                    }
                }
            }
        }
        LiveCyneMex.requestClick(event)
    }

    /**
     * Place products are left out of the request keys, but the reply map, keyed by key string, is
     * applied to every item in list. Items missing from the reply keep their extras, and a failure
     * is only logged.
     */
    private fun requestProductExtrasIfNeed(list: List<LiveShoppingProductResult>) {
        if (list.isEmpty()) {
            return
        }

        val searchList = list.filter { !it.isPlaceProduct() }

        val keys = searchList.map { it.key.safeConvertToLong() }
        if (keys.isEmpty()) {
            return
        }

        viewModelScope.safeLaunch(TAG) {
            val response = repository.requestLiveShoppingProductExtrasList(keys)
            if (response is Result.Success) {
                list.forEach { item ->
                    val extras = response.data[item.key.toString()]
                    if (extras != null) {
                        // Mutates items already held in recentProductList; the StateFlow value is
                        // not replaced, so it does not emit again.
                        item.extras = extras
                    }
                }

                LiveLogger.iWithNelo(
                    TAG,
                    "최근 상품 목록 > 상품 Extra 벌크 조회 API 호출 완료. json = ${response.data}"
                )
            } else if (response is Result.Error) {
                LiveLogger.eWithNelo(
                    TAG,
                    "API 응답(실패), 최근 상품 목록 > 상품 Extra 정보 불러오는 중 에러 발생\n" +
                            RetrofitErrorUtils.handleError(
                                response.exception
                            ).throwable
                )
            }
        }
    }

    private fun requestRecentProductList() {
        this.viewModelScope.safeLaunch(TAG) {
            val entity = withContext(Dispatchers.IO) {
                getProductAddHistoryEntity(LiveSdkManager.configs.userId)
            }

            // Only LiveShoppingProductResult entries are kept from the sorted history.
            _recentProductList.value =
                entity.getSortedHistory(false).filterIsInstance<LiveShoppingProductResult>()

            // Runs after the list is published, so items show first and receive extras once the
            // bulk request returns.
            requestProductExtrasIfNeed(_recentProductList.value)
        }
    }

    fun onClearSelectedList() {
        selectedProductList.clear()
    }

    /**
     * An empty selection does nothing, so no validation request or empty add event is sent.
     */
    fun onClickAddProduct() {
        if (selectedProductList.isEmpty()) {
            return
        }
        checkOtherStoreProduct {
            addProduct()
        }
    }

    fun onClickBack() {
        if (selectedProductList.isNotEmpty()) {
            _showDialog.value = (SmartStoreLoginProductAlertDialogType.CLICK_BACK_BUTTON)
        } else {
            finish()
        }
    }

    /**
     * With a selection, the keyword is cleared only after the dialog's OK, which also clears the
     * selection.
     */
    fun onClickDeleteSearchKeyword() {
        if (selectedProductList.isNotEmpty()) {
            _showDialog.value =
                (SmartStoreLoginProductAlertDialogType.CLICK_DELETE_SEARCH_KEYWORD_BUTTON)
        } else {
            updateSearchText(TextFieldValue(""))
        }
    }

    /**
     * Health-food overseas-shipping products are never selectable and only trigger the toast.
     * Other items toggle by key, and the limit check applies only when adding.
     */
    fun onClickItem(result: LiveShoppingProductResult) {
        if (result.isHealthFoodOverSeasShippingProduct()) {
            _showHealthFoodOverSeasShippingProductToast.call()
            return
        }

        val selectedItem = selectedProductList.firstOrNull {
            it.key == result.key
        }

        if (selectedItem == null) {
            // 선택 안되어있으면, 개수 체크 후 추가한다.
            if (isSelectLimitExceeded()) {
                return
            }
            selectedProductList.add(result)
            requestAceEventWhenClickItem(true)
        } else {
            // 선택 되어있으면, 해제
            selectedProductList.removeIf {
                it.key == result.key
            }
            requestAceEventWhenClickItem(false)
        }
    }

    fun onClickSearch() {
        if (selectedProductList.isNotEmpty()) {
            _showDialog.value = (SmartStoreLoginProductAlertDialogType.FOCUS_ON_EDIT_TEXT)
        } else {
            _requestFocus.call()
        }
    }

    /**
     * Each type runs the action it deferred. CLICK_OTHER_TAB flips to the other tab instead of
     * using the index first requested, which with two tabs reaches the same one. Any other type is
     * ignored.
     */
    fun onClickUnselectDialogOkButton(type: SmartStoreLoginProductAlertDialogType) {
        when (type) {
            SmartStoreLoginProductAlertDialogType.CLICK_BACK_BUTTON -> {
                onClearSelectedList()
                finish()
            }

            SmartStoreLoginProductAlertDialogType.ADD_ONLY_OTHER_STORE_PRODUCT -> addProduct()
            SmartStoreLoginProductAlertDialogType.ADD_OTHER_STORE_PRODUCT_AT_LEAST_ONE -> addProduct()
            SmartStoreLoginProductAlertDialogType.CLICK_OTHER_TAB -> {
                onClearSelectedList()
                _tabState.value = if (_tabState.value == TabState.STORE_PRODUCT) {
                    TabState.RECENT_PRODUCT
                } else {
                    TabState.STORE_PRODUCT
                }
            }

            SmartStoreLoginProductAlertDialogType.FOCUS_ON_EDIT_TEXT -> {
                onClearSelectedList()
                _requestFocus.call()
            }

            SmartStoreLoginProductAlertDialogType.CLICK_DELETE_SEARCH_KEYWORD_BUTTON -> {
                onClearSelectedList()
                updateSearchText(TextFieldValue(""))
            }

            else -> {}
        }
    }

    /**
     * Unknown indices fall back to STORE_PRODUCT through getTabByIndex.
     */
    fun onUpdateTabState(index: Int) {
        if (selectedProductList.isNotEmpty()) {
            _showDialog.value = (SmartStoreLoginProductAlertDialogType.CLICK_OTHER_TAB)
        } else {
            _tabState.value = TabState.getTabByIndex(index)
        }
    }

    fun start() {
        requestRecentProductList()
    }

    /**
     * The debounce sets this to true, and callers pass false to reset it after scrolling.
     */
    fun updateScrollToTopStatus(status: Boolean) {
        _scrollToTop.value = status
    }

    /**
     * The field updates at once for display, while the paged query changes only after the debounce
     * fires.
     */
    fun updateSearchText(text: TextFieldValue) {
        searchText.value = text
        debounceHelper.sendEvent(text.text)
    }

    /**
     * index matches the tab position used by onUpdateTabState, and tabs lists title resources in
     * declaration order.
     */
    enum class TabState(val index: Int, @StringRes val resId: Int) {
        STORE_PRODUCT(0, R.string.smart_store_login_product_tab),
        RECENT_PRODUCT(1, R.string.smart_store_login_recent_live_tab),
        ;

        companion object {
            fun getTabByIndex(index: Int): TabState {
                return values().firstOrNull { it.index == index } ?: STORE_PRODUCT
            }

            val tabs: List<Int>
                get() = values().map { it.resId }
        }
    }
}
