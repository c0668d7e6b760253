/*
 * Tests the LOGIN type of NidModalViewActivity, where R.id.g3 and R.id.D5 take the id and password
 * and the label R.id.nid_rounded_button_label submits. The right password finishes the activity
 * and logs the id in. It also keeps a NID_SES cookie that the server's session map ties to the id,
 * an NID_AUT cookie and a token. A wrong password shows the server's message in the view from
 * R.id.login_stub and leaves no session. An answer with a title and null text shows the title.
 */
package com.navercorp.nid.login.ui.modal

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import com.navercorp.nid.testing.NidScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.server.LoginRoutes
import stubs.server.StandInServer

class NidLoginModalViewTest : NidScreenTest() {

    private fun loginInModal(id: String, password: String, screen: String? = null): NidModalViewActivity {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            NidModalViewActivity::class.java,
            NidModalViewActivity.getIntent(app, NidModalViewType.LOGIN),
        ).setup().get()
        // The form may not exist right after setup, so the id field is polled before any text is
        // set.
        waitUntil { activity.findViewById<View>(R.id.g3) != null }
        activity.findViewById<AutoCompleteTextView>(R.id.g3).setText(id)
        activity.findViewById<AutoCompleteTextView>(R.id.D5).setText(password)
        screen?.let { saveScreen(activity, it) }
        // The click starts an asynchronous login request; callers wait for the result they check.
        activity.findViewById<TextView>(R.id.nid_rounded_button_label).performClick()
        return activity
    }

    @Test
    fun loginWithIdAndPasswordKeepsTheLoginStateAndCookies() {
        LoginRoutes.addAccount("seller01", "pw-1234")

        val activity = loginInModal("seller01", "pw-1234", "nid_login_modal")
        waitUntil { activity.isFinishing }

        assertTrue(NidLoginManager.isLoggedIn())
        assertEquals("seller01", NidLoginManager.getEffectiveId())
        // The session cookie the server set is kept for the app, and names an open session there.
        val session = NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES)
        // The kept cookie value must be a key of the server's SESSIONS map whose value is the id.
        // This shows the app kept the very cookie the server set.
        assertEquals("seller01", LoginRoutes.map(LoginRoutes.SESSIONS)[session])
        assertTrue(NidLoginManager.getCookie()!!.contains("NID_AUT="))
        // The token the login asked for makes the id a simple-login account.
        assertNotNull(NidAccountManager.getToken("seller01"))
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndKeepsNoLogin() {
        LoginRoutes.addAccount("seller01", "pw-1234")

        val activity = loginInModal("seller01", "wrong")
        // The answer's message shows in the sheet's toast (a stub until the first message).
        val message = { activity.findViewById<View>(R.id.login_stub) as? TextView }
        waitUntil { message()?.visibility == View.VISIBLE }
        saveScreen(activity, "nid_login_modal_wrong_password_message")

        assertEquals("The ID or password is wrong.", message()!!.text.toString())
        assertTrue(StandInServer.received.any { it.path == "/nidlogin.login" })
        assertFalse(activity.isFinishing)
        assertFalse(NidLoginManager.isLoggedIn())
        // An empty SESSIONS map means the refused login opened no session on the server.
        assertTrue(LoginRoutes.map(LoginRoutes.SESSIONS).isEmpty())
    }

    @Test
    fun aFailureWithATitleAndNoTextShowsTheTitle() {
        // The server's answer to the login names the failure in its title only.
        StandInServer.route("POST", "/nidlogin.login") {
            StandInServer.Response(200, """{"login_info":{"code":"FAIL","title":"Login failed","text":null,""" +
                """"inapp_view":"false"},"additional_user_info":{"id":null}}""")
        }

        val activity = loginInModal("seller01", "wrong")
        val message = { activity.findViewById<View>(R.id.login_stub) as? TextView }
        waitUntil { message()?.visibility == View.VISIBLE }

        assertEquals("Login failed", message()!!.text.toString())
        assertFalse(NidLoginManager.isLoggedIn())
    }
}
