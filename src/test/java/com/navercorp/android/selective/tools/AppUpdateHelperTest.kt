/*
 * Checks the login screen's forced-update prompt from end to end. Each test first writes the
 * force_update document through StandInServer's Firestore route, then starts the app and waits for
 * the login destination. It then looks for the CustomAlertDialog by its tag. A versionCode above
 * the installed one must show the document's message and send the user to the store page. A
 * versionCode of 291 must leave no dialog once the appVersion collection has been read.
 */
package com.navercorp.android.selective.tools

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.start
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/** The update check on the login screen: a newer forced version in the app's Firestore document asks to update. */
class AppUpdateHelperTest : AppShellTest() {

    /** Keeps the force_update document of the appVersion collection, as the console would. */
    private fun forceUpdate(versionCode: Int, message: String) {
        // Each test calls this before start(), so the document is already stored when the app
        // reads the collection.
        val connection = URL("$server/firestore/appVersion/force_update").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"updateMessage":"$message","versionCode":$versionCode}""".toByteArray()) }
        // A status other than 200 fails the test here, before any screen starts, instead of
        // showing up later as a missing dialog.
        assertEquals(200, connection.responseCode)
    }

    /**
     * Returns null while the dialog is absent or its view is not yet created. That lets it serve
     * both as a wait condition and as the proof that no dialog is shown.
     */
    private fun dialogView(activity: androidx.fragment.app.FragmentActivity): View? =
        (activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG) as? CustomAlertDialog)?.view

    @Test
    fun aNewerForcedVersionAsksToUpdateAndOpensTheStore() {
        // 300 is above the 291 that the other test treats as the installed version, so this must
        // count as a forced update.
        forceUpdate(300, "Version 6.1 is required.")

        val activity = start()
        waitUntil { destination(activity) == R.id.loginFragment }
        // The dialog is awaited on its own, because reaching the login destination does not mean
        // it has been added yet.
        waitUntil { dialogView(activity) != null }
        val shown = activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG) as CustomAlertDialog
        AppTestHost.saveView(shown.requireDialog().window!!.decorView, "11-force-update")

        val dialog = dialogView(activity)!!
        assertEquals("Version 6.1 is required.", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        // Tapping OK must start an ACTION_VIEW intent for the market page. shadowOf reads the
        // intent Robolectric recorded instead of launching anything.
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.navercorp.android.selective", store.dataString)
    }

    @Test
    fun theInstalledVersionAsksNothing() {
        // 291 equals the installed version, so no prompt is expected.
        forceUpdate(291, "Version 6.0 is required.")

        val activity = start()
        waitUntil { destination(activity) == R.id.loginFragment }
        // The test waits for the app's read of the collection and then settles. This way the
        // missing dialog is checked after the version check ran, not before it began.
        waitUntil { StandInServer.received.any { it.path == "/firestore/appVersion" } }
        AppTestHost.settle()
        assertNull(dialogView(activity))
    }
}
