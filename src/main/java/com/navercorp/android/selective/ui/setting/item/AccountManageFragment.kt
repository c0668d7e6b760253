/*
 * Shows an account management web page and, when it is closed, uses the login cookies for the page
 * URL to decide between simply going back and treating the user as logged out. newInstance stores
 * the URL in the arguments, and the cookie lookup reads it back from there; with no URL, an empty
 * one is looked up.
 */
package com.navercorp.android.selective.ui.setting.item

import android.os.Bundle
import android.webkit.CookieManager
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity

class AccountManageFragment : CommonWebViewFragment() {

    private fun getCookies() : String {
        val url = arguments?.getString("url").orEmpty()
        return CookieManager.getInstance()?.getCookie(url).orEmpty()
    }

    private fun hasLoginCookie(): Boolean {
        val cookie = getCookies()
        // Either cookie name appearing anywhere in the cookie string counts as logged in, so a
        // page with no cookies yields an empty string and false.
        return cookie.contains(AUT_COOKIE) || cookie.contains(SES_COOKIE)
    }

    override fun onCloseClick() {
        // Nothing happens when the fragment has no activity.
        val activity = activity ?: return
        if(hasLoginCookie()) {
            setClosable(false)
            activity.onBackPressed()
        } else {
            // No login cookie left: unregister push and restart from the main home
            PushHelper.unregister(activity)
            MainHomeActivity.start(activity)
            // Finishing after starting main home keeps this activity out of the back stack.
            activity.finish()
        }
    }

    companion object {
        const val TAG = "AccountManageFragment"
        private const val AUT_COOKIE = "NID_AUT"
        private const val SES_COOKIE = "NID_SES"

        fun newInstance(url: String): AccountManageFragment {
            return AccountManageFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                }
            }
        }
    }
}
