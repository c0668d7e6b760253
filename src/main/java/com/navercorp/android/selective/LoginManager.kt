/*
 * Tracks login state across the login SDK and two locally stored flags, and runs the login and
 * logout flows. The smartstore and in-app flags live both in memory and in SecurityPreferences:
 * the init block reloads them, and each setter writes both copies. Login screens are opened after
 * a non-blocking SDK logout. Successful SDK logins and logouts are announced through
 * ShoppingLive.dispatchLoginEvent. logoutFromContext either clears the smartstore flag or logs out
 * of the SDK, then hands off to deleteLiveTokenAndLogout, which resets config and reports success;
 * the loggingOut flag blocks overlapping logouts until one of these paths ends.
 */
package com.navercorp.android.selective

import android.app.Activity
import android.content.Context
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.preference.SecurityPreferences
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.tools.configuration.ConfigManager
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.broadcast.NidStateCallback
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.login.ext.initSdk
import com.navercorp.nid.login.ext.registerStateCallback

object LoginManager {
    private const val LOG_TAG = "LoginManager"

    private const val SELECTED_SELECTIVE_KEY = "SELECTED_SELECTIVE"
    private const val SMARTSTORE_LOGGED_IN_KEY = "SMARTSTORE_LOGGED_IN"
    private const val IN_APP_LOGGED_IN_KEY = "IN_APP_LOGGED_IN"

    /**
     * Guards logoutFromContext against overlapping runs; it is set when a logout starts and
     * cleared only when the SDK logout fails or the live-token request finishes.
     */
    private var loggingOut = false

    /**
     * In-memory copy of the smartstore flag; it is written only by setSmartstoreLoggedIn, so the
     * stored copy always matches it.
     */
    private var smartstoreLoggedIn = false

    private var inAppLoggedIn = false

    /**
     * Runs on first use of the object, so flags saved in an earlier session are restored before
     * any check; each setter also writes the value back under the same key.
     */
    init {
        setSmartstoreLoggedIn(SecurityPreferences.getBoolean(SMARTSTORE_LOGGED_IN_KEY))
        setInAppLoggedIn(SecurityPreferences.getBoolean(IN_APP_LOGGED_IN_KEY))
    }

    @JvmStatic
    fun initLoginSdk(context: Context) {
        NaverLoginSdk.initSdk(context, SELECTED_SELECTIVE_KEY, "001", true)

        // Only a successful login finish is forwarded, as dispatchLoginEvent(true); start, error
        // and logout notifications are ignored here because the logout flows below report logouts
        // themselves.
        NaverLoginSdk.registerStateCallback(context, object : NidStateCallback {
            override fun onLoginStart(message: String?, url: String?) {
            }

            override fun onLoginFinish(success: Boolean, message: String?, url: String?) {
                if (success) {
                    ShoppingLive.dispatchLoginEvent(true)
                }
            }

            override fun onLoginFinish(error: String?) {
            }

            override fun onLogoutStart(message: String?, url: String?) {
            }

            override fun onLogoutFinish() {
            }
        })
    }

    @JvmStatic
    fun getCookie() = NidLoginManager.getCookie() ?: ""

    /**
     * 실제 로그인을 시도하는 로직.
     * 무조건 로그아웃 시도 후에 로그인 시도 진행
     */
    @JvmStatic
    fun startLoginForResult(fragment: Fragment, requestCode: Int) {
        // The logout has no callback and is not awaited; the login screen is launched right after
        // it.
        NidLoginManager.nonBlockingLogout(fragment.context, false, null)
        NidLoginManager.startLoginActivityForResult(fragment, requestCode)
    }

    /**
     * 다시 로그인 하기 위한 로직. 로그아웃 시키고 다시 로그인
     */
    fun startLoginActivityForResult(activity: Activity, requestCode: Int) {
        NidLoginManager.nonBlockingLogout(activity, false, null)
        NidLoginManager.startLoginActivityForResult(activity, requestCode)
    }

    /**
     * 인앱 로그인 상태이면 로그아웃하고, 그 결과를 action 으로 전달하는 형태
     */
    fun doLogoutInAppLoginIfNeed(context: Context, action: (Boolean) -> Unit = {}) {
        // The flag is cleared before the logout result arrives, so it stays false even when the
        // SDK logout fails; action then receives false. When not in-app logged in, no logout
        // happens and action runs at once with true.
        if (isInAppLoggedIn) {
            Logger.iWithNelo(LOG_TAG, "logout inapp login")
            setInAppLoggedIn(false)
            NidLoginManager.nonBlockingLogout(context, false, object : LogoutEventCallback {
                override fun onLogoutResult(success: Boolean) {
                    action.invoke(success)

                    if (success) {
                        ShoppingLive.dispatchLoginEvent(false)
                    }
                }

                override fun onLogoutStart() {
                }
            })
        } else {
            action.invoke(true)
        }
    }

