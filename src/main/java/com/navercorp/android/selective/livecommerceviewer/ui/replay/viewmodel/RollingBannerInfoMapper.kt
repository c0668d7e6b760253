/*
 * A stateless singleton that splits a possibly null rolling banner info into a Pair of its banner
 * list and its folded flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType

private object RollingBannerInfoMapper :
    (ShoppingLiveViewerRollingBannerInfo?) -> Pair<List<ShoppingLiveViewerRollingBannerType>?, Boolean?> {
    override fun invoke(info: ShoppingLiveViewerRollingBannerInfo?): Pair<List<ShoppingLiveViewerRollingBannerType>?, Boolean?> {
        // A null info yields Pair(null, null) through the safe calls.
        return Pair(info?.bannerList, info?.isFolded)
    }
}
