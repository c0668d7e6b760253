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
import com.navercorp.android.selective.nmodel.PushInfo
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragment
import com.navercorp.npush.CastProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Push branches beside PushSchemeActivityTest (register, show, open a settings link from the running home): a push
 * to a web page opened in a second home instance, a push received while the app is closed opened after the cold
 * start, and the push service's rules (signed out: dropped; a repeated push replaces the notification).
 */
class PushOpenBranchesTest : AppShellTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the push service on an intent the SDK sent (IntentService: on its own worker thread). */
    private fun runPushService(intent: Intent) {
        Robolectric.buildService(FcmIntentService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aPushToAWebPageOpenedInANewHomeIsHandedOnAndOpensInTheWebView() {
        signIn("pusher01")
        channel()
        StandInServer.store["app:notifications"] = listOf(mutableMapOf<String, Any?>("id" to 77, "read" to false))
        AppTestHost.startAtHome()
        val link = StandInServer.start() + "/notice/77"
        // The notification's intent (as PushReceiver builds it) for a push whose link is a web page.
        val push = PushInfo.newInstance(Bundle().apply {
            putString("pushType", "SELECTIVE_NOTIFICATION")
            putString("notificationId", "77")
            putString("linkUrl", link)
        })
        val opened = Intent(Intent.ACTION_VIEW, Uri.parse("nativeselective://push")).putExtra("push_info", push)

        // A second home instance gets it while the app runs: it hands it on and closes at once.
        val redirect = Robolectric.buildActivity(MainHomeActivity::class.java, opened).create()
        assertTrue(redirect.get().isFinishing)
        val schemeIntent = shadowOf(redirect.get()).nextStartedActivity
        assertEquals(PushSchemeActivity::class.java.name, schemeIntent.component?.className)
        redirect.destroy()

        // Not an app link: after the click is reported, the page opens in the in-app web view.
        val scheme = Robolectric.buildActivity(PushSchemeActivity::class.java, schemeIntent).setup()
        waitUntil { (StandInServer.store["app:notifications"] as List<*>).filterIsInstance<Map<*, *>>().single()["read"] == true }
        waitUntil { destination(scheme.get()) == R.id.webViewFragment }
        assertTrue(AppTestHost.current(scheme.get()) is SelectiveWebViewFragment)
        assertEquals(link, shadowOf(AppTestHost.webView(scheme.get())).lastLoadedUrl)
        scheme.pause().stop().destroy()
        // The running home is still there (the redirecting instance did not tear the app down).
        assertEquals(R.id.bridgeFragment, destination(AppTestHost.controller!!.get()))
    }

    @Test
    fun aPushReceivedWhileClosedOpensAfterTheStart() {
        signIn("pusher02")
        channel()
        // The app is not open: the push service alone shows the notification.
        runPushService(Intent(CastProvider.ACTION_MESSAGE).putExtra("fcm_bundle", Bundle().apply {
            putString("pushType", "LIVE_BROADCASTER")
            putString("content", "Your live starts soon")
            putString("notificationId", "x")
            putString("linkUrl", "selective://appInfo?version=1")
        }))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.allNotifications.isNotEmpty() }

        // Tapping it starts the app from its splash; once home is reached the push is handed on.
        val opened = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        val start = Robolectric.buildActivity(MainHomeActivity::class.java, opened).create().start().postCreate(null).resume()
        AppTestHost.controller = start
        start.visible()
        waitUntil { destination(start.get()) == R.id.bridgeFragment }
        var handed: Intent? = null
        waitUntil {
            handed = generateSequence { shadowOf(start.get()).nextStartedActivity }
                .firstOrNull { it.component?.className == PushSchemeActivity::class.java.name } ?: handed
            handed != null
        }
        val push = Robolectric.buildActivity(PushSchemeActivity::class.java, handed).setup()
        waitUntil { destination(push.get()) == R.id.aboutFragment }
        // A notification id that is not a number is not reported.
        assertTrue(StandInServer.received.none { it.path.endsWith("/click") })
        push.pause().stop().destroy()
    }

    @Test
    fun signedOutPushesAreDroppedAndARepeatedOneReplacesTheNotification() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun push(content: String) = runPushService(Intent(CastProvider.ACTION_MESSAGE).putExtra("fcm_bundle", Bundle().apply {
            putString("pushType", "SELECTIVE_NOTIFICATION")
            putString("actorNickname", "null")
            putString("actorUrlId", "shop_01")
            putString("content", content)
        }))

        // Signed out: the push service drops the message.
        push(" first")
        AppTestHost.settle()
        assertTrue(notifications.allNotifications.isEmpty())

        // Signed in: each push replaces the one shown.
        signIn("pusher03")
        push(" first")
        waitUntil { notifications.allNotifications.isNotEmpty() }
        push(" second")
        waitUntil { shadowOf(notifications.allNotifications.single()).contentText == "shop_01 second" }
        val shown = notifications.allNotifications.single()
        // A nickname of "null" counts as none: the actor's id names the sender.
        assertEquals("shop_01 second", shadowOf(shown).contentText)
    }
}
