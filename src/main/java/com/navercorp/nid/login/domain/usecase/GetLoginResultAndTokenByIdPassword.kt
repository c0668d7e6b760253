/*
 * Builds the "form" login with get_token=Y, so the answer also carries a token pair, and posts it
 * to the login endpoint.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import login.service.LoginService
import nid.login.model.LoginConfig
import nid.login.model.NidLoginResult

/**
 * Login with id and password that also asks for a simple-login token pair; isNoForward asks the
 * server for no session cookies.
 */
internal class GetLoginResultAndTokenByIdPassword(private val repository: LoginService) {
    suspend fun execute(
        id: String,
        password: String,
        session: LoginConfig?,
        deviceId: String,
        serial: String?,
        extra: String?,
        locale: String,
        reason: LoginRequestReasonForStatistics?,
        isNoForward: Boolean,
        encryptId: Boolean,
    ): NidLoginResult {
        // The locale goes to the repository before the request is built.
        repository.setLocale(locale)
        val fields = mutableMapOf(
            "mode" to "form",
            "id" to id,
            "pw" to password,
            "uuid" to deviceId,
            "get_token" to "Y",
            "nocookie" to if (isNoForward) "Y" else "N",
        )
        // Optional fields are added only when given: serial as "serial", extra as "otp", and the
        // reason's value as "reason".
        serial?.let { fields["serial"] = it }
        extra?.let { fields["otp"] = it }
        reason?.let { fields["reason"] = it.value }
        // No answer maps to an all-null NidLoginResult instead of null.
        return repository.fetchTokenWithCode(LoginDefine.LOGIN_HOST + "/nidlogin.login", null, fields)
            ?: NidLoginResult(null, null, null, null)
    }
}
