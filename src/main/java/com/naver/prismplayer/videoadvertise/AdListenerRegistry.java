package com.naver.prismplayer.videoadvertise;

/**
 * Registry for {@link AdLoadListener}
 *
 */
public interface AdListenerRegistry {
    /**
     * Add ad load listener
     *
     * @param tagType  adType
     * @param listener {@link AdLoadListener}
     */
    void addAdListener(@oc.k_2 String tagType, @oc.k_2 AdLoadListener listener);


    /**
     * Counterpart of addAdListener. Pass the same tagType and listener pair that was given when
     * adding.
     */
    void removeAdListener(@oc.k_2 String tagType, @oc.k_2 AdLoadListener listener);

    /**
     * adLoad 리스너
     */
    interface AdLoadListener {

        /**
         * onAdLoaded
         *
         * @param adInfo {@link AdInfo2}
         */
        void onAdLoaded(@oc.k_2 AdInfo2 adInfo);

        /**
         * onAdError
         */
        void onAdError(@oc.k_2 AdErrorEvent e);
    }

}
