/*
 * Holds the state of a product option selection flow: it loads the product's option data once at
 * construction, turns the user's option, supplement and quantity choices into a list of complete
 * options, and sends that list as a purchase, cart or gift request. The one fetched result in
 * productOptionSelectResult feeds, through map and MediatorLiveData chains, every derived value
 * the UI observes: option groups, supplement groups, delivery rows, stock state and button
 * visibility. User calls such as onOptionSelected, onOptionClicked and
 * updateCompleteOptionQuantity only change selectedOptionInfo, selectedOptionIndex and
 * completeOptionList, and the mediators recompute from those. Results come back as snack bars, an
 * error layout with a retry action, a loading flag, a link to open, or an abort event when the
 * user is not logged in. Every Rx subscription is kept in one CompositeDisposable that onCleared
 * disposes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.product.ShoppingLiveViewerProductDetailRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryFeePayType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailOptionType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductItemElementType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductItemType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductApiErrorInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionSelectedInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductErrorType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.getCompleteOptionDisplayName
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.isTodayDispatchUnavailable
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.updateOptionInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailGiftResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailPurchaseCartResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailSupplementProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductOptionCombinationResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductOptionSelectRequestType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductOptionSelectResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductQuantityMinMAx
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.checkValidQuantityIfNeeded
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getCartRequestBody
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getCompleteCombinationOptionInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getCompleteSimpleOptionIdList
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getCompleteSimpleTodayDispatch
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getCompleteSupplementOptionInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.deliveryFeePayTypeFromServer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getGiftRequestBody
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getLogEyeRequestBody
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getOptionDisplayData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getOptionGroupCount
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getPurchaseRequestBody
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getRequiredBodyErrorMessage
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getSupplementOptionGroupInfoList
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isOutOfStock
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isShowLayoutPurchase
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.isSupportProduct
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.showCartButton
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.showGiftButton
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.showPurchaseButton
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.bodyToString
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * Takes the viewer request info, whose viewerId and tr go into every request, and the product key
 * that every API call here passes along.
 */
