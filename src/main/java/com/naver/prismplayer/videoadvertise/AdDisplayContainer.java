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
    void setContainerView(@oc.k_2 ViewGroup container);

    /**
     * Returns the ad views currently held by this container.
     */
    @oc.k_2
    Collection<AdViewItem> getAdViews();

    /**
     * Accepts a collection of any AdViewItem subtype.
     */
    void setAdViews(@oc.k_2 Collection<? extends AdViewItem> adViews);

    /**
     * 현재 AdContainer 반환
     *
     * @return 현재 AdContainer
     */

    @oc.k_2
    ViewGroup getContainerView();
}
