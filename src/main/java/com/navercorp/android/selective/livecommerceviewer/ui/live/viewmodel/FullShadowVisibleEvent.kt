package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

// 두 값이 모두 false 일 때만 true 를 돌려준다.
internal suspend fun invokeWithFlags(
    isPlayForegroundShadowVisible: Boolean,
    isPlaybackOverlayVisible: Boolean
): Boolean {
    // Nothing here suspends. The suspend modifier only limits callers to coroutines.
    return !isPlayForegroundShadowVisible && !isPlaybackOverlayVisible
}
