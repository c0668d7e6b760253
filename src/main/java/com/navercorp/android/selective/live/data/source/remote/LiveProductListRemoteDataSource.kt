/*
 * Remote data source that reads and updates broadcast details through the Retrofit live API. Both
 * methods build the request Single and pass it to requestWithLoggingApiCall with a log label, then
 * return that result to the caller.
 */
package com.navercorp.android.selective.live.data.source.remote

import com.navercorp.android.selective.live.data.source.LiveProductListDataSource
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class LiveProductListRemoteDataSource : LiveProductListDataSource {
    override fun requestLiveInfo(id: Int): Single<LiveResult> {
        val api = LiveRetrofit.getLiveApi().requestLiveInfo(id)
        // The label names the HTTP method and path template, so log lines identify the endpoint
        // instead of the concrete id.
        return api.requestWithLoggingApiCall("GET v2/broadcast/{id}/app")
    }

    override fun requestUpdateLiveInfo(id: Int, updateInfo: LiveUpdateResult): Single<LiveResult> {
        // The update model is turned into a JSON object and then into a string, and that string is
        // sent as the application/json request body.
        val api =
            LiveRetrofit.getLiveApi().requestUpdateLiveInfo(
                id,
                updateInfo.toJsonObject().toString()
                    .toRequestBody("application/json".toMediaTypeOrNull())
            )
        return api.requestWithLoggingApiCall("PUT v2/broadcast/{id}/meta")
    }
}
