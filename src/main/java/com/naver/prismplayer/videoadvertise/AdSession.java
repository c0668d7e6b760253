package com.naver.prismplayer.videoadvertise;

/**
 * AdData, AdPlayer를 묶어주는 Object
 */
public interface AdSession {


    /**
     * AdsManager 반환
     *
     * @return {@link AdsManager}
     */

    @androidx.annotation.Nullable AdsManager getAdHandler();

    /**
     * AdDisplayContainer 반환
     * @return {@link AdDisplayContainer}
     */

    @androidx.annotation.Nullable
    AdDisplayContainer getDisplayContainer();

    /**
     * AdData 반환
     *
     * @return AdData
     */

    @androidx.annotation.Nullable Object getAdData();


    /**
     * AdPlayer 반환
     * @return {@link AdPlayer}
     */

    @androidx.annotation.Nullable
	AdPlayer getAdPlayer();
}
