package com.naver.prismplayer.player

/**
 * The name of an audio focus state of [AudioFocusManager] for its log lines.
 */
internal object AudioFocusStateFormatter {
    fun format(@PrismPlayer.AudioFocusState state: Int): String = when (state) {
        AudioFocusManager.STATE_NONE -> "NONE"
        AudioFocusManager.STATE_FOCUSED -> "FOCUSED"
        AudioFocusManager.STATE_PAUSED -> "PAUSED"
        AudioFocusManager.STATE_DUCKED -> "DUCKED"
        AudioFocusManager.STATE_CAN_DUCK -> "CAN_DUCK"
        else -> "UNKNOWN($state)"
    }
}
