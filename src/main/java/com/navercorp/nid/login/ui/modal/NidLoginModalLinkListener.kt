/*
 * Opens the find-ID, find-password and sign-up pages chosen from the login modal's popup menu in
 * the in-app web browser, and resets the header's option icon when that popup closes. Each page
 * URL comes from a string resource formatted with key and then locale, so each resource's
 * placeholders must take them in that order. Sign-up builds its intent with newSignUpIntent, while
 * the other two use newIntent.
 */
package com.navercorp.nid.login.ui.modal

import com.navercorp.nid.NidAppContext
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.R

import popup.FindAndSignUpPopupWindow

class NidLoginModalLinkListener internal constructor(
    private val key: String,
    private val locale: String,
    private val view: NidLoginModalView
) : FindAndSignUpPopupWindow.Callback {

    override fun onDismiss() {
        NidLog.d("NidLoginModalView", "called onDismiss()")
        // Puts the option icon back to its unrotated angle once the popup is gone.
        view.binding.headerView.setOptionIconRotation(0f)
    }

    override fun onFindIdSelected() {
        val url = String.format(
            NidAppContext.getString(R.string.find_id_url),
            key,
            locale
        )

        val intent = NidWebBrowserActivity
            .newIntent(view.requireContext(), url, false)
        view.launchWebBrowser(intent)
    }

    override fun onFindPasswordSelected() {
        val url = String.format(
            NidAppContext.getString(R.string.find_password_url),
            key,
            locale
        )

        val intent = NidWebBrowserActivity
            .newIntent(view.requireContext(), url, false)
        view.launchWebBrowser(intent)
    }

    override fun onSignUpSelected() {
        val url = String.format(
            NidAppContext.getString(R.string.sign_up_url),
            key,
            locale
        )

        // Sign-up uses a separate intent factory from the find-ID and find-password pages, though
        // all three pass false as the last argument.
        val intent = NidWebBrowserActivity
            .newSignUpIntent(view.requireContext(), url, false)
        view.launchWebBrowser(intent)
    }
}
