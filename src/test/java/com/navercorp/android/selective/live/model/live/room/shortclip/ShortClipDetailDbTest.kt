package com.navercorp.android.selective.live.model.live.room.shortclip

import android.app.Application
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipOpenType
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
class ShortClipDetailDbTest {
    // Room refuses the main thread, as the app's own callers know.
    private fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun draft(title: String, createdAt: Long) = ShortClipDetailEntity(
        id = "user-1",
        title = title,
        description = "new arrivals",
        videoInfo = null,
        productList = emptyList(),
        openType = ShortClipOpenType.PUBLIC,
        checkedTimeNotice = true,
        liveInfo = null,
        sendNotification = null,
        categoryName = "fashion",
        createdAt = createdAt,
        representProductImage = true,
    )

    @Test
    fun keepsOneDraftPerUserUntilItIsDeleted() = onIo {
        LiveTestHost.init()
        val dao = ShortClipDetailDb.getDatabase().getShortClipDetailDao()
        dao.insert(draft("first", 100L))
        dao.insert(draft("second", 200L))

        val stored = dao.getShortClipDetailData("user-1")!!
        assertEquals("second", stored.title)
        assertEquals(200L, stored.createdAt)
        assertEquals(ShortClipOpenType.PUBLIC, stored.openType)
        assertEquals(true, stored.checkedTimeNotice)
        assertNull(stored.sendNotification)
        assertEquals(emptyList<Any>(), stored.productList)

        dao.delete("user-1")
        assertNull(dao.getShortClipDetailData("user-1"))
    }
}
