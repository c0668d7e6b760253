package com.navercorp.nid.login.ext

import android.content.Context
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.NidCoreFeatureModule
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginContextHolder
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.broadcast.NidBroadcastReceiver
import com.navercorp.nid.login.broadcast.NidStateCallback
import com.navercorp.nid.login.cookie.CustomCookieManager
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.exception.NidLoginException
import com.navercorp.nid.nelo.base.LoginInfoService
import com.navercorp.nid.preference.NidLoginPreferenceManager
import com.navercorp.nid.utils.NetworkUtil
import com.navercorp.nid.webkit.WebkitSupport

private fun checkMigration() {
    NidLoginPreferenceManager.checkNeedMigration()
}

/**
 * 허용된 SDK 버전이거나 허용된 앱일 때만 초기화할 수 있는지 확인합니다.
 */
fun NaverLoginSdk.checkVersion(context: Context): Boolean {
    val supportVersionApp =
        listOf("com.navercorp.nid.sample", "com.nhn.android.search")
    // Passes if either the SDK version matches or the package is in the list.
    if (version != "7.23.0" && !supportVersionApp.contains(context.packageName)) {
        throw NidLoginException("Naver Login SDK's version can only be initialized if allowed.")
    }
    return true
}

/**
 * Auto fill 플래그 설정
 */
fun NaverLoginSdk.enableAutofill() {
    NaverLoginSdk.isEnableAutofill = true
}

/**
 * [NaverLoginSdk]의 [NidBroadcastReceiver]를 생성합니다.
 *
 * @return 생성한 [NidBroadcastReceiver]
 */
fun NaverLoginSdk.createBroadcastReceiver(): NidBroadcastReceiver {
    return NidBroadcastReceiver()
}

/**
 * 네이버 로그인 SDK를 초기화 합니다.
 *
 * @param ctx 모든 Context에서 사용 가능
 * @param svc 서비스 코드
 * @param ckey 링크 URL ckey
 * @param isEnableNNB NNB 쿠키 관리 플래그
 */
fun NaverLoginSdk.initSdk(
    ctx: Context,
    svc: String,
    ckey: String,
    isEnableNNB: Boolean,
) {
    // A failed check throws here, so nothing below runs.
    if (checkVersion(ctx)) {
        NaverLoginSdk.isNotInitialized = false
    }

    // The application context is stored, never the passed Activity or Service.
    NidAppContext.init(ctx.applicationContext)

    serviceCode = svc
    version = "7.23.0"

    // Ids are read through NidLoginManager on each call, so they follow later logins.
    NidCoreFeatureModule.init(
        object : LoginInfoService {
            override fun id(): String? {
                return NidLoginManager.getEffectiveId()
            }

            override fun idNo(): String? {
                return NidLoginManager.getIdNo()
            }
        }
    )

    val applicationContext = ctx.applicationContext
    LoginDefine.SVC = svc
    LoginDefine.LINK_URL_CKEY = ckey
    LoginDefine.VERSION = version
    // The cookie manager is initialized before isWebkit is read.
    NidCookieManager.getInstance().init()
    // Without a usable WebView the SDK is marked uninitialized again, and everything below is
    // skipped.
    if (NidCookieManager.getInstance().isWebkit
        && !WebkitSupport.isAvailable(applicationContext)
    ) {
        NaverLoginSdk.isNotInitialized = true
        return
    }

    LoginContextHolder.setup(applicationContext)
    NidAccountManager.init()
    NetworkUtil.init(applicationContext)
    // The flag is stored even when false, so a later call can turn NNB management off.
    LoginDefine.MANAGING_NNB = isEnableNNB
    if (isEnableNNB) {
        // An existing NNB cookie is kept; one is set only when none exists.
        if (!NidCookieManager.getInstance().isExistNNBCookie) {
            NidCookieManager.getInstance().setNNBCookie(applicationContext, svc)
        }
    }
    CustomCookieManager.setDefaultCookieManager()

    // Migration runs on a plain background thread and initSdk does not wait for it.
    Thread { checkMigration() }.start()

    NidLog.init()
    NidLog.setPrefix("NID_LOG")
}

/**
 * 네이버 로그인 SDK 브로드캐스트 리시버를 등록합니다.
 *
 * @param context 모든 Context에서 사용 가능
 * @param callback 콜백 함수
 */
fun NaverLoginSdk.registerStateCallback(context: Context, callback: NidStateCallback) {
    // Also true when initSdk returned early for a missing WebView.
    if (NaverLoginSdk.isNotInitialized) {
        throw NidLoginException("Login Sdk is not initialized.")
    }

    this.createBroadcastReceiver().register(context, callback)
}

/**
 * 네이버 로그인 SDK 브로드캐스트 리시버를 삭제합니다.
 *
 * @param context 모든 Context에서 사용 가능
 */
fun NaverLoginSdk.unregisterStateCallback(context: Context) {
    // A new receiver instance is created for each unregister call.
    this.createBroadcastReceiver().unregister(context)
}
