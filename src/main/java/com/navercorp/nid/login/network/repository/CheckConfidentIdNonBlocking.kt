/*
 * Runs the confident-id check and reports it through the listener. It calls onStart on the main
 * thread, runs the request on the IO dispatcher, then calls onSuccess on the main thread. A null
 * listener skips both callbacks.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.network.api.NidApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listener.CheckConfidentIdListener

internal suspend fun checkConfidentIdNonBlocking(
    listener: CheckConfidentIdListener?,
    api: NidApi,
    encryptedId: String,
    serviceId: String,
    regDomain: String
) {
    withContext(Dispatchers.Main) {
        listener.notifyStart()
    }

    val response = withContext(Dispatchers.IO) {
        checkConfidentIdRequest(api, encryptedId, serviceId, regDomain)
    }

    NidLog.d("NidRepository", "checkConfidentId() | nonBlockingMethod | result : ${response.body()}")

    // The listener hears about success only when the response carries a body.
    withContext(Dispatchers.Main) {
        listener.notifySuccess(response)
    }
}
