/*
 * Wraps the contents API calls in cold flows so callers collect results rather than calling
 * suspend functions directly. Both methods use the shared contentsApi on
 * ShoppingLiveViewerSandBoxRetrofit and pass their arguments through unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerComponentListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class ShoppingLiveViewerContentsRepository {

    suspend fun fetchLiveContents(
        liveId: Long,
        categoryId: String,
        isPrimary: Boolean
    ): Flow<ShoppingLiveViewerComponentListResult> {
        // No request is made until the flow is collected, and each collection makes a new request.
        // HTTP or conversion errors are thrown to the collector, not from this method.
        return flow {
            emit(
                ShoppingLiveViewerSandBoxRetrofit.contentsApi
                    .requestLiveContents(
                        liveId,
                        categoryId,
                        isPrimary
                    )
            )
        }
    }

    suspend fun fetchShortClipContents(
        shortClipId: Long,
        categoryId: String,
        isPrimary: Boolean
    ): Flow<ShoppingLiveViewerComponentListResult> {
        // This works like the live variant, with the same deferred, per-collection request, but
        // calls the short clip endpoint.
        return flow {
            emit(
                ShoppingLiveViewerSandBoxRetrofit.contentsApi
                    .requestShortClipContents(
                        shortClipId,
                        categoryId,
                        isPrimary
                    )
            )
        }
    }

}
