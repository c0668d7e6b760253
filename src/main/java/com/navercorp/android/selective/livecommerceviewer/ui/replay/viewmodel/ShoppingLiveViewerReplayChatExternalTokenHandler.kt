/*
 * Wraps a Retrofit error and a failure callback as a function of Unit. Invoking it hands the error
 * to the external token manager, which decides whether to request a token.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager

/**
 * [ShoppingLiveViewerReplayChatViewModel.onErrorIfSolution]에서 사용합니다.
 * 외부 토큰 오류인 경우 토큰을 요청하도록 하며, 콜백으로 [onFailure]를 넘깁니다.
 */
internal class ShoppingLiveViewerReplayChatExternalTokenHandler(
    private val error: RetrofitError,
    private val onFailure: () -> Unit
) : (Unit) -> Unit {

    override fun invoke(t: Unit) {
        // The lambda defers onFailure, so it runs only if the manager invokes the callback it is
        // given.
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
            onFailure()
        }
    }
}
