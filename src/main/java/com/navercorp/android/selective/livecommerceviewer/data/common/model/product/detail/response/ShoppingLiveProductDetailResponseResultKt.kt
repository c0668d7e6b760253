/*
 * Extension functions on ShoppingLiveProductOptionSelectResult that decide whether the gift,
 * purchase and cart buttons show, whether the product is supported, and which option, combination
 * or supplement entry a user's selection points to. They also turn the result into OkHttp JSON
 * request bodies for the purchase, gift, cart and log-eye calls. The visibility checks read
 * shoppingProductDetail and stock and log their inputs. The selection lookups match names from
 * ShoppingLiveProductDetailDisplayOptionSelectedInfo by group index. Each body builder demands its
 * required fields and throws NullPointerException at the first missing one;
 * getRequiredBodyErrorMessage prints those same fields so a failure can be traced. No function
 * keeps state between calls.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryFeePayType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryMethodType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailOptionType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionSelectedInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.getOptionNameByIndex
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.getRequestPurchaseBody
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.request.ShoppingLiveProductCartCreate
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.request.ShoppingLiveProductDetailCartProduct
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.request.ShoppingLiveProductLogEyeCreate
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.request.ShoppingLiveProductPurchaseCreate
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJson

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The gift button shows when benefitsView is absent or its givePresent passes isNullOrTrue, and
 * only when stock is known and above 1. For example, benefitsView present with givePresent false
 * hides it, and stock 1 hides it whatever the benefits say. A null receiver or a missing
 * shoppingProductDetail falls through to the elvis branch, which logs and returns false.
 */
fun ShoppingLiveProductOptionSelectResult?.showGiftButton(): Boolean =
    this?.shoppingProductDetail?.let { safetyLet ->
        val givePresent = safetyLet.benefitsView?.givePresent
        // Despite its name, this flag is true only for a non-null stock strictly greater than 1,
        // so stock 1 gives false; the same expression is repeated in the other two button checks.
        val isOutOfStock = (stock != null && stock > 1)
        val isShow = (safetyLet.benefitsView == null || givePresent.isNullOrTrue()) && isOutOfStock
        ShoppingLiveViewerLogger.e(
            ShoppingLiveProductOptionSelectResult::class.java.simpleName,
            "" +
                    "ShoppingLiveProductOptionSelectResult > showGiftButton" +
                    " > isShow=$isShow" +
                    " > detail.benefitsView=${safetyLet.benefitsView}, detail.benefitsView.givePresent=$givePresent, isOutOfStock=$isOutOfStock"
        )
        isShow
    } ?: let {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveProductOptionSelectResult::class.java.simpleName,
            "" +
                    "ShoppingLiveProductOptionSelectResult > showGiftButton > this is null or detail is Null"
        )
        false
    }

/**
 * Purchase needs payExposure to be exactly true, so a null payExposure hides the button just as
 * false does; stock must also be above 1. A null receiver or detail logs and returns false.
 */
fun ShoppingLiveProductOptionSelectResult?.showPurchaseButton(): Boolean =
    this?.shoppingProductDetail?.let { safetyLet ->
        val showPurchaseBtn = safetyLet.payExposure
        val isOutOfStock = (stock != null && stock > 1)
        val isShow = (showPurchaseBtn == true) && isOutOfStock
        ShoppingLiveViewerLogger.e(
            ShoppingLiveProductOptionSelectResult::class.java.simpleName,
            "" +
                    "ShoppingLiveProductOptionSelectResult > showPurchaseButton" +
                    " > isShow=$isShow" +
                    " > detail.payExposure=${showPurchaseBtn}, isOutOfStock=$isOutOfStock"
        )
        isShow
    } ?: let {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveProductOptionSelectResult::class.java.simpleName,
            "" +
                    "ShoppingLiveProductOptionSelectResult > showPurchaseButton > this is null or detail is Null"
        )
        false
    }

/**
 * Cart is offered only if none of the restrictions apply: isRestrictCart and
 * isCultureCostIncomeDeduction must both pass isNotTrue, and a coupon, when present, must not
 * restrict the cart. Stock must also be above 1. One failing condition is enough to hide the
 * button.
 */
