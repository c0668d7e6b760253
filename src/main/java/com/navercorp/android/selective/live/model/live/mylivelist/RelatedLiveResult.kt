/*
 * Models one related live entry and derives display strings from it. formattedDate and
 * formattedTime both go through transformStringToDate and turn a null result into an empty string.
 * Every shopping-product getter reads the first list element, cached lazily. Viewer count and
 * price use grouped number formatting.
 */
package com.navercorp.android.selective.live.model.live.mylivelist

import com.navercorp.android.selective.common.tools.extension.commonNumberFormat
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class RelatedLiveResult(
    val shoppingProducts: ArrayList<LiveShoppingProductResult>? = null,
    val title: String? = "",
    val status: LiveStatus? = LiveStatus.NONE,
    val standByImage: String? = "",
    var isSelected: Boolean = false,
    val expectedStartDate: String? = "",
    val id: Long? = 0,
    var viewerTotalCount: Long? = 0,
) {
    companion object {
        /**
         * The pattern has no zone part, so parsed times use the default time zone.
         */
        private const val EXPECTED_START_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    }

    val formattedDate: String
        get() {
            // Parsing runs again on every access. A non-null string that does not fit the pattern
            // yields an empty result.
            val expectedStartDate = transformStringToDate()
            return if (expectedStartDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = expectedStartDate
                // Calendar.MONTH is zero-based, hence the + 1: a March 5 start passes "3" and "5".
                ResourceUtils.getString(
                    R.string.related_live_list_standby_expected_start_date,
                    (calendar[Calendar.MONTH] + 1).toString(),
                    calendar[Calendar.DATE].toString()
                )
            } else {
                ""
            }
        }

    val formattedTime: String
        get() {
            val expectedStartDate = transformStringToDate()
            return if (expectedStartDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = expectedStartDate
                var hour = ""
                var minutes = ""

                // Pads the 0–23 hour to two digits: 0 gives "00", 7 gives "07", 14 stays "14".
                when (val hourOfDay = calendar[Calendar.HOUR_OF_DAY]) {
                    0 -> {
                        hour = "00"
                    }

                    in 1..9 -> {
                        hour = "0" + hourOfDay
                    }

                    else -> {
                        hour = hourOfDay.toString()
                    }
                }

                // Minutes are padded the same way, so 9:05 becomes "09:05".
                when (val minute = calendar[Calendar.MINUTE]) {
                    0 -> {
                        minutes = "00"
                    }

                    in 1..9 -> {
                        minutes = "0" + minute
                    }

                    else -> {
                        minutes = minute.toString()
                    }
                }
                "$hour:$minutes"
            } else {
                return ""
            }
        }

    /**
     * A null count still fills the resource, with an empty string.
     */
    val formattedViewerCount: String
        get() = ResourceUtils.getString(
            R.string.related_live_list_on_air_viewer_count,
            viewerTotalCount?.let { it.commonNumberFormat } ?: ""
        )

    /**
     * Computed once per instance; a null or empty list gives null, and later list changes go
     * unseen.
     */
    private val shoppingProduct: LiveShoppingProductResult? by lazy {
        shoppingProducts?.getOrNull(0)
    }

    /**
     * True whenever the first element is non-null; the inner return exits the function.
     */
    fun hasShoppingProduct(): Boolean = shoppingProduct?.let {
        return true
    } ?: false

    val shoppingProductImage: String?
        get() = shoppingProduct?.image

    val shoppingProductName: String
        get() = shoppingProduct?.productNameValue ?: ""

    val shoppingProductDiscountRate: String
        get() {
            // Only a rate of exactly 0 yields an empty string; any other rate goes to the percent
            // resource as text.
            if (shoppingProduct?.let { it.discountRate == 0 } == true) return ""
            return ResourceUtils.getString(
                R.string.percent,
                shoppingProduct?.discountRate.toString()
            )
        }

    /**
     * Groups digits with the default locale's separator, e.g. 12500 becomes "12,500"; a missing
     * product or price shows 0.
     */
    val shoppingProductPrice: String
        get() = "%,d".format(shoppingProduct?.discountedSalePrice ?: 0)

    /**
     * 오픈예정라이브 날짜표시용 데이터
     * */
    fun transformStringToDate(): Date? {
        // ParseException is caught below, so callers get null rather than an exception.
        if (expectedStartDate == null) return null
        val simpleDateFormat =
            SimpleDateFormat(EXPECTED_START_TIME_FORMAT, Locale.getDefault())
        return try {
            // Parsing stops where the pattern ends, so trailing text such as fractional seconds is
            // ignored.
            simpleDateFormat.parse(expectedStartDate)
        } catch (e: ParseException) {
            null
        }
    }
}
