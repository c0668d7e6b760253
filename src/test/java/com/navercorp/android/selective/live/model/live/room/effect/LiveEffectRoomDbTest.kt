package com.navercorp.android.selective.live.model.live.room.effect

import android.app.Application
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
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
class LiveEffectRoomDbTest {
    // Room refuses the main thread, as the app's own callers know.
    private fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun keepsEachCategorysEffectListPerPhaseAndUpdatesIt() = onIo {
        LiveTestHost.init()
        val dao = LiveEffectRoomDb.getDatabase().getLiveEffectDao()
        val category = LiveEffectCategoryResult(categoryId = LiveEffectCategoryType.MOOD, version = 3)
        val list = LiveEffectListResult(LiveEffectCategoryType.MOOD, 3, arrayListOf(LiveEffectResult(itemId = "rain")))
        dao.insert(LiveEffectEntity(LiveEffectCategoryType.MOOD, "REAL", category, list))

        val stored = dao.getLiveEffectEntity(LiveEffectCategoryType.MOOD, "REAL")!!
        assertEquals(3, stored.effectCategory.version)
        assertEquals("rain", stored.effectList.items!![0].itemId)
        assertNull(dao.getLiveEffectEntity(LiveEffectCategoryType.MOOD, "DEV"))
        assertNull(dao.getLiveEffectEntity(LiveEffectCategoryType.MASK, "REAL"))

        stored.effectList = LiveEffectListResult(LiveEffectCategoryType.MOOD, 4, arrayListOf(LiveEffectResult(itemId = "snow")))
        dao.update(stored)
        assertEquals("snow", dao.getLiveEffectEntity(LiveEffectCategoryType.MOOD, "REAL")!!.effectList.items!![0].itemId)
    }
}
