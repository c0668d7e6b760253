/*
 * End-to-end phone tests of making a short clip, run on LivePhoneAppTest's phone with AppTestHost
 * and StandInServer.store tables named "live:<name>". One test records a video, uploads it in
 * chunks, registers it and then deletes it from the list. Another brings the screen back from
 * saved state, and another picks a gallery video that PhoneMediaStore serves under the media store
 * authority. The last edits a registered clip without re-uploading. Screens are opened from home,
 * and their controller is kept in screen so the @After step can tear it down. Screenshots are
 * saved under per-test prefixes along the way.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.record.LiveRecordFinishInfo
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.composeRoots
import com.navercorp.android.selective.live.ui.live.overlay.GalleryClip
import com.navercorp.android.selective.live.ui.live.record.LiveRecordActivity
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import com.navercorp.android.selective.R as AppR

/**
 * A seller makes a short clip: from home's start-short-clip button, through the precaution the seller agrees to, into
 * the short-clip screen, where a video is recorded or picked from the gallery, described, uploaded and registered.
 */
class ShortClipDetailActivityTest : LivePhoneAppTest() {
    /**
     * Set only by openScreen. The restored-state test builds its own controller, so this stays
     * null there unless another path set it.
     */
    private var screen: ActivityController<ShortClipDetailActivity>? = null

    @Before
    fun aChannelThatMakesShortClips() {
        AppTestHost.channel("broadcasterId" to "7501", "shortclipAuthority" to true)
    }

    @After
    fun closeTheScreen() {
        // runCatching swallows any exception from the pause-stop-destroy chain, so teardown of a
        // screen that already finished itself, as in the edit test, can't fail the test.
        screen?.let { runCatching { it.pause().stop().destroy() } }
    }

    /** Home's start-short-clip button, the precaution agreed to, and the short-clip screen the home started (PNGs <prefix>-*). */
    private fun openFromHome(prefix: String): ShortClipDetailActivity {
        val home = AppTestHost.startAtHome("$prefix-home")
        AppTestHost.clickText(home, home.getString(AppR.string.main_start_short_clip_detail))
        // The precaution dialog appears asynchronously after the tap, so the code waits for a
        // dialog holding tv_confirm before taking it.
        waitUntil { phone.dialogWith(home, AppR.id.tv_confirm) != null }
        val precaution = phone.dialogWith(home, AppR.id.tv_confirm)!!
        AppTestHost.saveView(precaution.rootView, "$prefix-precaution")
        precaution.findViewById<View>(AppR.id.tv_confirm).performClick()
        // The screen is built from the very intent home started for result, so it gets whatever
        // extras home put on it.
        openScreen(AppTestHost.nextStartedForResult(home, ShortClipDetailActivity::class.java).intent)
        val activity = screen!!.get()
        waitUntil { viewModel(activity).shortClipInfo.value != null }
        return activity
    }

    private fun openScreen(intent: Intent) {
        // Builds through create, start and resume, then idles the phone so posted work settles
        // before the caller looks at the screen.
        screen = Robolectric.buildActivity(ShortClipDetailActivity::class.java, intent).setup()
        phone.idle()
    }

    /**
     * Looked up from the activity's ViewModelStore on each call rather than cached.
     */
    private fun viewModel(activity: ShortClipDetailActivity) = ViewModelProvider(activity)[ShortClipDetailViewModel::class.java]

