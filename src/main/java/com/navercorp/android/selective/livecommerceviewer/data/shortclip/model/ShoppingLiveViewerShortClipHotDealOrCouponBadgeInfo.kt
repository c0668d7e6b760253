/*
 * Describes a hot-deal or coupon badge as a resolved color, a type label and an optional formatted
 * end time. The secondary constructor takes resource ids and resolves them through ResourceUtils.
 * It turns the raw end time into display text with the companion extension, which by default uses
 * the application context from the SDK manager.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseDate
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.tools.utils.isNotToday

data class ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo(
    @ColorInt val badgeColor: Int,
    val isHotDeal: Boolean,
    val typeString: String,
    val endAtString: String?,
) {
    companion object {
        /**
         * Returns null when the input is null or blank, or when no context is available. Otherwise
         * it picks one of two format patterns, depending on whether the parsed date falls on
         * today, and formats the date with it.
         */
        fun String?.toFormattedEndAtString(context: Context? = ShoppingLiveViewerSdkManager.getApplicationContext()): String? {
            return if (isNullOrBlank()) {
                null
            } else {
                val endAtDate = this.parseDate()
                context?.getString(
                    if (endAtDate.isNotToday()) R.string.eb else R.string.db
                )?.let { pattern ->
                    ShoppingLiveViewerDateUtil.formatDateWithPattern(endAtDate, pattern)
                }
            }
        }
    }

    constructor(
        @ColorRes badgeColorRes: Int,
        isHotDeal: Boolean,
        @StringRes typeStringRes: Int,
        endAt: String?,
    ) : this(
        badgeColor = ResourceUtils.getColor(badgeColorRes),
        isHotDeal = isHotDeal,
        typeString = ResourceUtils.getStringResource(typeStringRes),
        endAtString = endAt.toFormattedEndAtString(),
    )
}
