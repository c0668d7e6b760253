/*
 * Robolectric tests of what saveShortClip does on the short-clip detail screen. Setup starts the
 * live server, signs in with authority, clears the draft and grants media read permissions.
 * Server-side records are seeded and read through StandInServer.store maps returned by table(),
 * and sent requests are checked in StandInServer.received. Most tests call fill to make a clip
 * ready to register, then change one condition before saving: authority revoked, a live linked,
 * the recording deleted, or an existing clip opened by SHORT_CLIP_MODIFY_ID.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult
import com.navercorp.android.selective.live.model.live.room.shortclip.ShortClipDetailDb
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.dialogSaying
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** What decides whether a short clip is registered: authority, the day's notification, the linked live, the video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortClipSaveRulesTest {
    private lateinit var application: Application

    @Before
    fun setUp() {
        application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        signIn(shortClipAuthority = true)
        // No draft left from an earlier screen (the draft store outlives a test).
        LiveTestHost.onIo { ShortClipDetailDb.getDatabase().getShortClipDetailDao().delete(LiveSdkManager.configs.userId) }
        // Both the older storage permission and the newer per-media permissions are granted, so
        // the screen can read the local video under either model.
        shadowOf(application).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_IMAGES")
    }

    @After
    fun tearDown() {
        LiveTestHost.signOutAndStopLiveServer()
    }

    /**
     * Also called mid-test with false, to revoke authority after the screen has opened with it.
     */
    private fun signIn(shortClipAuthority: Boolean) {
        LiveTestHost.signInChannel(mapOf("channelId" to 501, "broadcasterId" to "b-501", "shortclipAuthority" to shortClipAuthority))
    }

    @Suppress("UNCHECKED_CAST")
    private fun table(name: String) = StandInServer.store.getOrPut("live:$name") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>

    private fun openScreen(): Pair<ShortClipDetailActivity, ShortClipDetailViewModel> {
        val activity = Robolectric.buildActivity(ShortClipDetailActivity::class.java, Intent(application, ShortClipDetailActivity::class.java))
            .setup().get()
        val viewModel = ViewModelProvider(activity)[ShortClipDetailViewModel::class.java]
        waitUntil { viewModel.shortClipInfo.value != null }
        return activity to viewModel
    }

    /** A clip ready to register: a local recording, a title, a main product and the time notice ticked. */
    private fun fill(viewModel: ShortClipDetailViewModel): File {
        // 4096 bytes whose values come from it.toByte(), so they wrap every 256 bytes (index 256
        // gives 0 again).
        val video = File(application.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        viewModel.onSelectShortClipVideo(ShortClipVideoInfo(videoId = null, duration = 15_000L, thumbnailPath = video.path, path = video.path, isLocalData = true))
        viewModel.setTitle("Winter coats")
        viewModel.updateProductList(listOf(LiveShoppingProductResult(key = "9001", productNo = 9001L)))
        // Both values must be set before the notice is ticked, or the check below could race the
        // earlier updates.
        waitUntil { viewModel.shortClipInfo.value?.products != null && viewModel.shortClipInfo.value?.title != null }
        // Called once from the screen's initial state; the wait confirms it ended up ticked.
        viewModel.changeTimeNoticeCheckStatus()
        waitUntil { viewModel.shortClipInfo.value?.checkedTimeNotice == true }
        return video
    }

    @Test
    fun aDayWhoseNotificationIsTakenLeavesTheNewClipWithoutOne() {
        // Clip 900 already claims the notification for today, because LocalDate.now().toString()
        // gives today's ISO date.
        table("shortclips")["900"] = mapOf("id" to 900L, "sendNotification" to true, "notifyDate" to java.time.LocalDate.now().toString())

        val (_, viewModel) = openScreen()

        // The screen reads the day's notification as taken, and the new clip's sendNotification is
        // left off as well.
        waitUntil { viewModel.shortClipInfo.value?.notificationAvailable == false }
        assertEquals(false, viewModel.shortClipInfo.value!!.sendNotification)
    }

    @Test
    fun withoutShortClipAuthorityNothingIsUploadedAndTheScreenCloses() {
        val (activity, viewModel) = openScreen()
        fill(viewModel)
        // Authority is revoked after the screen opened and the clip was filled, so only the save
        // step sees it missing.
        signIn(shortClipAuthority = false)

        viewModel.saveShortClip()
        dialogSaying(activity, application.getString(R.string.short_clip_do_not_have_create_authority_dialog_message))
            .findViewById<View>(R.id.tv_ok).performClick()

        waitUntil { activity.isFinishing }
        // Neither the video upload path nor the registration path was requested.
        assertTrue(StandInServer.received.none { it.path.endsWith("v1/video/vid") || it.path.endsWith("v3/shortclip") })
        assertTrue(table("shortclips").isEmpty())
        // The draft kept for the seller is dropped with it.
        assertNull(LiveTestHost.onIo { ShortClipDetailDb.getDatabase().getShortClipDetailDao().getShortClipDetailData(LiveSdkManager.configs.userId) })
    }

    @Test
    fun aClipLinkedToADeletedLiveIsNotRegisteredAndTheLinkIsDropped() {
        val (activity, viewModel) = openScreen()
        fill(viewModel)
        // Links live 71; the save below is expected to answer with the deleted-live dialog.
        viewModel.onSelectRelatedLive(RelatedLiveResult(id = 71L, title = "Coat week"))
        waitUntil { viewModel.shortClipInfo.value?.liveInfo != null }

        viewModel.saveShortClip()
        dialogSaying(activity, application.getString(R.string.short_clip_live_invalid_deleted_dialog)).findViewById<View>(R.id.tv_ok).performClick()

        waitUntil { viewModel.shortClipInfo.value?.liveInfo == null }
        // After the dialog the link is cleared and choosing a broadcast is disabled.
        assertEquals(true, viewModel.shortClipInfo.value!!.disableBroadcastId)
        assertTrue(table("shortclips").isEmpty())
    }

    @Test
    fun aRecordingGoneBeforeSavingOffersARetryAndKeepsTheDraft() {
        val (activity, viewModel) = openScreen()
        val video = fill(viewModel)
        // The file is removed after fill, so the view model still holds its path when saving.
        video.delete()

        viewModel.saveShortClip()

        dialogSaying(activity, application.getString(R.string.short_clip_upload_retry_title))
        assertTrue(table("shortclips").isEmpty())
        assertEquals(false, activity.isFinishing)
        // The draft keeps the vanished recording's path, so a retry can use it.
        assertEquals(video.path, viewModel.shortClipInfo.value!!.videoInfo!!.path)
    }

    @Test
    fun aRegisteredClipIsStillSavedWhenTheAuthorityWasTakenAwayMeanwhile() {
        // Seeds an already registered clip 801 with its video vid-7 and main product 9001, so the
        // screen opens in modify mode.
        table("videos")["vid-7"] = ByteArray(64)
        table("shortclips")["801"] = mutableMapOf("id" to 801, "channelId" to 501, "title" to "Winter coats", "exposeType" to "OPEN",
            "thumbnail" to "/images/vid-7/thumbnail.jpg", "vid" to "vid-7", "durationMs" to 15000, "exposeTimeType" to "IMMEDIATE",
            "products" to listOf(mapOf("productKey" to "9001", "attachmentType" to "MAIN", "represent" to true)),
            "status" to "STANDBY", "createdType" to "OPEN")
        // SHORT_CLIP_MODIFY_ID with 801 makes the screen load that clip; the wait on id 801 shows
        // it was loaded.
        val activity = Robolectric.buildActivity(ShortClipDetailActivity::class.java, Intent(application, ShortClipDetailActivity::class.java)
            .putExtra(ShortClipDetailActivity.SHORT_CLIP_MODIFY_ID, 801L)).setup().get()
        val viewModel = ViewModelProvider(activity)[ShortClipDetailViewModel::class.java]
        waitUntil { viewModel.shortClipInfo.value?.id == 801L }
        viewModel.setTitle("Winter coats -30%")
        waitUntil { viewModel.shortClipInfo.value?.title == "Winter coats -30%" }
        // Authority is revoked only after the edit; the save below still goes through and the
        // screen finishes.
        signIn(shortClipAuthority = false)

        viewModel.saveShortClip()

        waitUntil { activity.isFinishing }
        // The server's record now carries the edited title.
        assertEquals("Winter coats -30%", (table("shortclips")["801"] as Map<*, *>)["title"])
    }
}
