package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveUserActionBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a live, subscribing to the seller's channel (alarm): the live asks whether the viewer subscribes to its
 * channel; the alarm button then offers to subscribe, and the dialog's OK subscribes (the channel is subscribed, the
 * "alarm on" alert shows and the button turns on); pressed again it offers to unsubscribe, and OK unsubscribes.
 * A viewer who logs out in the app is taken as not subscribed, without asking the server.
 */
class ShoppingLiveViewerLiveAlarmViewModelTest : AppShellTest() {

    private lateinit var page: Fragment
    private val alerts = mutableListOf<ShoppingLiveViewerAlarmAlertInfo>()

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        // the live plays its stream (the live's user actions, the alarm button among them, show on a playing live)
        ViewerRoutes.addVideo(
            LIVE_ID, LINK, "ONAIR", playback = ViewerTestServer.playbackOf(server, LIVE_ID),
            info = """{"broadcastOwnerId":$CHANNEL_ID,"nickname":"seller"}"""
        )
    }

    @After
    fun tearDown() {
        ViewerTestServer.closeViewer()
    }

    /** The viewer opened from an app page on the live: its page's alarm view model, which its alarm button and alert views observe. */
    private fun openLive(): ShoppingLiveViewerLiveAlarmViewModel {
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        return ViewModelProvider(page)[ShoppingLiveViewerLiveAlarmViewModel::class.java]
            .also { viewModel -> viewModel.alarmOn.observeForever { }; viewModel.alarmAlertInfo.observeForever { alerts += it } }
    }

    private fun asked(): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == "v1/channels/$CHANNEL_ID/is-subscribed" }

    /** The viewer presses the live's alarm button (once the main looper's clock is past its click throttle). */
    private fun pressTheAlarmButton(): View {
        fun live() = page.requireView().findViewById<ViewGroup>(R.id.m9).children.firstOrNull { it.findViewById<View?>(R.id.q9) != null }
        // A page loaded again shows its live a moment after its alarm reads off (the alarm starts off).
        waitUntil { live() != null }
        val live = live()!!
        val button = LayoutShoppingLiveViewerLiveUserActionBinding.bind(live.findViewById(R.id.A9)).shoppingLiveUserActionPortraitBinding.imageOne
        waitUntil { button.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(button.performClick())
        return button
    }

    /** The button that reads [text] on the alarm's dialog, once it shows; the dialog is saved as [screen]. */
    private fun dialogButton(text: String, screen: String): TextView {
        fun button(): TextView? = fragments(page.requireActivity().supportFragmentManager).filterIsInstance<ShoppingLiveCommonDialog>()
            .mapNotNull { it.dialog?.window?.decorView as ViewGroup? }.flatMap { it.descendants }
            .filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
        waitUntil { button() != null }
        saveView(button()!!.rootView, screen)
        // the dialog's two buttons lie apart
        val (positive, negative) = listOf(R.id.tvPositiveBtn, R.id.tvNegativeBtn)
            .map { id -> Rect().also { button()!!.rootView.findViewById<View?>(id)?.getGlobalVisibleRect(it) } }
        assertFalse(Rect.intersects(positive, negative))
        return button()!!
    }

    @Test
    fun aViewerSubscribesToTheChannelAndUnsubscribes() {
        val viewModel = openLive()
        // the live asks (the alarm reads off before the answer, as well as after it)
        waitUntil { asked() > 0 && viewModel.alarmOn.value == false }
        // the page asks again when it resumes: its answers come in before the viewer presses (a late "not subscribed"
        // would otherwise turn the alarm off again after the subscription)
        var count = -1
        while (count != asked()) {
            count = asked()
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }

        // the alarm button: the dialog offers to subscribe; its OK subscribes
        val button = pressTheAlarmButton()
        waitUntil(Duration.ofMillis(100)) { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE, alerts.last().alarmType)
        dialogButton(page.getString(R.string.J9), "viewer_live_alarm_on_dialog").performClick()
        waitUntil { viewModel.alarmOn.value == true }
        assertEquals(listOf(CHANNEL_ID.toString()), ViewerRoutes.subscriptions())
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_COMPLETE, alerts.last().alarmType)
        waitUntil { button.isSelected }
        saveScreen(page.requireActivity(), "viewer_live_alarm_on")

        // pressed again: the dialog offers to unsubscribe; its OK unsubscribes
        pressTheAlarmButton()
        waitUntil { alerts.last().alarmType == ShoppingLiveViewerAlarmType.ALARM_OFF_FROM_PROFILE }
        dialogButton(page.getString(R.string.R9), "viewer_live_alarm_off_dialog").performClick()
        waitUntil { alerts.last().alarmType == ShoppingLiveViewerAlarmType.ALARM_OFF_COMPLETE }
        assertTrue(ViewerRoutes.subscriptions().isEmpty())
        assertEquals(false, viewModel.alarmOn.value)
    }

    @Test
    fun aViewerWhoLogsOutIsTakenAsNotSubscribed() {
        ViewerRoutes.subscriptions().add(CHANNEL_ID.toString())
        val viewModel = openLive()
        waitUntil { viewModel.alarmOn.value == true }

        // the viewer logs out in the app (the app's logout): the live is loaded again, for a viewer not logged in
        val askedBefore = asked()
        page = ViewerTestServer.logOutAndReload(page)
        val reloaded = ViewModelProvider(page)[ShoppingLiveViewerLiveAlarmViewModel::class.java]
            .also { it.alarmOn.observeForever { }; it.alarmAlertInfo.observeForever { alert -> alerts += alert } }
        waitUntil { reloaded.alarmOn.value == false }

        pressTheAlarmButton()
        waitUntil { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE, alerts.last().alarmType)
        dialogButton(page.getString(R.string.J9), "viewer_live_alarm_logged_out_dialog")
        assertEquals(askedBefore, asked())
    }

    private companion object {
        const val LIVE_ID = 81L
        const val CHANNEL_ID = 5001L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
