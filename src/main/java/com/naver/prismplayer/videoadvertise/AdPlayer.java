package com.naver.prismplayer.videoadvertise;

/**
 * VideoAdvertise process를 위한 AdPlayer
 */
public interface AdPlayer extends BaseAdPlayer {


	/**
	 * Hands one AdEvent to this player to act on.
	 */
	void dispatchAdEvent(@androidx.annotation.NonNull AdEvent adEvent);

	void resetAd();

	void prepareAd();

	/**
	 * Reports whether an ad is playing at this moment.
	 */
	boolean isPlayingAd();

	void startAdBreak();

	/**
	 * 광고 seek 구현
	 *
	 * @param position seek 시간
	 */
	void seekAd(long position);

	/**
	 * Progress 업데이트를 위해서
	 */
	void updateProgress();

	/**
	 * Player에서 AdEvent에 대한 사용자 액션을 위해
	 *
	 * @param adListener {@link AdController}
	 */
	void setAdListener(@androidx.annotation.NonNull AdController adListener);

	/**
	 * Ad play 멈춤
	 */
	void pause();

	/**
	 * Ad play resume
	 */
	void resume();

	/**
	 * Ad skip 기능
	 */
	void skip();

	/**
	 * Ad 시작
	 */
	void start();

	/**
	 * Ad 멈춤
	 */
	void stop();

}
