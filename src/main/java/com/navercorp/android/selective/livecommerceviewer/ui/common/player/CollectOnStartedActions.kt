package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/*
 * The actions initCollectorsOnStarted hands to collectLatestNonNull, one per player view model
 * stream.
 */

/** PiP is offered only while the view model says it is active. */
internal fun collectPipNonNull(
    isActive: Boolean,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    controller.pipManager?.setActive(isActive)
}

/** The standby image is the thumbnail the PiP window shows. */
internal fun collectStandbyImageUrlNonNull(
    imageUrl: String,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    controller.pipManager?.setThumbnailUrl(imageUrl)
}

/** Each play request starts the player once. */
internal fun collectPlayingNonNull(
    play: Unit,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    controller.playerManager.play()
}

/** The card's sound setting goes to the player's volume. */
internal fun collectSwipeEnabledNonNull(
    isVolumeOn: Boolean,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    controller.playerManager.applyVolume(isVolumeOn)
}

/** The standby player's swipe state turns its sound on or off; it starts off. */
internal fun collectStandbySwipeStateNonNull(
    isOn: Boolean,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    controller.standbyPlayerManager?.updateVolume(isOn)
}

/** Once the standby player has loaded, it plays from its beginning. */
internal fun collectStandbyResetNonNull(
    reset: Unit,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    controller.standbyPlayerManager?.restartFromBeginning()
}

/**
 * Collects the latest non-null value and hands it, with the controller, to [action]. A newer value
 * cancels an action still running for the previous one.
 */
internal suspend fun <T : Any> Flow<T?>.collectLatestNonNull(
    controller: ShoppingLiveViewerPrismVideoViewController,
    action: (T, ShoppingLiveViewerPrismVideoViewController) -> Unit,
) = filterNotNull().collectLatest { value ->
    action(value, controller)
}
