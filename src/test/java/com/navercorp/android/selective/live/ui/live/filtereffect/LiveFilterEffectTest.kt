package com.navercorp.android.selective.live.ui.live.filtereffect

import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.R as AppR
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room.LiveCameraAdjustRoomDb
import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectRoomDb
import com.navercorp.android.selective.live.model.live.overlay.tools.DoodleV15
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterDesignerV15
import com.navercorp.android.selective.live.model.live.room.effect.LiveEffectRoomDb
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.LiveTestHost.md5Checksum
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.zipArchive
import com.navercorp.android.selective.live.ui.live.filtereffect.manager.LiveEffectRequestHelper
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.vtech.broadcast.filter.ColorFilter
import com.navercorp.vtech.broadcast.filter.ImageCorrectionFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers
import stubs.server.LiveRoutes
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The filter and effect panel as a seller uses it: the live screen opened from home, the filter button, the panel's
 * tabs and items (the effect catalogue through Url.LIVE_EFFECT, the effect files through EffectFileManager), and
 * what each applies on the live's camera pipeline (LiveManager's render layer), kept in the Room stores.
 */
class LiveFilterEffectTest : LivePhoneAppTest() {
    /**
     * A stamp as the broadcast SDK's StampInfoParser reads it: one item, one frame repeated for an hour (LiveManager
     * takes a stamp off once it has played, which a stamp of one frame does within a frame or two).
     */
    private val STAMP = """{"stickerId":"hello","items":[{"id":"wave","resourceType":"sequence","resourceFileNames":["hello.png"],"fps":1,"repeatCount":3600}]}"""

