package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

internal object CanExposeIntroducingProductsPredicate : (ShoppingLiveViewerLiveInfoResult?) -> Boolean {

    /**
     * 라이브 상품소개가 노출 가능한 상태인지 판단한다.
     *
     * @return ShoppingLiveViewerLiveInfoResult가 배너를 가진 방송이 아니고, ShoppingLiveViewerLiveInfoResult에 소개된 상품이 있는 경우, true. 그 외는 false.
     */
    override fun invoke(liveInfo: ShoppingLiveViewerLiveInfoResult?): Boolean {
        // A null liveInfo fails the product check, so the result is false even though the banner
        // check passes.
        return !liveInfo?.hasBanner().isTrue() && liveInfo?.hasIntroducingProducts().isTrue()
    }
}
