/*
 * Hosts the sign-in server's pages in a web view and registers pairs of address matchers and
 * handlers that take over specific pages. onCreate reads the login id, login type and
 * login-required flag from the extras newIntent writes, then wires the handlers and loads the
 * current address. loginWithToken exchanges a join token for a login in a main-thread coroutine.
 * On success it runs the login use cases and finishes with RESULT_LOGIN_SUCCESS. The coroutine
 * scope is cancelled in onDestroy.
 */
package com.navercorp.nid.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDependencyContainer
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithId
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithOAuth
import com.navercorp.nid.login.domain.usecase.SaveCookieUseCase
import com.navercorp.nid.login.LoginDefine
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The SDK browser: the sign-in server's web pages (login, join, second authentication), with the
 * address handlers that take over its login, logout and join-end pages.
 */
class NidWebBrowserActivity : WebViewBaseActivity() {

    val urlRouter: NidUrlRouter by lazy { NidUrlRouter(this) }
    val urlChecker = NidUrlChecker()
    var isLoginFlow = false
    var userId: String? = null
    var loginType: LoginType? = null

    val logoutEventCallback: LogoutEventCallback
        get() = logoutCallback

    /**
     * A login started from the join page; a newer one cancels it.
     */
    var loginService: Job = Job().apply { complete() }
        /**
         * Starts as an already completed Job, so hasPendingJoin is false and cancel() is a no-op
         * before the first login.
         */
        private set

    /**
     * True only while a loginWithToken coroutine is still running.
     */
    val hasPendingJoin: Boolean
        get() = loginService.isActive

    val loginManager = JoinLoginManager()

    /**
     * Closes the browser with RESULT_LOGIN_SUCCESS only when the login succeeded. Any other result
     * leaves it open.
     */
    val secondAuthCallback: NaverLoginConnectionCallBack = object : NaverLoginConnectionCallBack() {
        override fun onResult(type: LoginType?, str: String?, loginResult: LoginResult?) {
            super.onResult(type, str, loginResult)
            if (loginResult?.isLoginSuccess() == true) {
                setResult(RESULT_LOGIN_SUCCESS)
                finish()
            }
        }
    }

    /**
     * Uses the main dispatcher, so the coroutine body can call setResult and finish directly.
     */
    private val scope = MainScope()

