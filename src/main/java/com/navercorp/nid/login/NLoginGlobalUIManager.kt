/*
 * Builds intents for the SDK's own screens and starts them from the caller. Web pages go to
 * NidWebBrowserActivity, the simple-id form to NidSimpleIdAddActivity and the one-time number to
 * NidOneTimeNumberActivity. Methods that ask for a result use request code REQUEST_WEB_VIEW for
 * the browser and 1 for the sign-in form, so the caller's onActivityResult tells them apart by
 * that code.
 */
package com.navercorp.nid.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.navercorp.nid.browser.NidWebBrowserActivity
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.otn.ui.NidOneTimeNumberActivity
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity

/**
 * Opens the SDK's screens.
 */
object NLoginGlobalUIManager {
    /**
     * Request code for every browser started here for a result; the browser may finish with
     * NidActivityManager's 710 or 711.
     */
    const val REQUEST_WEB_VIEW = 2

    @JvmStatic
    fun startWebviewActivity(context: Context, url: String?, isForLogin: Boolean) {
        // A null url starts nothing and reports nothing.
        url ?: return
        val intent = NidWebBrowserActivity.newIntent(context, url, isForLogin)
        // Starting an activity from a non-Activity context, such as the application context,
        // requires a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startWebviewActivity(
        activity: Activity,
        url: String?,
        isForLogin: Boolean,
        isForResult: Boolean,
        id: String?,
        loginType: LoginType?,
    ) {
        url ?: return
        val intent = NidWebBrowserActivity.createIntent(activity, url, isForLogin, false, id, loginType)
        if (isForResult) activity.startActivityForResult(intent, REQUEST_WEB_VIEW) else activity.startActivity(intent)
    }

    /**
     * The sign-in form that adds a simple-login id; title and text are a message to show there.
     */
    @JvmStatic
    fun startNormalSignInActivity(
        activity: Activity,
        isForResult: Boolean,
        id: String?,
        title: String?,
        text: String?,
        isExpired: Boolean,
        isAuthOnly: Boolean,
    ) {
        val intent = Intent(activity, NidSimpleIdAddActivity::class.java).apply {
            putExtra("id", id)
            putExtra("title", title)
            putExtra("text", text)
            putExtra("is_expired", isExpired)
            putExtra("is_auth_only", isAuthOnly)
        }
        if (isForResult) activity.startActivityForResult(intent, 1) else activity.startActivity(intent)
    }

    @JvmStatic
    fun startOtnViewActivity(activity: Activity) {
        activity.startActivity(Intent(activity, NidOneTimeNumberActivity::class.java))
    }

    /**
     * The join page of the sign-in server in the SDK browser.
     */
    @JvmStatic
    fun startJoinWebviewActivity(activity: Activity) {
        // The address is LOGIN_HOST followed by /user2/join, and it is always opened for a result.
        val intent = NidWebBrowserActivity.newIntent(activity, LoginDefine.LOGIN_HOST + "/user2/join")
        activity.startActivityForResult(intent, REQUEST_WEB_VIEW)
    }
}
