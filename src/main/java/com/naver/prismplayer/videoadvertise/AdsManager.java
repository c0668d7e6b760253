package com.naver.prismplayer.videoadvertise;

/**
 * Plays the ads of one loaded ad session: the player drives it with the content's lifecycle and
 * listens to its events.
 */
public interface AdsManager extends BaseAdPlayer {
    void setAdRenderSettings(@androidx.annotation.NonNull AdController adRenderSettings);

    @androidx.annotation.Nullable
    AdInfo2 getAdInfo();

    void dispatchAdEvent(@androidx.annotation.NonNull AdEvent adEvent);

    void start();

    void pause();

    void resume();

    /**
     * Resumes the ad that was playing when the content took over.
     */
    void resumeAd();

    void seekAd(long position);

    void stop();
}
