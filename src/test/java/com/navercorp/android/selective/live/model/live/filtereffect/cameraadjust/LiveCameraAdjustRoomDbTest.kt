package com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust

import android.app.Application
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room.LiveCameraAdjustRoomDb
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
class LiveCameraAdjustRoomDbTest {
    // Room refuses the main thread, as the app's own callers do.
    private fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun keepsOneRowOfAdjustValuesThatTheNextReadGets() = onIo {
        LiveTestHost.init()
        val dao = LiveCameraAdjustRoomDb.getDatabase().dao
        assertNull(dao.getCameraAdjustInfo())

        val info = LiveCameraAdjustInfo()
        info.setProgress(LiveCameraAdjustType.BRIGHTNESS, 30)
        info.setProgress(LiveCameraAdjustType.WHITE_BALANCE, -12)
        dao.insert(info)
        dao.insert(info.copy(contrast = 5))

        val stored = dao.getCameraAdjustInfo()!!
        assertEquals(30, stored.getProgress(LiveCameraAdjustType.BRIGHTNESS))
        assertEquals(-12, stored.getProgress(LiveCameraAdjustType.WHITE_BALANCE))
        assertEquals(5, stored.getProgress(LiveCameraAdjustType.CONTRAST))
        assertNull(dao.getCameraAdjustInfo(key = 2))
    }
}
