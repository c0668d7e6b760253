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

    @oc.l_2 AdsManager getAdHandler();

    /**
     * AdDisplayContainer 반환
     * @return {@link AdDisplayContainer}
     */

    @oc.l_2
    AdDisplayContainer getDisplayContainer();

    /**
     * AdData 반환
     *
     * @return AdData
     */

    @oc.l_2 Object getAdData();


    /**
     * AdPlayer 반환
     * @return {@link AdPlayer}
     */

    @oc.l_2
	AdPlayer getAdPlayer();
}
