/*
 * Uses the live info's profileUrl as the thumbnail, or null when liveInfo itself is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult

fun selectProfileThumbnail(liveInfo: ShoppingLiveViewerLiveInfoResult?):
    String? =  liveInfo?.profileUrl
