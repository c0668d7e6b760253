/*
 * PlayerBuilder extensions that attach analytics listeners for background behaviour, plus a
 * deprecated alias forwarding to deepPauseOnBackgroundLive.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.PlayerBuilder
import com.naver.prismplayer.player.PrismPlayer

fun PlayerBuilder.deepPauseOnBackgroundLive(afterMs: Long = 10_000L): PlayerBuilder {
    return addAnalyticsListener(LiveDeepPauseHelper(afterMs))
}


/**
 * The callback gets the player, a background flag and a deep-pause value; delayMillis goes to the
 * detector unchanged, and the detector decides when to call it.
 */
fun PlayerBuilder.detectBackgroundPlayback(
    delayMillis: Long = 200L,
    callback: (player: PrismPlayer, backgroundMode: Boolean, deepPauseMode: Any?) -> Any?
): PlayerBuilder {
    return addAnalyticsListener(BackgroundPlaybackDetector(delayMillis, callback))
}

@Deprecated("use deepPauseOnBackgroundLive", ReplaceWith("deepPauseOnBackgroundLive(afterMs)"))
fun PlayerBuilder.deepPauseOnBackgroundLegacy(afterMs: Long = 10_000L): PlayerBuilder {
    return deepPauseOnBackgroundLive(afterMs)
}
