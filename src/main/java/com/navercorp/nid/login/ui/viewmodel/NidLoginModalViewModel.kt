/*
 * Runs a login modal's three sign-in flows (id and password, id and password with a token, and an
 * identity-provider access token) and publishes their outcome through LiveData that the UI
 * observes. Each flow starts a coroutine in viewModelScope with NetworkErrorHandler attached and
 * checks connectivity first. It then runs the pre-login use case and fetches a result, and if that
 * result has user and login info it runs the save use cases in a fixed order. It ends in
 * afterLogin, which sets the error message, web view URL, completion flag or find-ID guide.
 * failedCount and loginType live across calls for the ViewModel's whole lifetime.
 */
package com.navercorp.nid.login.ui.viewmodel

import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.idp.domain.vo.NidIDPType
import com.navercorp.nid.legacy.util.NLoginGlobalString
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDependencyContainer
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenByIDPAccessToken
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenByIdPassword
import com.navercorp.nid.login.domain.usecase.GetLoginResultByIdPassword
import com.navercorp.nid.login.domain.usecase.LoadNidRSAKeyUseCase
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithId
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithOAuth
import com.navercorp.nid.login.domain.usecase.ProcessAfterLoginByLoginType
import com.navercorp.nid.login.domain.usecase.SaveCookieUseCase
import com.navercorp.nid.login.domain.usecase.SaveLoginResultUseCase
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.utils.NidNetworkUtil
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nid.login.model.NidLoginInfo

@Keep
class NidLoginModalViewModel : ViewModel() {
    /**
     * Assigned only in afterLogin, and only when a web view URL is published, so it holds the type
     * of the login that needs the web view; otherwise it stays null or keeps its last value.
     */
    var loginType: LoginType? = null
    /**
     * Counts BAD_REQUEST results across every flow; nothing shown resets it, so the find-ID guide
     * is scheduled once, when the count first reaches exactly 2.
     */
    private var failedCount = 0

    /**
     * Run first in every flow, before the network request, with the id, the chosen LoginType and
     * the broadcast sender.
     */
    private val processBeforeLoginByLoginType =
        SaveLoginResultUseCase(LoginDependencyContainer.repository)
    private val getLoginResultByIdPassword =
        GetLoginResultByIdPassword(LoginDependencyContainer.repository)
    private val getLoginResultAndTokenByIdPassword =
        GetLoginResultAndTokenByIdPassword(LoginDependencyContainer.repository)
    private val getLoginResultByIDPAccessToken =
        GetLoginResultAndTokenByIDPAccessToken(LoginDependencyContainer.repository)
    private val loginProcessAssociatedWithID =
        LoginProcessAssociatedWithId(LoginDependencyContainer.repository)
    private val saveCookieUseCase =
        SaveCookieUseCase(LoginDependencyContainer.repository)
    private val loginProcessAssociatedWithCredentials =
        LoginProcessAssociatedWithCredentials(LoginDependencyContainer.repository)
    private val loginProcessAssociatedWithOAuth =
        LoginProcessAssociatedWithOAuth(LoginDependencyContainer.repository)
    private val processAfterLoginByLoginType =
        ProcessAfterLoginByLoginType(LoginDependencyContainer.repository)
    private val loadNidRSAKey = LoadNidRSAKeyUseCase(LoginDependencyContainer.repository)
    /**
     * Passed as the coroutine context of each launch below, so an exception thrown by any use case
     * ends that flow and reaches this handler instead of crashing the app.
     */
    private val coroutineExceptionHandler = NetworkErrorHandler(this)

    private val _isLoginCompleted: MutableLiveData<Boolean> = MutableLiveData(false)
    private val _webViewUrl: MutableLiveData<String?> = MutableLiveData(null)
    private val _isGuideFindIdModal: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Starts as an empty string rather than null; afterLogin, isNetworkConnected and
     * NetworkErrorHandler all write to it.
     */
    internal val _errorMessage: MutableLiveData<String?> = MutableLiveData("")

    val errorMessage: LiveData<String?>
        get() = _errorMessage
    val webViewUrl: LiveData<String?>
        get() = _webViewUrl
    val isGuideFindIdModal: LiveData<Boolean>
        get() = _isGuideFindIdModal
    val isLoginCompleted: LiveData<Boolean>
        get() = _isLoginCompleted