    /**
     * 커런트 컨텍스트를 사용해서 로그아웃을 진행하는 형태
     */
    @JvmStatic
    fun logoutFromContext(context: Context, logoutEventCallBack: LogoutEventCallback) {
        // A call made while a logout is running returns without invoking its callback, so that
        // caller never gets a result.
        if (loggingOut) {
            Logger.iWithNelo(LOG_TAG, "로그아웃 처리 중")
            return
        }

        loggingOut = true
        // This path skips the SDK logout, onLogoutStart and dispatchLoginEvent(false), and goes
        // straight to token deletion.
        if (isSmartstoreLoggedIn) {
            Logger.iWithNelo(LOG_TAG, "스마트스토어 로그아웃 성공")
            setSmartstoreLoggedIn(false)
            deleteLiveTokenAndLogout(logoutEventCallBack)
        } else {
            // 실제 로그아웃을 실행
            // 비 블로킹 로그아웃을 실행하고, 결과는 콜백으로 받는다
            NidLoginManager.nonBlockingLogout(context, false, object : LogoutEventCallback {
                override fun onLogoutStart() {
                    logoutEventCallBack.onLogoutStart()
                }

                override fun onLogoutResult(success: Boolean) {
                    // Only an SDK success continues to token deletion; on failure the caller gets
                    // false and the guard is released here.
                    if (success) {
                        Logger.iWithNelo(LOG_TAG, "네이버 로그아웃 성공")
                        ShoppingLive.dispatchLoginEvent(false)
                        deleteLiveTokenAndLogout(logoutEventCallBack)
                    } else {
                        Logger.iWithNelo(LOG_TAG, "네이버 로그아웃 실패")
                        logoutEventCallBack.onLogoutResult(false)
                        loggingOut = false
                    }
                }
            })
        }
    }

    /**
     * 로그인 시 로그인 아이디 리턴 메서드
     */
    /**
     * Brings the stored login flags in line with the login SDK when a login screen returns: the
     * in-app login flag is dropped once the SDK no longer holds a login.
     */
    @JvmStatic
    fun syncLoginState(context: Context) {
        // Example: inAppLoggedIn is true but the SDK reports no login, so the flag is cleared and
        // stored as false; while the SDK still holds a login, nothing changes.
        if (isInAppLoggedIn && !isNaverLoggedIn()) {
            Logger.iWithNelo(LOG_TAG, "sync login state: in-app login ended")
            setInAppLoggedIn(false)
        }
    }

    @JvmStatic
    fun getLoggedInId(): String {
        // The ID comes from the SDK even when only the smartstore flag is set, so it may be empty
        // in that case.
        return if (isSmartstoreOrNaverLoggedIn()) {
            NidLoginManager.getEffectiveId().orEmpty()
        } else {
            ""
        }
    }

    /**
     * Logged in by a login ID or by the store login.
     */
    @JvmStatic
    fun isLoggedIn() = isSmartstoreOrNaverLoggedIn()

    @JvmStatic
    fun isSmartstoreOrNaverLoggedIn() =
        isNaverLoggedIn() || smartstoreLoggedIn

    @JvmStatic
    fun isNaverLoggedIn() = NidLoginManager.isLoggedIn()

    @JvmStatic
    fun isExternalLogin(): Boolean {
        // An SDK login counts as external when the configured live service ID differs from
        // AppHostInfo.SERVICE_NAME.
        return isNaverLoggedIn() && ConfigManager.getLiveServiceId() != AppHostInfo.SERVICE_NAME
    }

    private fun saveSmartstoreLoggedIn(loggedIn: Boolean) {
        SecurityPreferences.setBoolean(SMARTSTORE_LOGGED_IN_KEY, loggedIn)
    }

    @JvmStatic
    fun setSmartstoreLoggedIn(loggedIn: Boolean) {
        smartstoreLoggedIn = loggedIn
        saveSmartstoreLoggedIn(loggedIn)
    }

    @JvmStatic
    val isSmartstoreLoggedIn: Boolean
        get() = smartstoreLoggedIn

    private fun saveInAppLoggedIn(loggedIn: Boolean) {
        SecurityPreferences.setBoolean(IN_APP_LOGGED_IN_KEY, loggedIn)
    }

    /**
     * Updates memory and preferences together; doLogoutInAppLoginIfNeed and syncLoginState clear
     * it, and setting it to true is left to callers.
     */
    fun setInAppLoggedIn(loggedIn: Boolean) {
        inAppLoggedIn = loggedIn
        saveInAppLoggedIn(loggedIn)
    }

    val isInAppLoggedIn: Boolean
        get() = inAppLoggedIn

    private fun clearCookies() {
        // Removes every WebView cookie; flush writes the removal to storage so it persists.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    /* 라이브 토큰 삭제 API 의 성공 여부와 관계없이 onLogoutResult(true)로 처리한다. */
    private fun deleteLiveTokenAndLogout(logoutEventCallBack: LogoutEventCallback) {
        // Both outcomes call ConfigManager.onLogout, report true to the caller and release the
        // guard last; cookies are cleared only when the request succeeds.
        LiveSdkManager.requestDeleteLiveToken()
            .subscribe({
                Logger.iWithNelo(LOG_TAG, "API 응답(성공) - requestDeleteLiveToken")
                ConfigManager.onLogout()
                logoutEventCallBack.onLogoutResult(true)
                clearCookies()
                loggingOut = false
            },
                { t ->
                    Logger.eWithNelo(LOG_TAG, "API 응답(실패) - requestDeleteLiveToken ${t.message}", t)

                    ConfigManager.onLogout()
                    logoutEventCallBack.onLogoutResult(true)
                    loggingOut = false
                })
    }
}
