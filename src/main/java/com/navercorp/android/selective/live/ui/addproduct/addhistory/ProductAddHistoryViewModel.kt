/*
 * Backs a recently-added-products screen: start() builds a list that puts smart-store header rows
 * ahead of the user's product history, read from a Room DAO, and then bulk-fetches extras for
 * those products. Taps either emit one-shot LiveData events to the UI or, while products are
 * selected, emit a confirmation dialog type first. onClickUnselectDialogOkButton then performs the
 * deferred step. The selection lives in a Compose SnapshotStateList, capped by
 * requestInfo.limitSelectedProductCount. Smart-store actions run an authority check, then fetch a
 * connect URL, before emitting their event.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.safeConvertToLong
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.AddHistoryAlertDialogType
import com.navercorp.android.selective.live.model.addproduct.AddProductActionType
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.model.addproduct.SmartStoreChangeResult
import com.navercorp.android.selective.live.model.addproduct.SmartStoreConnectResult
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity
import com.navercorp.android.selective.live.model.live.authority.AuthorityInfo
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb
import com.navercorp.android.selective.live.ui.addproduct.room.add.ProductAddHistoryDao
import com.navercorp.android.selective.live.ui.live.LiveRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class ProductAddHistoryViewModel constructor(
    val requestInfo: AddProductFragmentRequestInfo,
    val isShortClipMode: Boolean
): ViewModel() {

    /**
     * Holds smartStoreInfo followed by productAddHistoryList, and is reassigned only by
     * updateUiListHistory whenever either backing list changes.
     */
    private val _uiList = MutableStateFlow<List<ProductAddHistoryResult>>(emptyList())
    val uiList: StateFlow<List<ProductAddHistoryResult>> = _uiList.asStateFlow()

    /**
     * Header rows, rebuilt by initSmartStoreInfo: either a connect entry alone, or a change entry
     * followed by one or more store results.
     */
    private val smartStoreInfo = mutableListOf<ProductAddHistoryResult>()

    private val productAddHistoryList = mutableListOf<ProductAddHistoryResult>()

    /**
     * Set on every smart-store row tap, before the selection check, so it is updated even when a
     * confirmation dialog is shown instead of navigating.
     */
    val selectedSmartStore = mutableStateOf<SmartStoreResult?>(null)

    /**
     * Observable by Compose; onSelectProduct keeps at most one entry per key, and
     * isSelectLimitExceeded caps its size.
     */
    val selectedProductList: SnapshotStateList<LiveShoppingProductResult> = mutableStateListOf()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    internal val _showLogoutDialog = SingleLiveEvent<Unit>()
    val showLogoutDialog: LiveData<Unit> = _showLogoutDialog

    /**
     * Carries the message from an AuthorityInfo result or from a handled network error; the
     * message itself may be null.
     */
    internal val _showErrorDialog = NullableMutableLiveData<String?>()
    val showErrorDialog: LiveData<String?> = _showErrorDialog

    private val _showWebViewFragment = SingleLiveEvent<String?>()
    val showWebViewFragment: LiveData<String?> = _showWebViewFragment

    private val _showSmartStoreFragment = SingleLiveEvent<Unit>()
    val showSmartStoreFragment: LiveData<Unit> = _showSmartStoreFragment

    internal val _showConnectSmartStoreFragment = SingleLiveEvent<String?>()
    val showConnectSmartStoreFragment: LiveData<String?> = _showConnectSmartStoreFragment

    internal val _showChangeSmartStoreDialog = SingleLiveEvent<String?>()
    val showChangeSmartStoreDialog: LiveData<String?> = _showChangeSmartStoreDialog

    private val _clearSearchKeyword = SingleLiveEvent<Unit>()
    val clearSearchKeyword: LiveData<Unit> = _clearSearchKeyword

    private val _showDialog = SingleLiveEvent<AddHistoryAlertDialogType>()
    val showDialog: LiveData<AddHistoryAlertDialogType> = _showDialog

    private val _showSearchHistory = SingleLiveEvent<Unit>()
    val showSearchHistory: LiveData<Unit> = _showSearchHistory

    private val _cancelAddProduct = SingleLiveEvent<Unit>()
    val cancelAddProduct: LiveData<Unit> = _cancelAddProduct

    private val _showHealthFoodOverSeasShippingProductToast = SingleLiveEvent<Unit>()
    val showHealthFoodOverSeasShippingProductToast: LiveData<Unit> = _showHealthFoodOverSeasShippingProductToast

    /**
     * Lazy, so the database is first touched by the history read, which initProductAddHistory runs
     * on Dispatchers.Default.
     */
    private val productHistoryDao: ProductAddHistoryDao by lazy {
        ProductRoomDb.getDatabase().getProductAddHistoryDao()
    }

    private val repository = LiveRepository()

    private val _addProduct = SingleLiveEvent<Pair<List<LiveShoppingProductResult>, AddProductActionType>>()
    val addProduct: LiveData<Pair<List<LiveShoppingProductResult>, AddProductActionType>> = _addProduct

    /**
     * The action runs only when the authority request succeeds with Success, or with NoAuthority
     * while skipNoAuthorized is true (the default). Logout emits the logout dialog, and Error
     * emits its message. If the request itself fails as Result.Error, neither the action nor any
     * dialog follows.
     */
    private fun checkLogin(skipNoAuthorized: Boolean = true, action: () -> Unit) = viewModelScope.safeLaunch(TAG) {
        val result = suspendRunCatching {
            LiveConfigManager.requestCheckAuthority(LiveContentType.BROADCAST).await()
        }
        if (result is Result.Success) {
            when(val data = result.data) {
                is AuthorityInfo.Success -> action()
                is AuthorityInfo.NoAuthority -> {
                    if(skipNoAuthorized) {
                        action()
                    } else {
                        _showErrorDialog.value = data.message
                    }
                }
                is AuthorityInfo.Logout -> _showLogoutDialog.call()
                is AuthorityInfo.Error -> _showErrorDialog.value = data.message
            }
        }
    }

    /**
     * Gate for navigation taps: it proceeds only with an empty selection; otherwise it emits
     * dialogType so the UI can ask before discarding the selection.
     */
    private fun checkProductSelected(dialogType: AddHistoryAlertDialogType, action: () -> Unit) {
        if(selectedProductList.isEmpty()) action()
        else _showDialog.value = dialogType
    }

    private fun clearSelectedProduct() {
        selectedProductList.clear()
    }

    /**
     * Blocking DAO read, keyed by user id plus flavor name, so records stored under another flavor
     * are not returned. A missing record yields an empty entity with the same id and flavor.
     */
    internal fun getProductAddHistoryEntity(
        id: String
    ): ProductAddHistoryEntity {
        val history = productHistoryDao.getProductHistoryData(id, BuildHelper.getFlavor().name)
            ?: return ProductAddHistoryEntity(id, arrayListOf(), BuildHelper.getFlavor().name)

        // Keep only product entries that carry a valid product number
        val validHistory = history.history.filterIsInstance<ProductResult>()
            .filter { it is ItemSearchResult || it is LiveShoppingProductResult }
            .map {
                // Converts search results so every kept entry is a LiveShoppingProductResult; the
                // productNo check that follows then applies to all of them, dropping null and 0.
                if(it is ItemSearchResult) LiveShoppingProductResult.newInstance(it)
                else it
            }.filter { (it as? LiveShoppingProductResult)?.productNo.isNotNullAndNotZero() }

        return ProductAddHistoryEntity(
            id,
            ArrayList(validHistory),
            BuildHelper.getFlavor().name
        )
    }

    private fun initProductAddHistory() {
        // Runs first and synchronously, because getSortedHistory below takes
        // smartStoreInfo.isEmpty() as filled by this call.
        initSmartStoreInfo()
        viewModelScope.safeLaunch(TAG) {
            // The DB read is moved off the main thread; the current user's id from
            // LiveSdkManager.configs selects the record.
            val historyData = withContext(Dispatchers.Default) { getProductAddHistoryEntity(LiveSdkManager.configs.userId) }
            // Clearing before addAll makes a repeated start() replace the history instead of
            // appending to it.
            productAddHistoryList.clear()
            productAddHistoryList.addAll(historyData.getSortedHistory(smartStoreInfo.isEmpty()))
            updateUiListHistory()
            // Runs after the list is published; the extras it fetches are written into the
            // existing items, and _uiList is not reassigned.
            requestProductExtrasIfNeed()
        }
    }

    private fun initSmartStoreInfo() {
        smartStoreInfo.clear()

        // Logged in: a change entry plus one SmartStoreResult built from the broadcaster fields,
        // with 0 as its first argument.
        if(LiveSdkManager.configs.isSmartStoreLoggedIn) {
            smartStoreInfo.add(SmartStoreChangeResult())
            smartStoreInfo.add(
                SmartStoreResult(
                    0,
                    LiveConfigManager.broadcasterNickname,
                    LiveConfigManager.broadcasterId.toLong(),
                    LiveConfigManager.broadcasterProfileUrl,
                    LiveConfigManager.liveWindowIconImageUrl
                )
            )
        } else {
            val smartStoreChannel = LiveConfigManager.smartStoreInfo
            // No channels gives the connect entry alone; otherwise a change entry precedes every
            // channel.
            if(smartStoreChannel.isEmpty()) smartStoreInfo.add(SmartStoreConnectResult())
            else {
                smartStoreInfo.add(SmartStoreChangeResult())
                smartStoreInfo.addAll(smartStoreChannel)
            }
        }
        // Publishes at once, so the header appears before the asynchronous history load finishes;
        // updateSmartStoreInfo also relies on this to refresh the header.
        updateUiListHistory()
    }

    /**
     * Has a side effect: a true result also fires the toast event, and onSelectProduct then
     * rejects the product.
     */
    private fun isHealthFoodOverSeasShippingProduct(productResult: LiveShoppingProductResult): Boolean {
        if(productResult.isHealthFoodOverSeasShippingProduct()) {
            _showHealthFoodOverSeasShippingProductToast.call()
            return true
        }
        return false
    }

    private fun isSelectLimitExceeded(): Boolean {
        // Uses >=, so with a limit of 10 and 10 selected, the 11th pick is refused with a toast.
        if (selectedProductList.size >= requestInfo.limitSelectedProductCount) {
            LiveToastUtils.show(R.string.live_add_product_max_count)
            return true
        }

        return false
    }

    /**
     * with(selected) makes this the Boolean: true (just added) maps to the _OFF events, false
     * (just removed) to _CON or _ON.
     */
    private fun requestAceEventWhenClickItem(selected: Boolean) = LiveCyneMex.requestClick(with(selected) {
        if(isShortClipMode) {
            if (this) LiveAceEvent.SHORT_CLIP_SCADD_PRE_OFF
            else LiveAceEvent.SHORT_CLIP_SCADD_PRE_CON
        } else {
            if (this) LiveAceEvent.BROADCAST_ITEM_ITEM_OFF
            else LiveAceEvent.BROADCAST_ITEM_ITEM_ON
        }
    })

    /**
     * Only non-place products get extras. Keys go through safeConvertToLong for the request, and
     * the response map is looked up by key.toString().
     */
    private fun requestProductExtrasIfNeed() {
        if(productAddHistoryList.isEmpty()) return
        val productList = productAddHistoryList
            .filterIsInstance<LiveShoppingProductResult>()
            .filter { !it.isPlaceProduct() }
        val keyList = productList
            .map { (it as? LiveShoppingProductResult)?.key.safeConvertToLong() }

        // Empty when every history product is a place product, so no request is made.
        if(keyList.isEmpty()) return

        viewModelScope.safeLaunch(TAG) {
            val result = repository.requestLiveShoppingProductExtrasList(keyList)
            if (result is Result.Success) {
                productList
                    .forEach {
                        // return@forEach only skips a product missing from the response, leaving
                        // its extras unchanged, and continues with the rest.
                        it.extras = result.data[it.key.toString()] ?: return@forEach
                    }

                LiveLogger.iWithNelo(
                    TAG,
                    "최근 상품 목록 > 상품 Extra 벌크 조회 API 호출 완료. json = ${result.data}"
                )
            } else if (result is Result.Error) {
                // On failure only a log is written; every product keeps its previous extras.
                LiveLogger.eWithNelo(
                    TAG,
                    "API 응답(실패), 최근 상품 목록 > 상품 Extra 정보 불러오는 중 에러 발생\n" +
                        RetrofitErrorUtils.handleError(result.exception).throwable
                )
            }
        }
    }

    /**
     * On Result.Error only a log is written and action is not called, so no dialog or fragment
     * event follows.
     */
    private fun requestSmartStoreConnectUrl(action: (String) -> Unit) = viewModelScope.safeLaunch(TAG) {
        val result = suspendRunCatching { LiveSdkManager.requestSmartStoreUrlsInfo().await() }
        if (result is Result.Error) {
            LiveLogger.eWithNelo(TAG, "AddProductViewModel.requestSmartStoreConnectUrl error ${result.exception.message}")
        } else if (result is Result.Success) {
            action(result.data.memberSmartStoreInterlockUrl)
        }
    }

    private fun updateUiListHistory() {
        // Header rows come first: a connect entry plus 3 history products gives 4 rows, with the
        // header at index 0.
        val newList = smartStoreInfo + productAddHistoryList
        _uiList.value = newList
    }

    fun clearSearchKeyword() = _clearSearchKeyword.call()

    fun onBackPressed() {
        // Back shares the cancel path, including the confirmation dialog when products are
        // selected.
        onClickCancel()
    }

    fun onClickAddProduct() {
        if (selectedProductList.isEmpty()) return
        // The pair holds the selectedProductList instance itself, tagged with ADD_HISTORY.
        _addProduct.value = selectedProductList to AddProductActionType.ADD_HISTORY
        LiveCyneMex.requestClick(
            if(isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_P_ADD
            else LiveAceEvent.BROADCAST_ITEM_ADD_N_ITEM
        )
    }

    fun onClickCancel() {
        // With a selection this emits CLICK_BACK_BUTTON instead; the click event is sent only on
        // the direct path.
        checkProductSelected(AddHistoryAlertDialogType.CLICK_BACK_BUTTON) {
            _cancelAddProduct.call()
            LiveCyneMex.requestClick(
                if(isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_X
                else LiveAceEvent.BROADCAST_ITEM_S_CANCEL
            )
        }
    }

    fun onClickChangeSmartStore() {
        // Chain: authority check (NoAuthority passes through by default), then URL fetch, then the
        // dialog event. The click event is sent only after a URL arrives.
        checkLogin {
            requestSmartStoreConnectUrl { url ->
                _showChangeSmartStoreDialog.value = url
                LiveCyneMex.requestClick(
                    if(isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_STORE_CHANGE
                    else LiveAceEvent.BROADCAST_ITEM_STORE_CHANGE
                )
            }
        }
    }

    fun onClickConnectSmartStore() {
        // Same chain as onClickChangeSmartStore, ending in the connect fragment event instead of a
        // dialog.
        checkLogin {
            requestSmartStoreConnectUrl { url ->
                _showConnectSmartStoreFragment.value = url
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_LINK_STORE)
            }
        }
    }

    fun onClickImageView(url: String) {
        _showWebViewFragment.value = url
        LiveCyneMex.requestClick(
            if(isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_PREC
            else LiveAceEvent.BROADCAST_ITEM_REC_ITEM
        )
    }

    fun onClickSearch() {
        checkProductSelected(AddHistoryAlertDialogType.CLICK_SEARCH) {
            _showSearchHistory.call()
            LiveCyneMex.requestClick(
                if(isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_P_SEARCH_ALL
                else LiveAceEvent.BROADCAST_ITEM_SEARCH
            )
        }
    }

    fun onClickSmartStoreViewHolder(data: SmartStoreResult) {
        selectedSmartStore.value = data
        // With a selection this emits CLICK_SMART_STORE; confirming it later opens the store list
        // and clears the selection.
        checkProductSelected(AddHistoryAlertDialogType.CLICK_SMART_STORE) {
            _showSmartStoreFragment.value = Unit
            LiveCyneMex.requestClick(
                if(isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_STORE
                else LiveAceEvent.BROADCAST_ITEM_SMART_LIST
            )
        }
    }

    /**
     * Runs the step a confirmation deferred. Back cancels without clearing, while smart store and
     * search navigate and then clear the selection. No click events are sent here, and other types
     * are ignored.
     */
    fun onClickUnselectDialogOkButton(type: AddHistoryAlertDialogType) {
        when(type) {
            AddHistoryAlertDialogType.CLICK_BACK_BUTTON -> {
                _cancelAddProduct.call()
            }
            AddHistoryAlertDialogType.CLICK_SMART_STORE -> {
                _showSmartStoreFragment.call()
                clearSelectedProduct()
            }
            AddHistoryAlertDialogType.CLICK_SEARCH -> {
                _showSearchHistory.call()
                clearSelectedProduct()
            }
            else -> {}
        }
    }

    fun onSelectProduct(productResult: LiveShoppingProductResult) {
        // Toggles by key: an absent key is added, and a present key has every entry with that key
        // removed.
        val element = selectedProductList.firstOrNull { it.key == productResult.key }
        if(element == null) {
            // Short-circuits: when the limit is reached, the health-food check and its toast do
            // not run.
            if (isSelectLimitExceeded() || isHealthFoodOverSeasShippingProduct(productResult)) {
                return
            }

            selectedProductList.add(productResult)
            requestAceEventWhenClickItem(true)
        } else {
            selectedProductList.removeIf { it.key == productResult.key }
            requestAceEventWhenClickItem(false)
        }
    }

    fun start() {
        // Must be called to fill uiList; each call rebuilds the header and reloads history.
        initProductAddHistory()
    }

    fun updateSmartStoreInfo() {
        // Skipped when logged in; otherwise isLoading stays true from here until either result
        // branch clears it.
        if(LiveSdkManager.configs.isSmartStoreLoggedIn) return
        _isLoading.value = true
        viewModelScope.safeLaunch(TAG) {
            val result = suspendRunCatching { LiveConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH).await() }
            if (result is Result.Error) {
                _isLoading.value = false
                val error = RetrofitErrorUtils.handleError(result.exception)
                // An unauthorized error maps to the logout dialog; any other error shows its
                // message.
                if (error.isUnauthorizedError()) _showLogoutDialog.call()
                else _showErrorDialog.value = error.message
            } else if (result is Result.Success) {
                // Success rebuilds only the header rows from the refreshed configuration;
                // productAddHistoryList is left as loaded.
                initSmartStoreInfo()
                _isLoading.value = false
            }
        }
    }


    companion object {
        private const val TAG = "ProductAddHistoryViewModel"
    }
}
