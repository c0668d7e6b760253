/*
 * Follows one notification through the notification centre. The seeded unread item turns on the
 * badge on home, and the bell opens the centre. Clicking that item reports a click and opens its
 * link in the web view. Leaving the centre marks everything read. Requests are checked in
 * StandInServer.received and read flags in StandInServer.store.
 */
package com.navercorp.android.selective.ui.bridge.notification

import com.navercorp.android.selective.R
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.StandInServer

/** The notification centre, opened from the home screen's bell: the list, a click that opens its link, read-all on back. */
class NotificationFragmentTest : AppShellTest() {

    @Before
    fun setUp() {
        signIn("seller31")
        channel()
        // Item 71 is unread and has a link. Item 72 is already read and has an empty link.
        StandInServer.store["app:notifications"] = listOf(
            mutableMapOf<String, Any?>("id" to 71, "message" to "Your live starts in 10 minutes", "link" to "$server/lives/71", "read" to false),
            mutableMapOf<String, Any?>("id" to 72, "message" to "A new follower", "link" to "", "read" to true),
        )
    }

    @Test
    fun theListShowsANotificationItsClickOpensTheLinkAndBackReadsAll() {
        val activity = AppTestHost.startAtHome()
        val home = AppTestHost.viewModel<BridgeViewModel>(activity)
        // The badge state is awaited first, so the centre opens after home has loaded the
        // notifications.
        waitUntil { home.hasNewNotificationState.value }
        home.onClickNotificationList()
        waitUntil { destination(activity) == R.id.notificationFragment }
        waitUntil { AppTestHost.screenTexts(activity).any { it.contains("Your live starts in 10 minutes") } }
        AppTestHost.saveScreen(activity, "07-notifications")

        clickText(activity, "Your live starts in 10 minutes")

        // The click is reported for that notification, and its link opens in the in-app web view.
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/notification/71/click") } }
        // last picks the newest click request for 71. Its type query parameter must be FEVER.
        assertEquals("FEVER", StandInServer.received.last { it.path.endsWith("v1/notification/71/click") }.query["type"])
        waitUntil { destination(activity) == R.id.webViewFragment }
        assertEquals("$server/lives/71", SelectiveWebViewFragmentArgs.fromBundle(AppTestHost.current(activity)!!.requireArguments()).url)

        // Back from the page, then back from the centre: every notification is read, the bell's badge goes.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { destination(activity) == R.id.notificationFragment }
        // The first back leaves the web page for the centre. This second back leaves the centre,
        // and that is when read-all must be sent.
        activity.onBackPressed()
        waitUntil { destination(activity) == R.id.bridgeFragment }
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/notification/read-all") } }
        // The stored flags show that read-all reached the server: both items, 71 included, must
        // end up read.
        @Suppress("UNCHECKED_CAST")
        assertTrue((StandInServer.store["app:notifications"] as List<Map<String, Any?>>).all { it["read"] == true })
    }
}
