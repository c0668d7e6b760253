/*
 * Fetches one broadcast's live info on the IO dispatcher and wraps the outcome in Result through
 * suspendRunCatching.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

class RelatedLiveListRepository {

    suspend fun requestLiveInfo(id: Int): Result<LiveResult> {
        return withContext(Dispatchers.IO) {
            suspendRunCatching {
                // The Rx call is tagged with the endpoint label for logging, then awaited so the
                // coroutine suspends until it emits.
                LiveRetrofit.getLiveApi().requestLiveInfo(id)
                    .requestWithLoggingApiCall("GET v2/broadcast/{id}/app")
                    .await()
            }
        }
    }
}
