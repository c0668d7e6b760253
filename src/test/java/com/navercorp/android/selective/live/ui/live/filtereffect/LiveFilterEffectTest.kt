package com.navercorp.android.selective.live.ui.live.filtereffect

import android.app.Activity
import android.app.Application
import android.view.SurfaceView
import com.google.gson.Gson
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterCategoryType
import com.navercorp.android.selective.live.model.live.colorfilter.PrismColorFilterInfo
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveFilterEffectType
import com.navercorp.android.selective.live.model.live.filtereffect.LiveReactionCategoryType
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustType
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room.LiveCameraAdjustRoomDb
import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectRoomDb
import com.navercorp.android.selective.live.model.live.room.colorfilter.LiveRecentlyAppliedColorFilterEntity
import com.navercorp.android.selective.live.model.live.room.colorfilter.LiveRecentlyAppliedColorFilterRoomDb
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.testing.LiveTestHost.md5Checksum
import com.navercorp.android.selective.live.testing.LiveTestHost.zipArchive
import com.navercorp.android.selective.live.ui.live.filtereffect.cameraadust.LiveCameraAdjustViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.filter.LiveColorFilterViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.manager.LiveEffectRequestHelper
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.LiveRoutes
import stubs.server.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The filter and effect panel as the live screen drives it: its view models with their real request helper (the
 * effect catalogue through Url.LIVE_EFFECT, the effect files through EffectFileManager) and their Room stores.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveFilterEffectTest {
    private lateinit var base: String

    /** A stamp as the broadcast SDK's StampInfoParser reads it: one item, one frame. */
    private val STAMP = """{"stickerId":"hello","items":[{"id":"wave","resourceType":"sequence","resourceFileNames":["hello.png"]}]}"""

    @Before
    fun start() {
        LiveTestHost.init()
        base = LiveTestHost.startEffectServer()
    }

    @After
    fun stop() {
        LiveTestHost.stopEffectServer()
    }

    private fun liveManager(): LiveManager {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return LiveManager(activity, SurfaceView(activity))
    }

    /** What the catalogue's keeper does: sends a category's effect list to the catalogue server. */
    private fun publish(category: LiveEffectCategoryType, list: Map<String, Any?>) = send("PUT",
        "$base${LiveRoutes.EFFECT_API}resource/list/${category.name}", Gson().toJson(list).toByteArray())

    private fun send(method: String, url: String, body: ByteArray? = null): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body) }
        }
        return connection.responseCode.also { connection.disconnect() }
    }

    private fun reaction(itemId: String, file: String?) = mapOf(
        "itemId" to itemId, "serviceList" to listOf("selective"), "title" to itemId,
        "resourceUrl" to file?.let { "$base/effects/$it" },
        "checksum" to file?.let { md5Checksum(StandInServer.store["effect:/effects/$it"] as ByteArray) },
    )

    @Test
    fun effectCatalogueIsLoadedAndAnEffectIsDownloadedAppliedAndKeptAsFavourite() {
        onIo { LiveFavoriteEffectRoomDb.getDatabase().dao.deleteAll() }
        StandInServer.store["effect:/effects/hello"] = zipArchive("hello/hello.json" to STAMP, "hello/hello.png" to "png")
        publish(LiveEffectCategoryType.REACTION, mapOf("categoryId" to "REACTION", "group" to listOf(
            mapOf("groupId" to "greet", "items" to listOf(reaction("TOUCH_1366", "hello"), reaction("TOUCH_1371", null))),
            mapOf("groupId" to "other", "items" to listOf(reaction("NOT_IN_ANY_CATEGORY", null))),
        )))
        val viewModel = LiveEffectViewModel(liveManager())

        viewModel.onChangedTab(LiveFilterEffectType.EFFECT)
        waitUntil { viewModel.getReactionList(LiveReactionCategoryType.GREET).isNotEmpty() }

        val greet = viewModel.getReactionList(LiveReactionCategoryType.GREET)
        assertEquals(listOf("TOUCH_1366", "TOUCH_1371"), greet.map { it.itemId })
        assertTrue(viewModel.getReactionList(LiveReactionCategoryType.PRODUCT).isEmpty())

        val hello = greet[0]
        viewModel.onClickEffect(hello)
        waitUntil { hello.savedResourceUrlLocalPath?.isNotEmpty() == true && viewModel.favoriteEffectList.value!!.isNotEmpty() }

        assertEquals(STAMP, File(hello.savedResourceUrlLocalPath!!, "hello/hello.json").readText())
        assertTrue(hello.isSelectedOnce)
        assertEquals(listOf("TOUCH_1366"), viewModel.favoriteEffectList.value!!.map { it.itemId })

        // A long press marks the other one favourite: favourites come first in the list the store keeps.
        viewModel.onLongClickEffect(greet[1])
        waitUntil { viewModel.favoriteEffectList.value!!.size == 2 }
        assertEquals(listOf("TOUCH_1371", "TOUCH_1366"), viewModel.favoriteEffectList.value!!.map { it.itemId })

        viewModel.onClickDeleteAllFavoriteEffect()
        waitUntil { viewModel.favoriteEffectList.value!!.isEmpty() }
        assertFalse(greet[1].isFavorite)
    }

    @Test
    fun anEffectThatFailsToDownloadOrToApplyIsLetGo() {
        onIo { LiveFavoriteEffectRoomDb.getDatabase().dao.deleteAll() }
        // One archive that isn't what the catalogue's checksum says, one without a stamp in it (effects of their own:
        // the file manager's store keeps what other tests downloaded).
        StandInServer.store["effect:/effects/broken"] = zipArchive("broken/broken.png" to "png")
        StandInServer.store["effect:/effects/nostamp"] = zipArchive("nostamp/nostamp.png" to "png")
        publish(LiveEffectCategoryType.REACTION, mapOf("categoryId" to "REACTION", "group" to listOf(mapOf("groupId" to "greet",
            "items" to listOf(reaction("TOUCH_0981", "broken").plus("checksum" to "00"), reaction("TOUCH_0970", "nostamp"))))))
        val viewModel = LiveEffectViewModel(liveManager())
        viewModel.onChangedTab(LiveFilterEffectType.EFFECT)
        waitUntil { viewModel.getReactionList(LiveReactionCategoryType.GREET).size == 2 }
        val (broken, noStamp) = viewModel.getReactionList(LiveReactionCategoryType.GREET)

        viewModel.onClickEffect(broken)
        waitUntil { !broken.isClicked }
        assertFalse(broken.isDownloading)
        assertTrue(broken.savedResourceUrlLocalPath.isNullOrEmpty())

        // Downloaded, but the broadcast can't take it: the download is deleted, so the next click fetches it again.
        viewModel.onClickEffect(noStamp)
        waitUntil { noStamp.savedResourceUrlLocalPath?.isNotEmpty() == true && !noStamp.isClicked }
        waitUntil { !File(noStamp.savedResourceUrlLocalPath!!).exists() }
        val downloads = StandInServer.received.count { it.path == "/effects/nostamp" }
        viewModel.onClickEffect(noStamp)
        waitUntil { StandInServer.received.count { it.path == "/effects/nostamp" } > downloads }
        // Both were tried once, so the store lists them as recently used.
        waitUntil { viewModel.favoriteEffectList.value!!.size == 2 }
    }

    @Test
    fun thePanelsTabsWaitWhileDisabledAndClosingFromAboveResetsItsPlace() {
        val panel = LiveFilterEffectViewModel(liveManager())
        panel.onClickFilterEffect()
        panel.onClickEffect()
        assertEquals(LiveFilterEffectType.EFFECT, panel.currentTab.value)
        panel.enableTab = false
        panel.onClickCameraAdjust()
        assertEquals(LiveFilterEffectType.EFFECT, panel.currentTab.value)
        panel.enableTab = true
        panel.onClickCameraAdjust()
        assertEquals(LiveFilterEffectType.CAMERA_ADJUST, panel.currentTab.value)

        panel.onExpandedStateChanged(LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.EXPAND)
        assertEquals(true, panel.expandedState.value)
        // Closed from the expanded state: hidden at once, its place reset 200 ms later.
        panel.onExpandedStateChanged(LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.CLOSE)
        assertEquals(false, panel.setFilterEffectVisibility.value)
        assertNull(panel.initTranslateYPosition.value)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertNotNull(panel.initTranslateYPosition.value)
    }

    @Test
    fun aColourFilterIsChosenFromTheCatalogueAndRestoredWithItsStrength() {
        val store = LiveRecentlyAppliedColorFilterRoomDb.getDatabase().getDao()
        onIo { store.insert(LiveRecentlyAppliedColorFilterEntity()) }
        publish(LiveEffectCategoryType.COLOR, mapOf("categoryId" to "COLOR", "items" to listOf(
            mapOf("itemId" to "life1", "type" to "lookup", "shortTitle" to "Life", "serviceList" to listOf("selective")),
            mapOf("itemId" to "no-such-filter", "type" to "lookup"),
        )))
        val viewModel = LiveColorFilterViewModel()
        viewModel.selectedColorFilterCategory.observeForever { } // as the panel's controller does
        waitUntil { viewModel.colorFilterList.size > 1 && viewModel.selectedColorFilter.value != null }

        // The app's own filters in their order (original, the built-in life 1, then the server's), unknown ones dropped.
        assertEquals(listOf(PrismColorFilterInfo.ORIGINAL, PrismColorFilterInfo.LIFE_1, PrismColorFilterInfo.LIFE_1),
            viewModel.colorFilterList.map { it.prismColorFilterInfo })
        assertEquals(listOf(0, 1, 2), viewModel.colorFilterList.map { it.position })
        val life = viewModel.colorFilterCategoryList.first { it.type == LiveColorFilterCategoryType.LIFE }
        assertEquals(1 to 2, life.startPosition to life.endPosition)
        assertTrue(viewModel.selectedColorFilter.value!!.first.isOriginalFilter())

        viewModel.onClickColorFilter(viewModel.colorFilterList[1])
        assertEquals(viewModel.colorFilterList[1] to true, viewModel.selectedColorFilter.value)
        assertEquals(LiveColorFilterCategoryType.LIFE, viewModel.selectedColorFilterCategory.value)
        viewModel.onProgressChanged(40)
        waitUntil { onIo { store.getLiveColorFilterEntity()?.info?.progress } == 40 }

        val catalogue = com.navercorp.android.selective.live.model.live.room.effect.LiveEffectRoomDb.getDatabase().getLiveEffectDao()
        waitUntil { onIo { catalogue.getLiveEffectEntity(LiveEffectCategoryType.COLOR, BuildHelper.getFlavor().name) }?.effectList?.items?.size == 2 }
        // The next panel (the next live) starts with the filter and the strength the broadcaster left, from the
        // catalogue the store kept.
        val next = LiveColorFilterViewModel()
        waitUntil { next.selectedColorFilter.value?.first?.isLife1Filter() == true }
        assertEquals(40, next.selectedColorFilter.value!!.first.progress)
        assertEquals(false, next.selectedColorFilter.value!!.second)
        assertTrue(next.colorFilterList[1].select)
    }

    @Test
    fun cameraAdjustStartsAtBrightnessAndKeepsEachValueForTheNextLive() {
        val store = LiveCameraAdjustRoomDb.getDatabase().dao
        onIo { store.insert(LiveCameraAdjustInfo()) }
        val manager = liveManager()
        val viewModel = LiveCameraAdjustViewModel(manager)
        waitUntil { viewModel.currentType.value != null }
        assertEquals(LiveCameraAdjustType.BRIGHTNESS, viewModel.currentType.value!!.first)

        viewModel.onProgressChanged(30)
        viewModel.onClickCameraAdjustType(LiveCameraAdjustType.SATURATION)
        viewModel.onProgressChanged(-20)
        assertEquals(30, viewModel.cameraAdjustInfo.brightness)
        waitUntil { onIo { store.getCameraAdjustInfo()?.saturation } == -20 }

        val next = LiveCameraAdjustViewModel(manager)
        waitUntil { next.currentType.value != null }
        assertEquals(30 to -20, next.cameraAdjustInfo.brightness to next.cameraAdjustInfo.saturation)
        assertEquals(0, next.currentType.value!!.second.exposure)
    }

    private class Received {
        val lists = java.util.concurrent.CopyOnWriteArrayList<LiveEffectListResult>()
        val errors = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        fun helper() = LiveEffectRequestHelper({ lists.add(it) }, { errors.add(it) })
    }

    private fun listRequests() = StandInServer.received.count { it.path.contains("resource/list/") && it.method == "GET" }

    private fun template(vararg groups: String) =
        mapOf("categoryId" to "TEMPLATE", "group" to groups.map { mapOf("groupId" to it, "items" to listOf(reaction(it, null))) })

    @Test
    fun theStoredCatalogueServesWhileItsVersionHoldsAndIsFetchedAgainWhenItChanges() {
        publish(LiveEffectCategoryType.TEMPLATE, template("first-${System.nanoTime()}"))
        val first = Received()
        first.helper().request(LiveEffectCategoryType.TEMPLATE)
        waitUntil { first.lists.isNotEmpty() }
        assertEquals(1, listRequests())
        val stored = first.lists[0].group!![0].groupId
        val dao = com.navercorp.android.selective.live.model.live.room.effect.LiveEffectRoomDb.getDatabase().getLiveEffectDao()
        waitUntil { onIo { dao.getLiveEffectEntity(LiveEffectCategoryType.TEMPLATE, BuildHelper.getFlavor().name) }?.effectList?.group?.get(0)?.groupId == stored }

        // Same version and key: the list comes from the store, the server is asked only for the categories.
        val second = Received()
        second.helper().request(LiveEffectCategoryType.TEMPLATE)
        waitUntil { second.lists.isNotEmpty() }
        assertEquals(stored, second.lists[0].group!![0].groupId)
        assertEquals(1, listRequests())

        publish(LiveEffectCategoryType.TEMPLATE, template("second"))
        val third = Received()
        third.helper().request(LiveEffectCategoryType.TEMPLATE)
        waitUntil { third.lists.isNotEmpty() }
        assertEquals("second", third.lists[0].group!![0].groupId)
        assertEquals(2, listRequests())
    }

    @Test
    fun aMissingOrEmptyListFallsBackToTheStoredCopyElseFails() {
        publish(LiveEffectCategoryType.TEMPLATE, template("kept"))
        val first = Received()
        first.helper().request(LiveEffectCategoryType.TEMPLATE)
        waitUntil { first.lists.isNotEmpty() }
        val dao = com.navercorp.android.selective.live.model.live.room.effect.LiveEffectRoomDb.getDatabase().getLiveEffectDao()
        waitUntil { onIo { dao.getLiveEffectEntity(LiveEffectCategoryType.TEMPLATE, BuildHelper.getFlavor().name) }?.effectList?.group?.get(0)?.groupId == "kept" }

        // The server now sends the category with no groups: taken as a failure, the stored copy is served.
        publish(LiveEffectCategoryType.TEMPLATE, template())
        val empty = Received()
        empty.helper().request(LiveEffectCategoryType.TEMPLATE)
        waitUntil { empty.lists.isNotEmpty() }
        assertEquals("kept", empty.lists[0].group!![0].groupId)
        assertTrue(empty.errors.isEmpty())

        // A category the server doesn't list and the store never had: the error is reported.
        val font = Received()
        font.helper().request(LiveEffectCategoryType.FONT)
        waitUntil { font.errors.isNotEmpty() }
        assertTrue(font.lists.isEmpty())
    }
}
