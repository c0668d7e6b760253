package com.naver.prismplayer.ui.utils

import android.view.KeyEvent
import com.naver.prismplayer.player.PrismPlayer

/**
 * What a remote-control or keyboard key asks of the player UI.
 */
enum class KeyEventAction {
    SHOW,
    PLAY,
    PAUSE,
    UNKNOWN
}

/**
 * Maps a key to an action for the player in its current state: play/pause keys toggle playback,
 * navigation keys show the controls.
 */
object KeyEventMapper {
    @JvmStatic
    fun toAction(keyCode: Int, state: PrismPlayer.State): KeyEventAction = when (keyCode) {
        KeyEvent.KEYCODE_MEDIA_PLAY -> KeyEventAction.PLAY
        KeyEvent.KEYCODE_MEDIA_PAUSE -> KeyEventAction.PAUSE
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        KeyEvent.KEYCODE_DPAD_CENTER,
        KeyEvent.KEYCODE_ENTER -> if (state == PrismPlayer.State.PLAYING) KeyEventAction.PAUSE else KeyEventAction.PLAY
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_MENU -> KeyEventAction.SHOW
        else -> KeyEventAction.UNKNOWN
    }
}
