/*
 * Adapts the shopping-live viewer SDK to this app by keeping one ViewerSdkConfigs that answers the
 * SDK's questions about login state, app identifiers, cookies and user agent, and that opens
 * full-screen and modal web views. The modal path goes in three steps: showModalWebView builds the
 * fragment and stores the SDK callback, dispatchWebData forwards incoming web JSON to that stored
 * callback, and closeModalWebView dismisses the fragment and clears both fields.
 * ModalCallbackAdapter turns the fragment's visibility events into the callback's show and hide
 * notifications.
 */
package com.navercorp.android.selective.viewer

import android.content.Context
import android.content.Intent
import android.util.Pair
import android.webkit.CookieManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.common.tools.CommonCookieManager
import com.navercorp.android.selective.common.tools.UserAgentFinder
import com.navercorp.android.selective.livecommerceviewer.config.ServiceAppType
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback
import com.navercorp.android.selective.ui.webview.SelectiveWebViewActivity

internal object SdkConfigsHolder {
    /**
     * Single shared instance, so the modal state kept inside it is shared by every caller of this
     * object.
     */
    val sdkConfigs = ViewerSdkConfigs()

    /**
     * Data that arrives while no modal is open is silently dropped, because the stored callback is
     * null then.
     */
    fun dispatchWebData(jsonString: String) {
        sdkConfigs.deliverWebData(jsonString)
    }

    class ViewerSdkConfigs : ShoppingLiveViewerSdkConfigs() {
        /**
         * Set by showModalWebView only after the fragment has actually been shown, and reset to
         * null by closeModalWebView.
         */
        private var modalWebViewFragment: SelectiveModalWebViewFragment? = null
        /**
         * Stored by showModalWebView even when no fragment manager is available, and cleared by
         * closeModalWebView; deliverWebData reads it.
         */
        private var modalCallback: IShoppingLiveViewerModalCallback? = null

        private val appName = ServiceAppType.SHOPPING_LIVE_STUDIO.appName
        private val lcsName = ServiceAppType.SHOPPING_LIVE_STUDIO.lcsName
        private val tr = ServiceAppType.SHOPPING_LIVE_STUDIO.tr

        fun deliverWebData(jsonString: String) {
            modalCallback?.onReceiveDataFromWeb(jsonString)
        }

        override fun closeModalWebView() {
            // A fragment that was never attached, or has already been detached, is not dismissed.
            // The state-loss variant lets the dismiss run even after the host has saved its state.
            if (modalWebViewFragment?.isAdded == true) {
                modalWebViewFragment?.dismissAllowingStateLoss()
            }

            // Clearing both fields makes isModalWebViewShowing return false and makes later web
            // data go nowhere until the next showModalWebView.
            modalWebViewFragment = null
            modalCallback = null

            super.closeModalWebView()
        }

        override fun getNaverLoginCookie(): String =
            LoginManager.getCookie()

        override fun getServiceAppLcsName(): String =
            lcsName

        override fun getServiceAppName(): String =
            appName

        override fun getTr(): String =
            tr

        override fun getUserId(): String =
            LoginManager.getLoggedInId()

        override fun getWebBrowserCookie(domain: String, name: String): String {
            val cookieMap = HashMap<String, String>()
            val cookie = CookieManager.getInstance().getCookie(domain)
            // The cookie header is a list of "name=value" pairs separated by ';'. With no cookie
            // stored for the domain it is null.
            cookie?.split(';')?.forEach {
                // For example, "a=1; b=x=y; c" gives a to "1", b to "x=y" because the limit keeps
                // later '=' signs in the value, and c to "". Keys are trimmed but values are not,
                // a repeated name keeps its last value, and an unknown name returns "".
                val split = it.split('=', limit = 2)
                cookieMap[split[0].trim()] = split.getOrElse(1) { "" }
            }
            return cookieMap[name].orEmpty()
        }

        override fun getWebViewUserAgent(context: Context): String =
            UserAgentFinder.inAppUserAgent

        /**
         * True only while the fragment is added and shown. With no modal recorded it is false.
         */
        override fun isModalWebViewShowing(): Boolean =
            (modalWebViewFragment?.isVisible == true)

        override fun isNaverLoggedIn(): Boolean =
            LoginManager.isNaverLoggedIn()

        override fun loginNaver(fragment: Fragment) {
            // If the fragment is detached and has no context, no login screen is started.
            fragment.context
                ?.let { SelectiveWebViewLoginActivity.start(it) }
        }

        override fun setWebBrowserCookie(
            url: String,
            expires: Long,
            cookie: Pair<String, String>,
            path: String,
            domain: String,
        ) =
            CommonCookieManager.setCookie(url, expires, cookie, path, domain, false, false)

        override fun showModalWebView(
            context: Context,
            info: ShoppingLiveViewerModalWebViewRequestInfo,
            modalCallback: IShoppingLiveViewerModalCallback,
        ) {
            // The fragment reads the page to load from its arguments under the "LANDING_URL" key,
            // and the adapter reports its visibility changes to the SDK callback.
            val fragment = SelectiveModalWebViewFragment().apply {
                setVisibilityListener(ModalCallbackAdapter(modalCallback))
                arguments = bundleOf(
                    "LANDING_URL" to info.url
                )
            }
            this.modalCallback = modalCallback

            // If the callback offers no child fragment manager, nothing is shown and
            // modalWebViewFragment stays as it was.
            modalCallback.viewerChildFragmentManager?.let { fragmentManager ->
                fragment.show(
                    fragmentManager,
                    "SelectiveModalWebViewFragment",
                )
                modalWebViewFragment = fragment
            }
        }

        override fun showWebView(context: Context, info: ShoppingLiveViewerWebViewRequestInfo) =
            SelectiveWebViewActivity.start(
                context,
                info.url,
                true,
                true,
                if (info.isStartPip) {
                    // NEW_TASK is set in both branches, so the activity can be started from a
                    // context that is not an Activity. Only the PiP case leaves out
                    // NO_USER_ACTION, so only then does the paused activity get its normal
                    // onUserLeaveHint call.
                    Intent.FLAG_ACTIVITY_NEW_TASK
                } else {
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
                },
            )

        class ModalCallbackAdapter(
            private val callback: IShoppingLiveViewerModalCallback,
        ) : SelectiveViewerListener {
            // Each fragment event sends the start and end notifications back to back, so the SDK
            // never sees a transition in progress.
            override fun onUpdate() {
                callback.onWebModalShowStart()
                callback.onWebModalShowEnd()
            }

            override fun onDestroyView() {
                callback.onWebModalHideStart()
                callback.onWebModalHideEnd()
            }
        }
    }
}
