/*
 * Holds the editable product list for a short clip, shows it with a header row in front, and sends
 * one-time events for dialogs, toasts, navigation and the finished result. Products come in
 * through onSelectProductList, which merges them into the current list, or through
 * showProductListWithoutCandidate, which replaces the list. Both first fetch extras for products
 * with numeric keys through LiveRepository inside viewModelScope. changePinState,
 * removeProductItem and saveOrder rewrite _productList in place, and finishWithUpdate hands it
 * back as the main or sub list. attachmentType should be set before products are added, because it
 * is stamped onto each product as it arrives.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.BaseViewModel
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.tools.extension.minusGivenCondition
import com.navercorp.android.selective.common.tools.extension.safeConvertToLongThen
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.addproduct.productorder.ProductOrderChange
import com.navercorp.android.selective.live.ui.live.LiveRepository
import java.util.Collections

class ShortClipProductListViewModel(private val isModifyPossible: Boolean) : BaseViewModel(), LifecycleObserver, ProductOrderChange {
    companion object {
        private const val TAG = "ShortClipProductListViewModel"
    }

    private val _showCancelDialog = SingleLiveEvent<Unit>()
    val showCancelDialog: LiveData<Unit> = _showCancelDialog

    private val _showAddProductWarningDialog = SingleLiveEvent<Unit>()
    val showAddProductWarningDialog: LiveData<Unit> = _showAddProductWarningDialog

    private val _setDimConfirmBtn = SingleLiveEvent<Boolean>()
    val setDimConfirmBtn: LiveData<Boolean> = _setDimConfirmBtn

    private val _finishMainProductList = SingleLiveEvent<List<LiveShoppingProductResult>>()
    val finishMainProductList: LiveData<List<LiveShoppingProductResult>> = _finishMainProductList

    private val _finishSubProductList = SingleLiveEvent<List<LiveShoppingProductResult>>()
    val finishSubProductList: LiveData<List<LiveShoppingProductResult>> = _finishSubProductList

    private val _productList = MutableLiveData<List<LiveShoppingProductResult>>(emptyList())
    /**
     * Each emission rebuilds the header counts and, as a side effect, updates the confirm-button
     * dim state, so that state follows the list only while productList is observed. Example: three
     * products with one representative give ShortClipProductHeader(3, 1) followed by the three
     * products, four rows in all.
     */
    val productList: LiveData<List<ShortClipProduct>> = _productList.map { products ->
        _setDimConfirmBtn.value = attachmentType == LiveProductAttachmentType.MAIN && products.isEmpty()
        val representItemList = products.filter { it.isRepresent() }
        val shortClipProductHeader = ShortClipProductHeader(products.size, representItemList.size)
        val items = mutableListOf<ShortClipProduct>(shortClipProductHeader)
        items.addAll(products)
        items
    }

    private val _showAddProductFragment = SingleLiveEvent<List<LiveShoppingProductResult>>()
    val showAddProductFragment: LiveData<List<LiveShoppingProductResult>> = _showAddProductFragment

    private val _showOrderProductFragment = SingleLiveEvent<Unit>()
    val showOrderProductFragment: LiveData<Unit> = _showOrderProductFragment

    private val _showHealthFoodOverSeasShippingProductToast = SingleLiveEvent<Int>()
    val showHealthFoodOverSeasShippingProductToast: LiveData<Int> = _showHealthFoodOverSeasShippingProductToast

    private val _showDiscountInfoDialog = SingleLiveEvent<LiveShoppingProductDiscountResult>()
    val showDiscountInfoDialog: LiveData<LiveShoppingProductDiscountResult> = _showDiscountInfoDialog

    private val _showDiscountInfoErrorDialog = SingleLiveEvent<String>()
    val showDiscountInfoErrorDialog: LiveData<String> = _showDiscountInfoErrorDialog

    private val repository = LiveRepository()

    var attachmentType: LiveProductAttachmentType = LiveProductAttachmentType.MAIN

    /**
     * Removing and then inserting at the same index keeps the product's position while putting a
     * modified copy in its place.
     */
    private fun changeRepresent(products: MutableList<LiveShoppingProductResult>, product: LiveShoppingProductResult, index: Int, isRepresent: Boolean) {
        products.removeAt(index)
        products.add(index, product.copy(represent = isRepresent))
    }

    private fun successAction(products: ArrayList<LiveShoppingProductResult>) {
        // The key comparison passed to minusGivenCondition decides which incoming products count
        // as already present, and the result is appended after the existing list.
        _productList.value = _productList.value!! + products.minusGivenCondition(_productList.value!!) { prev, current ->
            prev.key == current.key
        }
    }

    private fun addProductList(products: List<LiveShoppingProductResult>) {
        // The whole list is replaced by copies that carry the current attachmentType. The toast
        // count is sent only when the screen allows modification and at least one product matches.
        _productList.value = products.map { it.copy(attachmentType = attachmentType) }

        val productHealthFoodOverseaShippingCount = products.count { it.isHealthFoodOverSeasShippingProduct() }
        if (productHealthFoodOverseaShippingCount > 0 && isModifyPossible) {
            _showHealthFoodOverSeasShippingProductToast.value = productHealthFoodOverseaShippingCount
        }
    }

    /**
     * Pins newItem as the representative product, or unpins it if it is already the pinned one.
     * The pinned product keeps the slot the old pin held. Example: for [A pinned, B, C] and
     * newItem C, firstIndex is 0 and secondIndex is 2, so A is unpinned, C is pinned, and the swap
     * gives [C pinned, B, A].
     */
    fun changePinState(newItem: LiveShoppingProductResult) {
        val list = _productList.value ?: return
        val arrayList = ArrayList(list)
        val firstItem = arrayList.firstOrNull { it.isRepresent() }
        val firstIndex = firstItem?.let { arrayList.indexOf(it) } ?: -1
        val secondIndex = arrayList.indexOfFirst { it.key == newItem.key }

        // 1. 기존 핀 고정상품이 없을 경우
        if (firstItem == null) {
            // With nothing pinned, newItem is taken out of its slot and put at the front, pinned.
            arrayList.removeAt(secondIndex)
            arrayList.add(0, newItem.copy(represent = true))
            _productList.value = arrayList
            return
        }

        // 2. 기존 핀 고정상품과 새로운 아이템이 동일한 경우
        if (firstItem.key == newItem.key) {
            changeRepresent(
                products = arrayList,
                product = newItem,
                index = secondIndex,
                isRepresent = false
            )
            _productList.value = arrayList
            return
        }

        // 3. 기존 핀 고정상품과 새로운 아이템이 다른 경우
        changeRepresent(
            products = arrayList,
            product = firstItem,
            index = firstIndex,
            isRepresent = false
        )
        changeRepresent(
            products = arrayList,
            product = newItem,
            index = secondIndex,
            isRepresent = true,
        )
        Collections.swap(arrayList, firstIndex, secondIndex)
        _productList.value = arrayList
    }

    fun clearProductList() {
        _productList.value = emptyList()
    }

    fun finish() {
        // An empty main list is sent as the result when the screen closes without applying
        // changes.
        _finishMainProductList.value = emptyList()
    }

    fun finishWithUpdate() {
        // The main attachment needs at least one product before it can be confirmed, while an
        // empty sub list may be returned. Any other attachment type emits nothing.
        if (attachmentType == LiveProductAttachmentType.MAIN && _productList.value.isNullOrEmpty()) {
            _showAddProductWarningDialog.call()
            return
        }
        when (attachmentType) {
            LiveProductAttachmentType.MAIN -> {
                _finishMainProductList.value = _productList.value
            }
            LiveProductAttachmentType.SUB -> {
                _finishSubProductList.value = _productList.value
            }
            else -> {
            }
        }
    }

    override val productAttachmentType: LiveProductAttachmentType get() = attachmentType

    override val selectedProductList: List<LiveShoppingProductResult> get() {
        // The view is chosen by attachmentType: the main view leaves out sub products, and the sub
        // view keeps only sub products.
        val fullList = (_productList.value ?: ArrayList()) as List<LiveShoppingProductResult>
        return if (attachmentType == LiveProductAttachmentType.MAIN) {
            fullList.filter { !it.isSubProduct() }
        } else {
            fullList.filter { it.isSubProduct() }
        }
    }

    fun onBackPressed() {
        // Only screens that allow modification ask for confirmation before closing; read-only
        // screens close at once with the empty result.
        if (isModifyPossible) {
            _showCancelDialog.call()
        } else {
            finish()
        }
    }

    fun onClickDiscountInfo(product: LiveShoppingProductResult) {
        viewModelScope.safeLaunch(TAG) {
            // A product without productNo makes no request and shows no dialog.
            val productNo = product.productNo ?: return@safeLaunch

            repository.requestShoppingProductDiscountInfo(productNo)
                .onSuccess {
                    _showDiscountInfoDialog.value = it
                }
                .onFailure { exception ->
                    LiveLogger.iWithNelo(TAG, "특가 정보 조회 실패")
                    // When the exception has no message, the error dialog receives an empty
                    // string.
                    _showDiscountInfoErrorDialog.value = exception.message ?: ""
                }
        }
    }

    fun onClickDiscountInfoErrorDialogOkButton() {
        _productList.value?.let {
            // The current list is rebuilt from copies and sent through the same extras fetch,
            // which replaces _productList.
            val itemReduced = it.map { product -> product.copy() }
            showProductListWithoutCandidate(itemReduced)
        }
    }

    fun onSelectProductList(candidate: List<LiveShoppingProductResult>) {
        // An empty selection returns at once, with no request and no list change.
        if (candidate.isEmpty()) { return }

        val productNoList = ArrayList<Long>()
        // Place products are excluded from the extras request and are not stamped with
        // attachmentType, but they are still passed to successAction with the rest of the
        // candidates.
        val filtered = candidate.filter { !it.isPlaceProduct() }

        filtered.forEach {
            // The candidate objects themselves are changed here, not copies.
            it.attachmentType = attachmentType
            it.key.safeConvertToLongThen { productNo ->
                productNoList.add(productNo)
            }
        }

        // If no candidate has a numeric key, the candidates are added without requesting extras.
        if (productNoList.isEmpty()) {
            successAction(ArrayList(candidate))
            return
        }

        viewModelScope.safeLaunch(TAG) {
            // On success, every candidate gets its extras from the result map by key, or null when
            // its key is absent.
            when (val result = repository.requestLiveShoppingProductExtrasList(productNoList)) {
                is Result.Success -> {
                    candidate.forEach {
                        it.extras = result.data[it.key]
                    }
                    successAction(ArrayList(candidate))
                }

                is Result.Error -> {
                    // On failure no candidate is added, and the list stays as it was.
                    LiveLogger.eWithNelo(TAG, "상품 첨부 실패 onSelectProductList result is ${result.exception}")
                }

                else -> {
                }
            }
        }
    }

    /**
     * Only the first product whose key matches is removed. If nothing matches, the list is left
     * alone.
     */
    fun removeProductItem(item: LiveShoppingProductResult) {
        val value = _productList.value ?: return
        value.firstOrNull { it.key == item.key }?.let { targetProduct ->
            _productList.value = (value - targetProduct)
        }
    }

    override fun saveOrder(newProductList: List<LiveShoppingProductResult>) {
        // Called through ProductOrderChange when the reorder screen saves; the new order replaces
        // the list as given.
        _productList.value = newProductList
    }

    fun showAddProductsFragment() {
        // The current list goes with the event, so the add-product screen receives the products
        // already attached.
        _showAddProductFragment.value = _productList.value
    }

    fun showOrderChangeProdcutsFragment() {
        _showOrderProductFragment.call()
    }

    /**
     * Unlike onSelectProductList, this requests extras even when no key is numeric, and it
     * replaces the list instead of merging into it.
     */
    fun showProductListWithoutCandidate(products: List<LiveShoppingProductResult>) {
        val productNoList = ArrayList<Long>()
        val filtered = products.filter { !it.isPlaceProduct() }

        filtered.forEach {
            it.attachmentType = attachmentType
            it.key.safeConvertToLongThen { productNo ->
                productNoList.add(productNo)
            }
        }

        viewModelScope.safeLaunch(TAG) {
            when (val result = repository.requestLiveShoppingProductExtrasList(productNoList)) {
                is Result.Success -> {
                    products.forEach {
                        it.extras = result.data[it.key]
                    }
                    addProductList(products)
                }

                is Result.Error -> {
                    // On an error, the products are still shown, only without extras.
                    LiveLogger.eWithNelo(TAG, "상품 첨부 실패 onSelectProductList result is ${result.exception}")
                    // 부가 정보 없이도 상품 목록은 노출한다
                    addProductList(products)
                }

                else -> {
                }
            }
        }
    }
}
