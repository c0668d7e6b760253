package com.navercorp.nid.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.web.UrlFilter

/**
 * A native call ("nidlogin://close?result=ok"): the browser closes, with RESULT_OK when the call
 * says so and the address as its data.
 */
internal class LoginPluginNativeExitHandler(private val host: WebViewBaseActivity) : UrlFilter {
    override fun accepts(url: String): Boolean {
        val uri = Uri.parse(url)
        val code = if (uri.getQueryParameter("result") == "ok") Activity.RESULT_OK else Activity.RESULT_CANCELED
        host.setResult(code, Intent().setData(uri))
        host.finish()
        return true
    }
}
