/*
 * A footer holding terms and privacy links, each opening a web page inside the login UI.
 * setupViews inflates the layout, wires both links and hides the terms link and its separator when
 * no user is logged in. The binding is held only until the view leaves the window.
 */
package com.navercorp.nid.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.login.binding.FooterBinding
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager

class NidFooterView : LinearLayout {

    companion object {
        const val TAG = "NidLoginFooterView"
    }

    /**
     * Nullable so that onDetachedFromWindow can release it; nothing else in the class reads it
     * after setup.
     */
    private var binding: FooterBinding? = null

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    private fun setupViews() {
        val footerBinding = FooterBinding.inflate(LayoutInflater.from(context), this, true)
        this.binding = footerBinding

        footerBinding.terms.setOnClickListener {
            // The URL is rebuilt on every tap from a format string filled with the current locale
            // and device id, so a locale change is picked up on the next click.
            val url = String.format(
                NidAppContext.getString(LoginResources.LoginStringIds.termsUrl),
                DeviceUtil.getLocale(context),
                DeviceUtil.getUniqueDeviceIdCyneMex(context)
            )
            NLoginGlobalUIManager.startWebviewActivity(context, url, false)
        }
        footerBinding.privacy.setOnClickListener {
            val url = String.format(
                NidAppContext.getString(LoginResources.LoginStringIds.privacyUrl),
                DeviceUtil.getLocale(context),
                DeviceUtil.getUniqueDeviceIdCyneMex(context)
            )
            NLoginGlobalUIManager.startWebviewActivity(context, url, false)
        }
        // Login state is checked only once, when the view is built; logging in later does not
        // bring the hidden terms link back.
        if (!NidLoginManager.isLoggedIn()) {
            footerBinding.terms.visibility = View.GONE
            footerBinding.separator.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        NidLog.d(TAG, "called onDetachedFromWindow()")
        super.onDetachedFromWindow()

        // Only the reference is dropped, while the inflated children stay in the layout, and their
        // listeners capture just the context, so taps still work if the view is attached again.
        this.binding = null
    }

}
