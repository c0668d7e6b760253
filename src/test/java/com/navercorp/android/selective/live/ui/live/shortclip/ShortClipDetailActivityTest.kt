package com.navercorp.android.selective.live.ui.live.shortclip

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.util.concurrent.CopyOnWriteArrayList
import android.app.Activity
import android.view.View
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.record.LiveRecordFinishInfo
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerViewModel
import com.navercorp.android.selective.live.ui.live.record.LiveRecordActivity
import java.io.File
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.ConcurrentHashMap
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult
import com.navercorp.android.selective.live.ui.live.shortclip.livelist.RelatedLiveListViewModel
import androidx.fragment.app.DialogFragment
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist.ShortClipListViewModel
import kotlinx.coroutines.flow.collectLatest
import org.junit.Assert.assertArrayEquals
import android.os.Environment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowActivity

/** A seller makes a short clip: the host opens the short-clip screen, a video is picked, described, uploaded and registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortClipDetailActivityTest {
    private lateinit var application: Application

    @Before
    fun setUp() {
        application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        shadowOf(application).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
        )
        // A phone with about 2 GB free (recording needs more than 500 MB).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        LiveTestHost.signInChannel(mapOf(
            "channelId" to 501, "broadcasterId" to "b-501", "nickname" to "seller", "shortclipAuthority" to true,
        ))
    }

    @After
    fun tearDown() {
        LiveTestHost.signOutAndStopLiveServer()
    }

    /** Reads a screen's paged list as its list view would. */
    private fun <T : Any> differ(id: (T) -> Any?) = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = id(oldItem) == id(newItem)
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }, object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = Unit
        override fun onRemoved(position: Int, count: Int) = Unit
        override fun onMoved(fromPosition: Int, toPosition: Int) = Unit
        override fun onChanged(position: Int, count: Int, payload: Any?) = Unit
    })

    @Test
    fun aPickedVideoIsUploadedInChunksAndRegisteredAsAShortClip() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val emitted = CopyOnWriteArrayList<Boolean>()
        host.lifecycleScope.launch { LiveSdkManager.startShortClip(host, skipPrecaution = true).collect { emitted.add(it) } }
        waitUntil { emitted.isNotEmpty() }
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(ShortClipDetailActivity::class.java.name, started.component?.className)

        val activity = Robolectric.buildActivity(ShortClipDetailActivity::class.java, started).setup().get()
        val viewModel = ViewModelProvider(activity)[ShortClipDetailViewModel::class.java]
        waitUntil { viewModel.shortClipInfo.value != null }

        // No video yet: the empty thumbnail opens the media picker, whose record item opens the recorder.
        activity.findViewById<View>(R.id.tv_empty_video).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LiveMediaPickerFragment")?.view != null }
        val picker = activity.supportFragmentManager.findFragmentByTag("LiveMediaPickerFragment")!!
        ViewModelProvider(picker)[LiveMediaPickerViewModel::class.java].onClickRecordShortClip()
        var record: ShadowActivity.IntentForResult? = null
        waitUntil {
            record = shadowOf(activity).nextStartedActivityForResult
            record?.intent?.component?.className == LiveRecordActivity::class.java.name
        }
        assertEquals(LiveRecordActivity::class.java.name, record!!.intent.component?.className)

        // The recorder hands back an 11 MiB recording: three 5 MiB chunks on upload.
        val recording = File(FileUtils.EXTERNAL_STORAGE_PUBLIC_DIRECTORY_MOVIES_ABSOLUTE_PATH + "record", "record_1.mp4").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(11 * 1024 * 1024) { (it % 251).toByte() })
        }
        shadowOf(activity).receiveResult(record!!.intent, Activity.RESULT_OK, Intent().putExtra(
            "EXTRA_KEY_FINAL_RECORD_VIDEO_INFO", LiveRecordFinishInfo(videoPath = recording.path, duration = 15_000L)))
        waitUntil { viewModel.shortClipInfo.value?.videoInfo != null }
        assertEquals(recording.path, viewModel.shortClipInfo.value!!.videoInfo!!.path)

        StandInServer.store["live:categories"] = mapOf("9001" to listOf(
            mapOf("id" to "dc100", "name" to "Fashion"), mapOf("id" to "x200", "name" to "Hidden"), mapOf("id" to "dc300", "name" to "Coats"),
        ))
        viewModel.setTitle("Winter coats")
        viewModel.setDescription("Three colours, all sizes")
        viewModel.updateProductList(listOf(LiveShoppingProductResult(key = "p-1", productNo = 9001L, productName = "Coat")))
        waitUntil { viewModel.shortClipInfo.value?.products != null }
        assertEquals("Fashion • Coats", viewModel.shortClipInfo.value!!.categoryName)
        viewModel.changeTimeNoticeCheckStatus()
        waitUntil { viewModel.shortClipInfo.value?.checkedTimeNotice == true }

        // Linked to the seller's last live, picked from the related-live list.
        val lives = StandInServer.store.getOrPut("live:broadcasts") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>
        lives["71"] = mutableMapOf("id" to 71, "title" to "Coat week", "status" to "END", "viewerTotalCount" to 320)
        lives["72"] = mutableMapOf("id" to 72, "title" to "Knit sale", "status" to "END", "viewerTotalCount" to 150)
        activity.findViewById<View>(R.id.layout_related_live).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("RelatedLiveListFragment")?.view != null }
        val livesFragment = activity.supportFragmentManager.findFragmentByTag("RelatedLiveListFragment")!!
        val livesModel = ViewModelProvider(livesFragment)[RelatedLiveListViewModel::class.java]
        val livesShown = differ<RelatedLiveResult> { it.id }
        livesFragment.viewLifecycleOwner.lifecycleScope.launch { livesModel.liveList.collectLatest { livesShown.submitData(it) } }
        waitUntil { livesShown.itemCount == 2 }
        val coatWeek = livesShown.snapshot().items[1]
        assertEquals(320L, coatWeek.viewerTotalCount)
        livesModel.onSelectLive(coatWeek, 2)
        livesModel.onClickSelectComplete()
        waitUntil { viewModel.shortClipInfo.value?.liveInfo != null }
        assertEquals(71L, viewModel.shortClipInfo.value!!.liveInfo!!.broadcastId)

        // Preview, then register from it.
        activity.findViewById<View>(R.id.tv_preview).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ShortClipPreviewFragment")?.view != null }
        activity.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil(60_000) { (StandInServer.store["live:shortclips"] as Map<*, *>?)?.isNotEmpty() == true }
        // The video went up in three chunks and was put together on the video host; the clip is registered with it.
        val chunks = StandInServer.received.filter { it.path == "/upload/v1/files" }
        assertEquals(3, chunks.size)
        val vid = viewModel.shortClipInfo.value!!.videoInfo!!.videoId!!
        assertArrayEquals(recording.readBytes(), (StandInServer.store["live:videos"] as Map<*, *>)[vid] as ByteArray)
        val clip = (StandInServer.store["live:shortclips"] as Map<*, *>).values.single() as Map<*, *>
        assertEquals(vid, clip["vid"])
        assertEquals("/images/$vid/thumbnail.jpg", clip["thumbnail"])
        assertEquals("Winter coats", clip["title"])
        assertEquals("Three colours, all sizes", clip["description"])
        assertEquals(15000.0, clip["durationMs"])
        assertEquals("IMMEDIATE", clip["exposeTimeType"])
        assertEquals(71.0, clip["broadcastId"])
        assertEquals("p-1", ((clip["products"] as List<*>).single() as Map<*, *>)["productKey"])

        // Saved: the screen moves on to the seller's short-clip list, which shows the new clip.
        waitUntil(60_000) { activity.supportFragmentManager.findFragmentByTag("ShortClipListFragment")?.view != null }
        val listFragment = activity.supportFragmentManager.findFragmentByTag("ShortClipListFragment")!!
        val list = ViewModelProvider(listFragment)[ShortClipListViewModel::class.java]
        val shown = differ<ShortClipResult> { it.id }
        listFragment.viewLifecycleOwner.lifecycleScope.launch { list.shortClipList.collectLatest { shown.submitData(it) } }
        waitUntil { shown.itemCount == 1 }
        assertEquals((clip["id"] as Number).toLong(), shown.snapshot().items.single().id)
        assertEquals("Winter coats", shown.snapshot().items.single().title)

        // Deleting it from its menu, confirmed in the dialog.
        list.onClickMoreOption(0, shown.snapshot().items.single())
        list.onClickDelete()
        waitUntil { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = activity.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { StandInServer.received.any { it.method == "DELETE" } }
        waitUntil { (StandInServer.store["live:shortclips"] as Map<*, *>).isEmpty() && shown.itemCount == 0 }
    }

    @Test
    fun aRegisteredClipIsEditedWithoutUploadingItsVideoAgain() {
        // A clip registered earlier, with its video on the video host.
        (StandInServer.store.getOrPut("live:videos") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>)["vid-7"] = ByteArray(64)
        (StandInServer.store.getOrPut("live:shortclips") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>)["801"] = mutableMapOf(
            "id" to 801, "channelId" to 501, "title" to "Winter coats", "description" to "Three colours", "exposeType" to "OPEN",
            "thumbnail" to "/images/vid-7/thumbnail.jpg", "vid" to "vid-7", "durationMs" to 15000, "exposeTimeType" to "IMMEDIATE",
            "products" to listOf(mapOf("productKey" to "9001", "attachmentType" to "MAIN", "represent" to true)),
            "sendNotification" to false, "representProductImage" to false, "status" to "STANDBY", "createdType" to "OPEN",
        )
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("modify", ActivityResultContracts.StartActivityForResult()) { }
        LiveSdkManager.modifyShortClip(host, 801L, launcher, skipPrecaution = true)
        var started: ShadowActivity.IntentForResult? = null
        waitUntil {
            started = shadowOf(host).nextStartedActivityForResult
            started?.intent?.component?.className == ShortClipDetailActivity::class.java.name
        }
        val activity = Robolectric.buildActivity(ShortClipDetailActivity::class.java, started!!.intent).setup().get()
        val viewModel = ViewModelProvider(activity)[ShortClipDetailViewModel::class.java]
        waitUntil { viewModel.shortClipInfo.value?.id == 801L }
        val loaded = viewModel.shortClipInfo.value!!
        assertEquals("Winter coats", loaded.title)
        assertEquals("vid-7", loaded.videoInfo!!.videoId)
        assertEquals(false, loaded.videoInfo!!.isLocalData)
        assertEquals("9001", loaded.products!!.single().key)

        viewModel.setTitle("Winter coats -30%")
        waitUntil { viewModel.shortClipInfo.value?.title == "Winter coats -30%" }
        activity.findViewById<View>(R.id.tv_preview).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ShortClipPreviewFragment")?.view != null }
        activity.findViewById<View>(R.id.tv_confirm).performClick()

        // Saved in place: no upload, the screen closes with the modifying result for the list to refresh.
        waitUntil(30_000) { activity.isFinishing }
        val clip = (StandInServer.store["live:shortclips"] as Map<*, *>)["801"] as Map<*, *>
        assertEquals("Winter coats -30%", clip["title"])
        assertEquals("vid-7", clip["vid"])
        assertEquals(true, StandInServer.received.none { it.path.endsWith("v1/video/vid") || it.path == "/upload/v1/files" })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(true, shadowOf(activity).resultIntent.getBooleanExtra("IS_RESULT_FROM_MODIFYING", false))
    }
}
