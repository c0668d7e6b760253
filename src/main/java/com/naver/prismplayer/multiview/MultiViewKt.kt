/*
 * Extensions that hook a multiview frame metadata observer into a player, either while it is built
 * or later through a player action.
 */
package com.naver.prismplayer.multiview

import com.naver.prismplayer.PlayerBuilder
import com.naver.prismplayer.player.PrismPlayer

fun PlayerBuilder.attachFrameObserver(observer: (String) -> Unit) {
    // Nothing is attached if the builder has no player yet.
    player?.let { player ->
        addEventListener(MultiViewFrameMetadataObserver(player, observer))
    }
}


fun PrismPlayer.setFrameMetadataObserver(callback: MultiViewFrameMetadataListener?) {
    sendAction("MULTIVIEW_FRAME_METADATA", callback)
}
