/*
 * Declares the legacy callback contract for viewer state changes, registered through
 * addDataUpdateListener on IShoppingLiveViewerDataStore. Every method has an empty default body,
 * so an implementer overrides only the events it needs. Adding a method here forces no change on
 * existing implementers.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

/**
 * The deprecation points callers at the data store's flows, so new state belongs there rather than
 * in another callback.
 */
@Deprecated(message = "flow 사용해주세요", replaceWith = ReplaceWith(expression = "flow"))
interface IShoppingLiveViewerDataUpdateListener {

    fun onInitConfigChanged(value: ShoppingLiveInitConfigurationResult) {}
    fun onUserChanged(value: ShoppingLiveViewerUserResult) {}
    fun onPlaybackPositionChanged(value: Long) {}
    fun onReadyChanged(value: Boolean) {}
    fun onReplayChanged(value: Boolean) {}
    fun onLiveStatusChanged(value: Boolean) {}
    fun onLandscapeChanged(value: Boolean) {}
    fun onPlayingChanged(value: Boolean) {}
    fun onVisibilityChanged(value: Boolean) {}
    fun onCouponChanged(value: Boolean) {}
    fun onBufferingChanged(value: Boolean) {}
    fun onLoadingChanged(value: Boolean) {}
    fun onRefresh() {}
    fun onMuteChanged(value: Boolean) {}
    /**
     * onActivated, onVisibilityStateChanged and onAudioChanged take Boolean?, so overrides must
     * handle null as well as true and false.
     */
    fun onActivated(value: Boolean?) {}
    fun onPageSelectedChanged(value: Boolean) {}
    fun onAdPlayingChanged(value: Boolean) {}
    fun onReleasePlayer() {}
    fun onAutoPlayChanged(value: Boolean) {}
    fun onPipModeChanged(value: Boolean) {}
    fun onControlsVisibleChanged(value: Boolean) {}
    fun onAudioEnabledChanged(value: Boolean) {}
    fun onCaptionedChanged(value: Boolean) {}
    fun onVisibilityStateChanged(value: Boolean?) {}
    fun onFlagEnabledChanged(value: Boolean) {}
    fun onChatVisibilityChanged(visible: Boolean) {}
    fun onAudioChanged(enabled: Boolean?) {}
    fun onVideoChanged(value: Boolean) {}
}
