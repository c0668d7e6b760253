package com.navercorp.android.selective.ui.setting

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.bridge.BridgeViewModel
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LiveRoutes
import stubs.server.StandInServer

/** Settings from the home screen's gear: a push toggle saved on the server, a web link, about and the licences. */
class SettingFragmentTest : AppShellTest() {
    @Before
    fun setUp() {
        // The request paths asserted below expect this sign-in to act as owner 501.
        signIn("seller41")
        channel()
        // A new seller: no push setting was ever saved for the owner.
    }

    @Test
    fun aPushToggleIsSavedAndTheLinksAboutAndLicencesOpen() {
        val activity = AppTestHost.startAtHome()
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
        // Switch states are only read after the push-config GET has been made and all four
        // switches exist. A switch read earlier would show its unloaded default.
        waitUntil { StandInServer.received.any { it.path.endsWith("/owners/501/push-configs") } && AppTestHost.switches(activity).size == 4 }
        AppTestHost.settle()
        AppTestHost.saveScreen(activity, "08-settings")
        assertFalse(AppTestHost.switches(activity)[0])

        // The first switch (education and events) is turned on: the server keeps it, the screen reads it back.
        AppTestHost.clickSwitch(activity, 0)
        // Toggling the first switch maps to the SELECTIVE_NOTIFICATION config, which is sent as a
        // PUT with the new value in the "push" query.
        waitUntil { StandInServer.received.any { it.method == "PUT" && it.path.endsWith("/owners/501/push-configs/SELECTIVE_NOTIFICATION") } }
        val put = StandInServer.received.first { it.method == "PUT" && it.path.endsWith("/owners/501/push-configs/SELECTIVE_NOTIFICATION") }
        assertEquals("true", put.query["push"])
        // The switch is only expected on once the screen has read the saved value back.
        waitUntil { AppTestHost.switches(activity)[0] }

        clickText(activity, activity.getString(R.string.settings_official_blog))
        waitUntil { destination(activity) == R.id.webViewFragment }
        // The web view gets its address through navigation arguments, so the URL is read from the
        // current fragment's arguments.
        assertEquals(Url.LIVE_OFFICIAL_BLOG, SelectiveWebViewFragmentArgs.fromBundle(AppTestHost.current(activity)!!.requireArguments()).url)
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { destination(activity) == R.id.settingFragment }

        clickText(activity, activity.getString(R.string.settings_about))
        waitUntil { destination(activity) == R.id.aboutFragment }
        clickText(activity, activity.getString(R.string.settings_about_oss_license))
        waitUntil { destination(activity) == R.id.legalFragment }
        AppTestHost.settle()
        AppTestHost.saveScreen(activity, "09-licences")
        // The licences are the app's bundled notice file.
        val licences = AppTestHost.current(activity)!!.requireView().findViewById<android.widget.TextView>(R.id.tv_legal).text
        // Both sides are trimmed, so a trailing newline in the asset file does not fail the
        // comparison.
        assertEquals(activity.assets.open("License_NAVER_Selective_Android.txt").reader().readText().trim(), licences.toString().trim())
    }

    @Test
    fun aPushToggleThatFailedToSaveAsksForTheSameChoiceAgain() {
        // The server can't save the setting now.
        val path = LiveRoutes.API + "v1/owners/501/push-configs/SELECTIVE_NOTIFICATION"
        // Every PUT to this config answers 500 before the activity starts, so the very first save
        // already fails.
        StandInServer.route("PUT", path) { StandInServer.Response(500, """{"message":"unavailable"}""") }
        val activity = AppTestHost.startAtHome()
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
        waitUntil { StandInServer.received.any { it.path.endsWith("/owners/501/push-configs") } && AppTestHost.switches(activity).size == 4 }
        AppTestHost.settle()

        // Turned on, not saved: the switch stays off, and the second try asks to turn it on again.
        AppTestHost.clickSwitch(activity, 0)
        // This waits for exactly one PUT before checking the switch. A count-based wait keeps the
        // first and second taps apart.
        waitUntil { StandInServer.received.count { it.method == "PUT" && it.path.endsWith(path) } == 1 }
        AppTestHost.settle()
        assertFalse(AppTestHost.switches(activity)[0])
        AppTestHost.clickSwitch(activity, 0)
        waitUntil { StandInServer.received.count { it.method == "PUT" && it.path.endsWith(path) } == 2 }
        // Two "true" values prove the switch was reset to off after the failure. If the state had
        // been kept as on, the second tap would have sent "false".
        assertEquals(listOf("true", "true"), StandInServer.received.filter { it.method == "PUT" && it.path.endsWith(path) }.map { it.query["push"] })
    }
}
