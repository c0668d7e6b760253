/*
 * Backs a simple-login modal: it lists saved accounts for quick sign-in and runs token login,
 * logout and token deletion as coroutines in viewModelScope through use cases built from
 * LoginDependencyContainer.repository. Results reach the screen only through LiveData: the sorted
 * account list, a completion flag, a web-view URL, error text and an expired-token flag. Each
 * login, logout or deletion that finishes its steps calls fetchSimpleLoginIdList again, so the
 * list follows the stored accounts. After an expired-token or web-view outcome, the observer reads
 * the plain id, loginType, isAuthOnly and message properties, which afterLogin fills before it
 * changes that LiveData.
 */
package com.navercorp.nid.login.ui.viewmodel

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.util.NLoginGlobalString
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDependencyContainer
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.api.LoginRequestReasonForStatistics
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.domain.usecase.ClearCookieUseCase
import com.navercorp.nid.login.domain.usecase.ClearLoginStateUseCase
import com.navercorp.nid.login.domain.usecase.DeleteToken
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenBySimpleToken
import com.navercorp.nid.login.domain.usecase.GetLogoutResult
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithId
import com.navercorp.nid.login.domain.usecase.ProcessAfterLoginByLoginType
import com.navercorp.nid.login.domain.usecase.ResetSessionUseCase
import com.navercorp.nid.login.domain.usecase.SaveCookieUseCase
import com.navercorp.nid.login.domain.usecase.SaveLoginResultUseCase
import com.navercorp.nid.login.domain.usecase.SuspendUpdateUseCase
import nid.login.model.NidLoginInfo
import nid.login.model.SimpleLoginId
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.utils.NidNetworkUtil
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@Keep
class NidSimpleLoginModalViewModel : ViewModel() {
    /**
     * Every use case gets the same shared repository, so they all act on one login state; the
     * order in which they run is set by loginByToken and logout, not here.
     */
    private val processBeforeLoginByLoginType = SaveLoginResultUseCase(LoginDependencyContainer.repository)
    private val getLoginResultAndTokenBySimpleToken = GetLoginResultAndTokenBySimpleToken(LoginDependencyContainer.repository)
    private val loginProcessAssociatedWithID = LoginProcessAssociatedWithId(LoginDependencyContainer.repository)
    private val saveCookieUseCase = SaveCookieUseCase(LoginDependencyContainer.repository)
    private val loginProcessAssociatedWithCredentials = LoginProcessAssociatedWithCredentials(LoginDependencyContainer.repository)
    private val processAfterLoginByLoginType = ProcessAfterLoginByLoginType(LoginDependencyContainer.repository)
    private val getLogoutResult = GetLogoutResult(LoginDependencyContainer.repository)
    private val logoutPreProcessAssociatedWithCredentials = ClearCookieUseCase(LoginDependencyContainer.repository)
    private val logoutPostProcessAssociatedWithCredentials = ClearLoginStateUseCase(LoginDependencyContainer.repository)
    private val logoutPostProcessAssociatedWithID = ResetSessionUseCase(LoginDependencyContainer.repository)
    private val removeAccount = SuspendUpdateUseCase(LoginDependencyContainer.repository)
    private val deleteToken = DeleteToken(LoginDependencyContainer.repository)

    /**
     * Both handlers are built with the CoroutineExceptionHandler companion key, so either one can
     * be passed to launch. The default one drops the exception silently; the network one turns it
     * into error text.
     */
    private val coroutineExceptionHandler = DefaultExceptionHandler(CoroutineExceptionHandler)
    private val coroutineExceptionHandlerWithErrorMessage = NetworkExceptionHandler(CoroutineExceptionHandler,this)
    /**
     * These four properties are filled only by afterLogin, and only in its web-view and
     * expired-token branches. An observer should read them when webViewUrl or isExpiredToken
     * changes.
     */
    var id: String? = null
    var loginType: LoginType? = null
    var isAuthOnly = false
    var message: String? = null

    private val _simpleLoginIdList = MutableLiveData<List<SimpleLoginId>>(listOf())
    val simpleLoginIdList: LiveData<List<SimpleLoginId>>
        get() = _simpleLoginIdList
    private val _isLoginCompleted = MutableLiveData(false)
    val isLoginCompleted: LiveData<Boolean>
        get() = _isLoginCompleted

    private val _webViewUrl = MutableLiveData<String?>(null)
    val webViewUrl: LiveData<String?>
        get() = _webViewUrl
    private val _errorMessage = MutableLiveData("")
    val errorMessage: LiveData<String>
        get() = _errorMessage

    private val _isExpiredToken = MutableLiveData(false)
    val isExpiredToken: LiveData<Boolean>
        get() = _isExpiredToken


    companion object {
        const val TAG = "NidSimpleLoginModalViewModel"
    }

    /**
     * Puts entries with isAccountListed false before listed ones.
     */
    class IdComparator<T> : Comparator<SimpleLoginId> {
        override fun compare(
            a: SimpleLoginId,
            b: SimpleLoginId
        ): Int {
            return compareValues(a.isAccountListed, b.isAccountListed)
        }
    }

