/*
 * Builds the "form" login without get_token, so no token pair is requested, and posts it to the
 * login endpoint.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.LoginDefine
import login.service.LoginService
import nid.login.model.LoginConfig
import nid.login.model.NidLoginResult

/**
 * Login with id and password (no simple-login token asked for).
 */
internal class GetLoginResultByIdPassword(private val repository: LoginService) {
    suspend fun execute(
        id: String,
        password: String,
        session: LoginConfig?,
        deviceId: String,
        serial: String?,
        locale: String,
        isAutomatically: Boolean,
    ): NidLoginResult {
        repository.setLocale(locale)
        // auto is "Y" or "N" from isAutomatically, and serial is added only when non-null.
        val fields = mutableMapOf(
            "mode" to "form",
            "id" to id,
            "pw" to password,
            "uuid" to deviceId,
            "auto" to if (isAutomatically) "Y" else "N",
        )
        serial?.let { fields["serial"] = it }
        // A null answer becomes an all-null NidLoginResult.
        return repository.fetchTokenWithCode(LoginDefine.LOGIN_HOST + "/nidlogin.login", null, fields)
            ?: NidLoginResult(null, null, null, null)
    }
}
