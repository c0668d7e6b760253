package com.navercorp.nid.login.info

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.cookie.NidCookieManager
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

class NidLoginInfoActivityTest : NidScreenTest() {

    @Test
    fun theLoginInfoShowsTheIdAndItsLogoutEndsTheSession() {
        val app = RuntimeEnvironment.getApplication()
        LoginRoutes.addAccount("seller04", "pw-0004")
        NaverLoginConnection.requestGetTokenLogin(app, "seller04", "pw-0004", "", "", true, false, false, null, null, null)
        waitUntil { NidLoginManager.isLoggedIn() }
        val session = NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES)

        val activity = Robolectric.buildActivity(NidLoginInfoActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.R5)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        saveScreen(activity, "nid_login_info")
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
