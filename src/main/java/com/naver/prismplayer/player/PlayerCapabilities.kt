package com.naver.prismplayer.player

/**
 * The audio focus policy of a player (AudioFocusManager asks it; DefaultAudioFocusHandler is the default one).
 * Every boolean default is false and the focus gain default is 1 (AudioManager.AUDIOFOCUS_GAIN). attachTo has no
 * default.
 */
interface PlayerCapabilities {

    /** Focus is given up when it is lost for a while (the player pauses). */
    val abandonAtLossTransient: Boolean
        get() = false

    /** Focus is asked again after a transient loss. */
    val requestAtLossTransient: Boolean
        get() = false

    /** A delayed focus grant is accepted. */
    val delayedFocus: Boolean
        get() = false

    /** The player may play without focus (a delayed grant is accepted too). */
    val allowPlaybackWithoutFocus: Boolean
        get() = false

    /** The focus request's gain. */
    val focusGain: Int
        get() = 1

    /** Focus follows the volume: a looping playback at volume 0 gives it up. */
    val reactToVolumeChanges: Boolean
        get() = false

    /** The system pauses the player instead of ducking it. */
    val willPauseWhenDucked: Boolean
        get() = false

    fun attachTo(audioFocusOwner: PlayerControls, focusChange: Int, extra: Int)
}
