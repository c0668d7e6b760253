/*
 * Delivers a parsed confident-id body to the listener; when the body is null, as on a non-2xx
 * reply, onSuccess is not called.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.network.model.CheckConfidentIdDto
import listener.CheckConfidentIdListener
import retrofit2.Response

internal fun CheckConfidentIdListener?.notifySuccess(
    response: Response<CheckConfidentIdDto>
) {
    response.body()?.let {
        this?.onSuccess(it)
    }
}
