package com.navercorp.nid.login.domain.usecase

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import login.service.LoginService
import nid.login.model.DeleteTokenResult
import nid.login.model.LoginResult2
import nid.login.model.LogoutResult

/*
 * LoginService's suspending calls, as Kotlin suspend functions (the interface declares them with
 * their Continuation, in Java).
 */

internal suspend fun LoginService.revokeToken(authCode: String): Unit =
    suspendCoroutineUninterceptedOrReturn { revokeToken(authCode, it) }

internal suspend fun LoginService.fetchTokenWithCode(url: String, refreshToken: String?, postParams: Map<String, String>): LoginResult2 =
    suspendCoroutineUninterceptedOrReturn { fetchTokenWithCode(url, refreshToken, postParams, it) }

internal suspend fun LoginService.reissueToken(url: String, meta: Map<String, String>): LogoutResult =
    suspendCoroutineUninterceptedOrReturn { reissueToken(url, meta, it) }

internal suspend fun LoginService.deleteToken(params: Map<String, String>): DeleteTokenResult =
    suspendCoroutineUninterceptedOrReturn { deleteToken(params, it) }
