/*
 * Builds a ShoppingLiveViewerNoticeBannerInfo from banner text and enable flag; a null for either
 * argument throws NullPointerException.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo

fun combineNoticeBannerInfo(
    noticeBannerText: List<String>?,
    isNoticeBannerEnable: Boolean?
) = ShoppingLiveViewerNoticeBannerInfo(
    noticeBannerText!!,
    isNoticeBannerEnable!!
)
