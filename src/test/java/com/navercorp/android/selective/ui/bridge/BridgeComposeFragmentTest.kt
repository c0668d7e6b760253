package com.navercorp.android.selective.ui.bridge

import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.R
import com.navercorp.android.selective.data.model.bridge.BridgeTrend
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.screenTexts
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer

/** The home screen: profile and counts, the trend chart, floating notices, the new-notification badge, its buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BridgeComposeFragmentTest {
    private lateinit var server: String

    @Before
    fun setUp() {
        server = AppTestHost.setUp()
        signIn("seller21")
        channel("nickname" to "Mia Shop", "followerCount" to 1200)
        @Suppress("UNCHECKED_CAST")
        (StandInServer.store["live:broadcasts"] as MutableMap<String, Any?>).putAll(mapOf(
            "1" to mutableMapOf<String, Any?>("id" to 1, "status" to "RESERVED"),
            "2" to mutableMapOf<String, Any?>("id" to 2, "status" to "END"),
            "3" to mutableMapOf<String, Any?>("id" to 3, "status" to "END"),
        ))
        StandInServer.store["app:trend:BROADCAST"] = listOf(
            mapOf("year" to 2026, "month" to 12, "day" to 13, "payAmount" to 1000, "viewCount" to 40),
            mapOf("year" to 2026, "month" to 12, "day" to 14, "payAmount" to 3000, "viewCount" to 90),
        )
        StandInServer.store["app:floatingNotices"] = listOf(
            mapOf("id" to 9, "link" to "$server/notice/9", "type" to "APP", "title" to "Maintenance tonight", "createdAt" to "2026-12-14"),
        )
        StandInServer.store["app:notifications"] = listOf(mutableMapOf<String, Any?>("id" to 7, "read" to false))
    }

    @After
    fun tearDown() {
        AppTestHost.tearDown()
    }

    @Test
    fun homeShowsTheProfileCountsNoticesTrendAndBadge() {
        val activity = AppTestHost.startAtHome()
        val viewModel = AppTestHost.viewModel<BridgeViewModel>(activity)
        waitUntil { viewModel.profileInfoState.value is BridgeInfoState.BridgeInfo && viewModel.trend.value is BridgeTrend.Content }
        waitUntil { viewModel.floatingNoticesState.value.isNotEmpty() && viewModel.prompterState.value }
        AppTestHost.settle()
        AppTestHost.saveScreen(activity, "06-home-filled")

        val profile = viewModel.profileInfoState.value as BridgeInfoState.BridgeInfo
        assertEquals("Mia Shop", profile.nickName)
        assertEquals(1200L, profile.followerCount)
        assertEquals("3", profile.allLiveCount)
        assertEquals("1", profile.reserveLiveCount)
        val trend = viewModel.trend.value as BridgeTrend.Content
        assertEquals(2, trend.liveDailyStats.size)
        val texts = screenTexts(activity).joinToString("|")
        assertTrue(texts, texts.contains("Mia Shop"))
        assertTrue(texts, texts.contains("Maintenance tonight"))
    }

    @Test
    fun aNoticeOpensItsPageAndTheIconsOpenNotificationsAndSettings() {
        val activity = AppTestHost.startAtHome()
        val viewModel = AppTestHost.viewModel<BridgeViewModel>(activity)
        waitUntil { viewModel.floatingNoticesState.value.isNotEmpty() }
        AppTestHost.settle()

        clickText(activity, "Maintenance tonight")
        waitUntil { destination(activity) == R.id.webViewFragment }
        val args = SelectiveWebViewFragmentArgs.fromBundle(AppTestHost.current(activity)!!.requireArguments())
        assertEquals("$server/notice/9", args.url)

        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { destination(activity) == R.id.bridgeFragment }
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickNotificationList()
        waitUntil { destination(activity) == R.id.notificationFragment }

        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { destination(activity) == R.id.bridgeFragment }
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
    }
}
