/*
 * Backs a screen that searches one smart store's products, lets the user select up to a limit and
 * sends the selection on. Typed text is stored in searchText and passed to debounceHelper, whose
 * callback sets the query flow and raises the scroll-to-top flag. Each new query value replaces
 * the paging flow with a fresh Pager whose data source reads the current store's channel number.
 * Actions that would discard selections (back, clearing the keyword, focusing the search field)
 * first raise a confirmation dialog event, and the dialog's OK handler clears the list and then
 * performs that action.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstore

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.AddProductActionType
import com.navercorp.android.selective.live.model.addproduct.SmartStoreLoginProductAlertDialogType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveToastUtils

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest

class SmartStoreProductListViewModel(
    selectedSmartStore: SmartStoreResult?,
    private val limitSelectedProductCount: Int,
) : ViewModel() {

    companion object {
        const val TAG = "SmartStoreProductListViewModel"
        const val STORE_CHANNEL_NAME_MAX_LENGTH = 13
    }
    val searchText = mutableStateOf(TextFieldValue(""))

    /**
     * The channel number is read only when a data source is created, so a new value here affects
     * only sources created afterwards.
     */
    private val _smartStoreResultFlow =  MutableStateFlow(selectedSmartStore)
    val smartStoreResultFlow = _smartStoreResultFlow.asStateFlow()

    /**
     * The callback sets the query, which restarts paging through flatMapLatest, and asks the list
     * to scroll back to the top.
     */
    private val debounceHelper: EventDebounceHelper<String> = EventDebounceHelper { value: String ->
        _queryProductName.value = value
        updateScrollToTopStatus(true)
    }

    /**
     * Starts as null, so the first Pager is built with a null product name before any text is
     * entered.
     */
    private val _queryProductName: MutableStateFlow<String?> = MutableStateFlow(null)

    private val _scrollToTop = MutableStateFlow(false)
    val scrollToTop = _scrollToTop.asStateFlow()

    fun updateScrollToTopStatus(status: Boolean) {
        _scrollToTop.value = status
    }

    /**
     * flatMapLatest drops the previous Pager flow when the query changes, so a query of "shoe"
     * gets a new Pager of 20-item pages; cachedIn keeps the latest paging data in viewModelScope
     * for later collectors. With no store or no channelNo, the source gets channel 0.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    var pagingProductList: Flow<PagingData<LiveShoppingProductResult>> = _queryProductName.flatMapLatest { it ->
        Pager(
            config = PagingConfig(
                pageSize = 20,
            ),
            pagingSourceFactory = {
                SmartStoreProductListDataSource(
                    _smartStoreResultFlow.value?.channelNo?.toInt() ?: 0,
                    it
                )
            }).flow
    }.cachedIn(viewModelScope)

    /**
     * At most one entry per product key is kept, because onClickItem toggles by key.
     */
    val selectedProductList: SnapshotStateList<LiveShoppingProductResult> =  mutableStateListOf()

    private val _showProductSelectCancelDialog = SingleLiveEvent<SmartStoreLoginProductAlertDialogType>()
    val showProductSelectCancelDialog: LiveData<SmartStoreLoginProductAlertDialogType> = _showProductSelectCancelDialog

    private val _requestFocus = SingleLiveEvent<Unit>()
    val requestFocus: LiveData<Unit> = _requestFocus

    private val _finishFragment = SingleLiveEvent<Unit>()
    val finishFragment: LiveData<Unit> = _finishFragment

    private val _showHealthFoodOverSeasShippingProductToast = SingleLiveEvent<Unit>()
    val showHealthFoodOverSeasShippingProductToast: LiveData<Unit> = _showHealthFoodOverSeasShippingProductToast

    private val _addProduct = SingleLiveEvent<Pair<List<LiveShoppingProductResult>, AddProductActionType>>()
    val addProduct: LiveData<Pair<List<LiveShoppingProductResult>, AddProductActionType>> = _addProduct

    private fun finish() {
        selectedProductList.clear()
        _finishFragment.call()
    }

    /**
     * Compares with >=, so with a limit of 10 an add is refused once 10 are selected; the toast is
     * shown as a side effect of the check.
     */
    private fun isSelectLimitExceeded(): Boolean = if (selectedProductList.size >= limitSelectedProductCount) {
        LiveToastUtils.show(R.string.live_add_product_max_count)
        true
    } else {
        false
    }

    /**
     * The event depends on the search text and the flag; for example, empty text with selected =
     * true sends BROADCAST_ITEM_SEARCH_ITEM_OFF.
     */
    private fun requestAceEventWhenClickItem(selected: Boolean) {
        LiveCyneMex.requestClick(if (searchText.value.text.isEmpty()) {
            if (selected) LiveAceEvent.BROADCAST_ITEM_SEARCH_ITEM_OFF else LiveAceEvent.BROADCAST_ITEM_SEARCH_ITEM_ON
        } else {
            if (selected) LiveAceEvent.BROADCAST_ITEM_STORE_ITEM_OFF else LiveAceEvent.BROADCAST_ITEM_STORE_ITEM_ON
        })
    }

    fun clearSelectedProductList() {
        selectedProductList.clear()
    }

    /**
     * Emits nothing when the selection is empty; otherwise it sends the list itself, paired with
     * SMART_STORE.
     */
    fun onClickAddProduct() {
        if (selectedProductList.isEmpty()) return
        _addProduct.value = selectedProductList to AddProductActionType.SMART_STORE
    }

    /**
     * With selections, a dialog asks first; without any, finish clears the list and closes the
     * screen.
     */
    fun onClickBack() {
        if (selectedProductList.isNotEmpty()) {
            _showProductSelectCancelDialog.value = SmartStoreLoginProductAlertDialogType.CLICK_BACK_BUTTON
        } else {
            finish()
        }
    }

    fun onClickDeleteSearchKeyword() {
        if (selectedProductList.isNotEmpty()) {
            _showProductSelectCancelDialog.value = SmartStoreLoginProductAlertDialogType.CLICK_DELETE_SEARCH_KEYWORD_BUTTON
        } else {
            updateSearchText(TextFieldValue(""))
        }
    }

    /**
     * Products flagged as overseas-shipped health food cannot be selected and only raise a toast
     * event. Others toggle: a new key is added if the limit allows, and an existing key is
     * removed.
     */
    fun onClickItem(result: LiveShoppingProductResult) {
        if (result.isHealthFoodOverSeasShippingProduct()) {
            _showHealthFoodOverSeasShippingProductToast.call()
            return
        }
        val selectedItem = selectedProductList.find {
            it.key == result.key
        }
        if (selectedItem == null) {
            if (isSelectLimitExceeded()) return
            selectedProductList.add(result)
            requestAceEventWhenClickItem(true)
        } else {
            selectedProductList.removeIf {
                it.key == result.key
            }
            requestAceEventWhenClickItem(false)
        }
    }

    /**
     * The list is cleared before the action, so updateSearchText below does not trigger another
     * dialog. FOCUS_ON_EDIT_TEXT falls to the else branch and only clears.
     */
    fun onClickProductSelectCancelDialogOkButton(type: SmartStoreLoginProductAlertDialogType) {
        clearSelectedProductList()
        when (type) {
            SmartStoreLoginProductAlertDialogType.CLICK_BACK_BUTTON -> {
                _finishFragment.call()
            }
            SmartStoreLoginProductAlertDialogType.CLICK_DELETE_SEARCH_KEYWORD_BUTTON -> {
                updateSearchText(TextFieldValue(""))
            }
            else -> {}
        }
    }

    /**
     * With no selection, the focus request goes straight to the UI.
     */
    fun onClickSearchField() {
        if (selectedProductList.isNotEmpty()) {
            _showProductSelectCancelDialog.value = SmartStoreLoginProductAlertDialogType.FOCUS_ON_EDIT_TEXT
        } else {
            _requestFocus.call()
        }
    }

    /**
     * Has no selection guard, so every text change reaches the helper.
     */
    fun updateSearchText(text: TextFieldValue) {
        searchText.value = text
        debounceHelper.sendEvent(text.text)
    }
}
