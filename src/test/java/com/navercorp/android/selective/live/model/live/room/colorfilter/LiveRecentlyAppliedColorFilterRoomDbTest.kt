package com.navercorp.android.selective.live.model.live.room.colorfilter

import android.app.Application
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveRecentlyAppliedColorFilterRoomDbTest {
    // Room refuses the main thread, as the app's own callers know.
    private fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun keepsTheLastAppliedFilterPerBroadcasterAndPhase() = onIo {
        LiveTestHost.init()
        val dao = LiveRecentlyAppliedColorFilterRoomDb.getDatabase().getDao()
        dao.insert(LiveRecentlyAppliedColorFilterEntity("broadcaster-7", "REAL", LiveColorFilterInfo(progress = 40)))
        dao.insert(LiveRecentlyAppliedColorFilterEntity("broadcaster-7", "REAL", LiveColorFilterInfo(progress = 70)))
        dao.insert(LiveRecentlyAppliedColorFilterEntity("broadcaster-8", "REAL", LiveColorFilterInfo(progress = 10)))

        assertEquals(70, dao.getLiveColorFilterEntity("broadcaster-7", "REAL")!!.info.progress)
        assertEquals(10, dao.getLiveColorFilterEntity("broadcaster-8", "REAL")!!.info.progress)
        assertNull(dao.getLiveColorFilterEntity("broadcaster-7", "DEV"))
    }
}
