/*
 * Deletes a token on the IO dispatcher and copies the reply into the given LoginResult, reading it
 * as XML content or as JSON depending on responseType(). A failed request and a failed JSON parse
 * both go to handleError with the same result. processAfterLogout always runs afterwards.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import com.google.gson.Gson
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.network.model.DeleteTokenDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun NidRepository.Companion.deleteTokenResultHandler(
    api: NidApi,
    grantType: String,
    serviceId: String,
    encryptedTokenInfo: String,
    result: LoginResult,
    context: Context,
    nidClientSecret: String?
): Result<Response<ResponseBody>> =
    runCatching {
        withContext(Dispatchers.IO) {
            deleteTokenRequest(api, grantType, serviceId, encryptedTokenInfo)
        }
    }.onSuccess { response ->
        if (responseType() == Type.XML) {
            // Falls back to the error body when the success body is null, so a non-2xx reply still
            // yields content.
            val content = if (response.body() != null) {
                response.body()
            } else {
                response.errorBody()
            }?.string()
            result.responseData = ResponseData().apply {
                setContent(content, response.headers().toMultimap())
            }
        } else {
            // This inner runCatching keeps a parse failure out of the returned Result, which
            // reflects only whether the request itself succeeded.
            runCatching {
                val dataObject = Gson().fromJson(
                    (if (response.body() != null) response.body() else response.errorBody())?.string(),
                    DeleteTokenDto::class.java)
                result.setLoginResultData(dataObject.loginInfo)
                result.setLoginResultData(dataObject.additionalUserInfo)
            }.onFailure { handleError(result, it) }
        }
    }.onFailure { handleError(result, it) }.also {
        result.processAfterLogout(context, false, false, nidClientSecret, null)
    }
