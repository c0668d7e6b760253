/*
 * Runs a product-attach flow in which a selection passes through an ordered queue of validation
 * steps. Each step either hands the list on or pauses the chain: it stores the list in
 * addProductListInfo and fires a dialog event. The dialog button handlers resume the chain through
 * onNextValidationAction with a filtered or retyped list, or end it by clearing the selection. The
 * final ADD step reverses the list, publishes it and saves it to the add history. The stored
 * history is loaded on an IO coroutine at construction, and historyLoaded holds back every save
 * until that load has finished.
 */
package com.navercorp.android.selective.live.ui.addproduct

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.minusGivenCondition
import com.navercorp.android.selective.common.tools.extension.safeRemoveItem
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.addproduct.AddProductActionType
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult
import com.navercorp.android.selective.live.model.editor.room.ProductAddHistoryEntity
import com.navercorp.android.selective.live.model.live.inline.ShoppingProductKey
import com.navercorp.android.selective.live.model.live.inline.ShortClipMode
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.ProductValidationActionType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.addproduct.addhistory.SkipOkButtonListener
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb
import com.navercorp.android.selective.live.ui.addproduct.room.add.ProductAddHistoryDao
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers

/**
 * isShortClipMode is used only to build the ShortClipMode value sent with the duplicate and move
 * dialog events.
 */
