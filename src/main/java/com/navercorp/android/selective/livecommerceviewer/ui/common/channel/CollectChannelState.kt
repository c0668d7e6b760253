/*
 * Hands each flow value to the fragment's channel-state collector, cancelling unfinished handling
 * when a newer value arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<Any?>.collectChannelState(
    fragment: ShoppingLiveViewerChannelFragment
) = collectLatest(fragment.channelStateCollector())
