/*
 * Bundles a GIF path with the media player that plays it and that player's index.
 */
package com.navercorp.android.selective.live.model.live.overlay.view.model

import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayer

data class GifPlayerProperties(
    val gifPlayerIdx: Int,
    val gifPath: String,
    val gifPlayer: MediaPlayer
)
