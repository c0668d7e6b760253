/*
 * Sends form, token, second-authentication and logout requests to the sign-in server and turns the
 * answers into the LoginResult the screens read. Each public login method builds its field map and
 * hands it to login. login adds the device uuid and locale, posts to the /nidlogin.login path on
 * LOGIN_HOST through the shared repository, and passes the answer to apply. apply stores what the
 * LoginType allows through the use cases and fills the LoginResult before onResult. Each coroutine
 * runs on Dispatchers.Main with a LoginExceptionHandler built from the same LoginResult and
 * callback, so a thrown error skips onResult and goes to that handler.
 */
package com.navercorp.nid.login.api

import android.content.Context
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.LoginDependencyContainer
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.domain.usecase.GetLogoutResult
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithId
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithOAuth
import com.navercorp.nid.login.domain.usecase.SaveCookieUseCase
import com.navercorp.nid.login.network.repository.LoginExceptionHandler
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nid.login.model.NidLoginResult

/**
 * The callback-style login requests of the SDK's screens. Each runs on the main thread around its
 * request: onRequestStart, then onResult with the LoginResult (or onExceptionOccured).
 */
object NaverLoginConnection {

    private fun launch(loginResult: LoginResult, callback: NaverLoginConnectionCallBack?, block: suspend CoroutineScope.() -> Unit) {
        // Each request gets a new scope that nothing here cancels, and the handler is the only
        // thing that catches what block throws.
        CoroutineScope(Dispatchers.Main).launch(
            LoginExceptionHandler(CoroutineExceptionHandler, loginResult, callback),
            block = block,
        )
    }

    /**
     * Keeps what a login answered (as its type asks) and fills the LoginResult.
     */
    private fun apply(context: Context, type: LoginType, result: NidLoginResult, loginResult: LoginResult) {
        val repository = LoginDependencyContainer.repository
        val userInfo = result.userInfo
        val loginInfo = result.loginInfo
        // No loginInfo, as after a null repository answer, means UNKNOWN_FAIL and nothing is
        // stored.
        if (loginInfo == null) {
            loginResult.setLoginResultCode(LoginResult.LoginResultType.UNKNOWN_FAIL)
            return
        }
        loginResult.setLoginResultCode(loginInfo.result)
        loginResult.mLoginResultInfo.mResultCode = loginInfo.code
        loginResult.mLoginResultInfo.mResultTitle = loginInfo.primaryMessage
        loginResult.mLoginResultInfo.mResultText = loginInfo.secondaryMessage
        loginResult.mLoginResultInfo.mInAppViewUrl = loginInfo.webViewUrl
        // With loginInfo but no userInfo, the codes and messages are filled but no account, token
        // or cookie is kept.
        userInfo ?: return
        loginResult.mAccountInfo.mNaverFullId = userInfo.naverFullId
        loginResult.mAccountInfo.mEffectiveId = userInfo.effectiveId
        loginResult.mAccountInfo.mIdNo = userInfo.idNo
        loginResult.mAccountInfo.mIdType = userInfo.idType
        loginResult.mToken = result.oauth?.token
        loginResult.mTokenSecret = result.oauth?.tokenSecret
        // The order is id, cookies, credentials, OAuth, then broadcast; cookies are saved only for
        // types with isSaveResult, so GET_TOKEN_NOCOOKIE and XID keep none.
        LoginProcessAssociatedWithId(repository).execute(userInfo)
        if (type.isSaveResult) SaveCookieUseCase(repository).execute(result.loginConfig)
        LoginProcessAssociatedWithCredentials(repository).execute(true, type, userInfo, loginInfo)
        LoginProcessAssociatedWithOAuth(repository).execute(userInfo.naverFullId, type, loginInfo, userInfo, result.oauth)
        // The finish broadcast needs both a successful answer and a saving type: a successful
        // NORMAL login broadcasts, a successful GET_TOKEN_NOCOOKIE login does not.
        if (loginInfo.isSuccess && type.isSaveResult) NidBroadcastSender(context).sendLoginFinished()
    }

    private fun login(context: Context, type: LoginType, id: String?, fields: Map<String, String>, callback: NaverLoginConnectionCallBack?) {
        val loginResult = LoginResult()
        launch(loginResult, callback) {
            callback?.onRequestStart(type, id)
            // With map +, the right side wins on a duplicate key, so uuid and locale always come
            // from DeviceUtil even if the fields already hold them.
            val all = fields + mapOf("uuid" to DeviceUtil.getUniqueDeviceId(context), "locale" to DeviceUtil.getLocale(context))
            // A null answer becomes an empty NidLoginResult, which apply turns into UNKNOWN_FAIL.
            val result = LoginDependencyContainer.repository.fetchTokenWithCode(LoginDefine.LOGIN_HOST + "/nidlogin.login", null, all)
                ?: NidLoginResult(null, null, null, null)
            apply(context, type, result, loginResult)
            callback?.onResult(type, id, loginResult)
        }
    }

