package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTab
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.layOut
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import com.navercorp.android.selective.testing.AppTestHost.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.LoggingRoutes
import stubs.server.PlayerFeaturesRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a live, the channel drawer: the viewer swipes it open from the screen's left edge and it loads the seller's
 * channel (name, service home, store link, whether the viewer subscribes), its subscriber count and its messages,
 * once; when the viewer unsubscribes with the drawer's alarm button, the drawer asks the subscriber count again. The
 * drawer's alarm button makes the live's alarm offer to subscribe (as from the left drawer), and its OK subscribes.
 */
class ShoppingLiveViewerChannelViewModelTest : AppShellTest() {

    private lateinit var page: Fragment
    private lateinit var drawer: ShoppingLiveViewerChannelFragment

    @Before
    fun setUp() {
        signIn("viewer01")
        channel()
        ViewerRoutes.install()
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", info = """{"broadcastOwnerId":$CHANNEL_ID,"nickname":"seller"}""")
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"channelProfile":{}}}}""")
        ViewerRoutes.addChannel(
            CHANNEL_ID,
            """{"nickname":"seller","broadcasterServiceHomeEndUrl":"https://store.example/seller","storeUrlExposed":true}""",
            12
        )
    }

    @After
    fun tearDown() {
        ViewerTestServer.closeViewer()
    }

    /**
     * The full viewer opened from an app page on the seller's live, until its channel drawer can load the channel: the
     * drawer takes the channel from the live's info (v1/broadcast/<id>, which the page's data store holds once it is
     * answered), and the pager binds the drawer to the page's data store when the page is selected; a drawer opened
     * before both holds no channel to load.
     */
    private fun openTheSellersLive(): ShoppingLiveViewerLiveAlarmViewModel {
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        val store = (page as ShoppingLiveViewerFragment).getDataStore() as ShoppingLiveViewerLiveDataStore
        drawer = fragments(page.requireActivity().supportFragmentManager).filterIsInstance<ShoppingLiveViewerChannelFragment>().single()
        waitUntil { store.liveInfoData.value?.broadcastOwnerId == CHANNEL_ID && drawer.viewModel?.fullDataStore === store }
        return ViewModelProvider(page)[ShoppingLiveViewerLiveAlarmViewModel::class.java].apply { alarmOn.observeForever { } }
    }

    /**
     * The viewer's swipe from the screen's left edge across most of it, which pulls the channel drawer open (a finger
     * that reaches the right edge would catch the contents drawer there).
     */
    private fun swipeTheDrawerOpen() {
        val screen = page.requireActivity().window.decorView as ViewGroup
        val y = screen.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, at: Long) =
            MotionEvent.obtain(down, down + at, action, x, y, 0).also { screen.dispatchTouchEvent(it) }.recycle()
        touch(MotionEvent.ACTION_DOWN, 1f, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, screen.width * 0.09f * step, step * 16L)
        touch(MotionEvent.ACTION_UP, screen.width * 0.9f, 176)
        waitTheDrawerOpen()
    }

    private fun waitTheDrawerOpen() {
        val drawerLayout = (page.requireActivity().window.decorView as ViewGroup).descendants.filterIsInstance<DrawerLayout>().first()
        // frames are drawn as the drawer settles open (Robolectric draws none of the window's own)
        val panel = drawer.requireView().parent.parent as View
        waitUntil(Duration.ofMillis(16)) { layOut(page.requireActivity()); drawerLayout.isDrawerOpen(panel) }
    }

    /** Presses the button that reads [text] on the dialog the live shows (the alarm's), after saving the dialog as [screen]. */
    private fun pressOnTheDialog(text: String, screen: String) {
        fun dialogs() = fragments(page.requireActivity().supportFragmentManager).filterIsInstance<ShoppingLiveCommonDialog>()
            .mapNotNull { it.dialog?.window?.decorView as ViewGroup? }
        fun button(): TextView? =
            dialogs().flatMap { it.descendants }.filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
        waitUntil { button() != null }
        saveView(button()!!.rootView, screen)
        // the dialog's two buttons lie apart
        val (positive, negative) = listOf(R.id.tvPositiveBtn, R.id.tvNegativeBtn)
            .map { id -> Rect().also { button()!!.rootView.findViewById<View?>(id)?.getGlobalVisibleRect(it) } }
        assertFalse(Rect.intersects(positive, negative))
        button()!!.performClick()
    }

    private fun requests(path: String): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == path }

    @Test
    fun theChannelDrawerShowsTheSellersChannel() {
        ViewerRoutes.subscriptions().add(CHANNEL_ID.toString())
        openTheSellersLive()

        // the viewer swipes the drawer open: it loads the channel once, however far it slides
        swipeTheDrawerOpen()
        val channel = drawer.viewModel!!
        waitUntil { channel.broadcasterName.value == "seller" && channel.viewerCount.value != null }
        // the drawer's three asks may still be on their way when the name and the viewer count show
        waitUntil { listOf("profile", "banners/multi").all { requests("v1/components/channels/$CHANNEL_ID/$it") > 0 } && requests("v1/channels/$CHANNEL_ID/subscriber-count") > 0 }
        assertEquals("https://store.example/seller", channel.serviceUrl.value)
        assertEquals(true, channel.storeVisible.value)
        assertEquals(true, channel.alarmOn.value)
        assertEquals(1, requests("v1/components/channels/$CHANNEL_ID/profile"))
        assertEquals(1, requests("v1/components/channels/$CHANNEL_ID/banners/multi"))
        assertEquals(1, requests("v1/channels/$CHANNEL_ID/subscriber-count"))
        val binding = drawer.binding!!
        assertEquals("seller", binding.tvChannelName.text.toString().trim())
        saveScreen(page.requireActivity(), "viewer_channel_drawer")

        // the viewer unsubscribes with the drawer's alarm button: the drawer asks the count again
        binding.tvChannelAlarm.performClick()
        pressOnTheDialog(page.getString(R.string.R9), "viewer_channel_alarm_off_dialog")
        waitUntil { requests("v1/channels/$CHANNEL_ID/subscriber-count") == 2 }
        assertTrue(ViewerRoutes.subscriptions().isEmpty())
        // and the drawer's alarm button turns off
        waitUntil { !binding.tvChannelAlarm.isSelected }
    }

    @Test
    fun theChannelDrawerShowsTheSellersTabs() {
        openTheSellersLive()

        // the viewer swipes the drawer open: under the channel, its tabs for the seller's products, lives and clips
        swipeTheDrawerOpen()
        val tabs = drawer.binding!!.tabLayout
        waitUntil { tabs.tabCount == 3 }
        assertEquals(
            listOf(ShoppingLiveViewerChannelTab.PRODUCT, ShoppingLiveViewerChannelTab.LIVE, ShoppingLiveViewerChannelTab.SHORT_CLIP).map { it.tabName },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )
    }

    @Test
    fun theDrawersAlarmButtonOffersTheAlarmAndSubscribes() {
        val alarm = openTheSellersLive()
        val alerts = mutableListOf<ShoppingLiveViewerAlarmAlertInfo>()
        alarm.alarmAlertInfo.observeForever { alerts += it }
        swipeTheDrawerOpen()
        waitUntil { drawer.viewModel!!.broadcasterName.value == "seller" && alarm.alarmOn.value == false }

        // the drawer's alarm button: the alarm offers to subscribe, as from the left drawer; its OK subscribes
        drawer.binding!!.tvChannelAlarm.performClick()
        waitUntil { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_FROM_LEFT_DRAWER, alerts.last().alarmType)
        pressOnTheDialog(page.getString(R.string.J9), "viewer_channel_alarm_on_dialog")
        waitUntil { ViewerRoutes.subscriptions().isNotEmpty() }
        assertEquals(listOf(CHANNEL_ID.toString()), ViewerRoutes.subscriptions())
    }

    @Test
    fun aTapOnTheLivesProfileOpensTheChannelDrawer() {
        // the seller's live plays its stream (the live's user actions show on a playing live), and the service shows the
        // seller's profile and keeps the channel in the left content layer
        PlayerFeaturesRoutes.install()
        val playback = ViewerTestServer.playbackOf(server, LIVE_ID)
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.VIDEOS).clear()
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", playback = playback, info = """{"broadcastOwnerId":$CHANNEL_ID,"nickname":"seller"}""")
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"channelProfile":{},"contentLayer":{"left":{"useFeature":true}}}}}""")
        openTheSellersLive()

        // the viewer taps the profile among the live's user actions
        val live = page.requireView().findViewById<ViewGroup>(R.id.m9).children.first { it.findViewById<View?>(R.id.q9) != null }
        val profile = live.findViewById<View>(R.id.A9).findViewById<View>(R.id.C6)
        waitUntil { profile.isShown }
        // the main looper's clock goes past the profile's click throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        profile.performClick()
        waitTheDrawerOpen()
        saveScreen(page.requireActivity(), "viewer_channel_drawer_from_profile")
    }

    private companion object {
        const val LIVE_ID = 101L
        const val CHANNEL_ID = 7001L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
