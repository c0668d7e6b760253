/*
 * Models one product's maximum discount and turns it into a display title.
 * getMaxDiscountPriceTitle first asks getValidMaxDiscountPriceOrNull for a discount strictly below
 * the given price, and returns an empty string when there is none. Otherwise it uses label, or a
 * fallback string resource when label is null. In product view it uses a shortened string resource
 * once the discount reaches SHORTENED_FORM_THRESHOLD.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

data class ShoppingLiveProductMaxDiscountResult(
    val productNo: Long?,
    val discountPrice: Long?,
    val label: String?,
) {
    /**
     * 최대 할인가 타이틀 반환
     */
    fun getMaxDiscountPriceTitle(
        isFromProductView: Boolean = false,
        price: Long?,
    ): String {
        val validMaxDiscountPrice = getValidMaxDiscountPriceOrNull(price = price) ?: return ""
        val title = label ?: ResourceUtils.getStringResource(R.string.S7)
        return try {
            // Example: in product view with price 200000000 and discountPrice 150000000, the
            // discount is at or above the threshold, so the shortened resource is returned. A zero
            // discount keeps the title.
            if (isFromProductView && validMaxDiscountPrice != 0L) {
                // 최대 할인가가 기준값 이상이면 축약 라벨 반환
                if (validMaxDiscountPrice >= SHORTENED_FORM_THRESHOLD) {
                    ResourceUtils.getStringResource(R.string.T7)
                } else {
                    title
                }
            } else {
                title
            }
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.e(tag = TAG, message = "getMaxDiscountPriceTitle() ==> ", throwable = e)
            title
        }
    }

    /**
     * 할인가가 가격보다 낮을 때만 할인가 반환
     */
    fun getValidMaxDiscountPriceOrNull(price: Long?): Long? {
        // An equal or higher discount, or a null on either side, gives null. For example, price
        // 1000 with discountPrice 1000 gives null.
        return if (this.discountPrice != null && price != null && price > this.discountPrice) {
            this.discountPrice
        } else {
            null
        }
    }

    companion object {
        private val TAG = ShoppingLiveProductMaxDiscountResult::class.java.simpleName
        /**
         * Compared as a Long with the valid discount, and only in product view.
         */
        const val SHORTENED_FORM_THRESHOLD = 100000000
    }
}
