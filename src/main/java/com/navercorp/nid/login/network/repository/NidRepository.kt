/*
 * Implements LoginService against the sign-in server. Login, logout and token-delete requests ask
 * apiFactory for a NidApi on each call, run on Dispatchers.IO, and have their JSON answers turned
 * into the service's model types. Requests from fetchUserProfile and fetchTokenWithCode go through
 * post, which merges extraParams, the caller's fields and default values, then reads the session
 * cookies from the answer's headers. Tokens, the session id, settings and the last account go to
 * the "nid_repository" preferences, while mode, loginType, failType, locale and extraParams live
 * only in this instance.
 */
package com.navercorp.nid.login.network.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.idp.domain.vo.NidIDPType
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.network.model.AdditionalUserInfo
import com.navercorp.nid.login.network.model.GetTokenLoginDto
import com.navercorp.nid.login.network.model.LoginInfo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import login.service.LoginService
import nid.login.model.DeleteTokenResult
import nid.login.model.LoginConfig
import nid.login.model.NidLoginInfo
import nid.login.model.NidLoginResult
import nid.login.model.LogoutResult
import nid.login.model.NidUserInfo
import nid.login.model.Profile
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The sign-in server and the login state kept for it: requests go to LoginDefine.LOGIN_HOST
 * through NidApi; the session, tokens and settings are kept in the app's preferences.
 */
class NidRepository(private val apiFactory: () -> NidApi = NidApi::create) : LoginService {

    /**
     * Fetched again on every use from NidAppContext.ctx, so that context must be set before any
     * value is read or written; Android returns the same instance for the same name within a
     * process.
     */
    private val prefs: SharedPreferences
        get() = NidAppContext.ctx.getSharedPreferences("nid_repository", Context.MODE_PRIVATE)

    /**
     * Locale sent with login requests when neither the fields nor extraParams give one; null falls
     * back to the device default.
     */
    private var locale: String? = null
    /**
     * mode and loginType are set by startLogin and cleared by initialize and cancelLogin.
     */
    private var mode: String = ""
    private var loginType: LoginType = LoginType.NONE
    /**
     * Last recorded failure: set by notifyLoginFailure and reset to NONE by resetAuthState and
     * cancelLogin; initialize leaves it and locale unchanged.
     */
    private var failType: LoginFailType = LoginFailType.NONE
    /**
     * Fields added to every post request; the request's own fields win on a clash.
     */
    private var extraParams: Map<String, String> = emptyMap()

    override fun initialize() {
        mode = ""
        loginType = LoginType.NONE
        extraParams = emptyMap()
    }

    override fun setLocale(locale: String?) {
        this.locale = locale
    }

    override fun setPreferredBrowser(browserPackage: String) {
        // Writes here use apply, so they reach disk asynchronously but are visible at once to
        // later reads of the same preferences.
        prefs.edit().putString("browser", browserPackage).apply()
    }

    override fun startLogin(mode: String, loginType: LoginType) {
        this.mode = mode
        this.loginType = loginType
    }

