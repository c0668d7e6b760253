/*
 * Builds the "token" login form from the token pair NidAccountManager keeps for the id, and posts
 * it to the login endpoint.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import login.service.LoginService
import nid.login.model.NidLoginResult

/**
 * Login with the simple-login token pair kept for the id.
 */
internal class GetLoginResultAndTokenBySimpleToken(private val repository: LoginService) {
    suspend fun execute(
        id: String,
        deviceId: String,
        locale: String,
        reason: LoginRequestReasonForStatistics?,
    ): NidLoginResult {
        repository.setLocale(locale)
        // With no token kept for the id, empty strings are sent rather than leaving the field out.
        val fields = mutableMapOf(
            "mode" to "token",
            "id" to id,
            "token" to NidAccountManager.getToken(id).orEmpty(),
            "token_secret" to NidAccountManager.getTokenSecret(id).orEmpty(),
            "uuid" to deviceId,
        )
        // The reason field appears only when a reason is passed.
        reason?.let { fields["reason"] = it.value }
        // A null answer becomes an all-null NidLoginResult.
        return repository.fetchTokenWithCode(LoginDefine.LOGIN_HOST + "/nidlogin.login", null, fields)
            ?: NidLoginResult(null, null, null, null)
    }
}
