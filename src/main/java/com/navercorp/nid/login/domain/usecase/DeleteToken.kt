/*
 * Builds the token-deletion form and returns the server's answer.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.LoginDefine
import login.service.LoginService
import nid.login.model.DeleteTokenResult

/**
 * Asks the server to drop a simple-login token pair.
 */
internal class DeleteToken(private val repository: LoginService) {
    /**
     * grant_type is "delete_logout" for a logout, else "delete". token_info joins the three parts
     * with colons, e.g. "t:s:d". A null answer becomes DeleteTokenResult(false, null).
     */
    suspend fun execute(token: String, tokenSecret: String, deviceId: String, isTokenLogout: Boolean): DeleteTokenResult =
        repository.deleteToken(
            mapOf(
                "grant_type" to if (isTokenLogout) "delete_logout" else "delete",
                "svc" to LoginDefine.SVC,
                "token_info" to "$token:$tokenSecret:$deviceId",
            )
        ) ?: DeleteTokenResult(false, null)
}