    /**
     * The session values come from the cookie manager's current cookies, not from preferences.
     */
    override fun getLoginConfig(): LoginConfig = LoginConfig(
        NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES),
        NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_JKL),
        NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_AUT),
    )

    override fun storeTokenWithExpiry(accessToken: String, tokenType: String, refreshToken: String, expiresInSeconds: Long) {
        prefs.edit()
            .putString("key_name", accessToken)
            .putString("key_e", tokenType)
            .putString("key_n", refreshToken)
            .putLong("key_time", expiresInSeconds)
            .apply()
    }

    override fun getAccessToken(): String? = prefs.getString("access_token", null)

    override fun storeAccessToken(accessToken: String) {
        prefs.edit().putString("access_token", accessToken).apply()
    }

    override fun getRefreshToken(): String? = prefs.getString("refresh_token", null)

    override fun storeRefreshToken(refreshToken: String) {
        prefs.edit().putString("refresh_token", refreshToken).apply()
    }

    /**
     * Reads the key_time value that storeTokenWithExpiry writes; 0 when none was stored.
     */
    override fun getTokenExpiryTime(): Long = prefs.getLong("key_time", 0)

    /**
     * Logout: the url is the logout address, meta the fields sent ("cookie" is sent as the Cookie
     * header).
     */
    override suspend fun reissueToken(url: String, meta: Map<String, String>): LogoutResult {
            // The "cookie" entry becomes the Cookie header and is dropped from the form fields; a
            // null header lets the NidApi interceptor add the kept sign-in cookies.
            val response = withContext(Dispatchers.IO) { apiFactory().logout(meta["cookie"], meta - "cookie") }
            val dto = parse(response)
            // Both parts are null when the body is missing or is not login JSON.
            return LogoutResult(dto?.loginInfo?.let(::toLoginInfo), dto?.additionalUserInfo?.let(::toUserInfo))
        }

    override suspend fun deleteToken(params: Map<String, String>): DeleteTokenResult {
            val response = withContext(Dispatchers.IO) {
                // Missing params default to grant_type "delete", the app's svc and an empty
                // token_info.
                apiFactory().deleteToken(params["grant_type"] ?: "delete", params["svc"] ?: LoginDefine.SVC, params["token_info"].orEmpty())
            }
            val dto = parse(response)
            val loginInfo = dto?.loginInfo?.let(::toLoginInfo)
            // A missing or unparsable answer gives false with null info.
            return DeleteTokenResult(loginInfo?.isSuccess == true, loginInfo)
        }

    /**
     * Forgets the simple-login account of the id on this device.
     */
    override suspend fun revokeToken(authCode: String): Unit {
            // The authCode argument is passed as the id of the account to remove.
            NidAccountManager.removeAccount(NidAppContext.ctx, authCode, true)
        }

    override fun resetAuthState() {
        failType = LoginFailType.NONE
        // In preferences only the two tokens are removed; the session id, cookies and settings
        // stay.
        prefs.edit().remove("access_token").remove("refresh_token").apply()
    }

    override fun logout() {
        NidLoginManager.clearLoginState()
    }

    override fun clearSession() {
        // Clears both the sign-in cookies and the session id that storeSessionId keeps.
        NidCookieManager.getInstance().removeNidCookie()
        prefs.edit().remove("session_id").apply()
    }

    override fun storeSessionId(sessionId: String) {
        prefs.edit().putString("session_id", sessionId).apply()
    }

    override fun notifyLoginFailure(error: LoginFailType) {
        failType = error
    }

    override suspend fun requestSession(code: String, state: String): Profile {
            val response = withContext(Dispatchers.IO) {
                // Sent straight through NidApi rather than post, so extraParams and the svctype,
                // locale and ver defaults are not added. The null cookie lets the interceptor add
                // the kept cookies.
                apiFactory().login(null, mapOf("mode" to "code", "code" to code, "state" to state))
            }
            val user = parse(response)?.additionalUserInfo
            // realname goes in as the raw string, not the "Y" check that toUserInfo applies; all
            // three are null without a parseable answer.
            return Profile(user?.id, user?.realname, user?.confidentialId)
        }

    override suspend fun fetchUserProfile(url: String, params: Map<String, String>): NidLoginResult = post(params, null)

    /**
     * A missing value reads as NONE's name. A stored name that matches no NidIDPType makes valueOf
     * throw, which also yields NONE.
     */
    override fun getIdpType(): NidIDPType =
        runCatching { NidIDPType.valueOf(prefs.getString("idp", NidIDPType.NONE.name)!!) }.getOrDefault(NidIDPType.NONE)

    override fun setClientSecret(clientSecret: String) {
        prefs.edit().putString("client_secret", clientSecret).apply()
    }

    /**
     * The account of the last answer, before the login is kept.
     */
    override fun updateUserInfo(id: String, nickname: String, email: String) {
        // LoginProcessAssociatedWithId passes the full id, the effective id and the id number
        // here.
        prefs.edit().putString("last_id", id).putString("last_effective_id", nickname).putString("last_id_no", email).apply()
    }

    override fun storeCredentials(clientId: String, loginMode: String) {
        prefs.edit().putString("client_id", clientId).putString("login_mode", loginMode).apply()
    }

    /**
     * A login request: postParams are the form fields; refreshToken, when given, is sent as the
     * Cookie header instead of the kept cookies.
     */
    override suspend fun fetchTokenWithCode(url: String, refreshToken: String?, postParams: Map<String, String>): NidLoginResult = post(postParams, refreshToken)

    /**
     * Keeps the login: only a successful one makes the account the logged-in one.
     */
    override fun saveLoginInfo(userInfo: NidUserInfo, loginInfo: NidLoginInfo) {
        // A failed login clears the kept login state rather than leaving an earlier account in
        // place.
        if (loginInfo.isSuccess) {
            NidLoginManager.saveLoginState(userInfo)
        } else {
            NidLoginManager.clearLoginState()
        }
    }

    override fun setUrlScheme(appId: String?) {
        // A null appId removes the key, as SharedPreferences.putString does with null.
        prefs.edit().putString("url_scheme", appId).apply()
    }

    override fun setExtraParams(params: Map<String, String>) {
        // Replaces the whole map rather than merging; initialize resets it to empty.
        extraParams = params
    }

    override fun cancelLogin() {
        // Unlike initialize, this also resets failType but keeps extraParams.
        mode = ""
        loginType = LoginType.NONE
        failType = LoginFailType.NONE
    }

    private suspend fun post(fields: Map<String, String>, cookie: String?): NidLoginResult {
        // Order matters: extraParams come first, the caller's fields go over them, then defaults
        // fill only keys still absent. For example, extraParams {locale=ko_KR} with fields
        // {mode=form} keep ko_KR and add svctype and ver.
        val all = HashMap<String, String>(extraParams)
        all.putAll(fields)
        all.putIfAbsent("svctype", LoginDefine.SVC)
        all.putIfAbsent("locale", locale ?: Locale.getDefault().toString())
        all.putIfAbsent("ver", LoginDefine.VERSION)
        // A non-null cookie is sent as the Cookie header in place of the kept cookies; null lets
        // the NidApi interceptor add them.
        val response = withContext(Dispatchers.IO) { apiFactory().login(cookie, all) }
        val dto = parse(response)
        NidLog.d(TAG, "login | code : ${dto?.loginInfo?.code}")
        // Session values are read from this answer's own headers, so an answer that sets no new
        // cookies yields no config.
        val cookies = NidCookieManager.getInstance().getCookieFromHeader(response.headers().toMultimap())
        // Each cookie string is cut at its first ';' and trimmed; the first that starts with name=
        // gives everything after its first '='. For name X, "X=ab=c; Path=/" yields "ab=c".
        fun cookie(name: String) = cookies.map { it.substringBefore(';').trim() }
            .firstOrNull { it.startsWith("$name=") }?.substringAfter('=')
        val config = LoginConfig(cookie(NidCookieManager.NID_SES), cookie(NidCookieManager.NID_JKL), cookie(NidCookieManager.NID_AUT))
        // loginConfig is kept only when the answer set a session cookie.
        return NidLoginResult(
            loginInfo = dto?.loginInfo?.let(::toLoginInfo),
            userInfo = dto?.additionalUserInfo?.let(::toUserInfo),
            loginConfig = config.takeIf { it.sessionKey != null },
            oauth = dto?.oauth,
            serverKey = dto?.rsaKey,
        )
    }

    private fun parse(response: Response<ResponseBody>): GetTokenLoginDto? {
        // The error body is read when there is no success body, so failure answers are parsed too;
        // string() consumes the body, so it can be read only once.
        val body = (response.body() ?: response.errorBody())?.string() ?: return null
        // A malformed or non-JSON body gives null instead of throwing.
        return runCatching { Gson().fromJson(body, GetTokenLoginDto::class.java) }.getOrNull()
    }

    /**
     * result is derived from the code; webViewUrl is kept only when inappView is exactly the
     * string "true".
     */
    private fun toLoginInfo(info: LoginInfo): NidLoginInfo = NidLoginInfo(
        result = LoginResult.LoginResultType.fromCode(info.code),
        code = info.code,
        primaryMessage = info.title,
        secondaryMessage = info.text,
        webViewUrl = if (info.inappView == "true") info.redirectUrl else null,
        timestamp = info.timestamp,
    )

    /**
     * Any "Y" flag becomes true; any other value, including null, is false.
     */
    private fun toUserInfo(user: AdditionalUserInfo): NidUserInfo {
        // A missing id gives an empty full id, and the effective id falls back to an empty string
        // when none can be derived.
        val fullId = user.id.orEmpty()
        return NidUserInfo(
            id = user.id,
            idNo = user.idNo,
            idType = user.idType,
            isJunior = user.junior == "Y",
            privateSign = user.privateSign,
            birthday = user.birthday,
            isAdult = user.adult == "Y",
            confidentialId = user.confidentialId,
            isRealName = user.realname == "Y",
            isGroup = user.isgroup,
            effectiveId = NaverAccount.getEffectiveIdFromFullId(fullId).orEmpty(),
            naverFullId = fullId,
        )
    }

    companion object {
        const val TAG = "NidRepository"

        /**
         * The format of the answers this server sends.
         */
        fun responseType(): Type = Type.JSON

        /**
         * A request that threw: the result records why.
         */
        fun handleError(result: LoginResult, e: Throwable) {
            // The exception's message, which may be null, becomes the result's message.
            NidLog.w(TAG, e.toString())
            result.setResultCode(ResponseData.ResponseDataStat.CONNECTION_FAIL, e.message)
        }

        /**
         * Same handling as handleError, for the ResponseData of a confident-id check.
         */
        fun checkConfidentIdBlocking(data: ResponseData, e: Throwable) {
            NidLog.w(TAG, e.toString())
            data.setResultCode(ResponseData.ResponseDataStat.CONNECTION_FAIL, e.message)
        }
    }
}
