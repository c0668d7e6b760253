/*
 * Hands a player info value to the controller's player manager so playback is set up from it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo

internal fun collectPlayerInfoNonNull(
    data: ShoppingLivePlayerInfo,
    controller: ShoppingLiveViewerPrismVideoViewController
) {
    controller.playerManager.initWithPlaybackInfo(data)
}
