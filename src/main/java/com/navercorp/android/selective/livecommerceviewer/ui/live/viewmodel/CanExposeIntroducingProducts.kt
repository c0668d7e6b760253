/*
 * Decides from one live-info result whether introducing products may be exposed, with a banner
 * taking precedence and blocking them.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

/** 소개된 상품 표시 가능 여부 판단 */
internal object CanExposeIntroducingProducts : (ShoppingLiveViewerLiveInfoResult?) -> Boolean {
    override fun invoke(result: ShoppingLiveViewerLiveInfoResult?): Boolean {
        if (result?.hasBanner().isTrue()) {
            return false
        }
        // Reached only with no banner, so the answer then depends on hasIntroducingProducts alone.
        return result?.hasIntroducingProducts().isTrue()
    }
}
