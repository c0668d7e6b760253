/*
 * Defines the report reason types, each holding its label's string resource. Declaration order
 * sets the order in which the helper builds its reason rows.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.report

import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.R

enum class ShoppingLiveViewerReportUserReasonType(
    @StringRes val stringRes: Int
) {
    ADULT_ONLY(R.string.q9),
    VIOLENCE(R.string.r9),
    ABUSE(R.string.s9),
    PROHIBITED_PRODUCT(R.string.t9),
    ILLEGALITY(R.string.u9),
    SPAM(R.string.v9),
    PERSONAL_INFO(R.string.w9),
    ETC(R.string.x9)
}
