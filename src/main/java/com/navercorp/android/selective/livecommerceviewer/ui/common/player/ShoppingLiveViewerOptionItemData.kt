package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.quality.QualityTrack
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel

/*
 * What a sub-option item carries in its data, as the player view model reads it: a playback
 * speed, a latency mode, a quality track (by its id) or a caption. Each is null for the others.
 */
internal fun ShoppingLiveViewerOptionItem.getPlaybackSpeed(): ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed? =
    data as? ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed

internal val ShoppingLiveViewerOptionItem.liveLatencyMode: LiveLatencyMode?
    get() = data as? LiveLatencyMode

internal val ShoppingLiveViewerOptionItem.quality: String?
    get() = (data as? QualityTrack)?.id

// The "off" caption option carries a MediaText with the off id; it reads as no caption (null).
internal val ShoppingLiveViewerOptionItem.mediaText: MediaText?
    get() = (data as? MediaText)?.takeUnless { it.id == ShoppingLiveViewerLiveMoreViewModel.FINISH_MEDIATEXT }
