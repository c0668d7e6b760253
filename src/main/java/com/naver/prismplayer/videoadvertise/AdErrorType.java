package com.naver.prismplayer.videoadvertise;

/**
 * Where an ad error came from: loading the ad, playing it, or the ad stream spliced into a live
 * stream (which the player leaves to the stream).
 */
public enum AdErrorType {
    LOAD,
    PLAY,
    STREAM
}
