package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response

import com.google.gson.JsonElement
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailChannelType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailOptionType

/**
 * A store product's detail as the option sheet needs it: its options (single groups or
 * combinations), supplements, quantity limits, seller channel, delivery, and the benefit and
 * category data the purchase request passes on as they came.
 */
data class ShoppingLiveProductDetailResult(
    val options: List<ShoppingLiveProductDetailOptionResult>?,
    val optionUsable: Boolean?,
    val optionCombinations: List<ShoppingLiveProductOptionCombinationResult>?,
    val supplementProductUsable: Boolean?,
    val supplementProducts: List<ShoppingLiveProductDetailSupplementProductResult>?,
    val purchaseQuantityInfo: ShoppingLiveProductDetailPurchaseQuantityInfoResult?,
    val channel: ShoppingLiveProductDetailChannelResult?,
    val productDeliveryInfo: ShoppingLiveProductDetailDeliveryInfoResult?,
    val benefitsView: ShoppingLiveProductDetailBenefitsViewResult?,
    val benefitsPolicy: JsonElement?,
    val mobileBenefitsPolicy: JsonElement?,
    val category: JsonElement?,
    val coupon: ShoppingLiveProductDetailCouponResult?,
    val payExposure: Boolean?,
    val isRestrictCart: Boolean?,
    val isCultureCostIncomeDeduction: Boolean?,
)

/**
 * One option value of a product, in its group.
 */
data class ShoppingLiveProductDetailOptionResult(
    val id: Long?,
    val optionType: ShoppingLiveProductDetailOptionType?,
    val groupName: String?,
    val name: String?,
    val todayDispatch: Boolean?,
) {
}

/**
 * The seller's channel: its kind and its pay seller number.
 */
data class ShoppingLiveProductDetailChannelResult(
    val channelType: ShoppingLiveProductDetailChannelType?,
    val naverPaySellerNo: String?,
)

/**
 * Which benefits the product page shows; givePresent tells whether it can be sent as a gift.
 */
data class ShoppingLiveProductDetailBenefitsViewResult(
    val givePresent: Boolean?,
)

/**
 * The product's coupon rules; restrictCart keeps the product out of the cart.
 */
data class ShoppingLiveProductDetailCouponResult(
    val restrictCart: Boolean?,
)

/**
 * The least a buyer orders and the most one order may hold.
 */
data class ShoppingLiveProductDetailPurchaseQuantityInfoResult(
    val minPurchaseQuantity: Int?,
    val maxPurchaseQuantityPerOrder: Int?,
)

/**
 * The quantity row shows only when a minimum above one or a per-order maximum is set.
 */
fun ShoppingLiveProductDetailPurchaseQuantityInfoResult?.isVisible(): Boolean =
    this != null && ((minPurchaseQuantity ?: 0) > 1 || (maxPurchaseQuantityPerOrder ?: 0) > 0)

/**
 * The minimum and the maximum per order, each only when set, joined by " / ".
 */
val ShoppingLiveProductDetailPurchaseQuantityInfoResult?.optionDisplayText: String
    get() = listOfNotNull(
        this?.minPurchaseQuantity?.takeIf { it > 1 }?.let {
            ResourceUtils.getFormattedString(R.string.shopping_live_viewer_purchase_quantity_min, it)
        },
        this?.maxPurchaseQuantityPerOrder?.takeIf { it > 0 }?.let {
            ResourceUtils.getFormattedString(R.string.shopping_live_viewer_purchase_quantity_max, it)
        },
    ).joinToString(" / ")

/**
 * An added product that can be bought with the product, in its group.
 */
data class ShoppingLiveProductDetailSupplementProductResult(
    val id: Long?,
    val groupName: String?,
    val name: String?,
    val optionName: String?,
    val price: Long?,
    val stockQuantity: Int?,
    val usable: Boolean?,
) {
    val isPurchasable: Boolean
        get() = usable != false && (stockQuantity ?: 0) > 0
}

/**
 * A combination of option values (one per group, up to four) with its own stock and price.
 */
data class ShoppingLiveProductOptionCombinationResult(
    val id: Long?,
    val optionName1: String?,
    val optionName2: String?,
    val optionName3: String?,
    val optionName4: String?,
    val stockQuantity: Int?,
    val price: Int?,
    val todayDispatch: Boolean?,
    val usable: Boolean?,
) {
    fun getOptionNameByIndex(index: Int): String? = when (index) {
        0 -> optionName1
        1 -> optionName2
        2 -> optionName3
        3 -> optionName4
        else -> null
    }

    fun getDisplayOptionName(opIndex: Int, optionGroupCount: Int): String = getOptionNameByIndex(opIndex).orEmpty()

    /**
     * Every value can be picked except in the last group, where the combination must be in stock.
     */
    fun isEnableOption(optIndex: Int, optionGroupCount: Int): Boolean =
        optIndex < optionGroupCount - 1 || (usable != false && (stockQuantity ?: 0) > 0)

    fun isTodayDispatch(opIndex: Int): Boolean = todayDispatch == true
}

enum class ShoppingLiveProductQuantityMinMAx {
    MIN,
    MAX,
}

/**
 * What the buyer asks for with the chosen options; text names it in the logs.
 */
enum class ShoppingLiveProductOptionSelectRequestType(val text: String) {
    PURCHASE("purchase"),
    GIFT("gift"),
    CART("cart"),
    LOG_EYE("logEye"),
    LOOKUP("lookup"),
}

/**
 * Where the purchase or the cart continues: the page the app opens next.
 */
data class ShoppingLiveProductDetailPurchaseCartResult(
    val link: String?,
)

data class ShoppingLiveProductDetailGiftResult(
    val link: String?,
)