    @JvmStatic
    fun requestLogin(
        context: Context,
        loginType: LoginType?,
        id: String,
        pw: String,
        encryptedPw: String?,
        otp: String?,
        disableSaveId: Boolean,
        isAutoLogin: Boolean,
        entryPoint: NidLoginEntryPoint?,
        callback: NaverLoginConnectionCallBack?,
    ) {
        // An explicit loginType wins; otherwise isAutoLogin picks AUTO over NORMAL.
        val type = loginType ?: if (isAutoLogin) LoginType.AUTO else LoginType.NORMAL
        login(context, type, id, mapOf(
            "mode" to "form", "id" to id, "pw" to pw, "otp" to otp.orEmpty(),
            "referrer" to entryPoint?.type?.value.orEmpty(),
        ), callback)
    }

    @JvmStatic
    fun requestGetTokenLogin(
        context: Context,
        id: String,
        pw: String,
        encryptedPw: String?,
        otp: String?,
        isSimpleId: Boolean,
        disableSaveId: Boolean,
        isNoForward: Boolean,
        entryPoint: NidLoginEntryPoint?,
        callback: NaverLoginConnectionCallBack?,
        extra: Map<String, String>?,
    ) {
        // isNoForward sets both the type and the nocookie field: true gives GET_TOKEN_NOCOOKIE
        // with nocookie=Y, and that type keeps no cookies.
        val type = if (isNoForward) LoginType.GET_TOKEN_NOCOOKIE else LoginType.GET_TOKEN
        // extra is added last, so its keys replace fixed fields of the same name; for example, an
        // extra referrer overrides the entryPoint's.
        login(context, type, id, mapOf(
            "mode" to "form", "id" to id, "pw" to pw, "otp" to otp.orEmpty(), "get_token" to "Y",
            "nocookie" to if (isNoForward) "Y" else "N",
            "referrer" to entryPoint?.type?.value.orEmpty(),
        ) + extra.orEmpty(), callback)
    }

    @JvmStatic
    fun requestLoginByToken(
        context: Context,
        id: String,
        token: String?,
        tokenSecret: String?,
        isAuthOnly: Boolean,
        entryPoint: NidLoginEntryPoint?,
        callback: NaverLoginConnectionCallBack?,
        extra: Map<String, String>?,
    ) {
        // A null token or secret goes out as an empty string; TOKEN saves the result and keeps the
        // id as a simple-login account.
        login(context, LoginType.TOKEN, id, mapOf(
            "mode" to "token", "id" to id, "token" to token.orEmpty(), "token_secret" to tokenSecret.orEmpty(),
            "referrer" to entryPoint?.type?.value.orEmpty(),
        ) + extra.orEmpty(), callback)
    }

    /**
     * The second authentication a page asked for: the same id logs in again through the page's
     * address.
     */
    @JvmStatic
    fun request2ndAuth(
        context: Context,
        url: String,
        id: String?,
        loginType: LoginType?,
        isAuthOnly: Boolean,
        entryPoint: NidLoginEntryPoint?,
        callback: NaverLoginConnectionCallBack?,
    ) {
        // A null id is sent as an empty string but reported to the callback as null; without a
        // loginType the answer is kept as NORMAL.
        login(context, loginType ?: LoginType.NORMAL, id, mapOf(
            "mode" to "2nd_auth", "id" to id.orEmpty(), "url" to url,
            "referrer" to entryPoint?.type?.value.orEmpty(),
        ), callback)
    }

    /**
     * Logs the cookie's session out on the server and here; with isDeleteToken the id's
     * simple-login account is forgotten too.
     */
    @JvmStatic
    fun requestLogout(
        context: Context,
        cookie: String?,
        id: String?,
        isAuto: Boolean,
        isDeleteToken: Boolean,
        callback: NaverLoginConnectionCallBack?,
        extra: Map<String, String>?,
    ) {
        val loginResult = LoginResult()
        launch(loginResult, callback) {
            // Logout reports type NONE both at the start and at the end.
            callback?.onRequestStart(LoginType.NONE, id)
            NidBroadcastSender(context).sendLogoutStarted(id)
            val result = GetLogoutResult(LoginDependencyContainer.repository).execute(cookie, null)
            // The result code is the server's, or UNKNOWN_FAIL when the server sent no loginInfo.
            loginResult.setLoginResultCode(result.loginInfo?.result ?: LoginResult.LoginResultType.UNKNOWN_FAIL)
            // Only the current account's local state is cleared: a null id counts as the current
            // one, while logging out another id leaves the present session in place.
            if (id == null || id == NidLoginManager.getNaverFullId()) {
                NidLoginManager.clearLoginState()
            }
            if (isDeleteToken && id != null) {
                NidAccountManager.removeAccount(context, id, true)
            }
            // Once the request returns, the finish broadcast is sent whatever the result code.
            NidBroadcastSender(context).sendLogoutFinished()
            callback?.onResult(LoginType.NONE, id, loginResult)
        }
    }
}
