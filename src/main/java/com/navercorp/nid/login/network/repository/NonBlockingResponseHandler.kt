/*
 * Copies a finished response into the shared ResponseData: the body text (or the error body when
 * there is none), cookies parsed from the headers, and the header map. It then passes the data to
 * the optional callback. It makes no network call and catches nothing.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import okhttp3.ResponseBody
import retrofit2.Response

 suspend fun nonBlockingResponseHandler(response: Response<ResponseBody>, data: ResponseData, back: CommonConnectionCallBack?){
    val body = (response.body()?.string() ?: response.errorBody()?.string())
    NidLog.d("NidRepository", "registerOTP() | nonBlockingMethod | body : $body")

    data.mCookieList = NidCookieManager.getInstance().getCookieFromHeader(response.headers().toMultimap())
    data.setContent(body, response.headers().toMultimap())
    back?.onResult(data)
}
