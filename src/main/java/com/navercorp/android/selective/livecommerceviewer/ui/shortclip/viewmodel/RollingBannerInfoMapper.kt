/*
 * Reduces rolling banner info to its banner list and folded flag, both null when the info is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType

private fun interface RollingBannerInfoMapper : (ShoppingLiveViewerRollingBannerInfo?) -> Pair<List<ShoppingLiveViewerRollingBannerType>?, Boolean?> {
    companion object {
        /**
         * Lets callers write RollingBannerInfoMapper() to get this lambda instance.
         */
        operator fun invoke(): RollingBannerInfoMapper = RollingBannerInfoMapper { info ->
            info?.bannerList to info?.isFolded
        }
    }
}