fun ShoppingLiveProductOptionSelectResult?.showCartButton(): Boolean =
    this?.shoppingProductDetail?.let { safetyLet ->
        val isSingleRestrictCart =
            safetyLet.coupon == null || safetyLet.coupon.restrictCart.isNotTrue()
        val isOutOfStock = (stock != null && stock > 1)
        val isShow =
            safetyLet.isRestrictCart.isNotTrue() &&
                    safetyLet.isCultureCostIncomeDeduction.isNotTrue() &&
                    isSingleRestrictCart &&
                    isOutOfStock

        ShoppingLiveViewerLogger.e(
            ShoppingLiveProductOptionSelectResult::class.java.simpleName,
            "" +
                    "ShoppingLiveProductOptionSelectResult > showCartButton" +
                    " > isShow=$isShow" +
                    " > detail.isRestrictCart=${safetyLet.isRestrictCart}, detail.isCultureCostIncomeDeduction=${safetyLet.isCultureCostIncomeDeduction}, detail.coupon=${safetyLet.coupon}, detail.coupon.restrictCart=${safetyLet.coupon?.restrictCart}, isOutOfStock=$isOutOfStock"
        )
        isShow
    } ?: let {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveProductOptionSelectResult::class.java.simpleName,
            "" +
                    "ShoppingLiveProductOptionSelectResult > showCartButton > this is null or detail is Null"
        )
        false
    }

/**
 * Checked in order, with the first match deciding. An explicit false for shoppingLivePurchaseView
 * rejects the product, while null lets the checks go on. A present detail with optionUsable false
 * accepts it without looking at delivery. Otherwise only the first option's type counts: SIMPLE or
 * COMBINATION defer to the delivery info's isSupportDeliveryType. Any other type, and no detail or
 * no options at all, give false.
 */
val ShoppingLiveProductOptionSelectResult.isSupportProduct: Boolean
    get() {
        if (shoppingLivePurchaseView == false) {
            return false
        }

        // Only an explicit false skips the delivery check; optionUsable null carries on to the
        // option-type branch.
        if (shoppingProductDetail != null && shoppingProductDetail?.optionUsable == false) {
            return true
        }

        return when (shoppingProductDetail?.options?.getOrNull(0)?.optionType) {
            ShoppingLiveProductDetailOptionType.SIMPLE,
            ShoppingLiveProductDetailOptionType.COMBINATION,
            -> shoppingProductDetail?.productDeliveryInfo.isSupportDeliveryType
            else -> false
        }
    }


/**
 * Normalises the server's pay type for a request: PREPAID and COLLECT pass through,
 * COLLECT_OR_PREPAID becomes PREPAID, and missing info gives null. The when has no else, so it
 * must cover every enum constant plus null; adding a constant breaks compilation until it is
 * mapped here.
 */
val ShoppingLiveProductOptionSelectResult?.deliveryFeePayTypeFromServer: ShoppingLiveProductDetailDeliveryFeePayType?
    get() = when (this?.shoppingProductDetail?.productDeliveryInfo?.deliveryFeePayType) {
        ShoppingLiveProductDetailDeliveryFeePayType.PREPAID -> {
            ShoppingLiveProductDetailDeliveryFeePayType.PREPAID
        }
        ShoppingLiveProductDetailDeliveryFeePayType.COLLECT -> {
            ShoppingLiveProductDetailDeliveryFeePayType.COLLECT
        }
        ShoppingLiveProductDetailDeliveryFeePayType.COLLECT_OR_PREPAID -> {
            ShoppingLiveProductDetailDeliveryFeePayType.PREPAID
        }
        null -> null
    }


/**
 * Returns null when there is no result, detail or option list; otherwise returns a list that may
 * be empty. It collects one id per option group, in group order, and skips a group whose selected
 * name matches no option, so the list can be shorter than getOptionGroupCount.
 */
fun ShoppingLiveProductOptionSelectResult?.getCompleteSimpleOptionIdList(
    selectedOption: ShoppingLiveProductDetailDisplayOptionSelectedInfo,
): List<Long>? {
    return when {
        this == null -> null
        shoppingProductDetail == null -> null
        shoppingProductDetail?.options.isNullOrEmpty() -> null
        else -> {
            val optionIdList = ArrayList<Long>()
            val groupCount = shoppingProductDetail.getOptionGroupCount()
            repeat(groupCount) {
                val selectedName = selectedOption.getOptionNameByIndex(it)
                // Matching is by name across the whole option list, not restricted to the group.
                // The first matching option's id wins, and a null id becomes 0L. Example: groups
                // selected as "Red" and "L", with options Red id 10 and L id 20, give [10, 20].
                val optionId = shoppingProductDetail.options?.asSequence()
                    ?.filter { it.name == selectedName }
                    ?.map { it.id ?: 0L }
                    ?.distinct()
                    ?.firstOrNull()
                optionId?.let {
                    optionIdList.add(it)
                }
            }
            optionIdList
        }
    }
}

