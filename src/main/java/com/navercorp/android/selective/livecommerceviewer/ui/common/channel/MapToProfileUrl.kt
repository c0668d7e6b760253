package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps a flow of [ShoppingLiveViewerChannelInfoResult] to extract the profile URL.
 *
 * @receiver Flow of [ShoppingLiveViewerChannelInfoResult] to map.
 * @return Flow of nullable profile URLs [String].
 */
internal fun Flow<ShoppingLiveViewerChannelInfoResult?>.mapToProfileUrl(): Flow<String?> =
    map { it?.profileUrl }
