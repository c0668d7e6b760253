package com.navercorp.nid.login.otn.ui

import android.os.Looper
import android.widget.TextView
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.ext.initSdk
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
class NidOneTimeNumberActivityTest {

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
    fun theOneTimeNumberShownLogsTheAccountInOnce() {
        val app = RuntimeEnvironment.getApplication()
        LoginRoutes.addAccount("seller03", "pw-0003")
        NaverLoginConnection.requestLogin(app, null, "seller03", "pw-0003", "", "", false, false, null, null)
        waitUntil { NidLoginManager.isLoggedIn() }

        val activity = Robolectric.buildActivity(NidOneTimeNumberActivity::class.java).setup().get()
        val numberText = activity.findViewById<TextView>(R.id.F4)
        waitUntil { numberText.text.toString().matches(Regex("\\d{4} \\d{4}")) }

        val number = numberText.text.toString().replace(" ", "")
        assertTrue(activity.findViewById<TextView>(R.id.I4).text.contains("seller03"))
        // The number logs the account in (on another device), once.
        val answer = runBlocking { NidApi.create().login("", mapOf("mode" to "otn", "number" to number)) }
        assertEquals("seller03", JSONObject(answer.body()!!.string()).getJSONObject("additional_user_info").getString("id"))
        val again = runBlocking { NidApi.create().login("", mapOf("mode" to "otn", "number" to number)) }
        assertEquals("FAIL", JSONObject(again.body()!!.string()).getJSONObject("login_info").getString("code"))
    }

    @Test
    fun withoutALoginTheScreenAsksForOne() {
        val activity = Robolectric.buildActivity(NidOneTimeNumberActivity::class.java).setup().get()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NidModalViewActivity::class.java.name, started.component!!.className)
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { !activity.isProgressShowing() }
        assertTrue(StandInServer.received.none { it.path == "/otn/number" })
    }
}
