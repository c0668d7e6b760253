package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ApiRequestLambda(
    private val callback: CommonConnectionCallBack,
    private val api: NidApi,
    private val locale: String,
    private val svcId: String,
    private val clientVersion: String,
    private val data: ResponseData,
) {
    // Notifies the callback on the main thread, runs the request off it, then hands the response back on the main thread.
    suspend fun run() {
        // The start notice finishes on Main before the fetch begins, so the callback always sees
        // the start before any response.
        withContext(Dispatchers.Main) { requestStartNotifier(callback) }
        val response = withContext(Dispatchers.IO) {
            // Runs on IO, and the handler below only receives its result after this block returns.
            otnNumberFetcher(api, locale, svcId, clientVersion)
        }
        withContext(Dispatchers.Main) {
            nonBlockingResponseHandler(response, data, callback)
        }
    }
}
