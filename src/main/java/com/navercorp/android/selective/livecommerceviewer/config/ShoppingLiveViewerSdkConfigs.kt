/*
 * The base contract a host app fills in so the live viewer can get the user, login state, cookies
 * and app identity. It also gets lifecycle and picture-in-picture callbacks. Web pages open in a
 * separate activity or in a modal fragment. The open modal is kept in modalParentFragment so that
 * closing it and checking it read the same reference. onLiveViewerCreate caches the web user
 * agent, and setServiceAppInfo caches the app version string, which toSdkConfigInfoString reports.
 */
package com.navercorp.android.selective.livecommerceviewer.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Pair
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerCookieManager
import com.navercorp.android.selective.livecommerceviewer.tools.nelo.ShoppingLiveViewerNeloHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.openModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerCommonWebViewActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback

abstract class ShoppingLiveViewerSdkConfigs {

    /**
     * Reported by toSdkConfigInfoString next to the app and log-service names.
     */
    open val serviceAppAceName: String = "liveviewer.android"

    open val usePipPermissionDialog: Boolean = true

    abstract fun getUserId(): String

    /**
     * 이 앱에서 Naver 로그인을 한 상태이면 true, 그렇지 않으면 false 입니다.
     * 단순히 Naver 로그인 여부만 나타냅니다.
     */
    abstract fun isNaverLoggedIn(): Boolean

    open fun refreshPushChannelSettingIfNeeded(context: Context) {
    }

    open fun showWebView(context: Context, info: ShoppingLiveViewerWebViewRequestInfo) {
        ShoppingLiveViewerCommonWebViewActivity.launch(
            context,
            info.url,
            info.isStartPip
        )
    }

    /**
     * Nothing opens when the callback has no child fragment manager. Cookies for info.url are set
     * after the modal is opened.
     */
    open fun showModalWebView(
        context: Context,
        info: ShoppingLiveViewerModalWebViewRequestInfo,
        modalCallback: IShoppingLiveViewerModalCallback
    ) {
        val fm = modalCallback.viewerChildFragmentManager ?: return
        modalParentFragment = fm.openModalFragment(info, modalCallback)

        val cookieManager = ShoppingLiveViewerCookieManager()
        cookieManager.setSlCtxWebCookie(info.url)
        cookieManager.setExternalTokenCookie(info.url)
    }

    open fun executeInAppScheme(context: Context, url: String): Boolean {
        return false
    }

    /**
     * Set only by showModalWebView and cleared by closeModalWebView.
     */
    private var modalParentFragment: ShoppingLiveViewerModalFragment? = null

    /**
     * Uses dismissAllowingStateLoss, so closing works even after state is saved; the reference is
     * then cleared, so isModalWebViewShowing returns false.
     */
    open fun closeModalWebView() {
        modalParentFragment?.dismissAllowingStateLoss()
        modalParentFragment = null
    }

    /**
     * Overrides must call super, or webViewUserAgent keeps its empty value and the user agent is
     * not logged.
     */
    @CallSuper
    open fun onLiveViewerCreate(context: Context) {
        webViewUserAgent = getWebViewUserAgent(context)
        ShoppingLiveViewerNeloHelper.logUserAgent()
    }

    open fun onLiveViewerDestroy() {}

    open fun onLiveViewerStart(activity: Activity) { }

    open fun onLiveViewerStop(activity: Activity) { }

    open val isModalWebViewDefaultHeaderType: Boolean = true

    /**
     * Returns empty by default; the value returned here is what onLiveViewerCreate stores in
     * webViewUserAgent.
     */
    open fun getWebViewUserAgent(context: Context) = ""

    /**
     * @return 시스템 종류에 따라 다음과 같은 값을 사용하면 됨.
     * 네이버앱:"CrosswalkSearch"
     * 신쇼핑:"newshopping"
     * 쇼핑라이브스튜디오:"gp.android"
     */
    abstract fun getServiceAppLcsName(): String

    abstract fun getTr(): String

    abstract fun getServiceAppName(): String

    /**
     * Stays empty until setServiceAppInfo runs.
     */
    internal var serviceAppVersionName = ""
        private set

    open val deviceToken: String? = null

    internal var webViewUserAgent = ""
        private set

    abstract fun getNaverLoginCookie(): String

    open fun setWebBrowserCookie(url: String, expireDuration: Long, cookie: Pair<String, String>, path: String, domain: String) {
    }

    abstract fun getWebBrowserCookie(domain: String, name: String): String?

    abstract fun loginNaver(fragment: Fragment)

    /**
     * True only while a modal is held and its fragment reports being visible.
     */
    open fun isModalWebViewShowing() = (modalParentFragment != null && modalParentFragment?.isVisible == true)

    open fun onPipStarted() {}
    open fun onPipFinished() {}
    open fun onPipPlayBtnClicked() {}
    open fun onPipRemoved() {}

    open val externalCartUrl: String? = null
    open val externalLiveShareUrlStringFormat: String? = null
    open val externalReplayShareUrlStringFormat: String? = null
    open val externalShortClipShareUrlStringFormat: String? = null

    open fun isOSNotificationActive(context: Context): Boolean {
        return false
    }

    open fun moveDeviceNaverNotificationSetting(context: Context) {

    }

    open fun needToShowNaverAppNotificationSettingDialog(context: Context): Boolean {
        return false
    }

    /**
     * Both checks compare getServiceAppName() with the appName of a ServiceAppType entry.
     */
    fun isNaverApp() = getServiceAppName() == ServiceAppType.NAVER.appName
    fun isShoppingLiveStudioApp() = getServiceAppName() == ServiceAppType.SHOPPING_LIVE_STUDIO.appName

    open fun onModalWebViewBackPressed(): Boolean {
       return false
    }

    /**
     * From Tiramisu on, the PackageInfoFlags overload is used. In either branch a null versionName
     * throws from the !! operator.
     */
    internal fun setServiceAppInfo(application: Application) {
        serviceAppVersionName = if (AndroidVersion.isAtLeastTiramisu()) {
            application.packageManager.getPackageInfo(
                application.packageName, PackageManager
                    .PackageInfoFlags.of(0)
            ).versionName!!
        } else {
            application.packageManager.getPackageInfo(application.packageName, 0).versionName!!
        }
    }

    /**
     * A one-line summary of the app identity values, with the version empty if setServiceAppInfo
     * has not run.
     */
    internal fun toSdkConfigInfoString(): String {
        return "serviceAppName=" + getServiceAppName() + ", " +
                "serviceAppLcsName=" + getServiceAppLcsName() + ", " +
                "serviceAppAceName=" + serviceAppAceName + ", " +
                "serviceAppVersionName=" + serviceAppVersionName
    }
}
