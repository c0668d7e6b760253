package com.navercorp.android.selective.live.model.live.network

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

/**
 * The state of the broadcast's network shown in the status bar: its message and the bar's colours
 * (LiveViewController.showNetworkStatusBar reads them).
 */
enum class LiveNetworkStatusType(
    @StringRes val message: Int,
    @ColorRes val backgroundColor: Int,
    @ColorRes val textColor: Int,
) {
    GOOD(R.string.live_network_status_good, R.color.live_network_status_good_background, R.color.grayscale_100),
    BAD(R.string.live_network_status_bad, R.color.live_network_status_bad_background, R.color.grayscale_100),
}