/**
 * True as soon as any group's selected name matches an option whose todayDispatch is true. False
 * when there is no result, detail or options, or when no match is flagged.
 */
fun ShoppingLiveProductOptionSelectResult?.getCompleteSimpleTodayDispatch(
    selectedOption: ShoppingLiveProductDetailDisplayOptionSelectedInfo,
): Boolean {
    return when {
        this == null -> false
        shoppingProductDetail == null -> false
        shoppingProductDetail?.options.isNullOrEmpty() -> false
        else -> {
            val groupCount = shoppingProductDetail.getOptionGroupCount()
            repeat(groupCount) {
                val selectedName = selectedOption.getOptionNameByIndex(it)
                val isSelectedGroupItemIncludeTodayDispatch =
                    shoppingProductDetail.options?.asSequence()
                        ?.filter { it.name == selectedName }
                        ?.map { it.todayDispatch }
                        ?.any { it == true } ?: false
                // repeat is inline, so this return leaves getCompleteSimpleTodayDispatch itself
                // with true instead of only ending this iteration.
                if (isSelectedGroupItemIncludeTodayDispatch) return true
            }
            false
        }
    }
}

/**
 * Null when there is no result, no detail or no combinations. Otherwise the first combination that
 * survives the narrowing, or null if every one was filtered out.
 */
fun ShoppingLiveProductOptionSelectResult?.getCompleteCombinationOptionInfo(
    selectedOption: ShoppingLiveProductDetailDisplayOptionSelectedInfo,
): ShoppingLiveProductOptionCombinationResult? {
    return when {
        this == null -> null
        shoppingProductDetail == null -> null
        shoppingProductDetail?.optionCombinations.isNullOrEmpty() -> null
        else -> {
            var optionCombinations = shoppingProductDetail?.optionCombinations
            // Indices 0 until this count are compared, so selections are expected to be filled
            // from the front. For ["Red", "L", ""] the count is 2 and only indices 0 and 1 filter.
            // With a count of 0 nothing is filtered and the first combination is returned.
            val optionCount = selectedOption.selectedOptionList.count { it.isNotEmpty() }
            // Narrow the combinations down by each selected option name in turn
            repeat(optionCount) {
                optionCombinations = optionCombinations?.filter { optionCombination ->
                    optionCombination.getOptionNameByIndex(it) == selectedOption.getOptionNameByIndex(
                        it
                    )
                }
            }
            optionCombinations?.firstOrNull()
        }
    }
}

/**
 * Finds the first supplement whose groupName and name both equal the arguments exactly. Null when
 * there is no result, no detail, no supplement list or no match.
 */
fun ShoppingLiveProductOptionSelectResult?.getCompleteSupplementOptionInfo(
    selectedGroupName: String,
    selectedOptionName: String,
): ShoppingLiveProductDetailSupplementProductResult? {
    return when {
        this == null -> null
        shoppingProductDetail == null -> null
        else -> {
            when {
                shoppingProductDetail.supplementProducts.isNullOrEmpty() -> null
                else -> {
                    shoppingProductDetail.supplementProducts.firstOrNull { supplementOption ->
                        supplementOption.groupName == selectedGroupName && supplementOption.name == selectedOptionName
                    }
                }
            }
        }
    }
}

/**
 * Builds a diagnostic line that lists the same fields the matching request-body builder requires,
 * so a logged failure shows which value was null. PURCHASE and GIFT share one message, CART lists
 * its own fields, and LOG_EYE shows only merchantNo. A null receiver and any other request type
 * give "".
 */
