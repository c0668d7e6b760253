package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.quality.h_2
import com.naver.prismplayer.MediaText
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import kotlinx.coroutines.launch

/**
 * Runs in viewModelScope, so pending click handling is cancelled once the view model is cleared.
 */
internal fun ShoppingLiveViewerPlayerViewModel.onSubOptionItemClick(
    item: ShoppingLiveViewerOptionItem,
    index: IntArray,
) = viewModelScope.launch {
    // Values matching no branch are ignored, and nothing is emitted or logged for them.
    when (val value = item.value) {
        is MediaText -> {
            // 클로즈드 캡션 정보 전달
            val mediaText = value.takeUnless { it.r() == ShoppingLiveViewerLiveMoreViewModel.FINISH_MEDIATEXT }
            emitMediaText(mediaText)
            logSubtitleOption(enabled = mediaText != null, index)
        }

        is h_2 -> {
            item.sendResolutionAceEvents(index)
            emitStandbyImageUrl(value.f())
        }

        is LiveLatencyMode -> {
            logRealtimeOption(item, index)
            // 저지연 재생 모드 전달
            emitLatencyMode(value)
        }

        is ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed -> {
            logPlaybackSpeedOption(item, index)
            // 재생 속도 정보 전달
            postPlaybackSpeed(value)
        }
    }
}