class AddProductViewModel(
    private val requestInfo: AddProductFragmentRequestInfo,
    val isShortClipMode: Boolean,
) : ViewModel() {
    companion object {
        private const val TAG = "AddProductViewModel"
    }

    /**
     * 상품 추가 상품 확인 등의 작업 수행은 동시에 여러 번 수행되서는 안된다.
     */
    private var isAdding = false
    /**
     * Queue of pending checks, where index 0 is the step in progress. onNextValidationAction
     * removes that head before running the next one, and addProductIfNeed rebuilds the whole queue
     * on every call.
     */
    private val validationActionList = arrayListOf<ProductValidationActionType>()
    /**
     * Action type of the selection being validated. It is copied into addProductListInfo whenever
     * a dialog pauses the chain, so disagreeProductDialog can post it later.
     */
    private var actionType = AddProductActionType.ADD_HISTORY
    /**
     * List and action type held while a dialog is open. Every dialog handler reads its list from
     * here, so a check must set this before firing its event.
     */
    private var addProductListInfo = Pair(arrayListOf<LiveShoppingProductResult>(), actionType)
    /**
     * Starts empty for the current user id and flavor name. initProductAddHistory replaces it with
     * the stored history, and each save appends to whichever instance is current at that time.
     */
    private var addProductHistoryEntity = ProductAddHistoryEntity(
        LiveSdkManager.configs.userId,
        arrayListOf(),
        BuildHelper.getFlavor().name
    )
    /**
     * Opened on first use, which happens inside the IO coroutines of initProductAddHistory or
     * saveProductAddHistory.
     */
    private val productHistoryDao: ProductAddHistoryDao by lazy {
        ProductRoomDb.getDatabase().getProductAddHistoryDao()
    }
    /**
     * Completed once the stored history has been loaded, or the load has ended.
     */
    private val historyLoaded = CompletableDeferred<Unit>()
    private val _addProductListAndFinishActivity = MutableLiveData<ArrayList<LiveShoppingProductResult>>()
    val addProductListAndFinishActivity: LiveData<ArrayList<LiveShoppingProductResult>> = _addProductListAndFinishActivity
    private val _showRemoveMinorPurchasableProductDialog = SingleLiveEvent<SkipOkButtonListener>()
    val showRemoveMinorPurchasableProductDialog: LiveData<SkipOkButtonListener> = _showRemoveMinorPurchasableProductDialog
    private val _showRemoveSelfReviewFoodProductDialog = UnitMutableLiveData()
    val showRemoveSelfReviewFoodProductDialog: LiveData<Unit> = _showRemoveSelfReviewFoodProductDialog
    private val _showRemoveSelfReviewMedicalProductDialog = UnitMutableLiveData()
    val showRemoveSelfReviewMedicalProductDialog: LiveData<Unit> = _showRemoveSelfReviewMedicalProductDialog
    private val _showAllMainProductDuplicateDialog = SingleLiveEvent<ShortClipMode>()
    val showAllMainProductDuplicateDialog: LiveData<ShortClipMode> = _showAllMainProductDuplicateDialog
    private val _showAllSubProductDuplicateDialog = SingleLiveEvent<Unit>()
    val showAllSubProductDuplicateDialog: LiveData<Unit> = _showAllSubProductDuplicateDialog
    private val _showSomeMainProductDuplicateDialog = SingleLiveEvent<ShortClipMode>()
    val showSomeMainProductDuplicateDialog: LiveData<ShortClipMode> = _showSomeMainProductDuplicateDialog
    private val _showSomeSubProductDuplicateDialog = SingleLiveEvent<Unit>()
    val showSomeSubProductDuplicateDialog: LiveData<Unit> = _showSomeSubProductDuplicateDialog
    private val _showMoveMainProductToSubProduct = SingleLiveEvent<ShortClipMode>()
    val showMoveMainProductToSubProduct: LiveData<ShortClipMode> = _showMoveMainProductToSubProduct
    private val _showMoveSubProductToMainProduct = SingleLiveEvent<ShortClipMode>()
    val showMoveSubProductToMainProduct: LiveData<ShortClipMode> = _showMoveSubProductToMainProduct
    private val _clearSelectedProduct = NullableMutableLiveData<AddProductActionType>()
    val clearSelectedProduct: LiveData<AddProductActionType?> = _clearSelectedProduct
    private val _showSelectProductDialog = UnitMutableLiveData()
    val showSelectProductDialog: LiveData<Unit> = _showSelectProductDialog

    /**
     * Recomputed from requestInfo.existProductList on every read. This getter keeps the entries
     * whose type is not sub, and subProductList keeps the rest, so the two never overlap.
     */
    private val mainProductList: List<Pair<ShoppingProductKey, LiveProductAttachmentType>>
        get() = requestInfo.existProductList.filter {
            !it.second.isSub()
        }
    private val subProductList: List<Pair<ShoppingProductKey, LiveProductAttachmentType>>
        get() = requestInfo.existProductList.filter {
            it.second.isSub()
        }

    /**
     * Starts the history load at construction; any save issued before the load ends waits on
     * historyLoaded.
     */
    init {
        initProductAddHistory()
    }

    /**
     * Copies the selection into a new list but shares the product objects, so clearing selected
     * later is visible on the caller's items. The queue holds three content checks, two duplicate
     * checks and ADD, and the check for the target type runs first: sub before main when attaching
     * as sub, main before sub otherwise.
     */
    fun addProductIfNeed(selectedList: List<LiveShoppingProductResult>, actionType: AddProductActionType) {
        val list = ArrayList(selectedList)
        this.actionType = actionType
        validationActionList.clear()
        validationActionList.add(ProductValidationActionType.MINOR_PURCHASABLE)
        validationActionList.add(ProductValidationActionType.SELF_REVIEW_FOOD)
        validationActionList.add(ProductValidationActionType.SELF_REVIEW_MEDICAL)

        if (requestInfo.attachmentType.isSub()) {
            validationActionList.add(ProductValidationActionType.SUB_PRODUCT_DUPLICATE)
            validationActionList.add(ProductValidationActionType.MAIN_PRODUCT_DUPLICATE)
        } else {
            validationActionList.add(ProductValidationActionType.MAIN_PRODUCT_DUPLICATE)
            validationActionList.add(ProductValidationActionType.SUB_PRODUCT_DUPLICATE)
        }

        validationActionList.add(ProductValidationActionType.ADD)
        // Runs MINOR_PURCHASABLE first. Each passing check calls onNextValidationAction, so with
        // no dialog needed the whole queue runs through to ADD within this call.
        handleValidationAction(validationActionList.getOrNull(0), list)
    }

    private fun handleValidationAction(action: ProductValidationActionType?,
                                       list: ArrayList<LiveShoppingProductResult>) {
        // Stops silently when the queue is empty, for example if a dialog handler runs when no
        // validation is pending.
        action ?: return
        when (action) {
            ProductValidationActionType.MINOR_PURCHASABLE -> {
                checkMinorPurchasableProduct(list)
            }
            ProductValidationActionType.SELF_REVIEW_FOOD -> {
                checkSelfReviewFoodProduct(list)
            }
            ProductValidationActionType.SELF_REVIEW_MEDICAL -> {
                checkSelfReviewMedicalProduct(list)
            }
            ProductValidationActionType.MAIN_PRODUCT_DUPLICATE -> {
                checkMainProductDuplicate(list)
            }
            ProductValidationActionType.SUB_PRODUCT_DUPLICATE -> {
                checkSubProductDuplicate(list)
            }
            ProductValidationActionType.ADD -> {
                addProductList(list)
            }
            else -> {
            }
        }
    }

    /**
     * Validation 을 마치고 변경된 데이터로 상품을 추가한다.
     */
    private fun addProductList(list: ArrayList<LiveShoppingProductResult>) {
        if (isAdding) {
            return
        }
        isAdding = true
        LiveLogger.iWithNelo(TAG, "상품 첨부 완료. list=\n$list")
        // Reverses the order, so [A, B, C] becomes [C, B, A]. The history save and the published
        // value each get their own copy of that order.
        val resultList = list.reversed()
        saveProductAddHistory(ArrayList(resultList))
        // Published at once, while the history insert runs later on IO and is not awaited here.
        _addProductListAndFinishActivity.value = ArrayList(resultList)
        isAdding = false
    }

    private fun saveProductAddHistory(list: ArrayList<LiveShoppingProductResult>) {
        // The history entity is appended in memory before the insert, once the stored history has
        // been loaded, so the stored row carries every previously loaded entry plus this batch.
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            // Without this wait, the appends could land on the empty initial entity, which
            // initProductAddHistory then replaces, and this batch would be missing from the stored
            // row.
            historyLoaded.await()
            list.forEach { item ->
                addProductHistoryEntity.add(item)
            }
            productHistoryDao.insert(addProductHistoryEntity)
        }
    }

    private fun onNextValidationAction(list: ArrayList<LiveShoppingProductResult>) {
        // Drops the finished step at index 0, then runs the next one with the list passed in,
        // which may be smaller or retyped compared with the list the finished step received.
        validationActionList.safeRemoveItem(0)
        handleValidationAction(validationActionList.getOrNull(0), list)
    }

    private fun checkMinorPurchasableProduct(list: ArrayList<LiveShoppingProductResult>) {
        // Skipped entirely when requestInfo.nineteenLive is true. Otherwise, any product whose
        // minor-purchasable status is not resolved pauses the chain with the minor-purchasable
        // dialog.
        val existMinorProduct = list.any { product -> !product.isMinorPurchasableResolved() }
        if (!requestInfo.nineteenLive && existMinorProduct) {
            addProductListInfo = Pair(list, actionType)
            _showRemoveMinorPurchasableProductDialog.value = SkipOkButtonListener(false)
            return
        }
        onNextValidationAction(list)
    }

    private fun checkSelfReviewFoodProduct(list: ArrayList<LiveShoppingProductResult>) {
        // Any food product pauses the chain; the answer arrives in
        // onClickSelfReviewFoodProductDialog.
        val selfReviewFoods = list.any { product -> product.isFoodProduct() }
        if (selfReviewFoods) {
            addProductListInfo = Pair(list, actionType)
            _showRemoveSelfReviewFoodProductDialog.call()
            return
        }
        onNextValidationAction(list)
    }

    private fun checkSelfReviewMedicalProduct(list: ArrayList<LiveShoppingProductResult>) {
        // Any medical product pauses the chain; the answer arrives in
        // onClickSelfReviewMedicalProductDialog.
        val selfReviewMedicals = list.any { product -> product.isMedicalProduct() }
        if (selfReviewMedicals) {
            addProductListInfo = Pair(list, actionType)
            _showRemoveSelfReviewMedicalProductDialog.call()
            return
        }
        onNextValidationAction(list)
    }

    private fun checkMainProductDuplicate(list: ArrayList<LiveShoppingProductResult>) {
        // Entries are compared with the existing main products by key only, so the attachment type
        // in each pair plays no part. A dialog pauses the chain when the result is empty or its
        // size differs from the selection. For example, with 3 selected and 2 left in main mode,
        // the some-duplicate dialog shows; with 0 left, the all-duplicate dialog shows. An empty
        // selection also leaves nothing, so it too ends in a dialog.
        val newList = list.asSequence().map {
            Pair(ShoppingProductKey(it.key), requestInfo.attachmentType)
        }.toList().toCollection(ArrayList()).minusGivenCondition(mainProductList) { item1, item2 ->
            item1.first == item2.first
        }.toList()
        // When attaching as sub, a mismatch offers to move the products to sub instead of
        // reporting duplicates.
        if (requestInfo.attachmentType.isSub()) {
            if (newList.isEmpty() ||
                newList.size != list.size
            ) {
                addProductListInfo = Pair(list, actionType)
                _showMoveMainProductToSubProduct.value = ShortClipMode(isShortClipMode)
            } else {
                onNextValidationAction(list)
            }
        } else {
            if (newList.isEmpty() ||
                newList.size != list.size
            ) {
                if (newList.isEmpty()) {
                    addProductListInfo = Pair(list, actionType)
                    _showAllMainProductDuplicateDialog.value = ShortClipMode(isShortClipMode)
                } else {
                    addProductListInfo = Pair(list, actionType)
                    _showSomeMainProductDuplicateDialog.value = ShortClipMode(isShortClipMode)
                }
            } else {
                onNextValidationAction(list)
            }
        }
    }

    private fun checkSubProductDuplicate(list: ArrayList<LiveShoppingProductResult>) {
        // Mirrors checkMainProductDuplicate against the existing sub products. Attaching as sub, a
        // mismatch shows the all-sub or some-sub duplicate dialog; otherwise it offers to move the
        // products to main.
        val newList = list.asSequence().map {
            Pair(ShoppingProductKey(it.key), requestInfo.attachmentType)
        }.toList().toCollection(ArrayList()).minusGivenCondition(subProductList) { item1, item2 ->
            item1.first == item2.first
        }.toList()
        if (requestInfo.attachmentType.isSub()) {
            if (newList.isEmpty() ||
                newList.size != list.size
            ) {
                if (newList.isEmpty()) {
                    addProductListInfo = Pair(list, actionType)
                    _showAllSubProductDuplicateDialog.call()
                } else {
                    addProductListInfo = Pair(list, actionType)
                    _showSomeSubProductDuplicateDialog.call()
                }
            } else {
                onNextValidationAction(list)
            }
        } else {
            if (newList.isEmpty() ||
                newList.size != list.size
            ) {
                addProductListInfo = Pair(list, actionType)
                _showMoveSubProductToMainProduct.value = ShortClipMode(isShortClipMode)
            } else {
                onNextValidationAction(list)
            }
        }
    }

    private fun initProductAddHistory() {
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            try {
                // A null result means there is no stored row, so the entity stays empty. The
                // finally block still completes historyLoaded, so pending saves do not wait
                // forever.
                val oldHistoryEntity = productHistoryDao.getProductHistoryData(
                    LiveSdkManager.configs.userId, BuildHelper.getFlavor().name
                ) ?: return@safeLaunch
                val history = oldHistoryEntity.history
                // Keeps only the two known entry types and converts ItemSearchResult entries into
                // LiveShoppingProductResult. It then drops entries whose productNo is null or
                // zero.
                val newHistoryList = history.filter {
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
                addProductHistoryEntity = ProductAddHistoryEntity(
                    LiveSdkManager.configs.userId,
                    ArrayList(newHistoryList),
                    BuildHelper.getFlavor().name
                )
            } finally {
                historyLoaded.complete(Unit)
            }
        }
    }

    /**
     * Clears every held product's selected flag and posts the action type. It does not resume the
     * queue and, unlike disagreeProductDialog, shows no select-product dialog.
     */
    fun onClickAllMainDuplicateDialogOkButton() {
        addProductListInfo.first.forEach {
            it.selected = false
        }
        _clearSelectedProduct.value = addProductListInfo.second
    }

    fun onClickMinorPurchasableDialogOkButton() {
        // Deselects the products with unresolved minor-purchasable status and continues with the
        // rest; for example, 3 held with 1 unresolved continues with 2. If all are unresolved, the
        // selection is cleared instead.
        val (minorPurchasableList, nonMinorPurchasableList) = addProductListInfo.first.partition { product -> !product.isMinorPurchasableResolved() }
        minorPurchasableList.forEach {
            it.selected = false
        }
        if (nonMinorPurchasableList.isNotEmpty()) {
            onNextValidationAction(ArrayList(nonMinorPurchasableList))
        } else {
            disagreeProductDialog()
        }
    }

    /**
     * On cancel, products already attached as main are deselected and dropped, and the rest
     * continue without changing type. If none remain, the selection is cleared.
     */
    fun onClickMoveMainProductToSubProductDialogCancelButton() {
        // This local name shadows the property, which is why the existing main list is reached
        // through the qualified this@AddProductViewModel reference.
        val mainProductList = addProductListInfo.first.filter { product ->
            this@AddProductViewModel.mainProductList.any { it.first == ShoppingProductKey(product.key) }
        }
        mainProductList.forEach {
            it.selected = false
        }
        val remainList = ArrayList(addProductListInfo.first.minus(mainProductList.toSet()))
        if (remainList.isNotEmpty()) {
            onNextValidationAction(remainList)
        } else {
            disagreeProductDialog()
        }
    }

    /**
     * Retypes every held product to SUB and resumes the chain with the full held list.
     */
    fun onClickMoveMainProductToSubProductDialogOkButton() {
        addProductListInfo.first.forEach {
            it.attachmentType = LiveProductAttachmentType.SUB
        }
        onNextValidationAction(addProductListInfo.first)
    }

    /**
     * On cancel, products already attached as sub are deselected and dropped, and the rest
     * continue. If none remain, the selection is cleared.
     */
    fun onClickMoveSubProductToMainProductDialogCancelButton() {
        // This local name shadows the property; the qualified reference reads the existing sub
        // list.
        val subProductList = addProductListInfo.first.filter { product ->
            this@AddProductViewModel.subProductList.any { it.first == ShoppingProductKey(product.key) }
        }
        subProductList.forEach {
            it.selected = false
        }
        val remainList = ArrayList(addProductListInfo.first.minus(subProductList.toSet()))
        if (remainList.isNotEmpty()) {
            onNextValidationAction(remainList)
        } else {
            disagreeProductDialog()
        }
    }

    /**
     * Retypes every held product to MAIN and resumes the chain with a copy of the full held list.
     */
    fun onClickMoveSubProductToMainProductDialogOkButton() {
        addProductListInfo.first.forEach {
            it.attachmentType = LiveProductAttachmentType.MAIN
        }
        onNextValidationAction(ArrayList(addProductListInfo.first))
    }

    /**
     * Agreeing keeps the food products and resumes with the full held list. Refusing deselects and
     * drops them, and if nothing remains it ends the flow through disagreeProductDialog.
     */
    fun onClickSelfReviewFoodProductDialog(agree: Boolean) {
        if (!agree) {
            val (foodProductList, nonFoodProductList) = addProductListInfo.first.partition { product -> product.isFoodProduct() }
            foodProductList.forEach {
                it.selected = false
            }
            if (nonFoodProductList.isNotEmpty()) {
                onNextValidationAction(ArrayList(nonFoodProductList))
            } else {
                disagreeProductDialog()
            }
        } else {
            onNextValidationAction(ArrayList(addProductListInfo.first))
        }
    }

    /**
     * Same as the food handler, with medical products: agreeing keeps them all, and refusing drops
     * them or ends the flow when none remain.
     */
    fun onClickSelfReviewMedicalProductDialog(agree: Boolean) {
        if (!agree) {
            val (medicalProductList, nonMedicalProductList) = addProductListInfo.first.partition { product -> product.isMedicalProduct() }
            medicalProductList.forEach {
                it.selected = false
            }
            if (nonMedicalProductList.isNotEmpty()) {
                onNextValidationAction(ArrayList(nonMedicalProductList))
            } else {
                disagreeProductDialog()
            }
        } else {
            onNextValidationAction(ArrayList(addProductListInfo.first))
        }
    }

    fun onClickSomeProductDuplicateDialogOkButton() {
        // Duplicates are looked up in the existing list that matches the target type, then
        // deselected and removed, and the queue resumes with the remainder.
        val duplicateProductList = (if (requestInfo.attachmentType.isSub()) {
            subProductList
        } else {
            mainProductList
        }).let { productList ->
            addProductListInfo.first.filter { product ->
                productList.any { it.first == ShoppingProductKey(product.key) }
            }
        }
        duplicateProductList.forEach {
            it.selected = false
        }
        onNextValidationAction(ArrayList(addProductListInfo.first.minus(duplicateProductList.toSet())))
    }

    /**
     * Ends the flow by posting the held action type so the selection is cleared. It then shows the
     * select-product dialog, unless the action type is a search one.
     */
    private fun disagreeProductDialog() {
        val actionType = addProductListInfo.second
        _clearSelectedProduct.value = actionType
        if (actionType.isSearch()) {
            return
        }
        _showSelectProductDialog.call()
    }
}
