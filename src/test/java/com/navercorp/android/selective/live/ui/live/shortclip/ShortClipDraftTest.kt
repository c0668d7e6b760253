/*
 * Robolectric tests of the short-clip detail screen's stored draft. Each test starts the live
 * server, signs in channel 501 with short-clip authority and deletes the draft row keyed by
 * LiveSdkManager.configs.userId. It then opens ShortClipDetailActivity through openScreen, which
 * waits until the view model's shortClipInfo is loaded. One test edits a clip, destroys the
 * screen, deletes the video file and reopens the screen to accept the restore prompt. The other
 * seeds a draft 25 hours old and expects no prompt. Dialogs are looked up by their message text
 * with dialogSaying.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.room.shortclip.ShortClipDetailDb
import com.navercorp.android.selective.live.model.live.room.shortclip.ShortClipDetailEntity
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

/** The draft the short-clip screen keeps while a new clip is made, and what the next screen does with it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortClipDraftTest {
    private lateinit var application: Application
    /**
     * A getter, so each use calls ShortClipDetailDb.getDatabase() again rather than holding one
     * DAO across tests.
     */
    private val dao get() = ShortClipDetailDb.getDatabase().getShortClipDetailDao()

    @Before
    fun setUp() {
        // The order matters: the draft delete below reads LiveSdkManager.configs.userId, and it
        // runs only after the channel is signed in.
        application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        LiveTestHost.signInChannel(mapOf("channelId" to 501, "broadcasterId" to "b-501", "shortclipAuthority" to true))
        // No draft left from an earlier screen (the draft store outlives a test).
        LiveTestHost.onIo { dao.delete(LiveSdkManager.configs.userId) }
    }

    @After
    fun tearDown() {
        LiveTestHost.signOutAndStopLiveServer()
    }

    /**
     * setup() drives the activity to resumed. ViewModelProvider with the activity as owner returns
     * the same view model instance the screen uses. The controller is returned so a test can later
     * pause, stop and destroy this instance.
     */
    private fun openScreen(): Pair<ActivityController<ShortClipDetailActivity>, ShortClipDetailViewModel> {
        val controller = Robolectric.buildActivity(ShortClipDetailActivity::class.java, Intent(application, ShortClipDetailActivity::class.java)).setup()
        val viewModel = ViewModelProvider(controller.get())[ShortClipDetailViewModel::class.java]
        waitUntil { viewModel.shortClipInfo.value != null }
        return controller to viewModel
    }

    /**
     * Polls the activity's DialogFragments for the newest dialog whose tv_message_only or
     * tv_message text equals text. runCatching swallows the timeout, so the result is null when no
     * such dialog appears within the 3_000 bound. Tests use that null to assert a dialog is
     * absent.
     */
    private fun dialogSaying(activity: ShortClipDetailActivity, text: String): Dialog? {
        var found: Dialog? = null
        runCatching {
            waitUntil(3_000) {
                found = activity.supportFragmentManager.fragments.mapNotNull { (it as? DialogFragment)?.dialog }.lastOrNull { dialog ->
                    listOf(R.id.tv_message_only, R.id.tv_message).any { dialog.findViewById<TextView>(it)?.text?.toString() == text }
                }
                found != null
            }
        }
        return found
    }

    @Test
    fun aDraftLeftOnTheScreenIsOfferedNextTimeAndRestoredWithoutAVideoThatIsGone() {
        val (first, viewModel) = openScreen()
        val video = File(application.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(1024)) }
        // videoId null with isLocalData true stands for a recording on the device that has not
        // been uploaded yet.
        viewModel.onSelectShortClipVideo(ShortClipVideoInfo(videoId = null, duration = 15_000L, thumbnailPath = video.path, path = video.path, isLocalData = true))
        viewModel.setTitle("Winter coats")
        viewModel.updateProductList(listOf(LiveShoppingProductResult(key = "9001", productNo = 9001L)))
        // Each change is kept as the seller's draft.
        waitUntil { LiveTestHost.onIo { dao.getShortClipDetailData(LiveSdkManager.configs.userId) }?.productList?.isNotEmpty() == true }
        // The file is deleted only after the first screen is destroyed, so the stored draft still
        // points at video.path, which no longer exists.
        first.pause().stop().destroy()
        video.delete()

        val (second, restored) = openScreen()
        // The !! fails the test if the restore prompt never appears; tv_ok accepts the draft.
        dialogSaying(second.get(), application.getString(R.string.short_clip_load_temp_data_dialog))!!.findViewById<View>(R.id.tv_ok).performClick()

        waitUntil { restored.shortClipInfo.value?.title == "Winter coats" && restored.shortClipInfo.value?.products != null }
        assertEquals("9001", restored.shortClipInfo.value!!.products!!.single().key)
        // The draft's video is not restored because its file is gone.
        assertNull(restored.shortClipInfo.value!!.videoInfo)
        // Both start-up steps done: the background-music warning follows.
        assertEquals(true, dialogSaying(second.get(), application.getString(R.string.short_clip_detail_bgm_warning_description)) != null)
    }

    @Test
    fun aDraftOlderThanADayIsNotOffered() {
        LiveTestHost.onIo {
            // 25 * 60 * 60 * 1000 = 90,000,000 ms, one hour past a full day.
            dao.insert(ShortClipDetailEntity(id = LiveSdkManager.configs.userId, title = "Old coats", description = null, videoInfo = null,
                productList = null, liveInfo = null, categoryName = null, createdAt = System.currentTimeMillis() - 25 * 60 * 60 * 1000L,
                representProductImage = false))
        }

        val (controller, viewModel) = openScreen()

        // Waiting for the background-music warning first shows start-up has finished, so the
        // absence check below is not made too early.
        assertEquals(true, dialogSaying(controller.get(), application.getString(R.string.short_clip_detail_bgm_warning_description)) != null)
        assertNull(dialogSaying(controller.get(), application.getString(R.string.short_clip_load_temp_data_dialog)))
        // The old draft's "Old coats" title was not applied.
        assertNull(viewModel.shortClipInfo.value!!.title)
    }
}
