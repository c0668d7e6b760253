/*
 * Checks that an id kept with a simple-login token appears, after a plain logout, as the first row
 * of the NidSimpleLoginRecyclerView R.id.Q5. This happens when NidModalViewActivity opens without
 * a type. Clicking the row's login item logs the id back in with a request whose body contains
 * mode=token.
 */
package com.navercorp.nid.login.ui.modal

import android.os.Looper
import android.widget.TextView
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import com.navercorp.nid.login.ui.widget.NidSimpleLoginRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.navercorp.nid.testing.NidScreenTest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LoginRoutes
import stubs.server.StandInServer

class NidSimpleLoginModalViewTest : NidScreenTest() {

    @Test
    fun aKeptSimpleLoginIdLogsInWithItsToken() {
        val app = RuntimeEnvironment.getApplication()
        LoginRoutes.addAccount("seller06", "pw-0006")
        NaverLoginConnection.requestGetTokenLogin(app, "seller06", "pw-0006", "", "", true, false, false, null, null, null)
        waitUntil { NidAccountManager.getToken("seller06") != null }
        // The logout runs asynchronously. Waiting for an empty SESSIONS map as well means the
        // later login cannot reuse an open session and has to use the kept token.
        NidLoginManager.nonBlockingLogout(app, false, null)
        waitUntil { !NidLoginManager.isLoggedIn() && LoginRoutes.map(LoginRoutes.SESSIONS).isEmpty() }

        // With a kept id the modal opens the simple-login list.
        val activity = Robolectric.buildActivity(NidModalViewActivity::class.java, NidModalViewActivity.getIntent(app)).setup().get()
        // Idling lets the modal choose and show its simple-login list before the rows are polled.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<NidSimpleLoginRecyclerView>(R.id.Q5)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        saveScreen(activity, "nid_simple_login_modal")
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("seller06", row.findViewById<TextView>(R.id.nid_simple_item_title).text.toString())

        row.findViewById<TextView>(R.id.nid_simple_item_login).performClick()
        waitUntil { activity.isFinishing }

        assertTrue(NidLoginManager.isLoggedIn())
        assertEquals("seller06", NidLoginManager.getEffectiveId())
        // The request body, not only the path, is checked, so a password login would fail the
        // test.
        assertTrue(StandInServer.received.any { it.path == "/nidlogin.login" && it.text.contains("mode=token") })
    }
}
