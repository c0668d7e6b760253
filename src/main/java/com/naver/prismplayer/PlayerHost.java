/*
 * Joins mute control and snapshot holding into one interface with no members of its own.
 */
package com.naver.prismplayer;

public interface PlayerHost extends PlayerAudioControl, PlayerHolder {
}
