/*
 * Runs the registration flow in three steps. The start notice goes out on Main, the request runs
 * on IO, and response handling plus account saving run back on Main. The callback therefore gets
 * onRequestStart before onResult, both on the main thread. The handler fills ResponseData, while
 * the LoginResult is only read. Exceptions from the request are not caught here and reach the
 * caller.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun registerOtpSequence(back: CommonConnectionCallBack?,
                                api: NidApi,
                                locale: String,
                                uuid: String,
                                encStr: Long,
                                encStr2: Long,
                                currentTime: String,
                                encDeviceName: String,
                                encOSVersion: String,
                                data: ResponseData,
                                result: LoginResult,
                                context: Context) {
    withContext(Dispatchers.Main){
        requestStartNotifier(back)
    }

    val response = withContext(Dispatchers.IO) {
        nonBlockingOtnNumberFetcher(
            api, locale, uuid, encStr, encStr2, currentTime,
            encDeviceName, encOSVersion
        )
    }

    withContext(Dispatchers.Main){
        nonBlockingResponseHandler(response, data, back)
        // Runs after the handler, so any account saving follows the callback's onResult.
        setResultData(context, result)
    }
}

/**
 * After a one-time number registration: a token pair the result carries is kept for its account.
 */
internal fun setResultData(context: Context, result: LoginResult) {
    // A missing id, token or secret ends the function without saving, even when login succeeded.
    val id = result.mAccountInfo.mNaverFullId ?: return
    val token = result.mToken ?: return
    val tokenSecret = result.mTokenSecret ?: return
    if (result.isLoginSuccess()) {
        com.navercorp.nid.account.NidAccountManager.addAccount(id, token, tokenSecret)
    }
}
