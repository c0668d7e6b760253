/*
 * Keeps the state of the product search result screen. That state is the editable search text, a
 * paged product list and one-shot events for opening a web view, showing a toast and adding a
 * product. The pager is built from the constructor keyword, not from searchText, and is cached in
 * viewModelScope. Because of that cache, its collectors share the pages already loaded for as long
 * as the view model lives. Taps on products and links come in through the public methods and go
 * out to observers only as events.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchresult

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.model.addproduct.AddProductActionType
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

import kotlinx.coroutines.flow.Flow

class ProductSearchResultViewModel(
        val searchKeyword: String,
) : ViewModel() {

    /**
     * Search Text
     */
    val searchText = mutableStateOf(TextFieldValue(searchKeyword))

    /**
     * Paging
     */
    var pagingProductList: Flow<PagingData<LiveShoppingProductResult>> =
            Pager(PagingConfig(20)) {
                // The Pager creates a new data source for each invalidation or refresh, always
                // with the constructor keyword.
                ProductSearchResultDataSource(searchKeyword)
            }.flow.cachedIn(viewModelScope)

    /**
     * Navigation
     */
    private val _showWebViewFragment = SingleLiveEvent<String>()
    val showWebViewFragment: LiveData<String> = _showWebViewFragment

    private val _showHealthFoodOverSeasShippingProductToast = SingleLiveEvent<Unit>()
    val showHealthFoodOverSeasShippingProductToast: LiveData<Unit> = _showHealthFoodOverSeasShippingProductToast

    /**
     * 상품 등록
     */
    private val _addProduct = SingleLiveEvent<Pair<List<LiveShoppingProductResult>, AddProductActionType>>()
    val addProduct: LiveData<Pair<List<LiveShoppingProductResult>, AddProductActionType>> = _addProduct

    /**
     * Any result that is not a LiveShoppingProductResult is ignored. A health-food product with
     * overseas shipping only raises the toast. Any other product is sent as a one-item list tagged
     * SEARCH.
     */
    fun onClickProduct(result: ProductResult) {
        val product = result as? LiveShoppingProductResult ?: return

        if (product.isHealthFoodOverSeasShippingProduct()) {
            _showHealthFoodOverSeasShippingProductToast.call()
        } else {
            _addProduct.value =
                    listOf(product) to AddProductActionType.SEARCH
        }
    }

    /**
     * This only hands the link to observers of showWebViewFragment, which open the web view.
     */
    fun showWebView(linkUrl: String) {
        _showWebViewFragment.value = linkUrl
    }

    companion object {
        const val TAG = "ProductSearchResultViewModel"
    }
}
