/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.naver.prismplayer;

public interface PlaybackMarker {
}
