/*
 * Turns channel message results into display items through the fragment and hands them to the
 * fragment's message adapter.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult

fun submitChannelMessages(
    fragment: ShoppingLiveViewerChannelFragment,
    messages: List<ShoppingLiveViewerChannelMessageResult>
) {
    val items = fragment.makeMessageItems(messages)
    fragment.channelMessageAdapter.submitList(items)
}
