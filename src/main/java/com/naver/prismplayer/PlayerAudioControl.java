/*
 * Adds a muted flag getter and setter to MediaObservable's Media Single.
 */
package com.naver.prismplayer;

public interface PlayerAudioControl extends MediaObservable {

    boolean isMuted();

    void setMuted(boolean mute);
}
