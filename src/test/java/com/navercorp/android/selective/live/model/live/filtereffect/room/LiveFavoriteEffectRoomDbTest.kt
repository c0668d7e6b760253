package com.navercorp.android.selective.live.model.live.filtereffect.room

import android.app.Application
import android.os.Looper
import com.navercorp.android.selective.live.testing.LiveTestHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveFavoriteEffectRoomDbTest {
    // Room refuses the main thread for writes, as the app's own callers know.
    private fun onIo(block: () -> Unit) = Executors.newSingleThreadExecutor().submit(block).get()

    /** The list the store's LiveData holds once Room has run its query. */
    private fun favorites(): List<LiveFavoriteEffectEntity> {
        var list: List<LiveFavoriteEffectEntity>? = null
        val data = LiveFavoriteEffectRoomDb.getDatabase().dao.getFavoriteEffectList()
        val observer = androidx.lifecycle.Observer<List<LiveFavoriteEffectEntity>> { list = it }
        data.observeForever(observer)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list != null) return list!!.also { data.removeObserver(observer) }
            Thread.sleep(20)
        }
        error("no list")
    }

    @Test
    fun listsFavouritesFirstThenTheLatestSelectedAndForgetsWhatIsDeleted() {
        LiveTestHost.init()
        val dao = LiveFavoriteEffectRoomDb.getDatabase().dao
        val heart = LiveFavoriteEffectEntity("heart", selectTime = 100, isFavorite = true)
        val star = LiveFavoriteEffectEntity("star", selectTime = 300)
        val snow = LiveFavoriteEffectEntity("snow", selectTime = 200, isSelectedOnce = true)
        onIo {
            dao.insert(heart)
            dao.insert(star)
            dao.insert(snow)
            dao.insert(star.copy(selectTime = 50))
        }

        assertEquals(listOf("heart", "snow", "star"), favorites().map { it.itemId })
        assertEquals(true, favorites()[1].isSelectedOnce)

        onIo { dao.delete(snow) }
        assertEquals(listOf("heart", "star"), favorites().map { it.itemId })

        onIo { dao.deleteAll() }
        assertEquals(emptyList<String>(), favorites().map { it.itemId })
    }
}
