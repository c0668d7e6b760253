/*
 * Sends the agreement update for the given type strings each time the flow is collected; if the
 * call throws, the error reaches the collector and no Unit is emitted.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun requestNoneNaverAuthTypeAgreementUpdateFlow(types: Array<String>): Flow<Unit> =
    flow {
        ShoppingLiveViewerSandBoxRetrofit
            .solutionSandBoxApi
            .requestNoneNaverAuthTypeAgreementUpdate(types)

        // The response itself is ignored; only completion is signalled.
        emit(Unit)
    }