    /**
     * Pre-order walk: the node itself comes first, then each child's subtree. tickItem relies on
     * this when it drops the first element to skip the item itself.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /**
     * True when the node or any descendant has a Text entry equal to text exactly. getOrNull plus
     * orEmpty treat a node without text as having none.
     */
    private fun SemanticsNode.says(text: String) =
        all().any { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    /** Taps the tick of the Compose list's item that shows the text (the clickable inside the item's own). */
    private fun tickItem(activity: Activity, text: String) {
        // Assigned inside the polling lambda, so it is a var read after the wait succeeds.
        var tick: SemanticsNode? = null
        waitUntil {
            // Lays the window out on each poll so newly composed list items get semantics nodes.
            AppTestHost.layOut(activity)
            val item = phone.composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
                .filter { SemanticsActions.OnClick in it.config && it.says(text) }.minByOrNull { it.all().size }
            // The first clickable node below the chosen item, not the item itself, is taken as its
            // tick.
            tick = item?.all()?.drop(1)?.firstOrNull { SemanticsActions.OnClick in it.config }
            tick != null
        }
        // Calls the OnClick semantics action directly rather than sending a touch, then idles so
        // the resulting state change runs.
        tick!!.config[SemanticsActions.OnClick].action!!.invoke()
        phone.idle()
    }

    /**
     * Same pattern as a get-or-create: a missing table becomes an empty concurrent map in the
     * store, so entries written here are what the server side reads.
     */
    @Suppress("UNCHECKED_CAST")
    private fun table(name: String) = StandInServer.store.getOrPut("live:$name") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>

    @Test
    fun aRecordedVideoIsUploadedInChunksAndRegisteredAsAShortClip() {
        val activity = openFromHome("short-clip")
        val viewModel = viewModel(activity)

        // No video yet: the empty thumbnail opens the media picker, whose record item opens the recorder.
        phone.tap(R.id.tv_empty_video, activity)
        waitUntil { activity.findViewById<View>(R.id.iv_camera)?.isShown == true }
        AppTestHost.saveScreen(activity, "short-clip-picker")
        phone.tap(R.id.iv_camera, activity)
        val record = AppTestHost.nextStartedForResult(activity, LiveRecordActivity::class.java)

        // The recorder hands back an 11 MiB recording: three 5 MiB chunks on upload.
        val recording = File(FileUtils.EXTERNAL_STORAGE_PUBLIC_DIRECTORY_MOVIES_ABSOLUTE_PATH + "record", "record_1.mp4").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(11 * 1024 * 1024) { (it % 251).toByte() })
        }
        // Delivers the recorder's result for the intent it was started with, carrying a
        // LiveRecordFinishInfo under the extra key the screen reads.
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, Intent().putExtra(
            "EXTRA_KEY_FINAL_RECORD_VIDEO_INFO", LiveRecordFinishInfo(videoPath = recording.path, duration = 15_000L)))
        waitUntil { viewModel.shortClipInfo.value?.videoInfo != null }
        assertEquals(recording.path, viewModel.shortClipInfo.value!!.videoInfo!!.path)
        waitUntil { activity.findViewById<View>(R.id.ev_title)?.isShown == true }

        // Categories are stored under "9001". The expected category name below leaves out the x200
        // "Hidden" entry and joins the other two names with " • ".
        StandInServer.store["live:categories"] = mapOf("9001" to listOf(
            mapOf("id" to "dc100", "name" to "Fashion"), mapOf("id" to "x200", "name" to "Hidden"), mapOf("id" to "dc300", "name" to "Coats"),
        ))
        phone.type(R.id.ev_title, "Winter coats", activity)
        phone.type(R.id.ev_description, "Three colours, all sizes", activity)
        // The product as the add-product screen hands it back (its own tests press that screen).
        viewModel.updateProductList(listOf(LiveShoppingProductResult(key = "p-1", productNo = 9001L, productName = "Coat")))
        waitUntil { viewModel.shortClipInfo.value?.products != null }
        assertEquals("Fashion • Coats", viewModel.shortClipInfo.value!!.categoryName)
        phone.tap(R.id.layout_time_notice_check, activity)
        waitUntil { viewModel.shortClipInfo.value?.checkedTimeNotice == true }

        // Linked to the seller's last live, ticked in the related-live list.
        val lives = table("broadcasts")
        // Two ended lives are listed; ticking "Coat week" should make the clip's broadcastId 71.
        lives["71"] = mutableMapOf("id" to 71, "title" to "Coat week", "status" to "END", "viewerTotalCount" to 320)
        lives["72"] = mutableMapOf("id" to 72, "title" to "Knit sale", "status" to "END", "viewerTotalCount" to 150)
        phone.tap(R.id.layout_related_live, activity)
        tickItem(activity, "Coat week")
        AppTestHost.saveScreen(activity, "short-clip-related-lives")
        AppTestHost.clickText(activity, activity.getString(R.string.related_live_list_select))
        waitUntil { viewModel.shortClipInfo.value?.liveInfo != null }
        assertEquals(71L, viewModel.shortClipInfo.value!!.liveInfo!!.broadcastId)
        AppTestHost.saveScreen(activity, "short-clip-filled")

        // Preview, then register from it.
        phone.tap(R.id.tv_preview, activity)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ShortClipPreviewFragment")?.view != null }
        AppTestHost.saveScreen(activity, "short-clip-preview")
        phone.tap(R.id.tv_confirm, activity)
        // Waits longer than the default because the 11 MiB upload and registration run before the
        // clip appears in the table.
        waitUntil(60_000) { (StandInServer.store["live:shortclips"] as Map<*, *>?)?.isNotEmpty() == true }
        // The video went up in three chunks and was put together on the video host; the clip is registered with it.
        val chunks = StandInServer.received.filter { it.path == "/upload/v1/files" }
        assertEquals(3, chunks.size)
        val vid = viewModel.shortClipInfo.value!!.videoInfo!!.videoId!!
        // The bytes stored under the clip's videoId must equal the recording byte for byte, which
        // checks that the chunks were joined in order.
        assertArrayEquals(recording.readBytes(), (StandInServer.store["live:videos"] as Map<*, *>)[vid] as ByteArray)
        val clip = (StandInServer.store["live:shortclips"] as Map<*, *>).values.single() as Map<*, *>
        assertEquals(vid, clip["vid"])
        // The thumbnail path is built from the videoId, so it matches only if the clip was
        // registered with the uploaded video.
        assertEquals("/images/$vid/thumbnail.jpg", clip["thumbnail"])
        assertEquals("Winter coats", clip["title"])
        assertEquals("Three colours, all sizes", clip["description"])
        // Numbers in the stored clip are Doubles, so duration and broadcastId are compared as
        // 15000.0 and 71.0.
        assertEquals(15000.0, clip["durationMs"])
        assertEquals("IMMEDIATE", clip["exposeTimeType"])
        assertEquals(71.0, clip["broadcastId"])
        assertEquals("p-1", ((clip["products"] as List<*>).single() as Map<*, *>)["productKey"])

        // Saved: the screen moves on to the seller's short-clip list, which shows the new clip.
        waitUntil(60_000) { activity.supportFragmentManager.findFragmentByTag("ShortClipListFragment")?.view != null }
        waitUntil { AppTestHost.screenTexts(activity).any { it.contains("Winter coats") } }
        AppTestHost.saveScreen(activity, "short-clip-list")

        // Deleting it from its menu, confirmed in the dialog.
        AppTestHost.clickText(activity, "More Options")
        AppTestHost.clickText(activity, activity.getString(R.string.short_clip_list_delete))
        waitUntil { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        // Takes the most recently added dialog fragment, which is the delete confirmation opened
        // just before.
        val dialog = activity.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_ok).performClick()
        // A DELETE request must reach the server, and the wait below then requires the table to
        // empty and the list to stop showing the title.
        waitUntil { StandInServer.received.any { it.method == "DELETE" } }
        waitUntil { table("shortclips").isEmpty() && AppTestHost.screenTexts(activity).none { it.contains("Winter coats") } }
    }

    @Test
    fun aScreenRestoredFromSavedStateClosesAndOpensAnew() {
        // Brought back from saved state over home (the process was gone meanwhile): the screen closes, and once
        // destroyed it starts a new short clip.
        AppTestHost.startAtHome()
        // Passing a Bundle to create makes the activity start as if restored from saved state. It
        // is expected to be finishing immediately, without resume.
        val restored = Robolectric.buildActivity(ShortClipDetailActivity::class.java,
            Intent(phone.application, ShortClipDetailActivity::class.java)).create(Bundle())
        assertEquals(true, restored.get().isFinishing)
        restored.destroy()
        // Only after destroy does the restored screen start a fresh ShortClipDetailActivity for
        // result.
        AppTestHost.nextStartedForResult(restored.get(), ShortClipDetailActivity::class.java)
    }

    @Test
    fun aVideoPickedFromTheGalleryBecomesTheClipsVideo() {
        // A 6-second upright clip in the phone's gallery (the media store lists it).
        val video = GalleryClip.write(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "coat.mp4")
            .apply { parentFile!!.mkdirs() }, width = 16, height = 32, frames = 60)
        // videos is shared across tests through the companion object, so it is cleared before this
        // test's single video is added.
        PhoneMediaStore.videos.clear()
        PhoneMediaStore.videos += PhoneMediaStore.Video(video, 16, 32, 6000L)
        // Registers PhoneMediaStore under MediaStore.AUTHORITY, so the picker's media store
        // queries reach it.
        Robolectric.setupContentProvider(PhoneMediaStore::class.java, MediaStore.AUTHORITY)
        val activity = openFromHome("short-clip-gallery")
        val viewModel = viewModel(activity)

        // The empty thumbnail opens the picker; the seller taps the clip, sees it and takes it.
        phone.tap(R.id.tv_empty_video, activity)
        var cell: View? = null
        waitUntil {
            val list = activity.findViewById<RecyclerView>(R.id.rcv_media)
            // Takes the first laid-out child that holds iv_media_thumbnail, passing over any cell
            // without one.
            cell = list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { child -> child.findViewById<View>(R.id.iv_media_thumbnail) != null } }
            cell != null
        }
        AppTestHost.saveScreen(activity, "short-clip-gallery-picker")
        cell!!.performClick()
        waitUntil { activity.findViewById<View>(R.id.tv_register)?.isShown == true }
        AppTestHost.saveScreen(activity, "short-clip-gallery-clip")
        phone.tap(R.id.tv_register, activity)

        // The picker closes; the clip's video is the gallery's file, to be uploaded from the phone, and the screen shows its length.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LiveMediaPickerFragment") == null }
        waitUntil { viewModel.shortClipInfo.value?.videoInfo != null }
        val picked = viewModel.shortClipInfo.value!!.videoInfo!!
        assertEquals(video.path, picked.path)
        assertEquals(6000L, picked.duration)
        assertEquals(true, picked.isLocalData)
        // 6000 ms is shown as minutes and seconds, "00:06".
        waitUntil { activity.findViewById<TextView>(R.id.tv_video_duration)?.text?.toString() == "00:06" }
        AppTestHost.saveScreen(activity, "short-clip-gallery-picked")
    }

    @Test
    fun aRegisteredClipIsEditedFromTheListWithoutUploadingItsVideoAgain() {
        // A clip registered earlier, with its video on the video host.
        table("videos")["vid-7"] = ByteArray(64)
        table("shortclips")["801"] = mutableMapOf(
            "id" to 801, "channelId" to 501, "title" to "Winter coats", "description" to "Three colours", "exposeType" to "OPEN",
            "plainExposeType" to "OPEN", "thumbnail" to "/images/vid-7/thumbnail.jpg", "vid" to "vid-7", "durationMs" to 15000,
            "exposeTimeType" to "IMMEDIATE", "products" to listOf(mapOf("productKey" to "9001", "attachmentType" to "MAIN", "represent" to true)),
            "sendNotification" to false, "representProductImage" to false, "status" to "STANDBY", "createdType" to "OPEN",
        )
        // Home's short-clip list, the clip's menu, modify (the list opens its clips without the precaution).
        val home = AppTestHost.startAtHome()
        AppTestHost.clickText(home, home.getString(AppR.string.bridge_short_clip_list))
        waitUntil { AppTestHost.screenTexts(home).any { it.contains("Winter coats") } }
        AppTestHost.saveScreen(home, "short-clip-edit-list")
        AppTestHost.clickText(home, "More Options")
        AppTestHost.clickText(home, home.getString(R.string.short_clip_list_modify))
        openScreen(AppTestHost.nextStartedForResult(home, ShortClipDetailActivity::class.java).intent)
        val activity = screen!!.get()
        val viewModel = viewModel(activity)
        // Waits for id 801, so the screen has loaded the stored clip before its fields are
        // checked.
        waitUntil { viewModel.shortClipInfo.value?.id == 801L }
        val loaded = viewModel.shortClipInfo.value!!
        assertEquals("Winter coats", loaded.title)
        assertEquals("vid-7", loaded.videoInfo!!.videoId)
        // A loaded video counts as remote, which is why saving it should not upload again.
        assertEquals(false, loaded.videoInfo!!.isLocalData)
        assertEquals("9001", loaded.products!!.single().key)

        phone.type(R.id.ev_title, "Winter coats -30%", activity)
        waitUntil { viewModel.shortClipInfo.value?.title == "Winter coats -30%" }
        AppTestHost.saveScreen(activity, "short-clip-edit")
        phone.tap(R.id.tv_preview, activity)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ShortClipPreviewFragment")?.view != null }
        phone.tap(R.id.tv_confirm, activity)

        // Saved in place: no upload, the screen closes with the modifying result for the list to refresh.
        waitUntil { activity.isFinishing }
        val clip = table("shortclips")["801"] as Map<*, *>
        assertEquals("Winter coats -30%", clip["title"])
        assertEquals("vid-7", clip["vid"])
        // No request may hit the video endpoint or the chunk upload path during the edit.
        assertEquals(true, StandInServer.received.none { it.path.endsWith("v1/video/vid") || it.path == "/upload/v1/files" })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The list relies on RESULT_OK plus this flag to know the screen returned from modifying.
        assertEquals(true, shadowOf(activity).resultIntent.getBooleanExtra("IS_RESULT_FROM_MODIFYING", false))
    }

    /** The phone's media store: the gallery's videos (MediaStore's files and video tables), a page at a time. */
    class PhoneMediaStore : ContentProvider() {
        override fun onCreate() = true

        /**
         * Pages by QUERY_ARG_OFFSET, which defaults to 0, and returns the videos from that index
         * onward. _ID is the 1-based position across pages; with offset 20 the first row's id is
         * 21. Columns are the projection, or _ID and DATA when none is given, and a requested
         * column missing from values gets null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
            val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
            val offset = queryArgs?.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) ?: 0
            return MatrixCursor(columns).apply {
                videos.drop(offset).forEachIndexed { index, video ->
                    val values = mapOf(
                        MediaStore.MediaColumns._ID to offset + index + 1L, MediaStore.MediaColumns.DATA to video.file.path,
                        MediaStore.MediaColumns.WIDTH to video.width, MediaStore.MediaColumns.HEIGHT to video.height,
                        MediaStore.MediaColumns.DATE_ADDED to video.file.lastModified() / 1000, MediaStore.MediaColumns.DURATION to video.durationMs,
                        MediaStore.MediaColumns.BUCKET_ID to video.file.parentFile!!.path.hashCode().toString(),
                        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME to video.file.parentFile!!.name, MediaStore.MediaColumns.DISPLAY_NAME to video.file.name,
                    )
                    addRow(columns.map { values[it] })
                }
            }
        }

        /**
         * The legacy query forwards with no Bundle, so selection, arguments and sort order are
         * ignored and every call lists all videos from the start.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            query(uri, projection, null as Bundle?, null)
        /**
         * Every URI reports video/mp4, and insert, delete and update change nothing.
         */
        override fun getType(uri: Uri) = "video/mp4"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * One gallery entry: its file, pixel size and length in milliseconds, which become the
         * media store row's values.
         */
        class Video(val file: File, val width: Int, val height: Int, val durationMs: Long)

        companion object {
            /**
             * Read at query time, so videos added before or after the provider is set up both
             * appear in later queries.
             */
            val videos = mutableListOf<Video>()
        }
    }
}
