/*
 * A row of account-recovery and sign-up links, each of which sends a click-statistics code and
 * then opens a web page. setupViews fills the texts and accessibility descriptions from string
 * resources and wires every link through openWebPage, which formats the target URL. The code sent
 * depends on whether the device is Korean: for example, a find-password tap sends
 * LOG_SEARCH_PASSWORD on a Korean device and LEN_SEARCH_PASSWORD otherwise.
 */
package com.navercorp.nid.login.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.StringRes
import app.login.binding.FoundAndJoinBinding
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.nclicks.NClickCode
import com.navercorp.nid.nclicks.NidNClicks

class NidFoundAndJoinView : LinearLayout {

    private lateinit var binding: FoundAndJoinBinding

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    private fun setupViews() {
        // The local name shadows the field, and also copies the new binding into the field so both
        // refer to the same inflated layout.
        val binding = FoundAndJoinBinding.inflate(LayoutInflater.from(context), this, true).also {
            this.binding = it
        }

        val findPassword = binding.findPassword
        // The resource string is parsed as HTML markup, so any tags it holds become styled text on
        // the label.
        findPassword.text = Html.fromHtml(
            NidAppContext.getString(LoginResources.LoginStringIds.findPasswordText)
        )
        findPassword.contentDescription = NidAppContext.getString(LoginResources.LoginStringIds.findPasswordDescription)
        // The statistics code is sent before the page opens, so the tap is counted even if the
        // page fails to load.
        findPassword.setOnClickListener {view ->
            NidNClicks.send(if (DeviceUtil.isKorean(view.context)) {
                NClickCode.LOG_SEARCH_PASSWORD
            } else NClickCode.LEN_SEARCH_PASSWORD)
            openWebPage(LoginResources.LoginStringIds.findPasswordUrl)
        }

        val findId = binding.findId
        findId.text = Html.fromHtml(
            NidAppContext.getString(LoginResources.LoginStringIds.findIdText)
        )
        findId.contentDescription = NidAppContext.getString(LoginResources.LoginStringIds.findIdDescription)
        findId.setOnClickListener {view ->
            NidNClicks.send(if (DeviceUtil.isKorean(view.context)) {
                NClickCode.LOG_SEARCH_ID
            } else NClickCode.LEN_SEARCH_ID)
            openWebPage(LoginResources.LoginStringIds.findIdUrl)
        }

        val signUp = binding.signUp
        // Unlike the two find links, sign-up gets no text here, so its label comes from the
        // inflated layout.
        signUp.contentDescription = NidAppContext.getString(LoginResources.LoginStringIds.signUpDescription)
        signUp.setOnClickListener {view ->
            NidNClicks.send(if (DeviceUtil.isKorean(view.context)) {
                NClickCode.LOG_SIGN_UP
            } else NClickCode.LEN_SIGN_UP)
            openWebPage(LoginResources.LoginStringIds.signUpUrl)
        }
    }

    // The URL format takes the locale and the device id
    private fun openWebPage(@StringRes id: Int) {
        // The format string is read fresh on each call and filled with locale first, then device
        // id, matching the footer's links.
        val url = String.format(
            NidAppContext.getString(id),
            DeviceUtil.getLocale(context),
            DeviceUtil.getUniqueDeviceIdCyneMex(context)
        )
        NLoginGlobalUIManager.startWebviewActivity(context, url, false)
    }
}
