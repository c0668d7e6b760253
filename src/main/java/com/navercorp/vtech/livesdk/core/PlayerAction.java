/*
 * Names the commands a player handles, from setup and playback control to starting and stopping
 * screen capture.
 */
package com.navercorp.vtech.livesdk.core;

public enum PlayerAction {
    INIT,
    RELEASE,
    SET_MEDIA_SOURCE,
    PREPARE,
    RESET,
    START,
    STOP,
    PAUSE,
    RESUME,
    START_SCREEN_CAPTURE,
    STOP_SCREEN_CAPTURE
    ;
}
