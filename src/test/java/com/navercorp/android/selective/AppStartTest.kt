package com.navercorp.android.selective

import android.content.Intent
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.start
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.nid.login.NidLoginManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * The program's start: BaseApplication (the manifest's Application) and MainHomeActivity against the stand-in server,
 * from the splash screen to login, channel name or home. Each screen reached is saved as a PNG in target/screens/.
 */
class AppStartTest : AppShellTest() {

    @Test
    fun notSignedInTheSplashGoesOnToLogin() {
        val activity = start(splashScreen = "01-splash")

        waitUntil { destination(activity) == R.id.loginFragment }
        saveScreen(activity, "02-login")
        assertTrue(StandInServer.received.none { it.path.endsWith("v1/configurations/broadcaster") })
    }

    @Test
    fun signedInWithAChannelNameTheSplashGoesOnToHome() {
        signIn("seller01")
        channel()

        val activity = AppTestHost.startAtHome(screen = "05-home")

        // The configuration was asked with the login's session cookie; home then read the channel's counts.
        val configuration = StandInServer.received.first { it.path.endsWith("v1/configurations/broadcaster") }
        assertTrue(configuration.header("cookie").orEmpty().contains("NID_SES="))
        assertTrue(StandInServer.received.any { it.path.endsWith("v1/members/is-updated-nickname") && it.query["memberId"] == "501" })
        assertTrue(destination(activity) == R.id.bridgeFragment)
    }

    @Test
    fun aSecondLauncherStartOverTheRunningHomeFinishesAndLeavesTheAppAsItIs() {
        signIn("seller05")
        channel()
        val home = AppTestHost.startAtHome()
        assertTrue(BaseApplication.isEnabled)

        // The launcher's icon again, landing on top of the running task: that instance finishes at once.
        val second = Robolectric.buildActivity(MainHomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        shadowOf(second.get()).setIsTaskRoot(false)
        second.create()
        assertTrue(second.get().isFinishing)
        second.destroy()

        // Its end leaves the running home's state alone.
        assertTrue(BaseApplication.isEnabled)
        assertFalse(home.isFinishing)
    }

    @Test
    fun signedInWithoutAChannelNameTheSplashGoesOnToChannelName() {
        signIn("seller02")
        channel()
        StandInServer.store["app:channelNameUpdated"] = false

        val activity = start()

        waitUntil { destination(activity) == R.id.channelNameSettingFragment }
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/members") && it.query["memberId"] == "501" } }
        AppTestHost.settle()
        saveScreen(activity, "04-channel-name")
    }

    @Test
    fun signedInWithoutAuthorityTheSplashSignsOutToLogin() {
        signIn("seller03")
        channel("broadcastAuthority" to false)

        val activity = start()

        waitUntil { destination(activity) == R.id.loginFragment }
        waitUntil { !NidLoginManager.isLoggedIn() }
        assertFalse(LoginManager.isLoggedIn())
    }

    @Test
    fun whenTheConfigurationFailsTheSplashSignsOutToLogin() {
        signIn("seller04")
        // No channel on the live API for this login: the configuration call is refused.

        val activity = start()

        waitUntil { destination(activity) == R.id.loginFragment }
        waitUntil { !NidLoginManager.isLoggedIn() }
        assertTrue(StandInServer.received.any { it.path.endsWith("v1/configurations/broadcaster") })
        assertTrue(StandInServer.received.any { it.path == "/nidlogin.logout" })
    }
}
