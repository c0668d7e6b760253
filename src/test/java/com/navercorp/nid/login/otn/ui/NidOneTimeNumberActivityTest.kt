/*
 * Checks NidOneTimeNumberActivity in three cases. A signed-in account sees a number of two
 * four-digit groups in R.id.F4 and its id in R.id.I4. A NEEDLOGIN answer is not reused, so pausing
 * and resuming requests the number again. With no login, the screen starts NidModalViewActivity
 * and sends no number request.
 */
package com.navercorp.nid.login.otn.ui

import android.os.Looper
import android.widget.TextView
import com.navercorp.nid.login.R
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.navercorp.nid.testing.NidScreenTest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.LoginRoutes
import stubs.server.StandInServer

class NidOneTimeNumberActivityTest : NidScreenTest() {

    @Test
    fun aSignedInAccountIsShownItsOneTimeNumber() {
        signIn("seller03", "pw-0003")

        val activity = Robolectric.buildActivity(NidOneTimeNumberActivity::class.java).setup().get()
        val numberText = activity.findViewById<TextView>(R.id.F4)
        // The number arrives asynchronously, so the text is polled until it has a form like "1234
        // 5678".
        waitUntil { numberText.text.toString().matches(Regex("\\d{4} \\d{4}")) }

        saveScreen(activity, "nid_one_time_number")
        assertTrue(activity.findViewById<TextView>(R.id.I4).text.contains("seller03"))
    }

    @Test
    fun aFailedAnswerIsNotKeptAndResumingAsksAgain() {
        signIn("seller03", "pw-0003")
        // The first answer asks for a login, yet names an expiry a minute away.
        StandInServer.route("GET", "/otn/number") { StandInServer.Response(200, """{"stat":"NEEDLOGIN","expires_in":60}""") }

        val controller = Robolectric.buildActivity(NidOneTimeNumberActivity::class.java).setup()
        // Waits until the first request has been answered and the progress is gone.
        // LoginRoutes.install then restores the normal route before the pause and resume.
        waitUntil { StandInServer.received.any { it.path == "/otn/number" } && !controller.get().isProgressShowing() }
        LoginRoutes.install()
        controller.pause().resume()
        val numberText = controller.get().findViewById<TextView>(R.id.F4)
        waitUntil { numberText.text.toString().matches(Regex("\\d{4} \\d{4}")) }

        // Two requests show that the NEEDLOGIN answer was not kept as a valid number for its 60
        // seconds.
        assertEquals(2, StandInServer.received.count { it.path == "/otn/number" })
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
