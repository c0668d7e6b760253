package com.navercorp.nid.login.info

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.ext.initSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class NidLoginInfoActivityTest {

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

    @Test
    fun theLoginInfoShowsTheIdAndItsLogoutEndsTheSession() {
        val app = RuntimeEnvironment.getApplication()
        LoginRoutes.addAccount("seller04", "pw-0004")
        NaverLoginConnection.requestGetTokenLogin(app, "seller04", "pw-0004", "", "", true, false, false, null, null, null)
        waitUntil { NidLoginManager.isLoggedIn() }
        val session = NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES)

        val activity = Robolectric.buildActivity(NidLoginInfoActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.R5)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("seller04", row.findViewById<TextView>(R.id.profile_primary_text).text.toString())

        row.findViewById<Button>(R.id.profile_button).performClick()
        waitUntil { activity.isFinishing }

        assertFalse(NidLoginManager.isLoggedIn())
        assertNull(NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES))
        assertFalse(LoginRoutes.map(LoginRoutes.SESSIONS).containsKey(session))
        // The simple-login id stays after a plain logout.
        assertTrue(LoginRoutes.map(LoginRoutes.TOKENS).values.any { it.startsWith("seller04 ") })
    }

    @Test
    fun withoutALoginTheScreenCloses() {
        val activity = Robolectric.buildActivity(NidLoginInfoActivity::class.java).setup().get()

        assertTrue(activity.isFinishing)
    }
}