    /**
     * Called last in each flow, from the viewModelScope coroutine, so every save step has finished
     * before the UI sees the result.
     */
    private fun afterLogin(loginType: LoginType, loginInfo: NidLoginInfo) {
        // 1. MobileWebview 처리
        if (!loginInfo.webViewUrl.isNullOrEmpty() && loginInfo.result.isNeedShowWebView()) {
            this.loginType = loginType
            _webViewUrl.value = loginInfo.webViewUrl
        } else {
            if (!loginInfo.hasErrorMessage) {
                // With no server-supplied message, a failed result falls back to the text of its
                // error code, read with the app context.
                if (!loginInfo.isSuccess && !loginInfo.hasErrorMessage) { // 에러 처리
                    _errorMessage.value = loginInfo.result.errorCode.getValue(NidAppContext.ctx)
                }
            } else {
                // When primaryMessage is non-empty, the secondaryMessage is shown, or the
                // primaryMessage when the secondary one is empty. When primaryMessage is empty,
                // only a non-empty secondaryMessage replaces the current message.
                if (loginInfo.primaryMessage.isNullOrEmpty()) {
                    if (!loginInfo.secondaryMessage.isNullOrEmpty()) {
                        _errorMessage.value = loginInfo.secondaryMessage
                    }
                } else {
                    _errorMessage.value = loginInfo.errorMessage
                }
            }
        }

        // Checked whether or not the web view branch ran, so a successful login that also needs a
        // web view still marks completion.
        if (loginInfo.isSuccess) {
            _isLoginCompleted.value = true
        } else {
            // Only BAD_REQUEST counts as a failure here; other failure types leave failedCount
            // unchanged. For example, the first BAD_REQUEST makes it 1 and shows nothing, the
            // second makes it 2 and shows the guide after the delay, and the third makes it 3 and
            // shows nothing more.
            if (loginInfo.result == LoginResult.LoginResultType.BAD_REQUEST) {
                failedCount++
                if (failedCount == 2) {
                    // After the second failed attempt, show the find-ID guide with a delay
                    viewModelScope.launch {
                        // Three seconds in milliseconds; the coroutine belongs to viewModelScope,
                        // so the guide is never shown if the ViewModel is cleared first.
                        delay(3000)
                        _isGuideFindIdModal.value = true
                    }
                }
            }
        }
    }

    /**
     * 네트워크 연결 상태 체크 및 결과 알림
     */
    private fun isNetworkConnected(): Boolean {
        // On false it also publishes the network error text; callers then return from their
        // coroutine before any use case runs.
        val isConnected = NidNetworkUtil.isDataConnected()
        if (!isConnected) {
            _errorMessage.value =
                NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getValue(NidAppContext.ctx)
        }
        return isConnected
    }

    fun isAlreadySimpleLoginMaximum(id: String): Boolean {
        // True when NidAccountManager reports that this id cannot be added as another simple-login
        // account.
        return !NidAccountManager.isAbleAddingSimpleLoginAccount(NidAppContext.ctx, id)
    }

    fun isInstalledExternalStorage(): Boolean {
        // Always false, whatever the device.
        return false
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so the coroutine machinery finds it in a
     * launch context and calls handleException when a flow throws.
     */
    class NetworkErrorHandler(private val viewModel: NidLoginModalViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only an unresolved host becomes the network error message; any other exception ends
            // the flow without changing any LiveData.
            if (exception is UnknownHostException) {
                viewModel._errorMessage.value =
                    NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getValue(NidAppContext.ctx)
            }
        }
    }

