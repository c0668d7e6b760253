/*
 * Runs LiveDBManager against Room under Robolectric. The lambda fills each entity the manager
 * saves, start begins saving, and finish removes the record. onIo runs every query off the main
 * thread, as Room requires by default. waitUntil polls because saves and deletes land in the
 * background.
 */
package com.navercorp.android.selective.live.ui.live

import android.app.Application
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The restart-info store: what an on-air live keeps in Room so that an interrupted live can be taken up again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveDBManagerTest {
    @Test
    fun anOnAirLiveIsSavedEverySecondForARestartAndForgottenAtFinish() {
        LiveTestHost.init()
        val manager = LiveDBManager { entity ->
            entity.broadcastId = 77
            entity.broadcastStatus = LiveStatus.ONAIR
            entity.publishUrl = "rtmp://stand-in/live/77"
        }
        // Nothing is stored before start, so no restart is needed.
        assertFalse(onIo { manager.needLiveRestart() })

        manager.start()
        waitUntil { onIo { manager.needLiveRestart() } }
        val saved = onIo { manager.get() }!!
        assertEquals(77, saved.broadcastId)
        assertEquals(LiveStatus.ONAIR, saved.broadcastStatus)
        assertEquals("rtmp://stand-in/live/77", saved.publishUrl)
        // Only this live's record exists, so no other live is reported.
        assertFalse(onIo { manager.isOtherLiveExist() })

        manager.finish()
        waitUntil { !onIo { manager.needLiveRestart() } }
        // After finish, no live info remains, whether the query returns null or an empty result.
        assertTrue(onIo { manager.getAllLiveInfo() }.isNullOrEmpty())
    }
}
