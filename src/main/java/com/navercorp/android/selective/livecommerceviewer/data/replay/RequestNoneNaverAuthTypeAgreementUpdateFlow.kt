/*
 * Calls requestNoneNaverAuthTypeAgreementUpdate on solutionSandBoxApi, not replayApi, with an
 * authorization array, then emits Unit to mark completion.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

/**
 * 동의 여부를 업데이트하다.
 */
internal suspend fun FlowCollector<Unit>.emitNoneNaverAuthTypeAgreementUpdate(
    authorization: Array<String>,
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.solutionSandBoxApi
    api.requestNoneNaverAuthTypeAgreementUpdate(authorization)

    // Unit is emitted only when the call returns without throwing.
    emit(Unit)
}