fun ShoppingLiveProductOptionSelectResult?.getRequiredBodyErrorMessage(
    type: ShoppingLiveProductOptionSelectRequestType,
): String {
    return when {
        this == null -> ""
        else -> when (type) {
            ShoppingLiveProductOptionSelectRequestType.PURCHASE,
            ShoppingLiveProductOptionSelectRequestType.GIFT,
            -> "상품구매(${type.text}) getInvalidRequiredBodyErrorMessage => productNo=${productNo}, naverPaySellerNo=${shoppingProductDetail?.channel?.naverPaySellerNo}, salePrice=${salePrice}, deliveryMethodType=${shoppingProductDetail?.productDeliveryInfo?.deliveryMethodTypes?.getOrNull(0)}, deliveryFeePayType=${shoppingProductDetail?.productDeliveryInfo?.deliveryFeePayType}, channelType=${shoppingProductDetail?.channel?.channelType}, productName=${productName}, naSiteId=${naSiteId}"
            ShoppingLiveProductOptionSelectRequestType.CART -> "상품구매(${type.text}) getInvalidRequiredBodyErrorMessage => productNo=${productNo}, salePrice=${salePrice}, deliveryMethodType=${shoppingProductDetail?.productDeliveryInfo?.deliveryMethodTypes?.getOrNull(0)}, deliveryFeePayType=${shoppingProductDetail?.productDeliveryInfo?.deliveryFeePayType},channelType=${shoppingProductDetail?.channel?.channelType}, channelNo=${channelNo}, naSiteId=${naSiteId}"
            ShoppingLiveProductOptionSelectRequestType.LOG_EYE -> "상품구매(${type.text}) getInvalidRequiredBodyErrorMessage => merchantNo=${merchantNo}"
            else -> ""
        }
    }
}

/**
 * Each required value is unwrapped in turn: productNo, detail, naverPaySellerNo, salePrice,
 * channelType, productName and naSiteId. The first null throws NullPointerException, so callers
 * must have checked or be ready to catch. The deliveryMethodType is the one optional field: the
 * first listed method, or NONE when the list is missing or empty. The finished
 * ShoppingLiveProductPurchaseCreate is serialised with toJson into an application/json body.
 */
fun ShoppingLiveProductOptionSelectResult.getPurchaseRequestBody(
    completeInfoList: List<ShoppingLiveProductOptionCompleteInfo>,
    trCode: String,
    deliveryFeePayType: ShoppingLiveProductDetailDeliveryFeePayType?,
): RequestBody {
    // The nested lets only bind each non-null value for use in the constructor; the order of these
    // elvis checks decides which missing field is reported when several are null.
    return (productNo ?: throw NullPointerException("productNo is Null")).let { productNo ->
        (shoppingProductDetail ?: throw NullPointerException("naverPaySellerNo is Null")).let { productDetail ->
            (productDetail.channel?.naverPaySellerNo ?: throw NullPointerException("naverPaySellerNo is Null")).let { sellerNo ->
                (salePrice ?: throw NullPointerException("salePrice is Null")).let { salePrice ->
                    val deliveryMethodType =
                        productDetail.productDeliveryInfo?.deliveryMethodTypes?.getOrNull(0)
                            ?: ShoppingLiveProductDetailDeliveryMethodType.NONE

                    (productDetail.channel?.channelType ?: throw NullPointerException("channelType is Null")).let { channelType ->
                        (productName ?: throw NullPointerException("productName is Null")).let { productName ->
                            (naSiteId ?: throw NullPointerException("naSiteId is Null")).let { naSiteId ->
                                ShoppingLiveProductPurchaseCreate(
                                    productNo = productNo,
                                    naverPaySellerNo = sellerNo,
                                    salePrice = salePrice,
                                    purchaseRequestBody = completeInfoList.getRequestPurchaseBody(
                                        productNo
                                    ),
                                    deliveryMethodType = deliveryMethodType,
                                    deliveryFeePayType = deliveryFeePayType,
                                    channelType = channelType,
                                    productName = productName,
                                    trCode = trCode,
                                    naSiteId = naSiteId,

                                    category = productDetail.category,
                                    benefitsView = productDetail.benefitsView,
                                    benefitsPolicy = productDetail.benefitsPolicy,
                                    mobileBenefitsPolicy = productDetail.mobileBenefitsPolicy,

                                    quizType = ""
                                )
                            }
                        }
                    }
                }
            }
        }
    }.toJson().toString().toRequestBody("application/json".toMediaTypeOrNull())
}

/**
 * Builds the same ShoppingLiveProductPurchaseCreate from the same required fields and defaults as
 * getPurchaseRequestBody. Field changes belong in both, and in the shared PURCHASE/GIFT branch of
 * getRequiredBodyErrorMessage.
 */
