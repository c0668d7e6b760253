/*
 * Reads and writes the app's login state and starts the login screen. The account fields sit in a
 * private preferences file that is read fresh on each call, and the session cookies live in
 * NidCookieManager. isLoggedIn requires both a non-empty full id and a non-empty NID_AUT cookie.
 * saveLoginState and clearLoginState change the stored fields. The two coroutine methods call the
 * repository through use cases, then update this state and report to their callbacks on the main
 * thread. Logout clears the local state whatever the server answers.
 */
package com.navercorp.nid.login

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.callback.SSOLoginCallback
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.domain.usecase.GetLoginResultAndTokenBySimpleToken
import com.navercorp.nid.login.domain.usecase.GetLogoutResult
import com.navercorp.nid.login.domain.usecase.LoginProcessAssociatedWithCredentials
import com.navercorp.nid.login.domain.usecase.SaveCookieUseCase
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nid.login.model.NidUserInfo

/**
 * The login state of the app: the logged-in account (kept in preferences) and its session cookies
 * (kept by NidCookieManager). Logged in means both are there.
 */
object NidLoginManager {
    private const val TAG = "NidLoginManager"
    private const val PREFS = "nid_login_state"

    /**
     * This is a getter, not a cached value, so each read goes through NidAppContext.ctx and sees
     * the latest edits.
     */
    private val prefs: SharedPreferences
        get() = NidAppContext.ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Both halves must hold: a saved id with a missing or empty NID_AUT cookie counts as logged
     * out.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean =
        !getNaverFullId().isNullOrEmpty() && !NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_AUT).isNullOrEmpty()

    @JvmStatic
    fun getNaverFullId(): String? = prefs.getString("full_id", null)

    @JvmStatic
    fun getEffectiveId(): String? = prefs.getString("effective_id", null)

    @JvmStatic
    fun getIdNo(): String? = prefs.getString("id_no", null)

    @JvmStatic
    fun getIdType(): String? = prefs.getString("id_type", null)

    @JvmStatic
    fun isGroupId(): Boolean = NaverAccount.isGroupId(getNaverFullId())

    /**
     * The session cookies as a Cookie header, or null when there are none.
     */
    @JvmStatic
    fun getCookie(): String? = NidCookieManager.getInstance().getNidCookie(LoginDefine.MANAGING_NNB)

    /**
     * Makes the account the logged-in one; an answer naming no account clears the state.
     */
    @JvmStatic
    fun saveLoginState(userInfo: NidUserInfo) {
        // An empty full id wipes the fields and the cookies rather than leaving the previous
        // account in place.
        if (userInfo.naverFullId.isEmpty()) {
            clearLoginState()
            return
        }
        // apply updates memory at once and the disk later, so a following getNaverFullId already
        // sees the new id.
        prefs.edit()
            .putString("full_id", userInfo.naverFullId)
            .putString("effective_id", userInfo.effectiveId)
            .putString("id_no", userInfo.idNo)
            .putString("id_type", userInfo.idType)
            .apply()
    }

    @JvmStatic
    fun clearLoginState() {
        prefs.edit().clear().apply()
        NidCookieManager.getInstance().removeNidCookie()
    }

    /**
     * Writes the login state to storage now.
     */
    @JvmStatic
    fun backup() {
        // commit runs on the calling thread and blocks until the write finishes, unlike the apply
        // calls elsewhere here.
        prefs.edit().commit()
    }

    @JvmStatic
    fun startLoginActivity(activity: Activity, referrer: String?) {
        NidLog.d(TAG, "startLoginActivity | referrer : $referrer")
        // The referrer is only logged; the modal screen's intent carries nothing from it.
        activity.startActivity(NidModalViewActivity.getIntent(activity))
    }

    @JvmStatic
    fun startLoginActivityForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(NidModalViewActivity.getIntent(activity), requestCode)
    }

    @JvmStatic
    fun startLoginActivityForResult(fragment: Fragment, requestCode: Int) {
        // Fragment.startActivityForResult is deprecated, which is why the warning is suppressed;
        // the result comes back to this fragment.
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(NidModalViewActivity.getIntent(fragment.requireContext()), requestCode)
    }

    /**
     * Opens the login screen for a result; the flags of the full login screen are not used by the
     * modal one.
     */
    @JvmStatic
    fun startLoginActivityFullSpec(
        activity: Activity,
        requestCode: Int,
        flags: Int,
        isSimpleIdAdd: Boolean,
        isShowIdList: Boolean,
        isShowJoin: Boolean,
        isShowFindId: Boolean,
        referrer: String?,
    ) {
        NidLog.d(TAG, "startLoginActivityFullSpec | referrer : $referrer")
        startLoginActivityForResult(activity, requestCode)
    }

    /**
     * Ends the session on the server and here; with isDeleteToken the account's simple-login
     * token is forgotten too.
     */
    @JvmStatic
    fun nonBlockingLogout(context: Context?, isDeleteToken: Boolean, callback: LogoutEventCallback?) {
        // The id and cookie are read before the request because clearLoginState below erases both;
        // getNidCookie gets true here, where getCookie passes MANAGING_NNB.
        val id = getNaverFullId()
        val cookie = NidCookieManager.getInstance().getNidCookie(true)
        // Without a context no broadcasts are sent, but the callback still runs.
        val sender = context?.let { NidBroadcastSender(it) }
        callback?.onLogoutStart()
        sender?.sendLogoutStarted(id)
        CoroutineScope(Dispatchers.Main).launch {
            // A thrown request error is logged as a warning and becomes success false, so the
            // steps below still run.
            val success = runCatching {
                val result = GetLogoutResult(LoginDependencyContainer.repository).execute(cookie, null)
                result.loginInfo?.isSuccess == true
            }.getOrElse {
                NidLog.w(TAG, it.toString())
                false
            }
            // Local state is cleared even when the server logout failed, so the app ends logged
            // out either way.
            clearLoginState()
            if (isDeleteToken && id != null) {
                NidAccountManager.removeAccount(context, id, true)
            }
            sender?.sendLogoutFinished()
            callback?.onLogoutResult(success)
        }
    }

    /**
     * Logs in with the newest simple-login account when no one is logged in.
     */
    @JvmStatic
    fun nonBlockingSsoLogin(context: Context, callback: SSOLoginCallback?) {
        callback?.onSSOLoginStarted()
        val id = NidAccountManager.getAccountList()?.firstOrNull()
        // If someone is already logged in, it finishes with true and no result. If no account is
        // saved, it finishes with isLoggedIn's false. In both cases no request is made.
        if (isLoggedIn() || id == null) {
            callback?.onSSOLoginFinished(isLoggedIn(), null)
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val loginResult = LoginResult()
            runCatching {
                val repository = LoginDependencyContainer.repository
                val result = GetLoginResultAndTokenBySimpleToken(repository)
                    .execute(id, DeviceUtil.getUniqueDeviceId(context), DeviceUtil.getLocale(context), null)
                val userInfo = result.userInfo
                val loginInfo = result.loginInfo
                // If either part of the answer is missing, nothing is saved and the LoginResult
                // keeps its defaults.
                if (userInfo != null && loginInfo != null) {
                    SaveCookieUseCase(repository).execute(result.loginConfig)
                    LoginProcessAssociatedWithCredentials(repository).execute(true, LoginType.TOKEN, userInfo, loginInfo)
                    loginResult.setLoginResultCode(loginInfo.result)
                    loginResult.mAccountInfo.mNaverFullId = userInfo.naverFullId
                    loginResult.mAccountInfo.mEffectiveId = userInfo.effectiveId
                }
            }.onFailure { loginResult.setLoginResultCode(LoginResult.LoginResultType.CONNECTION_FAIL) }
            // The first argument is read after the steps above, so it reflects whatever state they
            // left.
            callback?.onSSOLoginFinished(isLoggedIn(), loginResult)
        }
    }
}
