package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Watching a live, subscribing to the seller's channel (alarm): the live asks whether the viewer subscribes to its
 * channel; the alarm button then offers to subscribe, and the dialog's OK subscribes (the channel is subscribed, the
 * "alarm on" alert shows and the button turns on); pressed again it offers to unsubscribe, and OK unsubscribes.
 * A viewer not logged in is taken as not subscribed, without asking the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLiveAlarmViewModelTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()
    private var loggedIn = true
    private lateinit var store: ShoppingLiveViewerLiveDataStore
    private lateinit var viewModel: ShoppingLiveViewerLiveAlarmViewModel
    private val alerts = mutableListOf<ShoppingLiveViewerAlarmAlertInfo>()

    @Before
    fun setUp() {
        ViewerTestServer.startOnWifiWithNaverUiConfigs(
            application, ViewerTestSdkConfigs.hostAppConfigs { loggedIn }, """{"productConfig":{"channelProfile":{}}}"""
        )
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndResetSdkConfigs()
    }

    /** The live's alarm view model as the live screen joins it: its alarm button and alert views observe it. */
    private fun openLive() {
        store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE_ID"))
        viewModel = ShoppingLiveViewerLiveAlarmViewModel(store)
        viewModel.alarmOn.observeForever { }
        viewModel.alarmAlertInfo.observeForever { alerts += it }
        store.setPageSelected(true)
        store.applyLiveInfo(
            Gson().fromJson(
                """{"id":$LIVE_ID,"status":"ONAIR","title":"live","broadcastOwnerId":$CHANNEL_ID,"nickname":"seller"}""",
                ShoppingLiveViewerLiveInfoResult::class.java
            ),
            "test"
        )
    }

    private fun asked(): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == "v1/channels/$CHANNEL_ID/is-subscribed" }

    @Test
    fun aViewerSubscribesToTheChannelAndUnsubscribes() {
        openLive()
        // the server's answer is in (the status the alarm helper keeps in the store)
        waitUntil { store.nightPushAccepted == false }
        assertEquals(1, asked())

        // the alarm button: the dialog offers to subscribe; its OK subscribes
        viewModel.updateAreaPosition(IntArray(2))
        waitUntil { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE, alerts.last().alarmType)
        viewModel.alertViewHelper.updateAlarmSettings(true, false, false)
        waitUntil { viewModel.alarmOn.value == true }
        assertEquals(listOf(CHANNEL_ID.toString()), ViewerRoutes.subscriptions())
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_COMPLETE, alerts.last().alarmType)

        // pressed again: the dialog offers to unsubscribe; its OK unsubscribes
        viewModel.updateAreaPosition(IntArray(2))
        waitUntil { alerts.last().alarmType == ShoppingLiveViewerAlarmType.ALARM_OFF_FROM_PROFILE }
        viewModel.alertViewHelper.dismiss()
        waitUntil { alerts.last().alarmType == ShoppingLiveViewerAlarmType.ALARM_OFF_COMPLETE }
        assertTrue(ViewerRoutes.subscriptions().isEmpty())
        assertEquals(false, viewModel.alarmOn.value)
    }

    @Test
    fun aSubscribedViewerIsOfferedToUnsubscribe() {
        ViewerRoutes.subscriptions().add(CHANNEL_ID.toString())
        openLive()
        waitUntil { store.nightPushAccepted == true && viewModel.alarmOn.value == true }

        viewModel.updateAreaPosition(IntArray(2))
        waitUntil { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_OFF_FROM_PROFILE, alerts.last().alarmType)
    }

    @Test
    fun aViewerNotLoggedInIsTakenAsNotSubscribed() {
        loggedIn = false
        ViewerRoutes.subscriptions().add(CHANNEL_ID.toString())
        openLive()
        waitUntil { store.nightPushAccepted == false }

        viewModel.updateAreaPosition(IntArray(2))
        waitUntil { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE, alerts.last().alarmType)
        assertEquals(0, asked())
    }

    private companion object {
        const val LIVE_ID = 81L
        const val CHANNEL_ID = 5001L
    }
}
