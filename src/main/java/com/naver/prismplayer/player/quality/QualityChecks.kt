package com.naver.prismplayer.player.quality

/**
 * Whether this video track is a fixed quality the player can be told to play: not the adaptive
 * (automatic) entry, and with a known resolution.
 */
fun VideoTrack.isPlayableQuality(): Boolean = !isAdaptive && resolution > 0
