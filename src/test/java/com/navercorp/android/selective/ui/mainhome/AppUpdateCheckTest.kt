package com.navercorp.android.selective.ui.mainhome

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.tools.AppUpdateHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app-update check on home (FORCE_AND_IN_APP_UPDATE; tools/AppUpdateHelperTest covers the login screen's
 * force-only check and its dialog): a force-update version in Firestore (stubs/firestore, on the stand-in server) at
 * the app's 291 makes home go on to Play's in-app update check, which reports no update here.
 */
class AppUpdateCheckTest : AppShellTest() {

    @Before
    fun setUp() {
        FirebaseFirestore.host = server
    }

    @After
    fun tearDown() {
        FirebaseFirestore.host = null
        AppUpdateHelper.latestVersionCode = 0L
    }

    /** Keeps a Firestore document as the console would (the stand-in server's Firestore route). */
    private fun putDocument(collection: String, document: String, json: String) {
        val connection = URL("$server/firestore/$collection/$document").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, connection.responseCode)
        connection.disconnect()
    }

    @Test
    fun theSameVersionGoesOnToTheInAppCheckAndShowsNothing() {
        putDocument("appVersion", "force_update", """{"versionCode":291,"updateMessage":"Not needed."}""")
        // Another document of the collection is not read as the force-update one.
        putDocument("appVersion", "developer_update", """{"versionCode":900,"updateMessage":"dev","downloadLink":"https://example.com/a.apk"}""")
        signIn("updater02")
        channel()

        val home = AppTestHost.startAtHome()
        waitUntil { StandInServer.received.any { it.path == "/firestore/appVersion" } }
        AppTestHost.settle(1_000)

        // (Home may ask about push notices; no update is asked for.)
        val shown = home.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog }
            .flatMap { listOf(R.id.tv_title, R.id.tv_message, R.id.tv_message_only).mapNotNull { id -> it.findViewById<TextView>(id)?.text?.toString() } }
        val updateTexts = listOf(R.string.force_update_alert_title, R.string.develop_update_alert_title, R.string.update_alert_message).map { home.getString(it) }
        assertTrue(shown.toString(), shown.none { it in updateTexts || it == "Not needed." || it.startsWith("dev") })
        assertFalse(AppUpdateHelper.isDownloaded())
        assertEquals(R.id.bridgeFragment, destination(home))
    }
}