class ShoppingLiveViewerProductOptionSelectViewModel(
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val productKey: String
) : ViewModel() {
    /**
     * Collects every Rx subscription made here, including those started by retries, so onCleared
     * can dispose them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Created per ViewModel; every lookup, log, purchase, cart and gift call goes through it.
     */
    private val productDetailRepository: ShoppingLiveViewerProductDetailRepository = ShoppingLiveViewerProductDetailRepository()

    /**
     * Root state, written only in onSuccessProductDetailInfoResult and only for a supported
     * product, so it has no value until a lookup succeeds; every map and mediator below derives
     * from it.
     */
    private val productOptionSelectResult: MutableLiveData<ShoppingLiveProductOptionSelectResult?> =
        MutableLiveData<ShoppingLiveProductOptionSelectResult?>()
    /**
     * Unwraps the product detail from each lookup result and, as a side effect, caches its option
     * group count for the completion checks in addCombinationOption and addSimpleOption. The
     * transform runs only while something observes this LiveData, which the mediators wired in
     * init do once they are active.
     */
    private val productDetailResult: LiveData<ShoppingLiveProductDetailResult?> =
        productOptionSelectResult.map<ShoppingLiveProductOptionSelectResult?, ShoppingLiveProductDetailResult?>(
            object : Function1<ShoppingLiveProductOptionSelectResult?, ShoppingLiveProductDetailResult?> {
                override fun invoke(
                    productOptionSelectResult: ShoppingLiveProductOptionSelectResult?
                ): ShoppingLiveProductDetailResult? {
                    val productDetailResult: ShoppingLiveProductDetailResult? =
                        productOptionSelectResult!!.shoppingProductDetail
                    // A result without detail leaves optionGroupCount at its previous value, which
                    // is 0 before the first detail arrives.
                    if (productDetailResult != null) {
                        optionGroupCount = productDetailResult.getOptionGroupCount()
                    }
                    return productDetailResult
                }
            })

    /**
     * Per-group choice of the main options plus the group open for selection; starts as a default
     * instance so readers never get null before the first click, and is replaced by a fresh
     * instance after a complete option is added or a duplicate is rejected.
     */
    private val selectedOptionInfo =
        MutableLiveData<ShoppingLiveProductDetailDisplayOptionSelectedInfo>(
            ShoppingLiveProductDetailDisplayOptionSelectedInfo()
        )
    /**
     * Number of main option groups; the last group's index, max(count - 1, 0), is the one whose
     * click completes a choice. Example: 3 groups give index 2.
     */
    private var optionGroupCount = 0
    /**
     * Index of the open supplement group, or null when none is open; toggled by
     * setSupplementOptionGroupIndex and read by selectSupplementOption.
     */
    private val selectedOptionIndex = MutableLiveData<Int?>()

    /**
     * Display groups of the main options, recomputed when the detail or the selection changes.
     */
    private val optionGroupList: MediatorLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>> =
        MediatorLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>>()
    public val optionGroupListLiveData: LiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>> =
        optionGroupList

    /**
     * Display groups of supplement products, recomputed from the detail and from the open
     * supplement index.
     */
    private val supplementOptionGroupList: MediatorLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>> =
        MediatorLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>>()
    public val supplementOptionGroupListLiveData:
            LiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>> =
        supplementOptionGroupList

    /**
     * Options the user has fully chosen, newest first after each add; each entry is keyed by its
     * optionId list, where an empty list marks the product without options. Written only through
     * updateCompleteOptionList.
     */
    private val completeOptionList: MutableLiveData<List<ShoppingLiveProductOptionCompleteInfo>> =
        MutableLiveData<List<ShoppingLiveProductOptionCompleteInfo>>()
    public val completeOptionListLiveData: LiveData<List<ShoppingLiveProductOptionCompleteInfo>> =
        completeOptionList

    /**
     * Delivery rows mapped from the detail by ProductDeliveryDisplayMapper; a missing detail gives
     * an empty list instead of null.
     */
    public val deliveryInfoListLiveData:
            LiveData<List<ShoppingLiveViewerProductDetailDeliveryInfo>> =
        productDetailResult.map { it?.let(ProductDeliveryDisplayMapper) ?: emptyList() }

    /**
     * Visibility of the purchase area, fed from five sources in
     * initLayoutPurchaseVisibilityMediator.
     */
    private val layoutPurchaseVisible: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    public val layoutPurchaseVisibleLiveData: LiveData<Boolean> = layoutPurchaseVisible

    /**
     * False while the lookup result is null, then whatever the result's isOutOfStock returns.
     */
    public val showOutOfStockLiveData: LiveData<Boolean> =
        productOptionSelectResult.map { it?.isOutOfStock() ?: false }

    /**
     * Cart button visibility, recomputed when the detail or the stock flag changes.
     */
    private val showCartButton: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    public val showCartButtonLiveData: LiveData<Boolean> = showCartButton

    /**
     * Gift button visibility, recomputed when the detail or the stock flag changes.
     */
    private val showGiftButton: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    public val showGiftButtonLiveData: LiveData<Boolean> = showGiftButton

    /**
     * Purchase button visibility, recomputed when the detail or the stock flag changes.
     */
    private val showPurchaseButton: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    public val showPurchaseButtonLiveData: LiveData<Boolean> = showPurchaseButton

    /**
     * True when at least one of the cart and gift buttons is shown, as computed by
     * computeCartOrGiftUnavailable.
     */
    private val showLayoutCartGift: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    public val showLayoutCartGiftLiveData: LiveData<Boolean> = showLayoutCartGift

    /**
     * True only when at least one complete option exists; checkPurchaseAvailable relies on it
     * before any request. Until completeOptionList is first set this has no value, which
     * isLayoutPurchaseEnabled treats as false.
     */
    public val enableLayoutPurchaseLiveData: LiveData<Boolean> =
        completeOptionListLiveData.map { !it.isNullOrEmpty() }

    /**
     * Divider flag: true only when the product is in stock and both the gift and cart buttons are
     * shown.
     */
    private val showGiftCartDivider: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>()
    public val showGiftCartDividerLiveData: LiveData<Boolean> = showGiftCartDivider

    /**
     * Padding in pixels for the cart and gift row: 24dp when both buttons are shown, otherwise
     * 16dp.
     */
    internal val cartGiftPadding: MediatorLiveData<Int> = MediatorLiveData<Int>()
    public val cartGiftPaddingLiveData: LiveData<Int> = cartGiftPadding

    /**
     * Link for the UI to open; written by successful purchase and gift results and by the action
     * of the cart success snack bar. Nothing here clears it after use.
     */
    internal val giftLinkUrl: MutableLiveData<String?> = MutableLiveData<String?>()
    public val giftLinkUrlLiveData: LiveData<String?> = giftLinkUrl

    /**
     * Last snack bar to show; every setValue dispatches to observers, even when equal info is set
     * again.
     */
    private val snackBarInfo: MutableLiveData<ShoppingLiveViewerSnackBarInfo> =
        MutableLiveData<ShoppingLiveViewerSnackBarInfo>()
    public val snackBarInfoLiveData: LiveData<ShoppingLiveViewerSnackBarInfo> = snackBarInfo

    /**
     * True while a purchase, cart or gift request is being built or is in flight.
     */
    private val purchaseLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    public val purchaseLoadingLiveData: LiveData<Boolean> = purchaseLoading

    /**
     * Error layout state: cleared on every successful response and set with a retry action for
     * unsupported products and for timeouts.
     */
    private val apiErrorInfo: MutableLiveData<ShoppingLiveProductApiErrorInfo> =
        MutableLiveData<ShoppingLiveProductApiErrorInfo>()
    public val apiErrorInfoLiveData: LiveData<ShoppingLiveProductApiErrorInfo> = apiErrorInfo

    /**
     * Keyboard visibility as reported by the UI; only stored and republished here.
     */
    private val keyboardShown: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    public val keyboardShownLiveData: LiveData<Boolean> = keyboardShown

    /**
     * One-shot event to stop the purchase flow, fired when a button is pressed while the user is
     * not logged in; the Unit value carries no data.
     */
    private val purchaseAbort: MutableLiveData<Unit> = MutableLiveData<Unit>()
    public val purchaseAbortLiveData: LiveData<Unit> = purchaseAbort

    /**
     * Makes the same-day dispatch warning appear at most once per ViewModel; it is set once and
     * never reset.
     */
    private var todayDispatchErrorShown: Boolean = false

    /**
     * Delivery fee pay type sent in purchase, cart and gift bodies; null until a lookup succeeds
     * or setDeliveryFeePayType is called.
     */
    private var deliveryFeePayType: ShoppingLiveProductDetailDeliveryFeePayType? = null

    /**
     * The lookup starts before any mediator is wired. A result that lands first is not lost: a
     * LiveData keeps its current value and hands it to each mediator source once that mediator
     * becomes active.
     */
    init {
        loadProductDetail()
        initOptionGroupListMediator()
        initLayoutPurchaseVisibilityMediator()
        initSupplementOptionGroupListMediator()
        initCartAndGiftPaddingMediator()
        initShowCartButtonMediator()
        initShowGiftButtonMediator()
        initShowPurchaseButtonMediator()
        initShowGiftCartDividerMediator()
        initShowLayoutCartGiftMediator()
    }

    /**
     * Reads the derived flag instead of completeOptionList, so a missing value counts as nothing
     * chosen.
     */
    private fun isLayoutPurchaseEnabled(): Boolean {
        return enableLayoutPurchaseLiveData.value ?: false
    }

    /**
     * Asks the SDK configs manager at call time, so a login that happens while this screen is open
     * is seen by the next button press.
     */
    private fun isNaverLoggedIn(): Boolean {
        return ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()
    }

    /**
     * The checks run in a fixed order: an empty selection shows a snack bar even for a logged-out
     * user, and only a non-empty selection without login fires the abort event. Returns true only
     * when both checks pass.
     */
    private fun checkPurchaseAvailable(): Boolean {
        if (!isLayoutPurchaseEnabled()) {
            val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
                resId = R.drawable.w5,
                message = ResourceUtils.getString(R.string.R8),
                marginBottomDp = ShoppingLiveViewerSdkUiConfigsManager.snackBarMarginBottomDp
            )
            showSnackBar(snackBarInfo)
            return false
        }

        if (!isNaverLoggedIn()) {
            this@ShoppingLiveViewerProductOptionSelectViewModel.notifyPurchaseAbort()
            return false
        }

        return true
    }

    /**
     * isFirstRequest changes only the log line; retries from the error layout pass false. Each
     * call adds a new subscription to disposables, so a retry does not cancel an earlier request.
     */
    private fun loadProductDetail(isFirstRequest: Boolean = true) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "상품구매(${ShoppingLiveProductOptionSelectRequestType.LOOKUP.text}) API 요청 $TAG > loadProductDetail > broadcastId=${viewerRequestInfo.viewerId}, productKey=$productKey, isFirstRequest=$isFirstRequest"
        )
        // Success goes to onSuccessProductDetailInfoResult and failure to
        // onErrorProductDetailInfoResult; both write LiveData with setValue, so they must be
        // delivered on the main thread.
        productDetailRepository.requestProductOptionSelect(viewerRequestInfo.viewerId, productKey, viewerRequestInfo.tr)
            .subscribe(::onSuccessProductDetailInfoResult, ::onErrorProductDetailInfoResult)
            .addTo(disposables)
    }

    /**
     * Adds the supplement named selectedOptionName from the open supplement group. It returns
     * without any message when there are no supplement groups, no open index, no group title, no
     * lookup result, no matching supplement or no supplement id.
     */
    private fun selectSupplementOption(selectedOptionName: String) {
        val supplementOptionGroups: List<ShoppingLiveProductDetailDisplayOptionGroupInfo> =
            supplementOptionGroupList.value ?: return
        // The open index comes from selectedOptionIndex, so onOptionClicked must call this before
        // it closes the group.
        val optionGroupName: String =
            supplementOptionGroups[selectedOptionIndex.value ?: return].title ?: return
        val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
            this@ShoppingLiveViewerProductOptionSelectViewModel.productOptionSelectResult.value
                ?: return
        val selectedSupplementOptionInfo: ShoppingLiveProductDetailSupplementProductResult =
            productOptionSelectResultValue.getCompleteSupplementOptionInfo(
                optionGroupName,
                selectedOptionName
            ) ?: return
        val optionId: Long = selectedSupplementOptionInfo.id ?: return
        // Base product price, 0 when missing; the supplement's own price travels separately in
        // supplementPrice.
        val price: Int =
            productOptionSelectResult.value?.price ?: 0
        val supplementPrice: Long = selectedSupplementOptionInfo.price ?: 0L
        // Duplicate check on one-element id lists. Example: existing ids [[], [11], [42]] and a
        // supplement with id 42 show the already-added snack bar and add nothing.
        val optionIds: List<List<Long>?> = completeOptionList.value?.map {
            it.optionId
        } ?: emptyList()
        if (optionIds.isNotEmpty() && optionIds.any { it == listOf(optionId) }) {
            val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
                resId = -1,
                message = ResourceUtils.getString(R.string.x8)
            )
            showSnackBar(snackBarInfo)
            return
        }

        // A supplement always starts at quantity 1, with the group title as its parent id and the
        // option name as its parent name.
        val supplementOptionCompleteInfo: ShoppingLiveProductOptionCompleteInfo =
            ShoppingLiveProductOptionCompleteInfo(
                optionId = listOf(optionId),
                name = selectedOptionName,
                quantity = 1,
                price = price,
                supplementPrice = supplementPrice.toInt(),
                parentId = listOf(optionGroupName),
                parentName = listOf(selectedOptionName),
                itemElementType = ShoppingLiveProductItemElementType.SUPPLEMENT,
                itemType = ShoppingLiveProductItemType.SUPPLEMENTED,
            )
        addCompleteOption(supplementOptionCompleteInfo)
    }

    /**
     * Adds the product itself as one complete option when it has no selectable options. It is
     * called from computeDisplayOptionGroupList, which runs on every detail or selection change,
     * so the empty-id guard keeps at most one such entry; if the user removes it, the next
     * recomputation adds it again.
     */
    private fun addMainProductOption() {
        val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
            productOptionSelectResult.value ?: return
        // A result without a product name adds nothing.
        val productName: String = productOptionSelectResultValue.productName ?: return
        // An empty id list marks the main product entry.
        if (completeOptionList.value?.any { it.optionId == emptyList<Long>() } == true) return
        val productPrice: Int = productOptionSelectResult.value?.price ?: return
        val productDetailResultValue: ShoppingLiveProductDetailResult? =
            productDetailResult.value
        // Quantity starts at the detail's minimum purchase quantity, or 1 when none is given;
        // example: a minimum of 3 starts the entry at 3.
        val singleCompleteOptionInfo: ShoppingLiveProductOptionCompleteInfo =
            ShoppingLiveProductOptionCompleteInfo(
                optionId = emptyList(),
                name = productName,
                quantity = productDetailResultValue?.purchaseQuantityInfo?.minPurchaseQuantity ?: 1,
                price = productPrice,
                supplementPrice = 0,
                itemElementType = ShoppingLiveProductItemElementType.OPTION,
                itemType = ShoppingLiveProductItemType.SINGLE,
                supplementProductUsable = productDetailResultValue?.supplementProductUsable
                    ?: false,
            )
        addCompleteOption(singleCompleteOptionInfo)
    }

    /**
     * Clears any error layout first, so a successful retry hides it.
     */
    private fun onSuccessProductDetailInfoResult(result: ShoppingLiveProductOptionSelectResult) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.LOOKUP.text + ") API 응답(성공) " + TAG + " > onSuccessProductDetailInfoResult > result=" + result
        )
        clearApiError()
        // An unsupported product never reaches productOptionSelectResult, so everything derived
        // from it keeps its earlier state while the error layout offers a retry.
        if (result.isSupportProduct) {
            // Publishing the result has to come before sendLogEye, which reads it back to build
            // its body.
            productOptionSelectResult.setValue(result)
            setDeliveryFeePayType(result.deliveryFeePayTypeFromServer)
            sendLogEye()
        } else {
            // The log names the product key, the option-usable flag and the first group's option
            // type of the rejected result.
            ShoppingLiveViewerLogger.logError(
                TAG,
                "상품구매(" + ShoppingLiveProductOptionSelectRequestType.LOOKUP.text + ") 상품키=" + result.key + ", 옵션지원여부=" + result.shoppingProductDetail?.optionUsable + ", 미지원옵션=" + result.shoppingProductDetail?.options?.getOrNull(
                    0
                )?.optionType
            )
            showApiError(
                ShoppingLiveProductErrorType.NOT_SUPPORT_PRODUCT,
                object : Function0<Unit> {
                    override fun invoke() {
                        this@ShoppingLiveViewerProductOptionSelectViewModel.loadProductDetail(false)
                    }
                })
        }
    }

    /**
     * Every failure shows the error message as a snack bar; only timeouts and deleted errors also
     * show the error layout with a lookup retry.
     */
    private fun onErrorProductDetailInfoResult(error: Throwable) {
        val retrofitError: RetrofitError = RetrofitErrorUtils.toRetrofitError(error)

        ShoppingLiveViewerLogger.logError(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.LOOKUP.text + ") API 응답(실패) " + TAG + " > onErrorProductDetailInfoResult > message=" + retrofitError.message,
            error
        )

        val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
            resId = R.drawable.w5,
            message = retrofitError.message
        )
        showSnackBar(snackBarInfo)

        if (retrofitError.isTimeOut() || retrofitError.isDeletedError()) {
            showApiError(
                ShoppingLiveProductErrorType.TIMEOUT,
                object : Function0<Unit> {
                    override fun invoke() {
                        this@ShoppingLiveViewerProductOptionSelectViewModel.loadProductDetail(
                            false
                        )
                    }
                })
        }
    }


    /**
     * Completes a combination choice. The clicked option must belong to the last group; a click in
     * an earlier group only keeps the partial selection that onOptionSelected already stored.
     */
    private fun addCombinationOption(
        combinationOption: ShoppingLiveProductDetailDisplayOptionItemInfo,
        postSelectedOption: ShoppingLiveProductDetailDisplayOptionSelectedInfo
    ) {
        // Example: 3 groups give 2; 0 groups, before the count is cached, give 0 through
        // coerceAtLeast.
        val combinationGroupIndex: Int =
            (this@ShoppingLiveViewerProductOptionSelectViewModel.optionGroupCount - 1).coerceAtLeast(
                minimumValue = 0
            )
        if (combinationOption.regOrder != combinationGroupIndex) return
        val optionName: String = postSelectedOption.getCompleteOptionDisplayName()
        val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
            productOptionSelectResult.value ?: return
        // The combination record matching the per-group selection; no match leaves the partial
        // selection in place.
        val optionInfo: ShoppingLiveProductOptionCombinationResult =
            productOptionSelectResultValue.getCompleteCombinationOptionInfo(postSelectedOption)
                ?: return
        val optionId: Long = optionInfo.id ?: return
        // Example: base price 10000 and option price 2000 give an entry price of 12000 with
        // supplementPrice 2000.
        val price: Int = productOptionSelectResult.value?.price ?: 0
        val optionPrice: Int = optionInfo.price ?: 0
        // Parent ids are the names of all option groups in detail order, skipping null names.
        val parentGroup: MutableList<String> = ArrayList<String>()
        val optionGroups = productDetailResult.value?.options
        if (optionGroups != null) {
            for (group in optionGroups) {
                val groupName: String? = group.groupName
                if (groupName != null) {
                    parentGroup.add(groupName)
                }
            }
        }
        // Same duplicate rule as supplements: a combination is keyed by its single id, and a
        // repeat also resets the selection so the user starts over.
        val optionIds = completeOptionList.value?.map { it.optionId } ?: emptyList()
        if (optionIds.isNotEmpty() && optionIds.any {
                it == listOf(optionId)
            }) {
            val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
                resId = -1,
                message = ResourceUtils.getString(R.string.x8)
            )
            this@ShoppingLiveViewerProductOptionSelectViewModel.showSnackBar(snackBarInfo)
            this@ShoppingLiveViewerProductOptionSelectViewModel.setSelectedOptionInfo(
                ShoppingLiveProductDetailDisplayOptionSelectedInfo(postEnableRegOrder = null)
            )
            return
        }
        // Combinations carry their same-day dispatch flag, which updateCompleteOptionList checks
        // before publishing.
        val combinationCompleteOptionInfo: ShoppingLiveProductOptionCompleteInfo =
            ShoppingLiveProductOptionCompleteInfo(
                optionId = listOf(optionId),
                name = optionName,
                quantity = 1,
                price = price + optionPrice,
                supplementPrice = optionPrice,
                todayDispatch = optionInfo.todayDispatch,
                parentId = parentGroup,
                parentName = postSelectedOption.selectedOptionList.filterNotNull(),
                itemElementType = ShoppingLiveProductItemElementType.COMBINATION,
                itemType = ShoppingLiveProductItemType.PRICING_OPTIONAL,
            )
        addCompleteOption(combinationCompleteOptionInfo)
        // After a successful add the selection is reset to a fresh instance with no open group.
        setSelectedOptionInfo(ShoppingLiveProductDetailDisplayOptionSelectedInfo(postEnableRegOrder = null))
    }

    /**
     * Completes a simple-option choice with the same last-group gate as addCombinationOption, but
     * its id is a list built from the whole selection and its price is the base price alone.
     */
    private fun addSimpleOption(
        simpleOption: ShoppingLiveProductDetailDisplayOptionItemInfo,
        postSelectedOption: ShoppingLiveProductDetailDisplayOptionSelectedInfo
    ) {
        val simpleGroupIndex: Int =
            (this@ShoppingLiveViewerProductOptionSelectViewModel.optionGroupCount - 1).coerceAtLeast(
                minimumValue = 0
            )
        if (simpleOption.regOrder != simpleGroupIndex) return
        val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
            productOptionSelectResult.value ?: return
        // The duplicate check below compares whole lists in order, so the same ids in a different
        // order count as another entry.
        val optionIds: List<Long> =
            productOptionSelectResultValue.getCompleteSimpleOptionIdList(postSelectedOption)
                ?: return
        // A missing result or flag counts as no same-day dispatch.
        val todayDispatch: Boolean =
            productOptionSelectResult.value?.getCompleteSimpleTodayDispatch(postSelectedOption)
                ?: false
        val optionName: String =
            postSelectedOption.getCompleteOptionDisplayName()
        val price: Int =
            productOptionSelectResult.value?.price ?: 0
        val parentGroup: MutableList<String> =
            ArrayList<String>()
        val optionGroups =
            productDetailResult.value?.options
        if (optionGroups != null) {
            for (group in optionGroups) {
                val groupName: String? = group.groupName
                if (groupName != null) {
                    parentGroup.add(groupName)
                }
            }
        }
        val optionIdsList =
            completeOptionList.value?.map { it.optionId } ?: emptyList()
        if (optionIdsList.isNotEmpty() && optionIdsList.any {
                it == optionIds
            }) {
            val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
                resId = -1,
                message = ResourceUtils.getString(R.string.x8)
            )
            this@ShoppingLiveViewerProductOptionSelectViewModel.showSnackBar(snackBarInfo)
            this@ShoppingLiveViewerProductOptionSelectViewModel.setSelectedOptionInfo(
                ShoppingLiveProductDetailDisplayOptionSelectedInfo(postEnableRegOrder = null)
            )
            return
        }

        // Simple options add no extra price: supplementPrice is 0 and price is the base price.
        val simpleOptionCompleteInfo: ShoppingLiveProductOptionCompleteInfo =
            ShoppingLiveProductOptionCompleteInfo(
    optionId = optionIds,
    name = optionName,
    quantity = 1,
    price = price,
    supplementPrice = 0,
    todayDispatch = todayDispatch,
    parentId = parentGroup,
    parentName = postSelectedOption.selectedOptionList.filterNotNull(),
    itemElementType = ShoppingLiveProductItemElementType.OPTION,
    itemType = ShoppingLiveProductItemType.OPTIONAL,
)
addCompleteOption(simpleOptionCompleteInfo)
setSelectedOptionInfo(ShoppingLiveProductDetailDisplayOptionSelectedInfo(postEnableRegOrder = null))
}