    /**
     * Logs in with the token a join page handed over, keeps the login and closes with
     * RESULT_LOGIN_SUCCESS.
     */
    inner class JoinLoginManager {
        fun loginWithToken(token: String) {
            // Cancelling first means only the newest token's coroutine can go on to close the
            // activity.
            loginService.cancel()
            loginService = scope.launch {
                val repository = LoginDependencyContainer.repository
                // A thrown fetch becomes a null result, which the check below treats as a failure.
                val result = runCatching {
                    repository.fetchTokenWithCode(
                        LoginDefine.LOGIN_HOST + "/nidlogin.login", null,
                        mapOf("mode" to "join_token", "token" to token)
                    )
                }.getOrNull()
                // Stops here if a newer login or onDestroy cancelled the job while the fetch ran.
                ensureActive()
                val userInfo = result?.userInfo
                val loginInfo = result?.loginInfo
                // A missing part or an unsuccessful login finishes without setting a result. The
                // caller then gets whatever was set before, or RESULT_CANCELED if nothing was.
                if (userInfo == null || loginInfo == null || !loginInfo.isSuccess) {
                    NidLog.d(TAG, "loginWithToken failed : ${loginInfo?.code}")
                    finish()
                    return@launch
                }
                // The use cases run in this order: id, cookies, credentials, then OAuth tokens for
                // the full id.
                LoginProcessAssociatedWithId(repository).execute(userInfo)
                SaveCookieUseCase(repository).execute(result.loginConfig)
                LoginProcessAssociatedWithCredentials(repository).execute(true, LoginType.NORMAL, userInfo, loginInfo)
                LoginProcessAssociatedWithOAuth(repository).execute(userInfo.naverFullId, LoginType.GET_TOKEN, loginInfo, userInfo, result.oauth)
                setResult(RESULT_LOGIN_SUCCESS)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = intent.getStringExtra(NidBrowserConstants.LOGIN_ID)
        // Matches by name, so an unknown or missing type leaves loginType null instead of throwing
        // as valueOf would.
        loginType = intent.getStringExtra(NidBrowserConstants.LOGIN_TYPE)?.let { name ->
            LoginType.values().firstOrNull { it.name == name }
        }
        isLoginRequired = intent.getBooleanExtra(NidBrowserConstants.IS_FOR_LOGIN, false)

        // Each loadContent call pairs an address matcher with the handler that runs for it.
        webView.loadContent(ExternalUrlHandler(this), FinishActivityUrlHandler(this))
        webView.loadContent(PopupUrlHandler(this), CloseWithResultHandler(this))
        webView.loadContent(ServerUrlLinkHandler(this), ResultIntentHandler(this))
        webView.loadContent(ActivityUrlMatcher(this), ActivityCloseUrlHandler(this))
        webView.loadContent(PluginUrlCheckHandler(this), SecondAuthHandler(this))
        webView.loadContent(PluginUrlRouteHandler(this), JoinSuccessCloseHandler(this))
        webView.loadContent(PluginUrlHandler(this), IdpUpdateSuccessUrlHandler(this))
        webView.loadContent(PluginUrlDeleteHandler(this), CloseWithResultHandler(this))
        // These two pairs are tied to the page-started and page-finished loading states.
        webView.loadWithState(com.navercorp.nid.webkit.WebLoadingState.PageStarted, ActivityUrlFlagHandler(this), ActivityUrlDispatchHandler(this))
        webView.loadWithState(com.navercorp.nid.webkit.WebLoadingState.PageFinished, UrlPluginStatusHandler(this), LogoutUrlHandler2(this))
        addJsInterface(NidJsApiListener(this))

        // Loads only when the base activity has a current address.
        currentUrl?.let { loadUrl(it) }
    }

    override fun onDestroy() {
        // Cancels any pending join login, so it cannot set a result on or finish a destroyed
        // activity.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val TAG = "NidWebBrowserActivity"
        const val RESULT_LOGIN_SUCCESS = 720

        @JvmStatic
        @JvmOverloads
        fun newIntent(
            context: Context,
            url: String,
            isSmartLogin: Boolean = false,
            isSimpleLoginModalView: Boolean = false,
            id: String? = null,
            loginType: LoginType? = null,
        ): Intent = Intent(context, NidWebBrowserActivity::class.java).apply {
            // These extras are read back in onCreate; the login type travels as its enum name and
            // is matched by name there.
            putExtra(NidBrowserConstants.LINK_URL_STRING, url)
            putExtra(NidBrowserConstants.IS_FOR_LOGIN, isSmartLogin)
            putExtra("IS_SIMPLE_LOGIN_MODAL_VIEW", isSimpleLoginModalView)
            // A null id or type adds no extra, so onCreate reads null for it.
            id?.let { putExtra(NidBrowserConstants.LOGIN_ID, it) }
            loginType?.let { putExtra(NidBrowserConstants.LOGIN_TYPE, it.name) }
        }

        /**
         * The join page: a join that ends logs in with the token the page hands over (NidJsApiListener).
         */
        @JvmStatic
        fun newSignUpIntent(context: Context, url: String, isSmartLogin: Boolean): Intent =
            newIntent(context, url, isSmartLogin)

        @JvmStatic
        fun createIntent(
            context: Context,
            url: String,
            isForLogin: Boolean,
            isModalView: Boolean,
            id: String?,
            loginType: LoginType?,
        ): Intent = newIntent(context, url, isForLogin, isModalView, id, loginType)

        /**
         * The result a server page hands back: its code, title and text parameters as the
         * RESULT_ extras.
         */
        @JvmStatic
        fun createResultIntent(activity: Activity, url: String): Intent {
            val uri = Uri.parse(url)
            return Intent().apply {
                // A parameter missing from the address puts a null extra.
                putExtra(NidBrowserConstants.RESULT_CODE, uri.getQueryParameter("code"))
                putExtra(NidBrowserConstants.RESULT_TITLE, uri.getQueryParameter("title"))
                putExtra(NidBrowserConstants.RESULT_TEXT, uri.getQueryParameter("text"))
            }
        }
    }
}
