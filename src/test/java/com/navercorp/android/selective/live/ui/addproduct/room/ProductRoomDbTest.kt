package com.navercorp.android.selective.live.ui.addproduct.room

import android.app.Application
import com.navercorp.android.selective.live.model.editor.room.ProductSearchHistoryEntity
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The product search history store: one row of search words per broadcaster, through ProductRoomDb's converter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductRoomDbTest {
    @Test
    fun aBroadcastersSearchWordsAreKeptAndTheNextSaveReplacesThem() {
        LiveTestHost.init()
        val dao = ProductRoomDb.getDatabase().getProductSearchHistoryDao()

        onIo {
            assertNull(dao.getProductSearchHistory("b-501"))
            dao.insert(ProductSearchHistoryEntity("b-501", arrayListOf("shoes", "bag")))
            assertEquals(listOf("shoes", "bag"), dao.getProductSearchHistory("b-501")!!.history)

            dao.insert(ProductSearchHistoryEntity("b-501", arrayListOf("coat")))
            assertEquals(listOf("coat"), dao.getProductSearchHistory("b-501")!!.history)
            assertNull(dao.getProductSearchHistory("b-502"))
        }
    }
}
