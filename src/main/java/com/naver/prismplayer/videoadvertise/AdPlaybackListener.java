/*
 * Extends AdsManager with playback state, ad event delivery and a mute switch.
 */
package com.naver.prismplayer.videoadvertise;

public interface AdPlaybackListener extends AdsManager {

	boolean isPlaying();

	void onAdEvent(@androidx.annotation.NonNull AdEvent adEvent);

	void setMuted(boolean isMuted);



}
