/*
 * Issues the token-deletion call with the given grant type, service id and encrypted token info,
 * and returns the raw response body.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun deleteTokenRequest(
    api: NidApi,
    grantType: String,
    serviceId: String,
    encryptedTokenInfo: String
): Response<ResponseBody> = api.deleteToken(grantType, serviceId, encryptedTokenInfo)