/**
 * Changes the quantity of every entry whose optionId equals the given list, after
 * checkValidQuantityIfNeeded checks it against the detail for that item type. When the helper
 * reports a min or max violation with a replacement, the callback shows a snack bar. The timestamp
 * is refreshed but the list is not re-sorted here; addCompleteOption sorts by timestamp on the
 * next add.
 */
fun updateCompleteOptionQuantity(optionId: List<Long>, quantity: Int) {
        updateCompleteOptionList(
            completeOptionList.value.orEmpty().map {
                if (it.optionId == optionId) {
                    it.copy(
                        quantity = productDetailResult.value.checkValidQuantityIfNeeded(it.itemType, quantity) {
                            minMax, replaceQuantity ->
                            showQuantityErrorSnackBar(minMax, replaceQuantity, quantity)
                        },
                        timestamp = System.currentTimeMillis()
                    )
                } else {
                    it
                }
            }
        )
    }

    /**
     * Picks the minimum or maximum message and fills it with the replacement quantity formatted
     * with grouping separators, e.g. 1000 as 1,000 in an English locale; the log keeps both
     * quantities and the detail's quantity info.
     */
    private fun showQuantityErrorSnackBar(
        minMaxType: ShoppingLiveProductQuantityMinMAx,
        replaceQuantity: Int,
        originalQuantity: Int
    ) {
        val messageResId =
            when (minMaxType) {
                ShoppingLiveProductQuantityMinMAx.MIN -> R.string.t8
                ShoppingLiveProductQuantityMinMAx.MAX -> R.string.s8
            }
        val message: String =
            ResourceUtils.getFormattedString(messageResId, String.format("%,d", replaceQuantity))
        ShoppingLiveViewerLogger.logError(
            TAG,
            TAG + " > showQuantityErrorSnackBar > showQuantityErrorSnackBar > productKey=" + productKey + ", originalQuantity=" + originalQuantity + ", replaceQuantity=" + replaceQuantity + ", message=" + message + ", QuantityInfo=" + productDetailResult.getValue()?.purchaseQuantityInfo
        )
        showSnackBar(
            ShoppingLiveViewerSnackBarInfo(
                resId = R.drawable.w5,
                message = message
            )
        )
    }

    /**
     * Merges the click into the current selection with updateOptionInfo, stores it, then lets the
     * add method decide whether the choice is complete. Storing first redraws the option groups
     * with the partial choice; a completing add then resets the selection.
     */
    fun onOptionSelected(selectedOption: ShoppingLiveProductDetailDisplayOptionItemInfo) {
        val selectedOptionInfoValue: ShoppingLiveProductDetailDisplayOptionSelectedInfo = getSelectedOptionInfo() ?: ShoppingLiveProductDetailDisplayOptionSelectedInfo()
        val updatedOptionInfo: ShoppingLiveProductDetailDisplayOptionSelectedInfo = selectedOptionInfoValue.updateOptionInfo(selectedOption.regOrder, selectedOption.optionName)
        // The first group's option type decides the handling; other types and a missing result do
        // nothing.
        when (productOptionSelectResult.value?.shoppingProductDetail?.options?.get(0)?.optionType) {
            ShoppingLiveProductDetailOptionType.COMBINATION -> {
                setSelectedOptionInfo(updatedOptionInfo)
                addCombinationOption(selectedOption, updatedOptionInfo)
            }

            ShoppingLiveProductDetailOptionType.SIMPLE -> {
                setSelectedOptionInfo(updatedOptionInfo)
                addSimpleOption(selectedOption, updatedOptionInfo)
            }

            else -> {}
        }
    }

    /**
     * Clears the selections of the groups after [optionNameIndex] (all of them when null)
     * and toggles the group that is open for selection.
     */
    fun onOptionGroupClicked(optionNameIndex: Int?) {
        // Example: selection [Red, L, Cotton] and index 0 give [Red, null, null]; clicking the
        // group that is already open sets the open group to null, and a null index clears every
        // choice and leaves no group open.
        val selectedOptionInfoValue: ShoppingLiveProductDetailDisplayOptionSelectedInfo =
            getSelectedOptionInfo() ?: ShoppingLiveProductDetailDisplayOptionSelectedInfo()
        val selectedOptionList: List<String?> = if (optionNameIndex == null) {
            selectedOptionInfoValue.selectedOptionList.map { null }
        } else {
            selectedOptionInfoValue.selectedOptionList.mapIndexed { index, optionName ->
                if (index > optionNameIndex) null else optionName
            }
        }
        setSelectedOptionInfo(
            selectedOptionInfoValue.copy(
                selectedOptionList,
                if (selectedOptionInfoValue.postEnableRegOrder == optionNameIndex) null else optionNameIndex
            )
        )
    }

    /**
     * All three buttons run the same gate before their request.
     */
    fun onPurchaseClicked() {
        if (!checkPurchaseAvailable()) {
            return
        }
        requestProductPurchase()
    }

    fun onCartClicked() {
        if (!checkPurchaseAvailable()) {
            return
        }
        requestProductCart()
    }

    fun onGiftClicked() {
        if (!checkPurchaseAvailable()) {
            return
        }
        requestProductGift()
    }

    /**
     * Also called after each successful lookup with the server value; the next request body uses
     * whatever was set last.
     */
    fun setDeliveryFeePayType(feePayType: ShoppingLiveProductDetailDeliveryFeePayType?) {
        this.deliveryFeePayType = feePayType
    }

    /**
     * Setting the Unit value again still notifies observers, so each blocked press fires the
     * event.
     */
    private fun notifyPurchaseAbort() {
        purchaseAbort.value = Unit
    }

    /**
     * Hides the error layout and drops the retry action, so a stale retry cannot run.
     */
    private fun clearApiError() {
        apiErrorInfo.value = ShoppingLiveProductApiErrorInfo(
            showErrorLayout = false,
            retryAction = null
        )
    }

    /**
     * Shows the error layout for errorType with the given retry action, which may be null.
     */
    private fun showApiError(errorType: ShoppingLiveProductErrorType, retryAction: (() -> Unit)? = null) {
        apiErrorInfo.value = ShoppingLiveProductApiErrorInfo(
            errorType,
            true,
            retryAction
        )
    }

    private fun getProductOptionSelectResult(): ShoppingLiveProductOptionSelectResult?{
        return productOptionSelectResult.value
    }

    private fun getCompleteOptionList(): List<ShoppingLiveProductOptionCompleteInfo>? {
        return completeOptionList.value
    }
    private fun getSelectedOptionInfo(): ShoppingLiveProductDetailDisplayOptionSelectedInfo? {
        return selectedOptionInfo.value
    }

    private fun setSelectedOptionInfo(info: ShoppingLiveProductDetailDisplayOptionSelectedInfo) {
        this@ShoppingLiveViewerProductOptionSelectViewModel.selectedOptionInfo.value = info
    }
    /**
     * Builds the log body from the stored result and sends it. A null result or a body-building
     * failure is logged with the required-field message, and a request failure is only logged;
     * nothing is shown to the user either way.
     */
    private fun sendLogEye() {
        runCatching {
            val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
                getProductOptionSelectResult() ?: throw NullPointerException("productOptionSelectResultValue is Null")
            productOptionSelectResultValue.getLogEyeRequestBody(viewerRequestInfo.tr)
        }.onSuccess { requestBody ->
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "상품구매(${ShoppingLiveProductOptionSelectRequestType.LOG_EYE.text}) API 요청 $TAG > requestProductLogEye > broadcastId=${viewerRequestInfo.viewerId}, productKey=$productKey, requestBody=${requestBody.bodyToString()}"
            )
            productDetailRepository.requestProductLogEye(viewerRequestInfo.viewerId, productKey, requestBody)
                .subscribe({}, { ShoppingLiveViewerLogger.logError(TAG, "상품구매(${ShoppingLiveProductOptionSelectRequestType.LOG_EYE.text}) API 응답(실패) $TAG > requestProductLogEye", it) })
                .addTo(disposables)
        }.onFailure { error ->
            ShoppingLiveViewerLogger.logError(TAG, getProductOptionSelectResult().getRequiredBodyErrorMessage(ShoppingLiveProductOptionSelectRequestType.LOG_EYE) +
                    " => ${error.message}", error)
        }
    }

    /**
     * Turns loading on before building the body so both outcomes turn it off: a build failure
     * through showRequestError and a finished request through doFinally, which also runs if the
     * subscription is disposed.
     */
    private fun requestProductPurchase() {
        setPurchaseLoading(true)
        runCatching {
            val productOptionCompleteInfoListValue: List<ShoppingLiveProductOptionCompleteInfo> =
                getCompleteOptionList() ?: throw NullPointerException(
                    "productOptionCompleteInfoListValue is Null")
            val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
                getProductOptionSelectResult() ?: throw NullPointerException(
                    "productOptionSelectResultValue is Null")

            // The body is built from the current complete list, tr and delivery fee pay type, so a
            // timeout retry sends the selection as it stands at retry time.
            productOptionSelectResultValue.getPurchaseRequestBody(
                productOptionCompleteInfoListValue,
                viewerRequestInfo.tr,
                deliveryFeePayType
            )
        }.onSuccess { requestBody ->
            Logger.debugLog(
                TAG,
                "상품구매(${ShoppingLiveProductOptionSelectRequestType.PURCHASE.text}) API 요청 $TAG > requestProductPurchase > broadcastId=${viewerRequestInfo.viewerId}, productKey=$productKey, requestBody=${requestBody.bodyToString()}"
            )
            productDetailRepository.requestProductPurchase(viewerRequestInfo.viewerId, productKey, requestBody)
                .doFinally { setPurchaseLoading(false) }
                .subscribe(::onSuccessProductPurchaseResult, ::onErrorProductPurchaseResult)
                .addTo(disposables)
        }.onFailure { error ->
            this@ShoppingLiveViewerProductOptionSelectViewModel.showRequestError(
                error,
                getProductOptionSelectResult().getRequiredBodyErrorMessage(ShoppingLiveProductOptionSelectRequestType.PURCHASE)
            )
        }
    }

    /**
     * Called with true before each request and with false when it ends or fails to build.
     */
    private fun setPurchaseLoading(visible: Boolean) {
        purchaseLoading.value = visible
    }

    /**
     * Same flow as requestProductPurchase, with the cart body and cart result handlers.
     */
    private fun requestProductCart() {
        setPurchaseLoading(true)
        runCatching {
            val completeInfoList: List<ShoppingLiveProductOptionCompleteInfo> =
                this@ShoppingLiveViewerProductOptionSelectViewModel.getCompleteOptionList()
                    ?: throw NullPointerException("completeInfoList is Null")
            val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
                getProductOptionSelectResult() ?: throw NullPointerException(
                    "productOptionSelectResultValue is Null")
            productOptionSelectResultValue.getCartRequestBody(
                completeInfoList,
                viewerRequestInfo.tr,
                deliveryFeePayType
            )
        }.onSuccess { requestBody ->
            Logger.debugLog(
                TAG,
                "상품구매(${ShoppingLiveProductOptionSelectRequestType.CART.text}) API 요청 $TAG > requestProductCart > broadcastId=${viewerRequestInfo.viewerId}, productKey=$productKey, requestBody=${requestBody.bodyToString()}"
            )
            productDetailRepository.requestProductCart(viewerRequestInfo.viewerId, productKey, requestBody)
                .doFinally { setPurchaseLoading(false) }
                .subscribe(::onSuccessProductCartResult, ::onErrorProductCartResult)
                .addTo(disposables)
        }.onFailure { error ->
            showRequestError(error, getProductOptionSelectResult().getRequiredBodyErrorMessage(ShoppingLiveProductOptionSelectRequestType.CART))
        }
    }

    /**
     * Same flow as requestProductPurchase, with the gift body and gift result handlers.
     */
    private fun requestProductGift() {

        setPurchaseLoading(true)
        runCatching {
            val completeInfoList: List<ShoppingLiveProductOptionCompleteInfo> =
                this@ShoppingLiveViewerProductOptionSelectViewModel.getCompleteOptionList()
                    ?: throw NullPointerException("completeInfoList is Null")
            val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult =
                getProductOptionSelectResult() ?: throw NullPointerException("completeInfoList is Null")

            productOptionSelectResultValue.getGiftRequestBody(
                completeInfoList,
                viewerRequestInfo.tr,
                deliveryFeePayType
            )
        }.onSuccess { requestBody ->
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "상품구매(${ShoppingLiveProductOptionSelectRequestType.GIFT.text}) API 요청 $TAG > requestProductGift > broadcastId=${viewerRequestInfo.viewerId}, productKey=$productKey, requestBody=${requestBody.bodyToString()}"
            )
            productDetailRepository.requestProductGift(viewerRequestInfo.viewerId, productKey, requestBody)
                .doFinally { setPurchaseLoading(false) }
                .subscribe(::onSuccessProductGiftResult, ::onErrorProductGiftResult)
                .addTo(disposables)
        }.onFailure { error ->
            showRequestError(error, getProductOptionSelectResult().getRequiredBodyErrorMessage(ShoppingLiveProductOptionSelectRequestType.GIFT))
        }
    }
    /**
     * Runs only when a body cannot be built: turns loading off, shows a generic snack bar and logs
     * the required-field text with the cause.
     */
    private fun showRequestError(error: Throwable, requiredParamText: String) {
        setPurchaseLoading(false)
        val info: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
            resId = R.drawable.w5,
            message = ResourceUtils.getString(R.string.G8)
        )
        showSnackBar(info)
        ShoppingLiveViewerLogger.logError(TAG, requiredParamText + " => " + error.message, error)
    }

    private fun showSnackBar(snackBarInfo: ShoppingLiveViewerSnackBarInfo) {
        this@ShoppingLiveViewerProductOptionSelectViewModel.snackBarInfo.value = snackBarInfo
    }

    /**
     * Copies every existing entry, appends the new one and sorts newest first by timestamp. The
     * sort is stable, so entries with equal timestamps keep their order.
     */
    private fun addCompleteOption(completeOptionInfo: ShoppingLiveProductOptionCompleteInfo) {
        updateCompleteOptionList(
            completeOptionInfos = (completeOptionList.value ?: mutableListOf())
                .map { it.copy() }
                .toMutableList()
                .apply { add(completeOptionInfo) }
                .sortedByDescending { it.timestamp }
        )
    }

    /**
     * Drops every entry whose id list equals optionId; an empty list removes the main product
     * entry, which computeDisplayOptionGroupList adds back on its next run.
     */
    fun removeCompleteOptionInfo(optionId: List<Long>) {
        updateCompleteOptionList(
            completeOptionInfos = (completeOptionList.value ?: ArrayList())
                .asSequence()
                .filter { it.optionId != optionId }
                .map { it.copy() }
                .toList()
        )
    }

    /**
     * Toggles the open supplement group. Example: with 2 open, passing 2 closes it and passing 1
     * opens 1; the default null always closes.
     */
    fun setSupplementOptionGroupIndex(selectedOption: Int? = null) {
        selectedOptionIndex.value = if (selectedOptionIndex.value == selectedOption) null else selectedOption
    }

    /**
     * The only writer of completeOptionList; the same-day dispatch check runs first, so its snack
     * bar is set before the new list is published.
     */
    private fun updateCompleteOptionList(completeOptionInfos: List<ShoppingLiveProductOptionCompleteInfo>) {
        showTodayDispatchError(completeOptionInfos)
        completeOptionList.value = completeOptionInfos
    }

    /**
     * Shows the warning once, when some entry asks for same-day dispatch and some entry reports it
     * unavailable. An empty list already fails the first check.
     */
    private fun showTodayDispatchError(completeOptionList: List<ShoppingLiveProductOptionCompleteInfo>) {
        if (!completeOptionList.any { it.todayDispatch == true }) return
        if (todayDispatchErrorShown) return
        if (completeOptionList.isEmpty()) return
        if (!completeOptionList.any { it.isTodayDispatchUnavailable() }) return

        todayDispatchErrorShown = true
        showSnackBar(
            ShoppingLiveViewerSnackBarInfo(
                resId = R.drawable.w5,
                message = ResourceUtils.getString(R.string.V8)
            )
        )
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            TAG + " > showTodayDispatchErrorIfNeeded > Not Available TodayDispatch > completeOptionInfoList=" + completeOptionList
        )
    }

    /**
     * Shows a snack bar whose action publishes the returned link; a null link makes the action do
     * nothing.
     */
    private fun onSuccessProductCartResult(link: ShoppingLiveProductDetailPurchaseCartResult) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.CART.text + ") API 응답(성공) " + TAG + " > onSuccessProductCartResult > result=" + link
        )
        clearApiError()
        val string: String = ResourceUtils.getString(R.string.F8)
        val stringResource: String = ResourceUtils.getString(R.string.Z8)
        showSnackBar(
            ShoppingLiveViewerSnackBarInfo(
                message = string,
                actionText = stringResource,
                actionTextClick = {
                    link.link?.let {
                        giftLinkUrl.value = it
                    }
                }
            )
        )
    }

    /**
     * Unlike the lookup, only timeouts show the error layout here; its retry rebuilds and resends
     * the cart request.
     */
    private fun onErrorProductCartResult(error: Throwable) {
        val retrofitError: RetrofitError = RetrofitErrorUtils.toRetrofitError(error)

        ShoppingLiveViewerLogger.logError(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.CART.text + ") API 응답(실패) " + TAG + " > onErrorProductCartResult > message=" + retrofitError.message,
            error
        )

        val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
            resId = R.drawable.w5,
            message = retrofitError.message
        )
        showSnackBar(snackBarInfo)

        if (retrofitError.isTimeOut()) {
            showApiError(
                ShoppingLiveProductErrorType.TIMEOUT,
                object : Function0<Unit> {
                    override fun invoke() {
                        this@ShoppingLiveViewerProductOptionSelectViewModel.requestProductCart()
                    }
                })
        }
    }

    /**
     * Publishes the returned link for the UI to open; a null link publishes nothing.
     */
    private fun onSuccessProductGiftResult(link: ShoppingLiveProductDetailGiftResult) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.GIFT.text + ") API 응답(성공) " + TAG + " > onSuccessProductGiftResult > result=" + link
        )
        clearApiError()
        link.link?.let {
            giftLinkUrl.value = it
        }
    }

    /**
     * Every failure shows the message; only timeouts get a retry that reruns requestProductGift.
     */
    private fun onErrorProductGiftResult(error: Throwable) {
        val retrofitError: RetrofitError = RetrofitErrorUtils.toRetrofitError(error)

        ShoppingLiveViewerLogger.logError(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.GIFT.text + ") API 응답(실패) " + TAG + " > onErrorProductGiftResult > message=" + retrofitError.message,
            error
        )

        val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
            resId = R.drawable.w5,
            message = retrofitError.message
        )
        showSnackBar(snackBarInfo)

        if (retrofitError.isTimeOut()) {
            showApiError(
                ShoppingLiveProductErrorType.TIMEOUT,
                object : Function0<Unit> {
                    override fun invoke() {
                        this@ShoppingLiveViewerProductOptionSelectViewModel.requestProductGift()
                    }
                })
        }
    }

    /**
     * Purchase links go through the same giftLinkUrl channel as gift links.
     */
    private fun onSuccessProductPurchaseResult(link: ShoppingLiveProductDetailPurchaseCartResult) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.PURCHASE.text + ") API 응답(성공) " + TAG + " > onSuccessProductPurchaseResult > result=" + link
        )
        clearApiError()
        link.link?.let {
            giftLinkUrl.value = it
        }
    }

    /**
     * Every failure shows the message; only timeouts get a retry that reruns
     * requestProductPurchase, loading flag included.
     */
    private fun onErrorProductPurchaseResult(error: Throwable) {
        val retrofitError: RetrofitError = RetrofitErrorUtils.toRetrofitError(error)

        ShoppingLiveViewerLogger.logError(
            TAG,
            "상품구매(" + ShoppingLiveProductOptionSelectRequestType.PURCHASE.text + ") API 응답(실패) " + TAG + " > onErrorProductPurchaseResult > message=" + retrofitError.message,
            error
        )

        val snackBarInfo: ShoppingLiveViewerSnackBarInfo = ShoppingLiveViewerSnackBarInfo(
            resId = R.drawable.w5,
            message = retrofitError.message
        )
        showSnackBar(snackBarInfo)

        if (retrofitError.isTimeOut()) {
            showApiError(
                ShoppingLiveProductErrorType.TIMEOUT,
                object : Function0<Unit> {
                    override fun invoke() {
                        this@ShoppingLiveViewerProductOptionSelectViewModel.requestProductPurchase()
                    }
                })
        }
    }

    public fun setKeyboardShown(isShowKeyboard: Boolean) {
        keyboardShown.value = isShowKeyboard
    }

    /**
     * Adds the clicked supplement from the open group, then closes the group;
     * selectSupplementOption has to run first because it reads the open index.
     */
    public fun onOptionClicked(option: ShoppingLiveProductDetailDisplayOptionItemInfo) {
        selectSupplementOption(option.optionName)
        setSupplementOptionGroupIndex()
    }

    // Read by the mediator-source helpers of this folder (LayoutPurchaseVisibility*, Show*Button*,
    // ShowGiftCartDivider*, ShowLayoutCartGiftHandler*, OptionGroupList*, SupplementOptionGroupsHandler*,
    // CartAndGiftPadding*): each value is computed as the mediators below compute it.
    internal fun isLayoutPurchaseVisible(): Boolean = computeLayoutPurchaseVisible(this)

    /**
     * Reading this runs computeDisplayOptionGroupList, which can also add the main product entry.
     */
    internal val displayOptionGroupList: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>
        get() = computeDisplayOptionGroupList(this)

    internal fun isPurchaseButtonShown(): Boolean = computePurchaseButtonShown

    internal fun isCartButtonShown(): Boolean = computeCartButtonShown

    internal fun isGiftButtonShown(): Boolean = computeGiftButtonShown(this)

    internal fun isPurchaseEnabled(): Boolean = computePurchaseEnabled(this)

    internal fun isCartOrGiftUnavailable(): Boolean = computeCartOrGiftUnavailable(this)

    /**
     * Supplement groups with no open index; getSupplementOptionGroupsFor passes one.
     */
    internal val supplementOptionGroupsFor: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>
        get() = getSupplementOptionGroupList(this)

    internal fun getSupplementOptionGroupsFor(index: Int?): List<ShoppingLiveProductDetailDisplayOptionGroupInfo> =
        getSupplementOptionGroupList(this, index)

    /**
     * Returns pixels, already converted from dp.
     */
    internal fun cartGiftPaddingValue(): Int = computeCartGiftPadding(this)

    /**
     * The detail source recomputes with no open index, while the index source passes the new
     * index.
     */
    private fun initSupplementOptionGroupListMediator() {
        supplementOptionGroupList
            .addSource(productDetailResult) {
                supplementOptionGroupList.value = getSupplementOptionGroupList(this)
            }
        supplementOptionGroupList
            .addSource(selectedOptionIndex) {
                supplementOptionGroupList.value = getSupplementOptionGroupList(this, it)
            }
    }

    /**
     * Triggered by the detail and stock sources, but the value itself is read from
     * productOptionSelectResult.
     */
    private fun initShowPurchaseButtonMediator() {
        showPurchaseButton
            .addSource(productDetailResult) { showPurchaseButton.value = computePurchaseButtonShown }
        showPurchaseButton
            .addSource(showOutOfStockLiveData) { showPurchaseButton.value = computePurchaseButtonShown }
    }

    /**
     * Padding follows the two button flags, so it changes whenever either flag does.
     */
    private fun initCartAndGiftPaddingMediator() {
        cartGiftPadding
            .addSource(showGiftButtonLiveData) { cartGiftPadding.value = computeCartGiftPadding(this) }
        cartGiftPadding
            .addSource(showCartButtonLiveData) { cartGiftPadding.value = computeCartGiftPadding(this) }
    }

    /**
     * Re-evaluated whenever either button flag changes.
     */
    private fun initShowLayoutCartGiftMediator() {
        showLayoutCartGift
            .addSource(showCartButtonLiveData) { showLayoutCartGift.value = computeCartOrGiftUnavailable(this) }
        showLayoutCartGift
            .addSource(showGiftButtonLiveData) { showLayoutCartGift.value = computeCartOrGiftUnavailable(this) }
    }

    /**
     * Observing the gift and cart mediators keeps them active, so their values are current when
     * computePurchaseEnabled reads them.
     */
    private fun initShowGiftCartDividerMediator() {
        showGiftCartDivider
            .addSource(showOutOfStockLiveData) { showGiftCartDivider.value = computePurchaseEnabled(this) }
        showGiftCartDivider
            .addSource(showGiftButtonLiveData) { showGiftCartDivider.value = computePurchaseEnabled(this) }
        showGiftCartDivider
            .addSource(showCartButtonLiveData) { showGiftCartDivider.value = computePurchaseEnabled(this) }
    }

    /**
     * Triggered by the detail and stock sources; the value comes from the lookup result's
     * showCartButton.
     */
    private fun initShowCartButtonMediator() {
        showCartButton.addSource(productDetailResult) { showCartButton.value = computeCartButtonShown }
        showCartButton.addSource(showOutOfStockLiveData) { showCartButton.value = computeCartButtonShown }
    }

    /**
     * Triggered by the detail and stock sources; the value comes from the lookup result's
     * showGiftButton.
     */
    private fun initShowGiftButtonMediator() {
        showGiftButton.addSource(productDetailResult) { showGiftButton.value = computeGiftButtonShown(this) }
        showGiftButton.addSource(showOutOfStockLiveData) { showGiftButton.value = computeGiftButtonShown(this) }
    }

    /**
     * Both callbacks can add the main product entry through computeDisplayOptionGroupList.
     */
    private fun initOptionGroupListMediator() {
        optionGroupList.addSource(productDetailResult) {
            optionGroupList.value = computeDisplayOptionGroupList(this)
        }
        optionGroupList.addSource(selectedOptionInfo) {
            optionGroupList.value = computeDisplayOptionGroupList(this)
        }
    }

    /**
     * isShowLayoutPurchase reads all five of these values, so each one is a source.
     */
    private fun initLayoutPurchaseVisibilityMediator() {
        layoutPurchaseVisible
            .addSource(selectedOptionIndex) { layoutPurchaseVisible.value = computeLayoutPurchaseVisible(this) }
        layoutPurchaseVisible
            .addSource(selectedOptionInfo) { layoutPurchaseVisible.value = computeLayoutPurchaseVisible(this) }
        layoutPurchaseVisible
            .addSource(productDetailResult) { layoutPurchaseVisible.value = computeLayoutPurchaseVisible(this) }
        layoutPurchaseVisible
            .addSource(showOutOfStockLiveData) { layoutPurchaseVisible.value = computeLayoutPurchaseVisible(this) }
        layoutPurchaseVisible
            .addSource(completeOptionListLiveData) { layoutPurchaseVisible.value = computeLayoutPurchaseVisible(this) }
    }

    /**
     * Disposing drops pending lookups, logs and requests; doFinally still turns the loading flag
     * off for a disposed request.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Simple class name, used as the tag of every log line.
         */
        private val TAG: String = ShoppingLiveViewerProductOptionSelectViewModel::class.java.getSimpleName()

        /**
         * Delegates to isShowLayoutPurchase on the detail with the selection, open supplement
         * index, complete list and stock flag.
         */
        private fun computeLayoutPurchaseVisible(model: ShoppingLiveViewerProductOptionSelectViewModel): Boolean {
            return model.productDetailResult.value.isShowLayoutPurchase(
                model.selectedOptionInfo.value,
                model.selectedOptionIndex.value,
                model.completeOptionList.value,
                model.showOutOfStockLiveData.value
            )
        }

        /**
         * Returns no groups while there is no detail, for products without options after adding
         * the main product entry, and for option types other than COMBINATION and SIMPLE.
         */
        private fun computeDisplayOptionGroupList(model: ShoppingLiveViewerProductOptionSelectViewModel): List<ShoppingLiveProductDetailDisplayOptionGroupInfo> {
            val displayUI: ShoppingLiveProductDetailResult =
                model.productDetailResult.value ?: return ArrayList<ShoppingLiveProductDetailDisplayOptionGroupInfo>()

            // Products without options are added directly as a single complete option.
            if (isNotTrue(displayUI.optionUsable)) {
                model.addMainProductOption()
                return ArrayList<ShoppingLiveProductDetailDisplayOptionGroupInfo>()
            }

            // The first group's type stands for the whole product; a missing first group gives no
            // groups.
            return when (displayUI.options?.getOrNull(0)?.optionType) {
                ShoppingLiveProductDetailOptionType.COMBINATION, ShoppingLiveProductDetailOptionType.SIMPLE -> displayUI.getOptionDisplayData(
                    model.selectedOptionInfo.value
                )

                else -> ArrayList<ShoppingLiveProductDetailDisplayOptionGroupInfo>()
            }
        }

        /**
         * Read from the lookup result, not from the detail whose change triggers it.
         */
        private val ShoppingLiveViewerProductOptionSelectViewModel.computeCartButtonShown: Boolean
            get() = productOptionSelectResult.value.showCartButton()

        private val ShoppingLiveViewerProductOptionSelectViewModel.computePurchaseButtonShown: Boolean
            get() = productOptionSelectResult.value.showPurchaseButton()

        /**
         * Null before the first successful lookup; the showGiftButton extension takes the nullable
         * value.
         */
        private fun computeGiftButtonShown(model: ShoppingLiveViewerProductOptionSelectViewModel): Boolean {
            val productOptionSelectResultValue: ShoppingLiveProductOptionSelectResult? =
                model.productOptionSelectResult.value
            return productOptionSelectResultValue.showGiftButton()
        }

        /**
         * Example: in stock with gift shown and cart hidden gives false; in stock with both shown
         * gives true.
         */
        private fun computePurchaseEnabled(model: ShoppingLiveViewerProductOptionSelectViewModel): Boolean {
            if (model.showOutOfStockLiveData.value == true) {
                return false
            }
            if (isNotTrue(model.showGiftButtonLiveData.value)
                || isNotTrue(model.showCartButtonLiveData.value)
            ) {
                return false
            }
            return true
        }

        /**
         * True when at least one of the cart and gift flags is true. Example: cart hidden and gift
         * shown gives true; both hidden gives false.
         */
        private fun computeCartOrGiftUnavailable(model: ShoppingLiveViewerProductOptionSelectViewModel): Boolean {
            return !isNotTrue(model.showCartButtonLiveData.value) || !isNotTrue(
                model.showGiftButtonLiveData.value
            )
        }

        /**
         * A null selectedIndex means no supplement group is open.
         */
        private fun getSupplementOptionGroupList(
            model: ShoppingLiveViewerProductOptionSelectViewModel,
            selectedIndex: Int? = null
        ): List<ShoppingLiveProductDetailDisplayOptionGroupInfo> {
            return model.productDetailResult.value.getSupplementOptionGroupInfoList(selectedIndex)
        }

        /**
         * Example: both buttons shown gives 24.dpIntToPx(); any other combination gives
         * 16.dpIntToPx().
         */
        @Deprecated(message = "가이드 변경됨 제거될 예정")
        private fun computeCartGiftPadding(model: ShoppingLiveViewerProductOptionSelectViewModel): Int {
            return if (model.showGiftButtonLiveData.value == true &&
                model.showCartButtonLiveData.value == true
            ) {
                24.dpIntToPx()
            } else {
                16.dpIntToPx()
            }
        }
    }
}
