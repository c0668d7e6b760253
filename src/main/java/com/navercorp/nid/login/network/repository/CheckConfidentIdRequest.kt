/*
 * Holds the single confident-id request used by both the blocking and the listener-based checks.
 * It does no dispatcher switch, so callers choose the thread.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.network.model.CheckConfidentIdDto
import retrofit2.Response

internal suspend fun checkConfidentIdRequest(
    api: NidApi,
    encryptedId: String,
    serviceId: String,
    regDomain: String
): Response<CheckConfidentIdDto> =
    api.checkConfidentId(encryptedId, serviceId, regDomain)