    /**
     * Arguments are swapped, so newer token timestamps come first.
     */
    class TimestampComparator<T> : Comparator<SimpleLoginId> {
        override fun compare(
            a: SimpleLoginId,
            b: SimpleLoginId
        ): Int {
            return compareValues(b.tokenCreatedTimeStamp, a.tokenCreatedTimeStamp)
        }
    }

    /**
     * UnknownHostException produces the network message; every other exception shows a generic
     * message.
     */
    class NetworkExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: NidSimpleLoginModalViewModel) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Replaces the error text instead of rethrowing, so a failed login coroutine ends quietly.
         * The user sees either the network-unavailable string or the generic g3 string.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (exception is UnknownHostException) {
                viewModel._errorMessage.value =
                    NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getValue(NidAppContext.ctx)
            } else {
                viewModel._errorMessage.value = NidAppContext.getString(R.string.g3)
            }
        }
    }

    class DefaultExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    /**
     * Besides returning false, it also sets the network-unavailable error text, so callers can
     * just stop.
     */
    private fun isNetworkConnected(): Boolean {
        if (!NidNetworkUtil.isDataConnected()) {
            _errorMessage.value = NLoginGlobalString.NETWORK_STATE_NOT_AVAILABLE.getValue(NidAppContext.ctx)
            return false
        }
        return true
    }

    /**
     * Returns without doing anything if either the token or the secret is missing for the id. The
     * account is removed locally before the server delete call, and the result of that call is
     * only logged. Backup and the list refresh then run whatever the result was. If anything
     * throws, the silent handler means none of the later steps run.
     */
    fun deleteToken(id: String, deviceId: String) {
        viewModelScope.launch(coroutineExceptionHandler) {
            val token = NidAccountManager.getToken(id) ?: return@launch
            val tokenSecret = NidAccountManager.getTokenSecret(id) ?: return@launch
            removeAccount.execute(id)
            val result = deleteToken.execute(token, tokenSecret, deviceId, isTokenLogout = true)

            NidLog.d(TAG, "deleteToken : $result")

            NidLoginManager.backup()
            fetchSimpleLoginIdList()
        }
    }

    /**
     * Builds one entry per stored account and marks the entry whose id equals the effective id as
     * current. A logged-in effective id that is not in the account list gets its own entry, with
     * timestamp 0 and isAccountListed false.
     */
    fun fetchSimpleLoginIdList() {
        val result = mutableListOf<SimpleLoginId>()
        val accountList = NidAccountManager.getAccountList() ?: listOf()
        val effectiveId = NidLoginManager.getEffectiveId()

        if (NidLoginManager.isLoggedIn() && !effectiveId.isNullOrEmpty() && !accountList.contains(effectiveId)) {
            result.add(SimpleLoginId(id = effectiveId, isCurrentLogged = true, isAccountListed = false, tokenCreatedTimeStamp = 0))
        }
        accountList.forEach {
            val isCurrentLoginId = effectiveId == it
            val tokenCreationTimeStamp = NidAccountManager.getTokenCreatedTimeStamp(it)
            result.add(SimpleLoginId(id = it, isCurrentLogged = isCurrentLoginId, isAccountListed = true, tokenCreatedTimeStamp = tokenCreationTimeStamp))
        }

        // sortWith is stable, so the second sort keeps the first order among equal timestamps.
        // Example: listed A(300), listed B(100) and unlisted C(0) end up as A, B, C. If A and C
        // both had 0, C would still come before A, because the first sort put the unlisted entry
        // first.
        result.sortWith(comparator = IdComparator<SimpleLoginId>())
        result.sortWith(comparator = TimestampComparator<SimpleLoginId>())

        _simpleLoginIdList.value = result
    }

    /**
     * Returns true when the id is no longer among the stored accounts. With no accounts left, the
     * r2 text is shown as a toast; otherwise it goes to errorMessage.
     */
    fun isInvalidateSimpleLoginToken(simpleLoginId: SimpleLoginId, accountList: List<String>): Boolean {
        if (accountList.contains(simpleLoginId.id).not()) {
            if (accountList.isEmpty()) {
                NidAppContext.toast(R.string.r2)
            } else {
                _errorMessage.value = NidAppContext.getString(R.string.r2)
            }
            return true
        }
        return false
    }

    fun loginByToken(
        simpleLoginId: SimpleLoginId,
        deviceId: String,
        locale: String,
        reasonForStatistics: LoginRequestReasonForStatistics? = null,
        broadcastSender: NidBroadcastSender
    ) {
        val id = simpleLoginId.id
        val loginType = LoginType.TOKEN
        // The network check runs inside the coroutine, so an offline device only sets errorMessage
        // and nothing else happens.
        viewModelScope.launch(coroutineExceptionHandlerWithErrorMessage) {
            if (!isNetworkConnected()) {
                return@launch
            }
            // Runs before the login request; this same sender is later passed to
            // processAfterLoginByLoginType.
            processBeforeLoginByLoginType.execute(id = id, loginType = loginType, broadcastSender = broadcastSender)

            val result = getLoginResultAndTokenBySimpleToken.execute(simpleLoginId.id, deviceId, locale, reasonForStatistics)

            NidLog.d(tag = "NidLoginModalViewModel", message = "result.loginInfo : ${result.loginInfo}")
            NidLog.d(tag = "NidLoginModalViewModel", message = "result.userInfo : ${result.userInfo}")
            NidLog.d(tag = "NidLoginModalViewModel", message = "result.rsaKey : ${result.loginConfig}")
            NidLog.d(tag = "NidLoginModalViewModel", message = "result.oauth : ${result.oauth}")

            // If the response lacks userInfo or loginInfo, the coroutine ends here. The list is
            // not refreshed, afterLogin is skipped, and no LiveData changes.
            val userInfo = result.userInfo ?: return@launch
            val loginInfo = result.loginInfo ?: return@launch

            // The id, cookie, credential and post-login steps run in this order, all before the
            // list is refreshed and afterLogin reads the outcome.
            loginProcessAssociatedWithID.execute(userInfo)
            saveCookieUseCase.execute(result.loginConfig)
            loginProcessAssociatedWithCredentials.execute(loginType = loginType, userInfo = userInfo, loginInfo = loginInfo)
            processAfterLoginByLoginType.execute(id, loginType, loginInfo, userInfo, broadcastSender)

            fetchSimpleLoginIdList()
            afterLogin(id, loginType, loginInfo)
        }
    }

    fun logout(reasonForStatistics: LoginRequestReasonForStatistics? = null, broadcastSender: NidBroadcastSender) {
        NidLog.d(TAG, "called logout()")
        // The silent handler is used here, so a failed logout shows no error text.
        viewModelScope.launch(coroutineExceptionHandler) {
            val id = NidLoginManager.getEffectiveId()
            // The cookie is read before logoutPreProcessAssociatedWithCredentials runs. The logout
            // request therefore carries the value captured at the start.
            val cookie = NidCookieManager.getInstance().getNidCookie(true)
            broadcastSender.sendLogoutStarted(id)

            logoutPreProcessAssociatedWithCredentials.execute()
            val logoutResult = getLogoutResult.execute(cookie, reasonForStatistics)

            NidLog.d(TAG, "logoutResult : $logoutResult")

            // Without userInfo or loginInfo, sendLogoutFinished is never sent and neither backup
            // nor the list refresh runs, even though sendLogoutStarted already went out.
            val userInfo = logoutResult.userInfo ?: return@launch
            val loginInfo = logoutResult.loginInfo ?: return@launch
            logoutPostProcessAssociatedWithCredentials.execute(userInfo, loginInfo)
            logoutPostProcessAssociatedWithID.execute()

            broadcastSender.sendLogoutFinished()

            NidLoginManager.backup()
            fetchSimpleLoginIdList()
        }
    }

    private fun afterLogin(id: String, loginType: LoginType, loginInfo: NidLoginInfo) {
        // A non-empty web-view URL whose login status asks for a web view takes priority over
        // every success or failure branch below.
        if (loginInfo.webViewUrl.isNullOrEmpty().not() && loginInfo.loginStatus.isNeedShowWebView) {
            this.id = id
            this.loginType = loginType
            _webViewUrl.value = loginInfo.webViewUrl
        } else {
            if (!loginInfo.isSuccess && loginType == LoginType.TOKEN) {
                // The server message is used when it is non-empty; otherwise the text comes from
                // the error code.
                val errorMessage = loginInfo.errorMessage.takeUnless { it.isNullOrEmpty() } ?: loginInfo.loginStatus.errorCode.getValue(
                    NidAppContext.ctx)
                // A user cancel only shows error text. Any other failed token login, for example
                // an expired token, sets isExpiredToken so the screen can ask for the account
                // again; isAuthOnly is the inverse of loginType.isSaveResult.
                if (loginInfo.loginStatus.errorCode == LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR) {
                    _errorMessage.value = errorMessage
                } else {
                    this.id = id
                    this.message = errorMessage
                    this.isAuthOnly = loginType.isSaveResult.not()
                    _isExpiredToken.value = true
                }
            } else if (loginInfo.isSuccess) {
                if (loginInfo.hasErrorMessage) {
                    _errorMessage.value = loginInfo.errorMessage
                } else if (loginInfo.isSuccess.not() && loginInfo.hasErrorMessage.not()) {
                    _errorMessage.value =
                        loginInfo.loginStatus.errorCode.getValue(NidAppContext.ctx)
                }
            } else {
                // For a failed login that is not a TOKEN login, non-simple types get the generic
                // g3 text. Simple types take the expired-token path with the server message.
                if (loginType.isSimpleLogin.not()) {
                    _errorMessage.value = NidAppContext.getString(R.string.g3)
                } else {
                    this.id = id
                    this.message = loginInfo.errorMessage
                    this.isAuthOnly = loginType.isSaveResult.not()
                    _isExpiredToken.value = true
                }
            }
        }

        // Runs after every branch, so a successful login completes even when a web-view URL was
        // also published.
        if (loginInfo.isSuccess) {
            _isLoginCompleted.value = true
        }
    }
}
