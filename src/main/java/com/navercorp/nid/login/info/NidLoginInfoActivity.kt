/*
 * Shows the signed-in account and the other accounts stored on the device as a list, and lets the
 * user delete accounts, log in with one, or add a new one. onResume calls updateView, which
 * rebuilds the list with the effective id first and gives the adapter simpleIdCallback and
 * logoutCallback. Those callbacks start token logins, account removal or logout. Their results
 * come back through resultCallback, ViewRefreshCallback or logoutCallback, which hide the progress
 * and then rebuild the list or close the screen. runLoginActivity is set in onCreate and cleared
 * by updateView, so a logged-out start opens the login screen once and a later logged-out resume
 * finishes. Progress shown by any flow is hidden on pause and destroy.
 */
package com.navercorp.nid.login.info

import android.accounts.AccountManagerCallback
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.activity.NidActivityRequestCode
import com.navercorp.nid.activity.NidActivityResultCode
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginEventManager
import com.navercorp.nid.login.LoginResources.LoginStringIds
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.api.NaverNidConnection
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.popup.CountdownDialog
import com.navercorp.nid.login.popup.SimpleAccountDeleteDialog
import com.navercorp.nid.login.referrer.NidLoginEntryPoint
import com.navercorp.nid.login.simple.FloatBits
import com.navercorp.nid.login.simple.SimpleAccountAdapter
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.NetworkState
import app.login.binding.LoginScrollBinding
import app.events.ItemListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NidLoginInfoActivity : NidActivityBase() {
    /**
     * Read from the intent only when onCreate finds no login. updateView clears it after launching
     * the login screen, so a later resume that is still logged out finishes instead of launching
     * again.
     */
    private var runLoginActivity = false
    /**
     * Inflated in onCreate before initView or updateView touch any view.
     */
    private lateinit var binding: LoginScrollBinding

    /**
     * Handles the results of token logins started by tryAddSharedAccount. Every exception or
     * result hides the progress that onRequestStart showed.
     */
    private val resultCallback: NaverLoginConnectionDefaultCallBack =
        object : NaverLoginConnectionDefaultCallBack(this@NidLoginInfoActivity) {
            override fun onExceptionOccured(e: Exception?) {
                super.onExceptionOccured(e)
                hideProgress()
            }

            override fun onRequestStart(type: LoginType?, str: String?) {
                super.onRequestStart(type, str)
                showProgress(LoginStringIds.loginProgressMessage)
            }

            override fun onResult(
                type: LoginType?,
                str: String?,
                loginResult: LoginResult?
            ) {
                // Rewritten before anything reads it: a non-token result without a full id is
                // handled as XID from here on; token results keep their type.
                var type = type
                val id = loginResult?.mAccountInfo?.mNaverFullId

                if (id == null && LoginType.TOKEN != type) {
                    type = LoginType.XID
                }
                super.onResult(type, str, loginResult)
                hideProgress()
                // A null result returns after hiding the progress, without refreshing the list and
                // without any toast.
                if (loginResult == null) {
                    return
                }
                if (loginResult.isLoginSuccess()) {
                    // Tells the caller of this screen, through the result code, that a login
                    // succeeded here.
                    setResult(NidActivityResultCode.COMMON_LOGIN)
                }

                // A web view requested in the result takes precedence over every other outcome,
                // but only when a URL is present and the show flag is set.
                if (loginResult.mLoginResultInfo.mInAppViewUrl != null
                    && loginResult.mLoginResultInfo.isNeedShowWebView
                ) {
                    NLoginGlobalUIManager.startWebviewActivity(
                        this@NidLoginInfoActivity,
                        loginResult.mLoginResultInfo.mInAppViewUrl,
                        true,
                        true,
                        str, type
                    )
                } else if (loginResult.isLoginSuccess() || LoginType.TOKEN != type) {
                    if (loginResult.isLoginSuccess()) {
                        if (loginResult.isLoginFail) {
                            showErrorMessage(
                                loginResult.mLoginResultInfo.mResultTitle,
                                loginResult.mLoginResultInfo.mResultText
                            )
                        } else {
                            if (!loginResult.isLoginSuccess() && !loginResult.isLoginFail) {
                                showErrorMessage(loginResult.mLoginResultInfo.mErrorMsgCode)
                            }
                        }
                    } else {
                        // Failed simple logins reopen the normal sign-in screen with the id and
                        // the result's title and text. The last flag is the inverse of
                        // isSaveResult.
                        if (type != null && type!!.isSimpleLogin) {
                            NLoginGlobalUIManager.startNormalSignInActivity(
                                this@NidLoginInfoActivity,
                                true,
                                str,
                                loginResult.mLoginResultInfo.mResultTitle,
                                loginResult.mLoginResultInfo.mResultText,
                                true,
                                !type!!.isSaveResult

                            )
                        } else {
                            // Any other failed non-token login is logged and shown as the generic
                            // failure message.
                            NidLog.d(TAG, "result:$loginResult")
                            NidLog.d(
                                TAG,
                                "err:" + loginResult.mLoginResultInfo.mErrorMsgCode
                            )
                            showErrorMessage(LoginStringIds.loginFailedMessage)
                        }
                    }
                } else {
                    // 토큰 로그인시 오류 처리
                    val result = loginResult.mLoginResultInfo
                    val title = result.mResultTitle
                    var msg = result.mResultText
                    // When the result carries no text (null or empty), the message comes from
                    // mErrorMsgCode.getValue.
                    if (msg.isNullOrEmpty()) {
                        msg =
                            loginResult.mLoginResultInfo.mErrorMsgCode.getValue(this@NidLoginInfoActivity)
                    }
                    // A user cancel only shows the message. Any other token error sends the user
                    // to normal sign-in with that title and message.
                    if (LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR === loginResult.mLoginResultInfo.mErrorMsgCode) {
                        showErrorMessage(title, msg)
                    } else {
                        NLoginGlobalUIManager.startNormalSignInActivity(
                            this@NidLoginInfoActivity,
                            true,
                            str,
                            title,
                            msg,
                            true,
                            !type!!.isSaveResult
                        )
                    }
                }
                // Runs for every non-null result, so the list reflects whichever account is
                // effective now.
                refreshView(this@NidLoginInfoActivity)
                if (loginResult.isLoginSuccess()) {
                    // The toast uses the id that NidLoginManager reports as effective after the
                    // login, not the str argument.
                    val toastMsg = String.format(
                        NidAppContext.getString(LoginStringIds.loginSuccessFormat),
                        NidLoginManager.getEffectiveId()
                    )
                    NidAppContext.toast(toastMsg)
                    // The login event runs only when one is registered and reports itself
                    // available.
                    if (LoginEventManager.loginEvent?.isAvailable() == true) {
                        LoginEventManager.loginEvent.execute(this@NidLoginInfoActivity)
                    }
                }
            }
        }
    /**
     * Adapter callbacks for one row. onItemUpdated asks to delete that account, and onItemRemoved
     * asks to log in with it.
     */
    private val simpleIdCallback: ItemListener = object : ItemListener {
        override fun onItemUpdated(
            id: String,
            isCurrent: Boolean
        ) {
            val dialog = SimpleAccountDeleteDialog(this@NidLoginInfoActivity)
            dialog.setConfirmListener { v: View? ->
                confirmDelete(
                    dialog,
                    isCurrent,
                    id,
                    v
                )
            }
            dialog.show()
        }

        override fun onItemRemoved(id: String) {
            showPopup(
                LoginStringIds.addAccountConfirmMessage,
                positiveListener = { di: DialogInterface?, i: Int ->
                    onRemoveConfirmed(
                        id,
                        di,
                        i
                    )
                },
                dismissListener = null
            )
        }

        // Dismisses the dialog, shows progress and calls removeAccount with two callbacks. Both
        // callbacks act alike: they hide the progress, toast on failure, then log out the current
        // account or just refresh the list.
        private fun confirmDelete(
            dialog: SimpleAccountDeleteDialog,
            isCurrent: Boolean,
            id: String,
            view: View?
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                dialog.dismiss()

                showProgress(LoginStringIds.removingAccountMessage)

                val refreshViewCallback = ViewRefreshCallback(this@NidLoginInfoActivity)

                // Boolean form of the result. An exception from future.result leaves result false,
                // which shows the failure toast, but the flow still goes on to the logout or
                // refresh.
                val callback =
                    AccountManagerCallback<Boolean> { future ->
                        var result = false

                        try {
                            result = future.result
                        } catch (e: Throwable) {
                            if (e is Exception) {
                                NidLog.w(
                                    TAG, e
                                )
                            }
                        }

                        // Switches back to the main thread before touching the progress and the
                        // views.
                        CoroutineScope(Dispatchers.Main).launch {
                            hideProgress()
                            if (!result) {
                                NidAppContext.toast(
                                    LoginStringIds.removeAccountFailedMessage
                                )
                            }
                            // When isCurrent is true, the list is refreshed by ViewRefreshCallback after
                            // logout; otherwise it is refreshed directly.
                            if (isCurrent) {
                                // Removing the current account also sends a logout for that id,
                                // passing all NID cookies. ViewRefreshCallback rebuilds the list
                                // when the logout ends.
                                NaverLoginConnection.requestLogout(
                                    this@NidLoginInfoActivity,
                                    NidCookieManager.getInstance().allNidCookie,
                                    id,
                                    false,
                                    true,
                                    refreshViewCallback,
                                    null
                                )
                            } else {
                                refreshView(this@NidLoginInfoActivity)
                            }
                        }
                    }

                val bundleCallback =
                    AccountManagerCallback<Bundle> { future ->
                        var result = false

                        try {
                            val bundle = future.result
                            // Bundle form of the result. A missing booleanResult key counts as
                            // failure, the same as an exception.
                            if (bundle.containsKey("booleanResult")) {
                                result = bundle.getBoolean("booleanResult")
                            }
                        } catch (e: Throwable) {
                            if (e is Exception) {
                                NidLog.w(
                                    TAG, e
                                )
                            }
                        }

                        CoroutineScope(Dispatchers.Main).launch {
                            hideProgress()
                            if (!result) {
                                NidAppContext.toast(
                                    LoginStringIds.removeAccountFailedMessage
                                )
                            }

                            if (isCurrent) {
                                NaverLoginConnection.requestLogout(
                                    this@NidLoginInfoActivity,
                                    NidCookieManager.getInstance().allNidCookie,
                                    id,
                                    false,
                                    true,
                                    refreshViewCallback,
                                    null
                                )
                            } else {
                                refreshView(this@NidLoginInfoActivity)
                            }
                        }
                    }

                // Only the removeAccount call runs on the IO dispatcher. The coroutine then
                // resumes on Main.
                withContext(Dispatchers.IO) {
                    NidAccountManager.removeAccount(
                        this@NidLoginInfoActivity,
                        id,
                        true,
                        callback,
                        bundleCallback,
                        null
                    )
                }
            }
        }

        private fun onRemoveConfirmed(
            id: String,
            di: DialogInterface?,
            i: Int
        ) {
            // Confirming the popup starts a token login for the tapped id. resultCallback handles
            // the outcome.
            tryAddSharedAccount(
                id,
                resultCallback
            )
        }
    }
    /**
     * Any logout outcome closes the screen, whatever isSuccess is.
     */
    private val logoutCallback: LogoutEventCallback = object : LogoutEventCallback {
        override fun onLogoutStart() {
            NidLog.d(TAG, "called onLogoutStart")
            showProgress(LoginStringIds.logoutProgressMessage)
        }

        override fun onLogoutResult(isSuccess: Boolean) {
            hideProgress()
            finish()
        }
    }

    /**
     * Wires the back, add-account and join clicks and gives the list a vertical layout.
     */
    private fun initView() {
        binding.imageView.setOnClickListener { v: View? -> onBackClick(v) }

        binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        binding.recyclerView.addItemDecoration(FloatBits())

        binding.relativeLayout.setOnClickListener { v: View? ->
            onAddAccountClick(
                v
            )
        }
        binding.bottomLinearLayout.setOnClickListener { v: View? ->
            onJoinClick(
                v
            )
        }

        // The footer is hidden when AppUtil reports that this is the Naver app.
        if (AppUtil.isNaverApp(this)) {
            binding.footerView.visibility = View.GONE
        }
    }

    /**
     * Requests a token login for id using its stored token and secret, tagged with the login_info
     * entry point. If checkConnectivity returns false, nothing is sent now. Its callback, when it
     * reports true, re-enters this method through addAccountIfConfirmed.
     */
    private fun tryAddSharedAccount(
        id: String,
        callback: NaverLoginConnectionDefaultCallBack
    ) {
        if (NetworkState.checkConnectivity(
                this,
                true,
                { isConnected: Boolean ->
                    addAccountIfConfirmed(
                        id,
                        callback,
                        isConnected
                    )
                }
            )
        ) {
            try {
                NaverLoginConnection.requestLoginByToken(
                    this,
                    id,
                    NidAccountManager.getToken(id),
                    NidAccountManager.getTokenSecret(id),
                    false,
                    NidLoginEntryPoint("login_info"),
                    callback,
                    null
                )
            } catch (e: Throwable) {
                // Only a SecurityException is logged and toasted, with the authenticator app's
                // name in the message. Other throwables stop here without a message.
                if (e is SecurityException) {
                    NidLog.w(
                        TAG,
                        e
                    )
                    CoroutineScope(Dispatchers.Main).launch {
                        val msg = String.format(
                            NidAppContext.getString(LoginStringIds.authenticatorErrorFormat),
                            NidAccountManager.getAuthenticatorAppName(this@NidLoginInfoActivity)
                        )
                        NidAppContext.toast(msg)
                    }
                }
            }
        }
    }

    /**
     * Called on every resume and after each login, removal or logout result.
     */
    private fun updateView() {
        NidLog.d(TAG, "called updateView()")
        NidLog.d(
            TAG,
            "updateView() | isLoggedIn : " + NidLoginManager.isLoggedIn()
        )
        NidLog.d(
            TAG,
            "updateView() | isLoginActivityRun : " + runLoginActivity
        )
        // When logged out, finish unless the caller asked for the login screen. In that case
        // launch it once and keep building the list.
        if (!NidLoginManager.isLoggedIn()) {
            if (!runLoginActivity) {
                finish()
                return
            } else {
                NidLoginManager.startLoginActivityFullSpec(
                    this,
                    100,
                    -1,
                    true,
                    true,
                    true,
                    false,
                    "login_info"
                )
                runLoginActivity = false
            }
        }
        val current = NidLoginManager.getEffectiveId()
        // The effective id always comes first, followed by the other stored accounts. For example,
        // current "b" with others "a" and "c" gives ["b","a","c"]. With no current id only the
        // others are listed, and a null list from the manager adds nothing.
        val ids: MutableList<String> = if (current == null) {
            ArrayList()
        } else {
            mutableListOf(current)
        }
        NidAccountManager.getAccountListWithoutTarget(current)?.forEach { el -> ids.add(el) }

        // A new adapter is built on each call, so the rows follow the account manager's state at
        // that moment.
        val simpleAdapter = SimpleAccountAdapter(this, ids, simpleIdCallback, logoutCallback)
        binding.recyclerView.adapter = simpleAdapter

        // The block bound to linearLayout shows only when the manager reports a confident id.
        binding.linearLayout.visibility =
            if (NidAccountManager.hasConfidentId()) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from sign-in with COMMON_LOGIN only shows the success toast. The list itself
        // refreshes in onResume.
        if (requestCode == NidActivityRequestCode.SIGN_IN) {
            if (resultCode == NidActivityResultCode.COMMON_LOGIN) {
                val loginId = NidLoginManager.getEffectiveId()
                NidAppContext.toast(
                    String.format(
                        NidAppContext.getString(LoginStringIds.loginSuccessFormat),
                        loginId
                    )
                )
            }
        } else if (requestCode == 3) {
            // For request code 3, an OK result closes this screen as well.
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = LoginScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The extra is read only when the screen starts logged out, so a logged-in start leaves
        // the flag false.
        if (!NidLoginManager.isLoggedIn()) {
            runLoginActivity = intent.getBooleanExtra(EXTRA_RUN_LOGIN_ACTIVITY, false)
        }

        // Checks the confident-id state of every stored account when the screen is created. The
        // result goes to LoginInfoCallback.
        NaverNidConnection().requestCheckConfidentId(
            this,
            NidAccountManager.getAccountList(),
            false,
            LoginInfoCallback(this)
        )
        initView()

        // The create event runs only when it is registered and reports itself available.
        if (LoginEventManager.createEvent?.isAvailable() == true) {
            LoginEventManager.createEvent.execute(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Like onPause, clears any progress dialog a login, removal or logout flow left on screen.
        hideProgress()
    }

    override fun onPause() {
        super.onPause()
        // Keeps a progress dialog from staying up while the screen is in the background. A
        // callback arriving later hides it again anyway.
        hideProgress()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list each time the screen returns, including after the sign-in, join or web
        // view screens close.
        updateView()
    }

    private fun onBackClick(view: View?) {
        // 닫기 버튼 NClicks.
        NidNClicks.send(
            NClickCode.SSO_GO_BACK
        )
        finish()
    }

    /**
     * Target of the connectivity callback. It retries the token login only when connected; a false
     * value drops the request.
     */
    private fun addAccountIfConfirmed(
        loginId: String,
        callback: NaverLoginConnectionDefaultCallBack,
        isConnected: Boolean
    ) {
        if (isConnected) {
            tryAddSharedAccount(loginId, callback)
        }
    }

    private fun onAddAccountClick(view: View?) {
        //추가 로그인 NClicks 전송
        NidNClicks.send(NClickCode.SSO_NEW_ACCOUNT)
        // When another simple-login account may be added, normal sign-in opens with no id, title
        // or text. Otherwise CountdownDialog is shown.
        if (NidAccountManager.isAbleAddingSimpleLoginAccount(this@NidLoginInfoActivity)) {
            NLoginGlobalUIManager.startNormalSignInActivity(
                this@NidLoginInfoActivity,
                true,
                null,
                null,
                null,
                false,
                false
            )
        } else {
            CountdownDialog(this@NidLoginInfoActivity).show()
        }
    }

    private fun onJoinClick(view: View?) {
        //바로가기 회원가입 클릭 NClicks 전송
        NidNClicks.send(NClickCode.SSO_JOIN)
        NLoginGlobalUIManager.startJoinWebviewActivity(this@NidLoginInfoActivity)
    }

    companion object {
        const val TAG = "NidLoginInfoActivity"
        const val EXTRA_RUN_LOGIN_ACTIVITY: String = "run_login_activity"

        /**
         * Public entry to the private updateView, used by ViewRefreshCallback and by the callbacks
         * in this class.
         */
        fun refreshView(activity: NidLoginInfoActivity) {
            activity.updateView()
        }
    }
}
