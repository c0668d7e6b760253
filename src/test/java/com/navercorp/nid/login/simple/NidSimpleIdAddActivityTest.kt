package com.navercorp.nid.login.simple

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import android.view.View
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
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
class NidSimpleIdAddActivityTest {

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

    private fun addSimpleId(id: String, password: String): NidSimpleIdAddActivity {
        val activity = Robolectric.buildActivity(
            NidSimpleIdAddActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NidSimpleIdAddActivity::class.java),
        ).setup().get()
        activity.findViewById<AutoCompleteTextView>(R.id.B7).setText(id)
        activity.findViewById<AutoCompleteTextView>(R.id.G7).setText(password)
        activity.findViewById<Button>(R.id.Y0).performClick()
        return activity
    }

    @Test
    fun addingASimpleLoginIdKeepsItsTokenAndLogsIn() {
        LoginRoutes.addAccount("seller02", "pw-5678")

        val activity = addSimpleId("seller02", "pw-5678")
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("seller02"), NidAccountManager.getAccountList())
        // The kept token pair is the one the server issued for the id.
        val token = NidAccountManager.getToken("seller02")!!
        assertEquals("seller02 ${NidAccountManager.getTokenSecret("seller02")}", LoginRoutes.map(LoginRoutes.TOKENS)[token])
        assertTrue(NidLoginManager.isLoggedIn())
    }

    @Test
    fun emptyPasswordSendsNothingAndSaysSo() {
        val activity = addSimpleId("seller02", "")
        shadowOf(Looper.getMainLooper()).idle()

        val message = activity.findViewById<TextView>(R.id.A7)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(activity.getString(R.string.nid_error_input_password), message.text.toString())
        assertTrue(StandInServer.received.none { it.path == "/nidlogin.login" })
        assertNull(NidAccountManager.getAccountList())
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndKeepsNoId() {
        LoginRoutes.addAccount("seller02", "pw-5678")

        val activity = addSimpleId("seller02", "nope")
        waitUntil { StandInServer.received.any { it.path == "/nidlogin.login" } && !activity.isProgressShowing() }
        waitUntil { activity.findViewById<TextView>(R.id.A7).text.isNotEmpty() }

        assertFalse(activity.isFinishing)
        assertEquals("The ID or password is wrong.", activity.findViewById<TextView>(R.id.A7).text.toString())
        assertNull(NidAccountManager.getToken("seller02"))
    }
}
