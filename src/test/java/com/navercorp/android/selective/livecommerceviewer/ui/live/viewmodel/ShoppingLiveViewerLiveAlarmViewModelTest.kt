package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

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
    private val alerts = mutableListOf<ShoppingLiveViewerAlarmAlertInfo>()

    @Before
    fun setUp() {
        ViewerTestServer.startAsANewProcess(application)
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", info = """{"broadcastOwnerId":$CHANNEL_ID,"nickname":"seller"}""")
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndRestoreProcess()
    }

    /** The full viewer opened on the live: its page's alarm view model, which its alarm button and alert views observe. */
    private fun openLive(): ShoppingLiveViewerLiveAlarmViewModel {
        val page = ViewerTestServer.openViewer(application, ViewerTestSdkConfigs.hostAppConfigs { loggedIn }, LINK, LIVE_ID)
        return ViewModelProvider(page)[ShoppingLiveViewerLiveAlarmViewModel::class.java]
            .also { viewModel -> viewModel.alarmOn.observeForever { }; viewModel.alarmAlertInfo.observeForever { alerts += it } }
    }

    private fun asked(): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == "v1/channels/$CHANNEL_ID/is-subscribed" }

    @Test
    fun aViewerSubscribesToTheChannelAndUnsubscribes() {
        val viewModel = openLive()
        waitUntil { viewModel.alarmOn.value == false }
        assertTrue(asked() > 0)
        // the page asks again when it resumes: its answers come in before the viewer presses (a late "not subscribed"
        // would otherwise turn the alarm off again after the subscription)
        var count = -1
        while (count != asked()) {
            count = asked()
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }

        // the alarm button: the dialog offers to subscribe; its OK subscribes
        viewModel.updateAreaPosition(IntArray(2))
        waitUntil(Duration.ofMillis(100)) { alerts.isNotEmpty() }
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
    fun aViewerNotLoggedInIsTakenAsNotSubscribed() {
        loggedIn = false
        ViewerRoutes.subscriptions().add(CHANNEL_ID.toString())
        val viewModel = openLive()

        viewModel.updateAreaPosition(IntArray(2))
        waitUntil { alerts.isNotEmpty() }
        assertEquals(ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE, alerts.last().alarmType)
        assertEquals(0, asked())
    }

    private companion object {
        const val LIVE_ID = 81L
        const val CHANNEL_ID = 5001L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