    /** What the catalogue's keeper does: sends a category's effect list to the catalogue server. */
    private fun publish(category: LiveEffectCategoryType, list: Map<String, Any?>) = send("PUT",
        "$server${LiveRoutes.EFFECT_API}resource/list/${category.name}", Gson().toJson(list).toByteArray())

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
        "itemId" to itemId, "serviceList" to listOf("selective"), "title" to itemId, "shortTitle" to itemId,
        "resourceUrl" to file?.let { "$server/effects/$it" },
        "checksum" to file?.let { md5Checksum(StandInServer.store["effect:/effects/$it"] as ByteArray) },
    )

    private fun View.views(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).views() } } ?: emptySequence())

    private val screen: View get() = phone.activity.window.decorView

    /** The shown view with the id (the panel's parts share ids with the screen's). */
    private fun shown(id: Int): View = screen.views().first { it.id == id && it.isShown }

    private fun tapShown(id: Int) {
        shown(id).performClick()
        phone.idle()
    }

    /** The shown list's item that says the title. */
    private fun item(list: Int, title: String): View? = (shown(list) as RecyclerView).views()
        .lastOrNull { it.parent is RecyclerView && it.views().any { view -> view is TextView && view.text.toString() == title } }

    private val liveManager: LiveManager get() = phone.viewModel.liveManager

    private fun <T> managerField(name: String): T? = ReflectionHelpers.getField<T?>(liveManager, name)

    /** The titles the favourites list shows, in its order. */
    private fun favourites(): List<String> = (screen.views().first { it.id == R.id.rcv_favorite_effect } as RecyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    /** From home to the live screen, then the filter button and the panel's tab. */
    private fun openPanel(prefix: String, tab: Int) {
        phone.openFromHome(prefix)
        // The coach mark over a first live is tapped away.
        phone.tap(R.id.layout_live_coach_mark)
        phone.tap(R.id.iv_filter_effect)
        tapShown(tab)
        phone.idle(500)
    }

    /** The seller closes the live screen and starts the next live from home. */
    private fun nextLive(prefix: String) {
        phone.controller.pause().stop().destroy()
        // The clauses were agreed to already: start live shows the precautions, which the seller confirms.
        val home = AppTestHost.startAtHome()
        AppTestHost.clickText(home, home.getString(AppR.string.main_start_live))
        waitUntil { phone.dialogWith(home, AppR.id.tv_confirm) != null }
        phone.dialogWith(home, AppR.id.tv_confirm)!!.findViewById<View>(AppR.id.tv_confirm).performClick()
        phone.openLiveScreen(AppTestHost.nextStartedForResult(home, LiveActivity::class.java).intent)
        AppTestHost.saveScreen(phone.activity, prefix)
        phone.tap(R.id.iv_filter_effect)
    }

    @Test
    fun aDoodleShownAgainByAClearingReapplyCanBeHiddenOnceMore() {
        phone.openFromHome("doodle")
        val doodle = DoodleV15(liveManager.avCaptureMgr).apply { hide() }
        managerField<FilterDesignerV15>("filterDesigner")!!.reapplyDoodleWith(true, Size(720, 1280))
        assertTrue(doodle.control!!.getIsShow())
        doodle.hide()
        assertFalse(doodle.control!!.getIsShow())
    }

    @Test
    fun anEffectTappedInThePanelIsDownloadedAppliedToTheLiveAndKeptAsFavourite() {
        onIo { LiveFavoriteEffectRoomDb.getDatabase().dao.deleteAll() }
        StandInServer.store["effect:/effects/hello"] = zipArchive("hello/hello.json" to STAMP, "hello/hello.png" to "png")
        publish(LiveEffectCategoryType.REACTION, mapOf("categoryId" to "REACTION", "group" to listOf(
            mapOf("groupId" to "greet", "items" to listOf(reaction("TOUCH_1366", "hello"), reaction("TOUCH_1371", null))),
            mapOf("groupId" to "other", "items" to listOf(reaction("NOT_IN_ANY_CATEGORY", null))),
        )))
        openPanel("effect", R.id.tv_effect)
        waitUntil { item(R.id.rcv_reaction, "TOUCH_1371") != null }
        // Only the greeting category's two: the one no category takes is left out.
        assertNull(item(R.id.rcv_reaction, "NOT_IN_ANY_CATEGORY"))
        AppTestHost.saveScreen(phone.activity, "effect-panel")

        // Tapped: downloaded, then laid as a stamp on the live's render layer, and kept as used.
        item(R.id.rcv_reaction, "TOUCH_1366")!!.performClick()
        waitUntil { managerField<Any>("currentStamp") != null }
        assertNotNull(managerField<Any>("stampFilterControl"))
        AppTestHost.saveScreen(phone.activity, "effect-applied")
        phone.tap(R.id.iv_favorite)
        waitUntil { item(R.id.rcv_favorite_effect, "TOUCH_1366") != null }

        // A long press in the list marks the other one favourite: favourites come first.
        phone.tap(R.id.iv_reaction)
        item(R.id.rcv_reaction, "TOUCH_1371")!!.performLongClick()
        phone.tap(R.id.iv_favorite)
        waitUntil { favourites() == listOf("TOUCH_1371", "TOUCH_1366") }
        AppTestHost.saveScreen(phone.activity, "effect-favourites")

        // Edit, then delete all: the list empties; the screen's delete button takes the stamp off the live.
        tapShown(R.id.tv_edit)
        tapShown(R.id.tv_delete_all_favorite_effect)
        waitUntil { favourites().isEmpty() }
        tapShown(R.id.iv_delete)
        assertNull(managerField<Any>("currentStamp"))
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
        openPanel("effect-failing", R.id.tv_effect)
        waitUntil { item(R.id.rcv_reaction, "TOUCH_0970") != null }

        item(R.id.rcv_reaction, "TOUCH_0981")!!.performClick()
        waitUntil { StandInServer.received.any { it.path == "/effects/broken" } }
        phone.idle(500)
        assertNull(managerField<Any>("currentStamp"))

        // Downloaded, but the broadcast can't take it: nothing is laid on the live, and the download is deleted, so
        // the next tap fetches it again.
        item(R.id.rcv_reaction, "TOUCH_0970")!!.performClick()
        waitUntil { StandInServer.received.any { it.path == "/effects/nostamp" } }
        phone.idle(500)
        // The seller taps again till it is fetched anew: a tap while the first is still on its way is ignored, and one
        // before its deletion is done finds it stored.
        val downloads = StandInServer.received.count { it.path == "/effects/nostamp" }
        waitUntil {
            item(R.id.rcv_reaction, "TOUCH_0970")!!.performClick()
            phone.idle(500)
            StandInServer.received.count { it.path == "/effects/nostamp" } > downloads
        }
        AppTestHost.saveScreen(phone.activity, "effect-failing")
        assertNull(managerField<Any>("currentStamp"))
        // Both were tried once, so the favourites list shows them as recently used.
        phone.tap(R.id.iv_favorite)
        waitUntil { favourites().toSet() == setOf("TOUCH_0981", "TOUCH_0970") }
    }

    @Test
    fun whileTheFavouritesAreEditedTheTabsWait() {
        onIo { LiveFavoriteEffectRoomDb.getDatabase().dao.deleteAll() }
        StandInServer.store["effect:/effects/wave"] = zipArchive("wave/wave.json" to STAMP, "wave/hello.png" to "png")
        publish(LiveEffectCategoryType.REACTION, mapOf("categoryId" to "REACTION", "group" to listOf(
            mapOf("groupId" to "greet", "items" to listOf(reaction("TOUCH_1372", "wave"))))))
        openPanel("effect-tabs", R.id.tv_effect)
        waitUntil { item(R.id.rcv_reaction, "TOUCH_1372") != null }
        item(R.id.rcv_reaction, "TOUCH_1372")!!.performClick()
        waitUntil { managerField<Any>("currentStamp") != null }
        phone.tap(R.id.iv_favorite)
        waitUntil { favourites().isNotEmpty() }

        // Editing the favourites: the camera tab waits; once done it opens.
        tapShown(R.id.tv_edit)
        tapShown(R.id.tv_camera_adjust)
        assertTrue(shown(R.id.tv_effect).isSelected)
        AppTestHost.saveScreen(phone.activity, "effect-tabs-editing")
        tapShown(R.id.tv_edit)
        tapShown(R.id.tv_camera_adjust)
        assertTrue(shown(R.id.tv_camera_adjust).isSelected)
        AppTestHost.saveScreen(phone.activity, "effect-tabs-camera")
    }

    @Test
    fun theBuiltInLife1FilterTappedInThePanelIsAppliedToTheLive() {
        // The catalogue's colour list has an item the app doesn't offer: the list shows Original and the built-in Life 1.
        publish(LiveEffectCategoryType.COLOR, mapOf("categoryId" to "COLOR", "items" to listOf(reaction("NOT_AN_APP_FILTER", null))))
        openPanel("color-filter", R.id.tv_filter)
        val life1 = phone.activity.getString(R.string.live_color_filter_life_1)
        waitUntil { item(R.id.rcv_color_filter, life1) != null }

        // Tapped: the lookup filter from the app's assets is laid on the live's render layer.
        item(R.id.rcv_color_filter, life1)!!.performClick()
        waitUntil { managerField<Any>("colorFilterControl") != null }
        assertEquals(ColorFilter.Type.LOOKUP, managerField<ColorFilter>("colorFilter")!!.type)
        AppTestHost.saveScreen(phone.activity, "color-filter-life1")
    }

    private val cameraAdjust: ImageCorrectionFilter.Control? get() = managerField("cameraAdjustFilterControlOnRenderLayer")

    @Test
    fun cameraAdjustStartsAtBrightnessAndKeepsEachValueForTheNextLive() {
        onIo { LiveCameraAdjustRoomDb.getDatabase().dao.insert(LiveCameraAdjustInfo()) }
        openPanel("camera-adjust", R.id.tv_camera_adjust)
        assertTrue(shown(R.id.layout_brightness).isSelected)
        val bar = shown(R.id.sb_camera_adjust) as SeekBar

        // The bar's middle is 0: brightness up 30, then saturation down 20.
        bar.progress = 130
        phone.idle()
        tapShown(R.id.layout_saturation)
        bar.progress = 80
        phone.idle()
        AppTestHost.saveScreen(phone.activity, "camera-adjust")
        assertEquals(30f to -20f, cameraAdjust!!.getBrightness() to cameraAdjust!!.getSaturation())
        waitUntil { onIo { LiveCameraAdjustRoomDb.getDatabase().dao.getCameraAdjustInfo()?.saturation } == -20 }

        nextLive("camera-adjust-next")
        waitUntil { cameraAdjust != null }
        assertEquals(30f to -20f, cameraAdjust!!.getBrightness() to cameraAdjust!!.getSaturation())
        assertEquals(0f, cameraAdjust!!.getExposure())
        tapShown(R.id.tv_camera_adjust)
        phone.idle(500)
        assertTrue(shown(R.id.layout_brightness).isSelected)
        assertEquals(130, (shown(R.id.sb_camera_adjust) as SeekBar).progress)
        AppTestHost.saveScreen(phone.activity, "camera-adjust-next")
    }

    // The catalogue's rules the panels' lists rest on (the request helper each panel's view model makes).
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
        val dao = LiveEffectRoomDb.getDatabase().getLiveEffectDao()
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
        val dao = LiveEffectRoomDb.getDatabase().getLiveEffectDao()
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

    @Test
    fun aCategoryListedWithoutTheUrlOfItsListIsAnsweredAndTheNextRequestServed() {
        // The latest categories name FONT with a null url for its list: the request is answered (the store never had
        // FONT, so with an error), and the same helper takes the next one.
        StandInServer.route("GET", LiveRoutes.EFFECT_API + "resource/v3/latest/categories") {
            StandInServer.Response(200, """[{"categoryId":"FONT","version":1,"categoryUniqueKey":"nourl","resourceUrl":null}]""")
        }
        val font = Received()
        val helper = font.helper()
        helper.request(LiveEffectCategoryType.FONT)
        waitUntil { font.errors.size == 1 }
        helper.request(LiveEffectCategoryType.FONT)
        waitUntil { font.errors.size == 2 }
        assertTrue(font.lists.isEmpty())
    }
}
