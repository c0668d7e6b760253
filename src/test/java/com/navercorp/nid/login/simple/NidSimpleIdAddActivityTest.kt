/*
 * Tests NidSimpleIdAddActivity, which takes an id and password and keeps a simple-login token for
 * it. The right password finishes with RESULT_OK, one kept account and a token pair issued by the
 * server. An empty password shows nid_error_input_password in R.id.A7 without any login request. A
 * wrong password shows the server's message and keeps no token.
 */
package com.navercorp.nid.login.simple

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import android.view.View
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.navercorp.nid.testing.NidScreenTest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LoginRoutes
import stubs.server.StandInServer

class NidSimpleIdAddActivityTest : NidScreenTest() {

    /**
     * Clicks R.id.Y0 after filling R.id.B7 and R.id.G7. Whatever follows the click runs
     * asynchronously, so each caller waits for the outcome it checks.
     */
    private fun addSimpleId(id: String, password: String, screen: String? = null): NidSimpleIdAddActivity {
        val activity = Robolectric.buildActivity(
            NidSimpleIdAddActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NidSimpleIdAddActivity::class.java),
        ).setup().get()
        activity.findViewById<AutoCompleteTextView>(R.id.B7).setText(id)
        activity.findViewById<AutoCompleteTextView>(R.id.G7).setText(password)
        screen?.let { saveScreen(activity, it) }
        activity.findViewById<Button>(R.id.Y0).performClick()
        return activity
    }

    @Test
    fun addingASimpleLoginIdKeepsItsTokenAndLogsIn() {
        LoginRoutes.addAccount("seller02", "pw-5678")

        val activity = addSimpleId("seller02", "pw-5678", "nid_simple_id_add")
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("seller02"), NidAccountManager.getAccountList())
        // The kept token pair is the one the server issued for the id.
        val token = NidAccountManager.getToken("seller02")!!
        // The TOKENS map is keyed by token and holds the id and secret joined by a space, e.g.
        // "seller02 <secret>", so both kept values must match what the server stored.
        assertEquals("seller02 ${NidAccountManager.getTokenSecret("seller02")}", LoginRoutes.map(LoginRoutes.TOKENS)[token])
        assertTrue(NidLoginManager.isLoggedIn())
    }

    @Test
    fun emptyPasswordSendsNothingAndSaysSo() {
        val activity = addSimpleId("seller02", "")
        // Idling the main looper lets the input check show its message; no server wait is needed
        // because nothing is sent.
        shadowOf(Looper.getMainLooper()).idle()
        saveScreen(activity, "nid_simple_id_add_empty_password_message")

        val message = activity.findViewById<TextView>(R.id.A7)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(activity.getString(R.string.nid_error_input_password), message.text.toString())
        assertTrue(StandInServer.received.none { it.path == "/nidlogin.login" })
        // getAccountList is expected to give null, not an empty list, when no id was ever kept.
        assertNull(NidAccountManager.getAccountList())
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndKeepsNoId() {
        LoginRoutes.addAccount("seller02", "pw-5678")

        val activity = addSimpleId("seller02", "nope")
        // Both waits are needed. The first covers the request reaching the server and the progress
        // ending; the second covers a non-empty message appearing in R.id.A7.
        waitUntil { StandInServer.received.any { it.path == "/nidlogin.login" } && !activity.isProgressShowing() }
        waitUntil { activity.findViewById<TextView>(R.id.A7).text.isNotEmpty() }
        saveScreen(activity, "nid_simple_id_add_wrong_password_message")

        assertFalse(activity.isFinishing)
        assertEquals("The ID or password is wrong.", activity.findViewById<TextView>(R.id.A7).text.toString())
        assertNull(NidAccountManager.getToken("seller02"))
    }
}
