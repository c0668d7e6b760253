package com.navercorp.android.selective.live.ui.live

import android.content.Intent
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.testing.LivePhone
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.testing.AppTestHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.rtmpingest.RtmpIngestStandIn

/** An on-air live the app lost (a crash) goes back on air from its stored record when the app starts again. */
class LiveRestartTest : LivePhoneAppTest() {
    @Test
    fun anInterruptedOnAirLiveIsPutBackOnAirWhenTheAppStartsAgain() {
        val first = phone.openFromHome("restart")
        phone.fillOpenLive()
        phone.goOnAir()
        val id = first.liveId
        // The screen keeps the on-air live's record (saved each second).
        waitUntil { LiveTestHost.onIo { LiveDBManager().get() }?.broadcastId == id }

        // The app goes down without finishing the live: the screens are gone, the record stays.
        phone.controller.pause().stop().destroy()
        AppTestHost.controller!!.pause().stop().destroy()
        val sessions = phone.ingest.sessions.size

        val home = AppTestHost.startAtHome("restart-home-again")
        var restart: Intent? = null
        waitUntil(30_000) {
            restart = shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == LiveActivity::class.java.name }
            restart != null
        }
        assertEquals(LiveStartType.RESTART, restart!!.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
        val viewModel = phone.openLiveScreen(restart!!)

        waitUntil(30_000) { viewModel.isLiveOnAir() }
        AppTestHost.saveScreen(phone.activity, "restart-live-on-air")
        assertEquals(id, viewModel.liveId)
        assertEquals(LiveStatus.ONAIR, viewModel.liveStatus.value)
        // The SDK publishes the camera and microphone again to the stored address: a new session at the ingest.
        phone.runUntil {
            phone.ingest.sessions.drop(sessions).any { s ->
                listOf(RtmpIngestStandIn.TAG_AUDIO, RtmpIngestStandIn.TAG_VIDEO).all { type -> s.tags.count { it.type == type } >= 3 }
            }
        }
    }
}
