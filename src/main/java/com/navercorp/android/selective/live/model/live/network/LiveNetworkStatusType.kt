package com.navercorp.android.selective.live.model.live.network

/**
 * The state of the broadcast's network shown in the status bar.
 */
enum class LiveNetworkStatusType {
    GOOD,
    BAD,
}
