/*
 * Turns a URL entered on the web product screen into a one-item product search event.
 * onClickRegisterItem checks the URL, raises loading and asks WebProductRepository for the
 * product. It then either shows an error toast or emits the product through addProduct, tagged
 * SEARCH. Loading is lowered on both paths.
 */
package com.navercorp.android.selective.live.ui.addproduct.newweb

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.extension.isNotHttpProtocol
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.addproduct.AddProductActionType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveToastUtils

class WebProductViewModel :
    ViewModel(),
    WebProductViewController.OnActionListener {
    companion object {
        private const val TAG = "WebProductViewModel"
    }

    private val repository = WebProductRepository()

    /**
     * True only while a URL lookup is in flight. It is set back to false in both branches of the
     * response, and is never raised for a rejected URL.
     */
    val loading = NonNullMutableLiveData(false)

    /**
     * A SingleLiveEvent, so each found product is delivered once as an event rather than held as
     * state.
     */
    private val _addProduct = SingleLiveEvent<Pair<List<LiveShoppingProductResult>, AddProductActionType>>()
    val addProduct: LiveData<Pair<List<LiveShoppingProductResult>, AddProductActionType>> = _addProduct

    /**
     * Wraps the single found item in a list to match the list type of addProduct, and marks it as
     * a SEARCH action. It has no condition and emits on every call.
     */
    private fun makeItemSearchResultIfNeed(item: LiveShoppingProductResult) {
        val resultList = listOf(item)
        _addProduct.value = Pair(
            first = resultList,
            second = AddProductActionType.SEARCH
        )
    }

    override fun onClickRegisterItem(url: String) {
        // A URL that fails the HTTP protocol check gets a generic retry toast, and no request is
        // made.
        if (url.isNotHttpProtocol()) {
            LiveToastUtils.show(R.string.error_app_service_retry)
            return
        }

        loading.value = true
        // Launched in viewModelScope, so the lookup does not outlive the ViewModel.
        viewModelScope.safeLaunch(TAG) {
            when (val response = repository.requestSearchProductByUrl(url)) {
                is Result.Error -> {
                    loading.value = false
                    // The exception is mapped to an error model whose message becomes the toast
                    // text.
                    val errorModel = RetrofitErrorUtils.handleError(response.exception)
                    LiveToastUtils.show(errorModel.message)
                }
                is Result.Success -> {
                    loading.value = false
                    makeItemSearchResultIfNeed(response.data)
                }
            }
        }
    }
}
