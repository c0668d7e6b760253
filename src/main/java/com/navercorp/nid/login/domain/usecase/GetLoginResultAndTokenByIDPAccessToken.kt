/*
 * Builds the "sns" login form from the provider's intent extras and posts it to the login
 * endpoint.
 */
package com.navercorp.nid.login.domain.usecase

import android.content.Intent
import com.navercorp.nid.login.LoginDefine
import login.service.LoginService
import nid.login.model.NidLoginResult

/**
 * Login with an identity provider's access token (the intent the provider returned carries
 * SNS_NAME and SNS_ACCESS_TOKEN).
 */
internal class GetLoginResultAndTokenByIDPAccessToken(private val repository: LoginService) {
    suspend fun execute(
        loginId: String,
        isAutomatically: Boolean,
        isNeedACT: Boolean,
        data: Intent?,
        id: String?,
        deviceId: String,
        locale: String,
    ): NidLoginResult {
        repository.setLocale(locale)
        // A null intent or a missing extra sends an empty string rather than leaving the field
        // out.
        val fields = mutableMapOf(
            "mode" to "sns",
            "uuid" to deviceId,
            "auto" to if (isAutomatically) "Y" else "N",
            "need_act" to if (isNeedACT) "Y" else "N",
            "sns_name" to data?.getStringExtra("SNS_NAME").orEmpty(),
            "sns_token" to data?.getStringExtra("SNS_ACCESS_TOKEN").orEmpty(),
        )
        // The id parameter is sent as the "otp" field, and only when it is non-null.
        id?.let { fields["otp"] = it }
        // A null answer becomes a NidLoginResult with every part null, so callers always get an
        // object.
        return repository.fetchTokenWithCode(LoginDefine.LOGIN_HOST + "/nidlogin.login", null, fields)
            ?: NidLoginResult(null, null, null, null)
    }
}
