/*
 * Holds the editable order of a live broadcast's shopping products, split into a represent group
 * and a normal group, for a Compose screen that reorders them. The init block fills both groups
 * from the constructor list according to the attachment type. The screen observes the snapshot
 * lists and the one-shot events. Selection and back presses run through this class: back compares
 * the current order with the starting list to choose between a cancel dialog and finishing, and
 * save emits the concatenated order.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData

import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

class ProductOrderViewModel(
    private val productList: List<LiveShoppingProductResult>,
    val attachmentType: LiveProductAttachmentType
) : DisposableViewModel() {
    /**
     * Filled only for main attachments; each index is the item's position within the represent
     * group, not within productList.
     */
    val representIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>
    /**
     * For sub attachments this holds every product; otherwise it holds only those whose represent
     * is false, so items with a null represent end up in neither list.
     */
    val normalIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>

    /**
     * Removal relies on IndexedValue equality, which compares both index and value.
     */
    val selectedItems = mutableStateListOf<IndexedValue<LiveShoppingProductResult>>()

    /**
     * Rows the represent section takes in the scrolling list: main with 3 represent products gives
     * 1 + 3 = 4, main with none gives 1 + 1 = 2 for the empty placeholder, and any other type
     * gives 0.
     */
    private val representScrollItemCount: Int
        get() = if (attachmentType.isMain()) {
            when (representIndexedProducts.isEmpty()) {
                true -> REPRESENT_HEADER_COUNT + REPRESENT_EMPTY_COUNT
                false -> REPRESENT_HEADER_COUNT + representIndexedProducts.size
            }
        } else {
            0
        }

    /**
     * Rows up to and including the normal section header, e.g. 4 + 1 = 5 in the three-product
     * example.
     */
    val normalScrollItemCount
        get() = representScrollItemCount + NORMAL_HEADER_COUNT

    /**
     * Represent items always come first, followed by normal items.
     */
    private val totalIndexedProducts: List<IndexedValue<LiveShoppingProductResult>>
        get() = representIndexedProducts + normalIndexedProducts

    private val _showOverSelectProductDialog = SingleLiveEvent<Unit>()
    val showOverSelectProductDialog: LiveData<Unit> = _showOverSelectProductDialog

    private val _showCancelDialog = SingleLiveEvent<Unit>()
    val showCancelDialog: LiveData<Unit> = _showCancelDialog

    private val _showSelectDeniedDialog = SingleLiveEvent<Unit>()
    val showSelectDeniedDialog: LiveData<Unit> = _showSelectDeniedDialog

    private val _finish = SingleLiveEvent<Unit>()
    val finish: LiveData<Unit> = _finish

    private val _saveOrder = SingleLiveEvent<List<LiveShoppingProductResult>>()
    val saveOrder: LiveData<List<LiveShoppingProductResult>> = _saveOrder

    /**
     * List equality is element by element in order, so a changed order shows the cancel dialog.
     * Both branches return true, so the back press is always reported as handled.
     */
    fun onBackPressed(): Boolean {
        val oldList = productList
        val newList = totalIndexedProducts.map { it.value }

        return if (oldList != newList) {
            _showCancelDialog.call()
            true
        } else {
            _finish.call()
            true
        }
    }

    fun onClickCancelDialogOkButton() {
        _finish.call()
    }

    fun onClickItemSelected(isSelected: Boolean, item: IndexedValue<LiveShoppingProductResult>, isSelectable: Boolean) {
        // The group is chosen by represent == true; false or null both count as normal.
        val totalSize = when {
            item.value.represent == true -> (representIndexedProducts.size)
            else -> (normalIndexedProducts.size)
        }
        // In a group of zero or one item there is nothing to reorder, so the tap is ignored before
        // any dialog.
        if (totalSize <= 1) return

        if (!isSelectable) {
            _showSelectDeniedDialog.call()
            return
        }

        if (isSelected) {
            // At most 10 items can be selected at once; the 11th shows the over-select dialog
            // instead of being added.
            if (selectedItems.size == 10) {
                onOverSelectProduct()
            } else {
                selectedItems.add(item)
            }
        } else {
            selectedItems.remove(item)
        }
    }

    private fun onOverSelectProduct() {
        _showOverSelectProductDialog.call()
    }

    fun onClickSave() {
        // Emits the same represent-then-normal order that onBackPressed compares against.
        _saveOrder.value = (representIndexedProducts + normalIndexedProducts).map { it.value }
    }

    fun onClickUnselect() {
        selectedItems.clear()
    }

    /**
     * Example: main with [A(rep), B(normal), C(rep)] gives represent [0:A, 1:C] and normal [0:B].
     */
    init {
        representIndexedProducts = mutableStateListOf<IndexedValue<LiveShoppingProductResult>>().apply {
            if (isEmpty()) {
                if (attachmentType.isMain()) {
                    addAll(productList.filter { it.represent == true }.mapIndexed { index, liveShoppingProductResult -> IndexedValue(index, liveShoppingProductResult) })
                }
            }
        }
        normalIndexedProducts = mutableStateListOf<IndexedValue<LiveShoppingProductResult>>().apply {
            if (isEmpty()) {
                if (attachmentType.isSub()) {
                    addAll(productList.mapIndexed { index, value -> IndexedValue(index, value) })
                } else {
                    addAll(productList.filter { it.represent == false }.mapIndexed { index, liveShoppingProductResult -> IndexedValue(index, liveShoppingProductResult) })
                }
            }
        }
    }

    companion object {
        private const val REPRESENT_HEADER_COUNT = 1
        private const val REPRESENT_EMPTY_COUNT = 1
        private const val NORMAL_HEADER_COUNT = 1
        const val MAX_ITEM_SIZE = 102
    }

}
