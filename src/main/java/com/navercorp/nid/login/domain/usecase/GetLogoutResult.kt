/*
 * Posts a logout form to the logout endpoint through the repository's reissueToken call.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import login.service.LoginService
import nid.login.model.LogoutResult

/**
 * Ends the session of the given cookie on the server.
 */
internal class GetLogoutResult(private val repository: LoginService) {
    suspend fun execute(cookie: String?, reason: LoginRequestReasonForStatistics?): LogoutResult {
        val meta = mutableMapOf("svctype" to LoginDefine.SVC)
        // cookie and reason are added only when given, while svctype is always sent.
        cookie?.let { meta["cookie"] = it }
        reason?.let { meta["reason"] = it.value }
        // A null answer becomes LogoutResult(null, null).
        return repository.reissueToken(LoginDefine.LOGIN_HOST + "/nidlogin.logout", meta) ?: LogoutResult(null, null)
    }
}