    /**
     * isAutomatically chooses LoginType.AUTO (the default) or NORMAL, and it is also passed to the
     * request itself.
     */
    fun login(
        id: String,
        password: String,
        deviceId: String,
        serial: String?,
        locale: String,
        isAutomatically: Boolean = true,
        broadcastSender: NidBroadcastSender
    ) {
        NidLog.d(TAG, "called login(id, password, deviceId, otp, locale)")
        NidLog.d(TAG, "login(id, password, deviceId, otp, locale) | id : $id")
        // The password is never written to the log; only a mask is.
        NidLog.d(TAG, "login(id, password, deviceId, otp, locale) | password : ****")
        viewModelScope.launch(context = coroutineExceptionHandler) {
            if (!isNetworkConnected()) return@launch
            val loginType = if (isAutomatically) LoginType.AUTO else LoginType.NORMAL

            processBeforeLoginByLoginType.execute(id, loginType, broadcastSender)

            // A fresh RSA key is loaded on every attempt and passed with the credentials to the
            // id/password request.
            val nidRSAKeyResponse = loadNidRSAKey.execute()
            val getLoginWithId = getLoginResultByIdPassword.execute(
                id,
                password,
                nidRSAKeyResponse,
                deviceId,
                serial,
                locale,
                isAutomatically
            )
            NidLog.d(TAG, "result.loginInfo : ${getLoginWithId.loginInfo}")
            NidLog.d(TAG, "result.userInfo : ${getLoginWithId.userInfo}")
            NidLog.d(TAG, "result.rsaKey : ${getLoginWithId.loginConfig}")
            // If either userInfo or loginInfo is missing, the coroutine ends here: no save step
            // runs, afterLogin is skipped, and no LiveData changes, not even the error message.
            val userInfo = getLoginWithId.userInfo ?: return@launch
            val loginInfo = getLoginWithId.loginInfo ?: return@launch
            // SAVE UserInfo
            loginProcessAssociatedWithID.execute(userInfo)

            // SAVE RSA Key
            saveCookieUseCase.execute(getLoginWithId.loginConfig)

            // SAVE CREDENTIALS
            loginProcessAssociatedWithCredentials.execute(
                loginType = loginType,
                userInfo = userInfo,
                loginInfo = loginInfo
            )

            // Save OAUTH
            loginProcessAssociatedWithOAuth.execute(
                id,
                loginType,
                loginInfo,
                userInfo,
                getLoginWithId.oauth
            )

            // Runs after the user info, cookie, credentials and OAuth steps, and before afterLogin
            // publishes anything.
            processAfterLoginByLoginType.execute(
                id,
                loginType,
                loginInfo,
                userInfo,
                broadcastSender
            )

            // 로그인 결과 분기
            afterLogin(loginType, loginInfo)
        }
    }

    /**
     * Same step order as login, but the request also carries extra, reason and encryptId (true by
     * default), and the result's oauth is logged.
     */
    fun loginAndGetToken(
        id: String,
        password: String,
        deviceId: String,
        serial: String?,
        extra: String?,
        locale: String,
        reason: LoginRequestReasonForStatistics? = null,
        isNoForward: Boolean,
        encryptId: Boolean = true,
        broadcastSender: NidBroadcastSender
    ) {
        NidLog.d(TAG, "called loginAndGetToken()")
        viewModelScope.launch(context = coroutineExceptionHandler) {
            if (!isNetworkConnected()) return@launch
            // isNoForward picks GET_TOKEN_NOCOOKIE over GET_TOKEN; the credentials step below is
            // also given !isNoForward as its first argument, unlike the other two flows.
            val loginType =
                if (isNoForward) LoginType.GET_TOKEN_NOCOOKIE else LoginType.GET_TOKEN
            processBeforeLoginByLoginType.execute(id, loginType, broadcastSender)

            val nidRSAKeyResponse = loadNidRSAKey.execute()
            val getLoginAndToken = getLoginResultAndTokenByIdPassword.execute(
                id,
                password,
                nidRSAKeyResponse,
                deviceId,
                serial,
                extra,
                locale,
                reason,
                isNoForward,
                encryptId
            )
            NidLog.d(TAG, "result.loginInfo : ${getLoginAndToken.loginInfo}")
            NidLog.d(TAG, "result.userInfo : ${getLoginAndToken.userInfo}")
            NidLog.d(TAG, "result.oauth : ${getLoginAndToken.oauth}")
            NidLog.d(TAG, "result.rsaKey : ${getLoginAndToken.loginConfig}")

            // As in login, a missing userInfo or loginInfo ends the flow silently, with no message
            // and no failure counted.
            val userInfo = getLoginAndToken.userInfo ?: return@launch
            val loginInfo = getLoginAndToken.loginInfo ?: return@launch

            // SAVE UserInfo
            loginProcessAssociatedWithID.execute(userInfo)

            // SAVE RSA Key
            saveCookieUseCase.execute(getLoginAndToken.loginConfig)

            // SAVE CREDENTIALS
            loginProcessAssociatedWithCredentials.execute(
                !isNoForward,
                loginType,
                userInfo,
                loginInfo
            )

            // Save OAUTH
            loginProcessAssociatedWithOAuth.execute(
                id,
                loginType,
                loginInfo,
                userInfo,
                getLoginAndToken.oauth
            )

            processAfterLoginByLoginType.execute(
                id,
                loginType,
                loginInfo,
                userInfo,
                broadcastSender
            )

            // 로그인 결과 분기
            afterLogin(loginType, loginInfo)
        }
    }

