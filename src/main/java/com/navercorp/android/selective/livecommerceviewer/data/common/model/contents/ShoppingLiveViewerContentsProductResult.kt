/*
 * Turns a product record into display values: a price label, a name prefixed with a colored lounge
 * or rental tag, and checks for whether the free delivery and today dispatch badges fit. Every
 * property is recomputed on each read from the constructor values, with text pulled through
 * ResourceUtils, so nothing is cached between calls.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import android.text.SpannableStringBuilder
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerLiveProductStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorResSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * 상품 정보 데이터 entity.
 */
data class ShoppingLiveViewerContentsProductResult(
    val name: String?,
    val imageUrl: String?,
    val price: Int?,
    val discountRate: Int?,
    val rangePrice: Boolean?,
    val liveProductStatus: ShoppingLiveViewerLiveProductStatus?,
    val rental: Boolean?,
    val lounge: Boolean?,
    val arrivalGuarantee: Boolean?,
    val isLiveDiscountAble: Boolean?,
    val freeDelivery: Boolean?,
    val todayDispatch: Boolean?,
    val arrivalGuaranteeHope: Boolean?,
) {
    private val monthlyPricePrefix get() = if (rental.isTrue()) ResourceUtils.getStringResource(R.string.M8) else ""
    private val rangePriceString get() = if (rangePrice == true) " ~" else ""

    private fun getVisibleFlagsCount(vararg flags: Boolean?): Int {
        return flags.count { it.isTrue() }
    }

    /**
     * A null price formats as 0, and 12345 becomes "12,345".
     */
    val numberFormattedString: String get() = String.format("%,d", price ?: 0)

    /**
     * A non-sale status wins over any price. A null price otherwise yields null, and zero yields
     * the R0 text. Example: rental false, rangePrice true, price 5000 gives Q1 filled with "5,000"
     * followed by " ~".
     */
    val priceString: String? get() {
        val status = liveProductStatus
        if (status != null && status.isNotSale()) return ResourceUtils.getStringResource(status.strId)

        val price = price ?: return null
        if (price == 0) return ResourceUtils.getStringResource(R.string.R0) + rangePriceString

        return monthlyPricePrefix + ResourceUtils.getFormattedString(R.string.Q1, String.format("%,d", price)) + rangePriceString
    }

    val productText: CharSequence get() {
        // Lounge is checked before rental, so when both are true only the lounge tag is shown.
        val rentalAndLoungePrepend: SpannableStringBuilder? = when {
            lounge.isTrue() -> {
                ResourceUtils.getStringResource(R.string.L8).let {
                    it.applyColorResSpan(R.color.T6, 0, it.length)
                }
            }

            rental.isTrue() -> {
                ResourceUtils.getStringResource(R.string.P8).let {
                    it.applyColorResSpan(R.color.m7, 0, it.length)
                }
            }

            else -> null
        }
        return rentalAndLoungePrepend?.append(name) ?: name.orEmpty()
    }

    fun isFreeDeliveryVisible(): Boolean {
        // todayDispatch counts against free delivery. With discount, guarantee and todayDispatch
        // all true, the count is 3, which is not below 3, so free delivery is hidden.
        val visibleFlagsCount = getVisibleFlagsCount(isLiveDiscountAble, arrivalGuarantee, arrivalGuaranteeHope, todayDispatch)
        return freeDelivery.isTrue() && visibleFlagsCount < MAX_FLAGS_COUNT
    }

    fun isTodayDispatchVisible(): Boolean {
        // freeDelivery is not counted here, so today dispatch takes priority over free delivery
        // for the limited badge slots.
        val visibleFlagsCount = getVisibleFlagsCount(isLiveDiscountAble, arrivalGuarantee, arrivalGuaranteeHope)
        return todayDispatch.isTrue() && visibleFlagsCount < MAX_FLAGS_COUNT
    }

    val isValidDiscountRate: Boolean
        get() = !discountRate.isNullOrZero() && liveProductStatus?.isSale() == true && price != 0

    companion object {
        /**
         * Both visibility checks show their badge only while fewer than this many competing flags
         * are true.
         */
        const val MAX_FLAGS_COUNT = 3
    }
}
