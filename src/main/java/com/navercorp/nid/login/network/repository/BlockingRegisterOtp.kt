/*
 * Fetches a one-time number on the IO dispatcher and fills the shared ResponseData with the body
 * text, the header cookies and the header map. It then hands that data to the optional callback.
 * Any throwable goes to the companion's checkConfidentIdBlocking together with the same data
 * object.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.callback.CommonConnectionCallBack
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun blockingRegisterOtp(data: ResponseData, back: CommonConnectionCallBack?, api: NidApi,
                                locale: String, uuid: String, currentTime: String, companion: NidRepository.Companion) {
    try {
        val response = withContext(Dispatchers.IO) {
            api.otnNumber(locale, uuid, currentTime)
        }
        // The error body is read when the success body is null, so a failed status still yields
        // text.
        val body = (response.body()?.string() ?: response.errorBody()?.string())
        NidLog.d("NidRepository", "registerOTP() | isBlockingMethod | body : $body")

        data.mCookieList = NidCookieManager.getInstance().getCookieFromHeader(response.headers().toMultimap())
        data.setContent(body, response.headers().toMultimap())

        back?.onResult(data)
    } catch (e: Throwable) {
        companion.checkConfidentIdBlocking(data, e)
    }
}
