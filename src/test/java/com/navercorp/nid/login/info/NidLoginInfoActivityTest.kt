/*
 * Drives NidLoginInfoActivity, which lists login ids in the RecyclerView R.id.R5, against the
 * LoginRoutes handlers. One test logs in with a token request and checks the row's id; its button
 * then ends the session locally and on the server while the kept token stays. Another keeps two
 * ids and makes the server refuse the older one's token. Its button plus the dialog's positive
 * button must then open NidSimpleIdAddActivity for that id. The last test shows that the screen
 * finishes at once when no one is logged in.
 */
package com.navercorp.nid.login.info

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.simple.NidSimpleIdAddActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.navercorp.nid.testing.NidScreenTest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.LoginRoutes
import stubs.server.StandInServer

class NidLoginInfoActivityTest : NidScreenTest() {

    @Test
    fun theLoginInfoShowsTheIdAndItsLogoutEndsTheSession() {
        val app = RuntimeEnvironment.getApplication()
        LoginRoutes.addAccount("seller04", "pw-0004")
        // The token login is started directly, without the UI, and runs asynchronously, hence the
        // wait for isLoggedIn.
        NaverLoginConnection.requestGetTokenLogin(app, "seller04", "pw-0004", "", "", true, false, false, null, null, null)
        waitUntil { NidLoginManager.isLoggedIn() }
        val session = NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES)

        val activity = Robolectric.buildActivity(NidLoginInfoActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.R5)
        // Rows are bound only after the adapter gets its data, so position 0 is polled rather than
        // read right after setup.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        saveScreen(activity, "nid_login_info")
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("seller04", row.findViewById<TextView>(R.id.profile_primary_text).text.toString())

        // The click logs out asynchronously and finishes the activity. The checks that follow
        // cover the local state, the NID_SES cookie and the server's session map.
        row.findViewById<Button>(R.id.profile_button).performClick()
        waitUntil { activity.isFinishing }

        assertFalse(NidLoginManager.isLoggedIn())
        assertNull(NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES))
        assertFalse(LoginRoutes.map(LoginRoutes.SESSIONS).containsKey(session))
        // The simple-login id stays after a plain logout.
        assertTrue(LoginRoutes.map(LoginRoutes.TOKENS).values.any { it.startsWith("seller04 ") })
    }

    @Test
    fun aKeptIdWhoseTokenTheServerRefusesGoesToSignIn() {
        val app = RuntimeEnvironment.getApplication()
        LoginRoutes.addAccount("seller05", "pw-0005")
        LoginRoutes.addAccount("seller04", "pw-0004")
        NaverLoginConnection.requestGetTokenLogin(app, "seller05", "pw-0005", "", "", true, false, false, null, null, null)
        // Each login is awaited by its effective id so the two happen in order; seller04, logged
        // in last, becomes the current id.
        waitUntil { NidLoginManager.getEffectiveId() == "seller05" }
        NaverLoginConnection.requestGetTokenLogin(app, "seller04", "pw-0004", "", "", true, false, false, null, null, null)
        waitUntil { NidLoginManager.getEffectiveId() == "seller04" }
        // The server now refuses the kept token, with an answer that names no user.
        StandInServer.route("POST", "/nidlogin.login") {
            StandInServer.Response(200, """{"login_info":{"code":"TOKEN_EXPIRED","title":"Login expired","text":"Log in again.",""" +
                """"inapp_view":"false"}}""")
        }

        val activity = Robolectric.buildActivity(NidLoginInfoActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.R5)
        // seller05, logged in first, is expected at position 1.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("seller05", row.findViewById<TextView>(R.id.profile_primary_text).text.toString())
        row.findViewById<Button>(R.id.profile_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NidSimpleIdAddActivity::class.java.name, started.component!!.className)
        assertEquals("seller05", started.getStringExtra("id"))
    }

    @Test
    fun withoutALoginTheScreenCloses() {
        // No login was made in this test, so setup alone must already have called finish.
        val activity = Robolectric.buildActivity(NidLoginInfoActivity::class.java).setup().get()

        assertTrue(activity.isFinishing)
    }
}
