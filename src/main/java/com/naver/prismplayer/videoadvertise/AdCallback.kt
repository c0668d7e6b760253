package com.naver.prismplayer.videoadvertise

import android.view.View
import android.view.ViewGroup

/**
 * The views a host gives the ads to show in: the ad container, the container of non-linear
 * (overlay) ads, an outer text banner container, the ad break notice and the black-out view.
 */
class AdCallback @JvmOverloads constructor(
    private var adContainer: ViewGroup,
    val nonLinearAdContainer: ViewGroup? = null,
    val outerTextBannerContainer: ViewGroup? = null,
    val adBreakLayout: View? = null,
    val blackOutContainer: View? = null
) : AdDisplayContainer {
    private val adViews = mutableListOf<AdViewItem>()

    override fun setContainerView(container: ViewGroup) {
        adContainer = container
    }

    override fun getContainerView(): ViewGroup = adContainer

    override fun getAdViews(): Collection<AdViewItem> = adViews

    override fun setAdViews(adViews: Collection<AdViewItem>) {
        this.adViews.clear()
        this.adViews.addAll(adViews)
    }
}
