package com.navercorp.android.selective.ui.push

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.nmodel.PushInfo
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StandInServer

/**
 * Deep-link branches beside PushSchemeActivityTest/SchemeRulesTest: links the app skips stay home, an unsupported link
 * asks for an update once (the kept link is not asked about again), a push of an unknown type is reported and closes.
 */
class SchemeDeepLinkTest : AppShellTest() {
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        signIn("linker01")
        channel()
    }

    @After
    fun tearDown() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    private fun openScheme(intent: Intent): PushSchemeActivity =
        Robolectric.buildActivity(PushSchemeActivity::class.java, intent).setup().also { opened += it }.get()

    /** The running home screen gets the link (onNewIntent) and hands it on; the activity it started, if any. */
    private fun handToHome(home: ActivityController<MainHomeActivity>, link: String): Intent? {
        while (shadowOf(home.get()).nextStartedActivity != null) Unit
        home.newIntent(view(link))
        return generateSequence { shadowOf(home.get()).nextStartedActivity }
            .firstOrNull { it.component?.className == PushSchemeActivity::class.java.name }
    }

    private fun dialog(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()

    @Test
    fun skippedAndForeignLinksStayHome() {
        AppTestHost.startAtHome()
        val home = AppTestHost.controller!!

        // Media save settings and creator info are skipped; another scheme is not the app's.
        assertNull(handToHome(home, "selective://mediaSaveSettings?version=1"))
        assertNull(handToHome(home, "selective://editCreatorInfo?version=1"))
        assertNull(handToHome(home, "https://example.com/page"))
        assertEquals(R.id.bridgeFragment, destination(home.get()))
    }

    @Test
    fun anUnsupportedLinkAsksForAnUpdateOnce() {
        AppTestHost.startAtHome()
        val link = "selective://settings?version=2"

        val first = openScheme(view(link))
        waitUntil { dialog(first)?.dialog != null }
        val ask = dialog(first)!!
        ask.dialog!!.findViewById<TextView>(R.id.tv_ok).performClick()
        // Update: the link is kept for after the update and the store page is opened.
        assertEquals(link, DefaultPreference.getString("backup_unsupported_app_scheme"))
        assertEquals("market://details?id=${first.packageName}", shadowOf(first).nextStartedActivity.dataString)
        assertTrue(first.isFinishing)

        // The kept link comes back at the next start and, being the same host, is not asked about again.
        val handed = PushSchemeActivity.launch(first, Intent())
        assertTrue(handed)
        val again = shadowOf(first).nextStartedActivity
        assertTrue(again.getBooleanExtra("EXTRA_BACKUP_PUSH_SCHEME", false))
        val second = openScheme(again)
        AppTestHost.settle()
        assertNull(dialog(second))
        assertTrue(second.isFinishing)
    }

    @Test
    fun aKeptLinkStillUnsupportedIsDroppedAndTheNextLinkOpens() {
        val home = AppTestHost.startAtHome()
        while (shadowOf(home).nextStartedActivity != null) Unit
        DefaultPreference.setString("backup_unsupported_app_scheme", "selective://settings?version=2")

        // The kept link comes back once and closes (the app still can't open it)...
        assertTrue(PushSchemeActivity.launch(home, view("selective://appinfo?version=1")))
        assertTrue(openScheme(shadowOf(home).nextStartedActivity).isFinishing)
        // ...and is not kept: the next link is handed on itself and opens its screen.
        assertTrue(PushSchemeActivity.launch(home, view("selective://appinfo?version=1")))
        val handed = shadowOf(home).nextStartedActivity
        assertEquals("selective://appinfo?version=1", handed.dataString)
        val about = openScheme(handed)
        waitUntil { destination(about) == R.id.aboutFragment }
    }

    @Test
    fun aPushToAnUnsupportedLinkAsksForAnUpdateWithoutAWebPage() {
        AppTestHost.startAtHome()
        val push = PushInfo.newInstance(Bundle().apply {
            putString("pushType", "SELECTIVE_NOTIFICATION")
            putString("notificationId", "92")
            putString("linkUrl", "selective://settings?version=2")
        })

        val activity = openScheme(Intent(AppTestHost.controller!!.get(), PushSchemeActivity::class.java).putExtra("EXTRA_PUSH", push))
        waitUntil { dialog(activity)?.dialog != null }
        AppTestHost.settle()
        assertFalse(destination(activity) == R.id.webViewFragment)
    }

    @Test
    fun aPushOfAnUnknownTypeIsReportedAndCloses() {
        StandInServer.store["app:notifications"] = listOf(mutableMapOf<String, Any?>("id" to 91, "read" to false))
        AppTestHost.startAtHome()
        val push = PushInfo.newInstance(Bundle().apply {
            putString("pushType", "NONE")
            putString("notificationId", "91")
            putString("linkUrl", "selective://settings?version=1")
        })

        val activity = openScheme(Intent(AppTestHost.controller!!.get(), PushSchemeActivity::class.java).putExtra("EXTRA_PUSH", push))

        assertTrue(activity.isFinishing)
        waitUntil { (StandInServer.store["app:notifications"] as List<*>).filterIsInstance<Map<*, *>>().single()["read"] == true }
        assertFalse(destination(activity) == R.id.settingFragment)
    }
}
