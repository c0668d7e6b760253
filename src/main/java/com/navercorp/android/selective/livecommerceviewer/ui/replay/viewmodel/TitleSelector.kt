/*
 * Takes the title from a live info result and returns null when the result itself is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult

internal object TitleSelector : Function1<ShoppingLiveViewerLiveInfoResult?, String?> {

    override operator fun invoke(result: ShoppingLiveViewerLiveInfoResult?): String? = result?.title
}
