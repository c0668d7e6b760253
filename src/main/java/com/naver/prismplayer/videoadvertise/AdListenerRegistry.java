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
    void addAdListener(@androidx.annotation.NonNull String tagType, @androidx.annotation.NonNull AdLoadListener listener);


    /**
     * Counterpart of addAdListener. Pass the same tagType and listener pair that was given when
     * adding.
     */
    void removeAdListener(@androidx.annotation.NonNull String tagType, @androidx.annotation.NonNull AdLoadListener listener);

    /**
     * adLoad 리스너
     */
    interface AdLoadListener {

        /**
         * onAdLoaded
         *
         * @param adInfo {@link AdInfo2}
         */
        void onAdLoaded(@androidx.annotation.NonNull AdInfo2 adInfo);

        /**
         * onAdError
         */
        void onAdError(@androidx.annotation.NonNull AdErrorEvent e);
    }

}
