/*
 * Carries one product's live discount together with its sale price and discounted sale price, and
 * turns it into text for a discount info dialog. Each method fills a string resource through
 * ResourceUtils and keeps no state, so the methods can be called in any order. The dialog message
 * method then places spans by finding marker strings inside the filled text.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R

data class LiveShoppingProductDiscountResult(
    val id: Long,
    val createAt: String,
    val updatedAt: String,
    val originProductNo: Long,
    val channelProductNo: Long,
    val channelId: Long,
    val discountStartDate: String,
    val discountEndDate: String,
    val discountType: LiveShoppingProductDiscountType,
    val discountValue: Int,
    val status: LiveShoppingProductDiscountStatus,
    val salePrice: Int,
    val discountSalePrice: Int
) {
    /**
     * Fills the date template with the start date and then the end date, each passed through
     * DateUtil.getyyyyMMddTHHmm.
     */
    fun getFormattedLiveDiscountDate() =
        ResourceUtils.getString(
            R.string.live_discount_info_dialog_date_description,
            DateUtil.getyyyyMMddTHHmm(discountStartDate),
            DateUtil.getyyyyMMddTHHmm(discountEndDate)
        )

    /**
     * PERCENT passes the raw number to the percent template. WON passes it grouped with commas by
     * the default locale, so 3000 becomes "3,000".
     */
    fun getFormattedLiveDiscountPrice() =
        if (discountType == LiveShoppingProductDiscountType.PERCENT) {
            ResourceUtils.getString(
                R.string.live_discount_info_dialog_discount_price_percent_description,
                discountValue
            )
        } else {
            ResourceUtils.getString(
                R.string.live_discount_info_dialog_discount_price_won_description,
                String.format("%,d", discountValue)
            )
        }

    fun getFormattedSpecialPriceDialogMessage(): SpannableString {
        // For example, PERCENT 10 with prices 20000 and 18000 fills the template with "20,000",
        // "10%" and "18,000". WON would give "3,000원" in place of the percent.
        val salePriceFormatted = String.format("%,d", salePrice)
        val discountPercentFormatted =
            if (discountType == LiveShoppingProductDiscountType.PERCENT) {
                "$discountValue%"
            } else {
                val priceFormatted = String.format("%,d", discountValue)
                "${priceFormatted}원"
            }
        val discountSalePriceFormatted = String.format("%,d", discountSalePrice)

        val formattedText = ResourceUtils.getString(
            R.string.live_discount_info_dialog_message,
            salePriceFormatted,
            discountPercentFormatted,
            discountSalePriceFormatted
        )

        val spannable = SpannableString(formattedText)

        val discountPriceBoldTagStart = ResourceUtils
            .getString(R.string.live_discount_info_dialog_message_discount_price_highlight_start)
        val discountPriceBoldTagEnd = ResourceUtils
            .getString(R.string.live_discount_info_dialog_message_discount_price_highlight_end)
        val finalPriceBoldTagEnd = ResourceUtils
            .getString(R.string.live_discount_info_dialog_message_final_price_highlight_end)

        // Each marker is located by its first occurrence, and the markers stay in the text because
        // only spans are added.
        val startIndexOfDiscountPriceBoldTagStart = formattedText
            .indexOf(string = discountPriceBoldTagStart)
        val endIndexOfDiscountPriceBoldTagEnd = formattedText
            .indexOf(discountPriceBoldTagEnd)
        val endIndexOfFinalPriceBoldTagEnd = formattedText
            .indexOf(finalPriceBoldTagEnd)

        // If any marker is absent, the filled text is returned with no styling.
        if (startIndexOfDiscountPriceBoldTagStart == -1 ||
            endIndexOfDiscountPriceBoldTagEnd == -1 ||
            endIndexOfFinalPriceBoldTagEnd == -1
        ) {
            return spannable
        }

        // With markers found at 5, 12 and 20, this bold span covers characters 6 through 12. It
        // starts one past the start marker's first character and includes the discount end
        // marker's first character.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndexOfDiscountPriceBoldTagStart + 1,
            endIndexOfDiscountPriceBoldTagEnd + 1,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The final price span starts two past the discount end marker and ends on the final end
        // marker inclusive. With the same numbers, characters 14 through 20 are bold here and red
        // below.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            endIndexOfDiscountPriceBoldTagEnd + 2,
            endIndexOfFinalPriceBoldTagEnd + 1,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.red_100)),
            endIndexOfDiscountPriceBoldTagEnd + 2,
            endIndexOfFinalPriceBoldTagEnd + 1,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }
}
