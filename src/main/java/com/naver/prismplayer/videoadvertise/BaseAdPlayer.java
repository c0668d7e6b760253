package com.naver.prismplayer.videoadvertise;

/**
 * 광고 플레이어 Interface
 * (Player Adapter)
 * <p>
 * 각 플레이어의 컨테이너 처러를 담당
 */
public interface BaseAdPlayer {

    /**
     * 광고데이터 로드
     */
    void loadAds();

    /**
     * init
     */
    void init();

    /**
     * 컨테이너 설정
     *
     * @param container 설정할 컨테이너
     */
    void setAdContainer(@androidx.annotation.NonNull AdDisplayContainer container);

    /**
     * release
     */
    void release();


    /**
     * Remove each listener with the matching remove call, passing the same listener object that
     * was added.
     */
    void addAdErrorListener(@androidx.annotation.NonNull AdErrorEvent.AdErrorListener errorListener);

    void removeAdErrorListener(@androidx.annotation.NonNull AdErrorEvent.AdErrorListener errorListener);

    void addAdEventListener(@androidx.annotation.NonNull AdEvent.AdEventListener eventListener);

    void removeAdEventListener(@androidx.annotation.NonNull AdEvent.AdEventListener eventListener);

    /**
     * Returns the ad this player currently holds.
     */
    @androidx.annotation.Nullable
    AdInfo2 getCurrentAd();
}
