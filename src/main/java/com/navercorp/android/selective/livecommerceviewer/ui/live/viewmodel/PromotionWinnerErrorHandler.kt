/*
 * Logs any throwable it receives at error level, labelled as the winner-result error path, with
 * the throwable attached. As a singleton it holds no state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal object PromotionWinnerErrorHandler : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerLivePromotionViewModel.TAG,
            "ShoppingLiveViewerLivePromotionViewModel > onSuccessPromotionIsWinnerResult > onError: ${e.message}",
            e,
        )
    }
}
