package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.app.Application
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a live, the channel drawer: opened, it loads the seller's channel (name, service home, store link, whether
 * the viewer subscribes), its subscriber count and its messages, once; when the viewer unsubscribes through the
 * alarm, the drawer asks the subscriber count again; reset empties it and the next opening loads it again. The drawer's
 * alarm button makes the live's alarm offer to subscribe (as from the left drawer), and its OK subscribes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerChannelViewModelTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ViewerTestServer.startOnWifiWithNaverUiConfigs(
            application, ViewerTestSdkConfigs.hostAppConfigs { true }, """{"productConfig":{"channelProfile":{}}}"""
        )
        ViewerRoutes.addChannel(
            CHANNEL_ID,
            """{"nickname":"seller","broadcasterServiceHomeEndUrl":"https://store.example/seller","storeUrlExposed":true}""",
            12
        )
        ViewerRoutes.subscriptions().add(CHANNEL_ID.toString())
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndResetSdkConfigs()
    }

    /** The live page, on screen, gets the live of the seller's channel. */
    private fun showTheSellersLive(store: ShoppingLiveViewerLiveDataStore) {
        store.setPageSelected(true)
        store.applyLiveInfo(
            Gson().fromJson(
                """{"id":$LIVE_ID,"status":"ONAIR","title":"live","broadcastOwnerId":$CHANNEL_ID,"nickname":"seller"}""",
                ShoppingLiveViewerLiveInfoResult::class.java
            ),
            "test"
        )
    }

    private fun requests(path: String): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == path }

    @Test
    fun theChannelDrawerShowsTheSellersChannel() {
        val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE_ID"))
        val alarm = ShoppingLiveViewerLiveAlarmViewModel(store)
        alarm.alarmOn.observeForever { }
        val channel = ShoppingLiveViewerChannelViewModel(store)
        showTheSellersLive(store)

        // the drawer opens
        channel.start()
        waitUntil { channel.broadcasterName.value == "seller" && channel.viewerCount.value != null }
        assertEquals("https://store.example/seller", channel.serviceUrl.value)
        assertEquals(true, channel.storeVisible.value)
        assertEquals(true, channel.alarmOn.value)
        assertEquals(1, requests("v1/components/channels/$CHANNEL_ID/banners/multi"))
        channel.start()
        assertEquals(1, requests("v1/components/channels/$CHANNEL_ID/profile"))

        // the viewer unsubscribes through the alarm: the drawer asks the count again
        waitUntil { alarm.alarmOn.value == true }
        alarm.alertViewHelper.dismiss()
        waitUntil { requests("v1/channels/$CHANNEL_ID/subscriber-count") == 2 }
        assertTrue(ViewerRoutes.subscriptions().isEmpty())

        // reset empties the drawer; the next opening loads it again
        channel.reset()
        waitUntil { channel.broadcasterName.value == null }
        assertNull(channel.serviceUrl.value)
        assertEquals(false, channel.alarmOn.value)
        channel.start()
        waitUntil { channel.broadcasterName.value == "seller" }
        assertEquals(false, channel.alarmOn.value)
        assertEquals(2, requests("v1/components/channels/$CHANNEL_ID/profile"))
    }

    @Test
    fun theDrawersAlarmButtonOffersTheAlarmAndSubscribes() {
        ViewerRoutes.subscriptions().clear()
        val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE_ID"))
        val alarm = ShoppingLiveViewerLiveAlarmViewModel(store)
        alarm.alarmOn.observeForever { }
        val alerts = mutableListOf<ShoppingLiveViewerAlarmAlertInfo>()
        alarm.alarmAlertInfo.observeForever { alerts += it }
        val channel = ShoppingLiveViewerChannelViewModel(store)
        showTheSellersLive(store)
        waitUntil { store.nightPushAccepted == false }

        // the drawer's alarm button: the alarm offers to subscribe, as from the left drawer; its OK subscribes
        channel.onClickAlarm()
        waitUntil { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_FROM_LEFT_DRAWER, alerts.last().alarmType)
        alarm.alertViewHelper.updateAlarmSettings(true, false, false)
        waitUntil { ViewerRoutes.subscriptions().isNotEmpty() }
        assertEquals(listOf(CHANNEL_ID.toString()), ViewerRoutes.subscriptions())
    }

    private companion object {
        const val LIVE_ID = 101L
        const val CHANNEL_ID = 7001L
    }
}
