package com.navercorp.nid.login.ui.modal

import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ext.initSdk
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoginRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NidLoginModalViewTest {

    @Before
    fun setUp() {
        LoginRoutes.install()
        LoginDefine.LOGIN_HOST = StandInServer.start()
        NaverLoginSdk.initSdk(RuntimeEnvironment.getApplication(), "selective", "001", false)
    }

    @After
    fun tearDown() {
        StandInServer.stop()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun loginInModal(id: String, password: String): NidModalViewActivity {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            NidModalViewActivity::class.java,
            NidModalViewActivity.getIntent(app, NidModalViewType.LOGIN),
        ).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<AutoCompleteTextView>(R.id.g3).setText(id)
        activity.findViewById<AutoCompleteTextView>(R.id.D5).setText(password)
        activity.findViewById<TextView>(R.id.nid_rounded_button_label).performClick()
        return activity
    }

    @Test
    fun loginWithIdAndPasswordKeepsTheLoginStateAndCookies() {
        LoginRoutes.addAccount("seller01", "pw-1234")

        val activity = loginInModal("seller01", "pw-1234")
        waitUntil { activity.isFinishing }

        assertTrue(NidLoginManager.isLoggedIn())
        assertEquals("seller01", NidLoginManager.getEffectiveId())
        // The session cookie the server set is kept for the app, and names an open session there.
        val session = NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES)
        assertEquals("seller01", LoginRoutes.map(LoginRoutes.SESSIONS)[session])
        assertTrue(NidLoginManager.getCookie()!!.contains("NID_AUT="))
        // The token the login asked for makes the id a simple-login account.
        assertNotNull(NidAccountManager.getToken("seller01"))
    }

    @Test
    fun wrongPasswordKeepsNoLogin() {
        LoginRoutes.addAccount("seller01", "pw-1234")

        val activity = loginInModal("seller01", "wrong")
        waitUntil { StandInServer.received.any { it.path == "/nidlogin.login" } }
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        assertFalse(NidLoginManager.isLoggedIn())
        assertTrue(LoginRoutes.map(LoginRoutes.SESSIONS).isEmpty())
    }
}
