/*
 * Lists the two search choices, each pairing a boolean flag with the string resource shown for it.
 */
package com.navercorp.android.selective.live.ui.live.search

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

enum class SearchAllowType(val value: Boolean, @StringRes val resId: Int) {
    ALLOW(true, R.string.live_search_allow),
    NOT_ALLOW(false, R.string.live_search_not_allow);
}
