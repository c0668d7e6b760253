package com.navercorp.vtech.media;

/**
 * Kind of a media track or frame.
 */
public enum MediaType {
    AUDIO,
    VIDEO
}
