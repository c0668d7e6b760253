/*
 * Runs the confident-id check on the IO dispatcher and returns the Retrofit response directly, or
 * null when the request throws an Exception. The caller suspends for the result instead of getting
 * listener callbacks.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.network.model.CheckConfidentIdDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun checkConfidentIdBlocking(
    api: NidApi,
    encryptedId: String,
    serviceId: String,
    regDomain: String
): Response<CheckConfidentIdDto>? =
    try {
        withContext(Dispatchers.IO) {
            checkConfidentIdRequest(api, encryptedId, serviceId, regDomain)
        }
    } catch (e: Exception) {
        NidLog.w("NidRepository", e)
        null
    }.also {
        NidLog.d("NidRepository", "checkConfidentId() | " +
            "blockingMethod | result : ${it?.body()}")
    }
