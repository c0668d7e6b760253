package com.navercorp.android.selective.ui.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.navercorp.android.selective.FcmIntentService
import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.npush.CastProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Push: the home screen registers with the push SDK and binds the token on the live API; a message is shown as a
 * notification; opening it goes through the home screen to PushSchemeActivity, which reports the click and opens its
 * link. A selective:// deep link opens its screen the same way.
 */
class PushSchemeActivityTest : AppShellTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        signIn("seller51")
        channel()
    }

    /** Runs the push service on the next intent the push SDK handed it (as the system would). */
    private fun runPushService(action: String): Intent {
        var intent: Intent? = null
        waitUntil {
            val next = shadowOf(app).nextStartedService
            if (next?.action == action) intent = next
            intent != null
        }
        Robolectric.buildIntentService(FcmIntentService::class.java, intent).create().handleIntent()
        return intent!!
    }

    @Test
    fun aPushIsRegisteredShownAndOpensItsLink() {
        val activity = AppTestHost.startAtHome()

        // Register: the SDK's registration id is bound to the owner on the live API.
        val registration = runPushService(CastProvider.ACTION_REGISTRATION)
        val token = registration.getStringExtra(CastProvider.EXTRA_REGISTRATION_ID)!!
        @Suppress("UNCHECKED_CAST")
        val devices = StandInServer.store["live:devices"] as Map<String, String>
        waitUntil { devices["FCMV1/$token"] == "501" }

        // Receive and show: the push server's message becomes a notification.
        val push = Bundle().apply {
            putString("pushType", "SELECTIVE_NOTIFICATION")
            putString("notificationId", "81")
            putString("actorNickname", "Shopping Live")
            putString("content", " changed your settings")
            putString("linkUrl", "selective://settings?version=1")
        }
        CastProvider.deliver(app, Intent(CastProvider.ACTION_MESSAGE).putExtra("fcm_bundle", push))
        runPushService(CastProvider.ACTION_MESSAGE)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Shopping Live changed your settings", shadowOf(shown).contentText)

        // Open: the notification's intent reaches the running home screen, which hands it to PushSchemeActivity.
        val opened = shadowOf(shown.contentIntent).savedIntent
        assertEquals("nativeselective://push", opened.dataString)
        controllerOf(activity).newIntent(opened)
        val scheme = shadowOf(activity).nextStartedActivity
        assertEquals(PushSchemeActivity::class.java.name, scheme.component?.className)
        val push1 = Robolectric.buildActivity(PushSchemeActivity::class.java, scheme).setup()
        waitUntil { AppTestHost.navHost(push1.get()).navController.currentDestination?.id == R.id.settingFragment }
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/notification/81/click") } }
        assertEquals("NPUSH", StandInServer.received.last { it.path.endsWith("v1/notification/81/click") }.query["type"])
        push1.pause().stop().destroy()
    }

    @Test
    fun aDeepLinkOpensItsScreen() {
        val activity = AppTestHost.startAtHome()

        // A link to the app's information page, opened while the app runs.
        controllerOf(activity).newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("selective://appinfo?version=1")))
        val scheme = shadowOf(activity).nextStartedActivity
        assertEquals(PushSchemeActivity::class.java.name, scheme.component?.className)
        val about = Robolectric.buildActivity(PushSchemeActivity::class.java, scheme).setup()
        waitUntil { AppTestHost.navHost(about.get()).navController.currentDestination?.id == R.id.aboutFragment }
        AppTestHost.settle()
        AppTestHost.saveScreen(about.get(), "10-deep-link-about")
        about.pause().stop().destroy()
    }

    private fun controllerOf(activity: MainHomeActivity) = AppTestHost.controller!!.also { assertTrue(it.get() === activity) }
}
