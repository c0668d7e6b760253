package com.naver.prismplayer.videoadvertise;

import android.view.ViewGroup;

import java.util.Collection;

/**
 * 광고가 들어가는 컨테이너
 */
public interface AdDisplayContainer {
    /**
     * 현재 AdContainer 설정
     *
     * @param container 설정할 AdContainer
     */
    void setContainerView(@androidx.annotation.NonNull ViewGroup container);

    /**
     * Returns the ad views currently held by this container.
     */
    @androidx.annotation.NonNull
    Collection<AdViewItem> getAdViews();

    /**
     * Accepts a collection of any AdViewItem subtype.
     */
    void setAdViews(@androidx.annotation.NonNull Collection<? extends AdViewItem> adViews);

    /**
     * 현재 AdContainer 반환
     *
     * @return 현재 AdContainer
     */

    @androidx.annotation.NonNull
    ViewGroup getContainerView();
}
