/*
 * Handles a click on a player sub-option by branching on the type of its data: captions, video
 * quality, latency mode or playback speed. Each branch logs the click with the item or the index
 * and hands the chosen value to the view model, all inside a viewModelScope coroutine.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.MediaText
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import kotlinx.coroutines.launch

internal fun ShoppingLiveViewerPlayerViewModel.onSubOptionItemClick(
    item: ShoppingLiveViewerOptionItem,
    index: IntArray,
) = viewModelScope.launch {
    // Data of any other type matches no branch, so the click does nothing.
    when (val value = item.data) {
        is MediaText -> {
            // 클로즈드 캡션 정보 전달
            val mediaText = value.takeUnless { it.id == ShoppingLiveViewerLiveMoreViewModel.FINISH_MEDIATEXT }
            emitMediaText(mediaText)
            sendCaptionClickLog(isUseSubtitle = mediaText != null, index)
        }

        is VideoTrack -> {
            item.sendResolutionAceEvents(index)
            emitQuality(value.id)
        }

        is LiveLatencyMode -> {
            sendRealtimeClickLog(item, index)
            // 저지연 재생 모드 전달
            emitLatencyMode(value)
        }

        is ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed -> {
            sendSpeedPickClickLog(item, index)
            // 재생 속도 정보 전달
            postPlaybackSpeed(value)
        }
    }
}
