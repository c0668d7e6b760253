/*
 * Sends the confident-id check for a list of account ids and hands the outcome to a
 * CommonConnectionCallBack on the main thread. The network call runs on the IO dispatcher. The
 * response body is turned back into JSON inside a ResponseData, whose status tells success from
 * failure. A ResponseExceptionHandler receives whatever the coroutine throws.
 */
package com.navercorp.nid.login.api

import android.content.Context
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.network.repository.ResponseExceptionHandler
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plain (non-login) requests of the SDK's screens.
 */
class NaverNidConnection {
    /**
     * Asks which of the kept accounts have a confident id; the answer goes to the callback.
     */
    fun requestCheckConfidentId(
        context: Context,
        accounts: List<String>?,
        isBlocking: Boolean,
        callback: CommonConnectionCallBack?,
    ) {
        val ids = accounts.orEmpty()
        // A null or empty list returns at once, so the callback hears nothing, not even
        // onRequestStart.
        if (ids.isEmpty()) return
        val data = ResponseData()
        CoroutineScope(Dispatchers.Main).launch(ResponseExceptionHandler(CoroutineExceptionHandler, data, callback)) {
            callback?.onRequestStart()
            val response = withContext(Dispatchers.IO) {
                // The ids travel as one comma-joined value, so [a, b] becomes "a,b".
                NidApi.create().checkConfidentId(ids.joinToString(","), LoginDefine.SVC, context.packageName)
            }
            data.setContent(Gson().toJson(response.body()), response.headers().toMultimap())
            data.mStat = if (response.isSuccessful) ResponseData.ResponseDataStat.SUCCESS else ResponseData.ResponseDataStat.EXCEPTION_FAIL
            callback?.onResult(data)
        }
    }
}
