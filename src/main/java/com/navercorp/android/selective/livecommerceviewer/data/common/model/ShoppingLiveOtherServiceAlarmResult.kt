package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * Holds an optional success flag and summary, defaulting to false and empty.
 */
data class ShoppingLiveOtherServiceAlarmResult(
    val isSuccess: Boolean? = false,
    val summary: String? = ""
)
