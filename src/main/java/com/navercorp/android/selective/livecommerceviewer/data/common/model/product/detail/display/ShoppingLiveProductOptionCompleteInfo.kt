package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductItemElementType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductItemType

/**
 * One line the buyer has put together: the option ids (none for the product itself), its name,
 * quantity and prices, and what kind of item it is.
 */
data class ShoppingLiveProductOptionCompleteInfo(
    val optionId: List<Long>,
    val name: String,
    val quantity: Int,
    val price: Int,
    val supplementPrice: Int = 0,
    val parentId: List<String> = emptyList(),
    val parentName: List<String> = emptyList(),
    val itemElementType: ShoppingLiveProductItemElementType,
    val itemType: ShoppingLiveProductItemType,
    val supplementProductUsable: Boolean? = null,
    val todayDispatch: Boolean? = null,
    val timestamp: Long = System.currentTimeMillis(),
) {
    /**
     * The line of the product itself (no option ids) stays in the list.
     */
    val isRemovable: Boolean
        get() = optionId.isNotEmpty()

    fun getDisplayOptionName(): String = name

    /**
     * An added product costs its own price; any other line the product price (with the option's
     * extra price), each times the quantity.
     */
    fun getTotalPriceByItemType(): Long =
        (if (itemType == ShoppingLiveProductItemType.SUPPLEMENTED) supplementPrice else price + supplementPrice).toLong() * quantity
}

/**
 * The lines of an order as the purchase and cart requests send them.
 */
fun List<ShoppingLiveProductOptionCompleteInfo>.getRequestPurchaseBody(productNo: Long): List<Map<String, Any>> =
    map { info ->
        mapOf(
            "productNo" to productNo,
            "optionIds" to info.optionId,
            "quantity" to info.quantity,
            "itemType" to info.itemType.name,
        )
    }

/**
 * A line that does not ship today (its today-dispatch flag is not true).
 */
fun ShoppingLiveProductOptionCompleteInfo.isTodayDispatchUnavailable(): Boolean = todayDispatch != true