fun ShoppingLiveProductOptionSelectResult.getGiftRequestBody(
    completeInfoList: List<ShoppingLiveProductOptionCompleteInfo>,
    trCode: String,
    deliveryFeePayType: ShoppingLiveProductDetailDeliveryFeePayType?,
): RequestBody {
    return (productNo ?: throw NullPointerException("productNo is Null")).let { productNo ->
        (shoppingProductDetail ?: throw NullPointerException("naverPaySellerNo is Null")).let { productDetail ->
            (productDetail.channel?.naverPaySellerNo ?: throw NullPointerException("naverPaySellerNo is Null")).let { sellerNo ->
                (salePrice ?: throw NullPointerException("salePrice")).let { salePrice ->
                    val deliveryMethodType =
                        productDetail.productDeliveryInfo?.deliveryMethodTypes?.getOrNull(0)
                            ?: ShoppingLiveProductDetailDeliveryMethodType.NONE

                    (productDetail.channel?.channelType ?: throw NullPointerException("channelType is Null")).let { channelType ->
                        (productName ?: throw NullPointerException("productName is Null")).let { productName ->
                            (naSiteId ?: throw NullPointerException("naSiteId is Null")).let { naSiteId ->
                                ShoppingLiveProductPurchaseCreate(
                                    productNo = productNo,
                                    naverPaySellerNo = sellerNo,
                                    salePrice = salePrice,
                                    purchaseRequestBody = completeInfoList.getRequestPurchaseBody(
                                        productNo
                                    ),
                                    deliveryMethodType = deliveryMethodType,
                                    deliveryFeePayType = deliveryFeePayType,
                                    channelType = channelType,
                                    productName = productName,
                                    trCode = trCode,
                                    naSiteId = naSiteId,

                                    category = productDetail.category,
                                    benefitsView = productDetail.benefitsView,
                                    benefitsPolicy = productDetail.benefitsPolicy,
                                    mobileBenefitsPolicy = productDetail.mobileBenefitsPolicy,

                                    quizType = ""
                                )
                            }
                        }
                    }
                }
            }
        }
    }.toJson().toString().toRequestBody("application/json".toMediaTypeOrNull())
}

/**
 * The cart payload needs fewer fields than purchase: no seller number or product name, but
 * channelNo is required. Checks run in order: detail, channelType, channelNo, productNo, then
 * salePrice and naSiteId. The first null throws NullPointerException.
 */
fun ShoppingLiveProductOptionSelectResult.getCartRequestBody(
    completeInfoList: List<ShoppingLiveProductOptionCompleteInfo>,
    trCode: String,
    deliveryFeePayType: ShoppingLiveProductDetailDeliveryFeePayType?,
): RequestBody {
    return (shoppingProductDetail ?: throw NullPointerException("channelType is Null")).let { productDetail ->
        (productDetail.channel?.channelType ?: throw NullPointerException("channelType is Null")).let { channelType ->
            (channelNo ?: throw NullPointerException("channelNo is Null")).let { channelNo ->
                (productNo ?: throw NullPointerException("productNo is Null")).let { productNo ->
                    val deliveryMethodType =
                        productDetail.productDeliveryInfo?.deliveryMethodTypes?.getOrNull(0)
                            ?: ShoppingLiveProductDetailDeliveryMethodType.NONE

                    (salePrice ?: throw NullPointerException("salePrice is Null")).let { salePrice ->
                        (naSiteId ?: throw NullPointerException("naSiteId is Null")).let { naSiteId ->
                            ShoppingLiveProductCartCreate(
                                product = ShoppingLiveProductDetailCartProduct(
                                    productNo = productNo,
                                    salePrice = salePrice,
                                    deliveryMethodType = deliveryMethodType,
                                    deliveryFeePayType = deliveryFeePayType,
                                    purchaseRequestBody = completeInfoList.getRequestPurchaseBody(
                                        productNo
                                    ),
                                    naSiteId = naSiteId,
                                ),
                                channelType = channelType,
                                channelNo = channelNo,
                                trCode = trCode,
                            )
                        }
                    }
                }
            }
        }
    }.toJson().toString().toRequestBody("application/json".toMediaTypeOrNull())
}

/**
 * Needs only merchantNo, which throws NullPointerException when absent; the JSON body carries
 * merchantNo and trCode.
 */
fun ShoppingLiveProductOptionSelectResult.getLogEyeRequestBody(
    trCode: String,
): RequestBody {
    return ShoppingLiveProductLogEyeCreate(
        merchantNo = merchantNo ?: throw NullPointerException("merchantNo is Null"),
        trCode = trCode,
    ).toJson().toString().toRequestBody("application/json".toMediaTypeOrNull())
}

/**
 * Sold out when the stock is unknown or below one (the rule of the option sheet's OutOfStockCheck).
 */
fun ShoppingLiveProductOptionSelectResult.isOutOfStock(): Boolean = stock == null || stock < 1
