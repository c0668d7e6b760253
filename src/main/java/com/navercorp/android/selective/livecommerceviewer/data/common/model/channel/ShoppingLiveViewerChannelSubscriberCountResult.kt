package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

/**
 * Subscriber count as received, null when not supplied.
 */
data class ShoppingLiveViewerChannelSubscriberCountResult(
    val value: Long?,
)
