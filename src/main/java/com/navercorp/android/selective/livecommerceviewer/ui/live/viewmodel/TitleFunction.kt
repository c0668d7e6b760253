/*
 * Maps live info to its title, giving null when the live info itself is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult

private object TitleFunction : Function1<ShoppingLiveViewerLiveInfoResult?, String?> {
    override fun invoke(liveInfo: ShoppingLiveViewerLiveInfoResult?): String? = liveInfo?.title
}