    /**
     * The login sheet's login: a login that keeps its cookies and asks for a token; a sheet opened
     * because the login expired says so as the request's reason.
     */
    fun loginAndGetToken(
        id: String,
        enc: String,
        uniqueDeviceId: String,
        uniqueDeviceIdCyneMex: String,
        otp: String?,
        locale: String,
        isExtendedLoginExpiration: Boolean,
        broadcastSender: NidBroadcastSender
    ) = loginAndGetToken(
        id = id,
        password = enc,
        deviceId = uniqueDeviceId,
        serial = uniqueDeviceIdCyneMex,
        extra = otp,
        locale = locale,
        reason = if (isExtendedLoginExpiration) LoginRequestReasonForStatistics.EXPIRED_LOGIN else LoginRequestReasonForStatistics.LOGIN_BUTTON,
        isNoForward = false,
        broadcastSender = broadcastSender
    )

    /**
     * The id parameter goes only to the token request; every other step gets the fixed loginId
     * below instead.
     */
    fun loginByIDPAccessToken(
        isAutomatically: Boolean,
        isNeedACT: Boolean,
        data: Intent?,
        id: String?,
        deviceId: String,
        locale: String,
        broadcastSender: NidBroadcastSender
    ) {
        NidLog.d(TAG, "called loginByIDPAccessToken()")
        viewModelScope.launch(context = coroutineExceptionHandler) {
            if (!isNetworkConnected()) return@launch
            // Always SNS_LOGIN, whatever isAutomatically says; isAutomatically only reaches the
            // token request.
            val loginType = LoginType.SNS_LOGIN
            val loginId = ""

            // Unlike the id/password flows, no RSA key is loaded here; the loginConfig saved later
            // comes from the token response.
            processBeforeLoginByLoginType.execute(loginId, loginType, broadcastSender)

            // The Intent returned by the identity provider is handed over unchanged, together with
            // isNeedACT and the optional id.
            val loginIDAccessToken = getLoginResultByIDPAccessToken.execute(
                loginId,
                isAutomatically,
                isNeedACT,
                data,
                id,
                deviceId,
                locale
            )
            NidLog.d(TAG, "userInfo : ${loginIDAccessToken.userInfo}")
            NidLog.d(TAG, "loginInfo : ${loginIDAccessToken.loginInfo}")
            NidLog.d(TAG, "oauth : ${loginIDAccessToken.oauth}")
            NidLog.d(TAG, "rsaKey : ${loginIDAccessToken.loginConfig}")
            // A missing userInfo or loginInfo stops the flow before any save step, as in the
            // id/password flows.
            val userInfo = loginIDAccessToken.userInfo ?: return@launch
            val loginInfo = loginIDAccessToken.loginInfo ?: return@launch
            // SAVE UserInfo
            loginProcessAssociatedWithID.execute(userInfo)

            // SAVE RSA Key
            saveCookieUseCase.execute(loginIDAccessToken.loginConfig)

            // SAVE CREDENTIALS
            loginProcessAssociatedWithCredentials.execute(
                loginType = loginType,
                userInfo = userInfo,
                loginInfo = loginInfo
            )

            // Save OAUTH
            loginProcessAssociatedWithOAuth.execute(
                loginId,
                loginType,
                loginInfo,
                userInfo,
                loginIDAccessToken.oauth
            )

            // Receives loginId, not the id parameter, like the pre-login and OAuth steps.
            processAfterLoginByLoginType.execute(
                loginId,
                loginType,
                loginInfo,
                userInfo,
                broadcastSender
            )

            // 로그인 결과 분기
            afterLogin(loginType, loginInfo)
        }
    }

    /**
     * Maps the provider name the result Intent carries under "SNS_NAME" to a NidIDPType. A null
     * Intent, a missing extra or any other string gives NONE.
     */
    fun parseIdpTypeFromResult(data: Intent?): NidIDPType {
        if (data == null) {
            return NidIDPType.NONE
        }

        val snsType = data.getStringExtra("SNS_NAME")

        // The comparison is exact and case-sensitive against the enum constant names, so "LINE"
        // gives LINE but "line" gives NONE.
        if (snsType == NidIDPType.GOOGLE.name) {
            return NidIDPType.GOOGLE
        }
        if (snsType == NidIDPType.LINE.name) {
            return NidIDPType.LINE
        }
        if (snsType == NidIDPType.FACEBOOK.name) {
            return NidIDPType.FACEBOOK
        }

        return NidIDPType.NONE
    }

    companion object {
        /**
         * Tag used by every log call in this ViewModel.
         */
        const val TAG = "NidLoginModalViewModel"
    }
}
