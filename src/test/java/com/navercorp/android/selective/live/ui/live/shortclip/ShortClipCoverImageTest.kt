/*
 * Drives the short-clip detail screen under Robolectric, mostly through its view model, and checks
 * which clip holds a product's cover image. setUp must run in order: host, live server, a
 * signed-in channel with short-clip authority, then the clip-detail database cleared for that
 * user. Each test opens a screen, fills it, and ticks the cover box. The first clip is saved and
 * its record is read back from StandInServer's "live:shortclips" table. A second screen for the
 * same product then shows a confirmation dialog before its tick holds.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.room.shortclip.ShortClipDetailDb
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.dialogSaying
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** The clip's cover: its first product's image in the clip's place (representProductImage), one clip per product. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortClipCoverImageTest {
    /**
     * Comes from LiveTestHost.init and is used for intents, the cache directory and string
     * lookups.
     */
    private lateinit var application: Application

    @Before
    fun setUp() {
        application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        LiveTestHost.signInChannel(mapOf("channelId" to 501, "broadcasterId" to "b-501", "shortclipAuthority" to true))
        // Runs after sign-in because it reads LiveSdkManager.configs.userId. It removes rows saved
        // under that user so clip details from an earlier test don't carry over.
        LiveTestHost.onIo { ShortClipDetailDb.getDatabase().getShortClipDetailDao().delete(LiveSdkManager.configs.userId) }
    }

    @After
    fun tearDown() {
        LiveTestHost.signOutAndStopLiveServer()
    }

    /**
     * A getter, so each read looks the table up again. getOrPut puts an empty concurrent map in
     * the store when the table is missing, so reading before any registration gives an empty map,
     * not null.
     */
    @Suppress("UNCHECKED_CAST")
    private val clips get() = StandInServer.store.getOrPut("live:shortclips") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>

    /**
     * setup() takes the activity through create, start and resume. The wait on shortClipInfo means
     * callers only touch the view model once it holds a value.
     */
    private fun openScreen(): Pair<ShortClipDetailActivity, ShortClipDetailViewModel> {
        val activity = Robolectric.buildActivity(ShortClipDetailActivity::class.java, Intent(application, ShortClipDetailActivity::class.java))
            .setup().get()
        val viewModel = ViewModelProvider(activity)[ShortClipDetailViewModel::class.java]
        waitUntil { viewModel.shortClipInfo.value != null }
        return activity to viewModel
    }

    private fun fill(viewModel: ShortClipDetailViewModel, title: String) {
        // The file is 4096 bytes of 0..255 repeating, since toByte wraps 256 to 0. One file is
        // used both as the thumbnail and as the video.
        val video = File(application.cacheDir, "$title.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        viewModel.onSelectShortClipVideo(ShortClipVideoInfo(videoId = null, duration = 15_000L, thumbnailPath = video.path, path = video.path, isLocalData = true))
        viewModel.setTitle(title)
        viewModel.updateProductList(listOf(LiveShoppingProductResult(key = "9001", productNo = 9001L, productName = "Coat")))
        // Waits for both the products and this title, so a second screen's fill doesn't pass on
        // the first screen's title.
        waitUntil { viewModel.shortClipInfo.value?.products != null && viewModel.shortClipInfo.value?.title == title }
        // Called once on a fresh screen; the wait below confirms that the toggle ended up checked.
        viewModel.changeTimeNoticeCheckStatus()
        waitUntil { viewModel.shortClipInfo.value?.checkedTimeNotice == true }
    }

    @Test
    fun aClipWithTheProductAsItsCoverIsRegisteredAndTheNextClipMustTakeTheCoverOver() {
        val (activity, viewModel) = openScreen()
        fill(viewModel, "Winter coats")

        // The product is nobody's cover yet: ticked at once.
        activity.findViewById<View>(R.id.layout_represent_product_image_check).performClick()
        waitUntil { viewModel.shortClipInfo.value?.checkedRepresentProductImage == true }
        // Saving shows a finish dialog; only its OK moves the screen to the short-clip list
        // fragment.
        viewModel.saveShortClip()
        dialogSaying(activity, application.getString(R.string.save_finish_dialog_message)).findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("ShortClipListFragment") != null }
        // single() throws unless the table holds exactly one clip, so this also checks that one
        // save made one record.
        val first = clips.values.single() as Map<*, *>
        assertEquals(true, first["representProductImage"])

        // Another clip of the same product: the seller is asked before the cover moves to it.
        val (next, nextModel) = openScreen()
        fill(nextModel, "Coat styling")
        next.findViewById<View>(R.id.layout_represent_product_image_check).performClick()
        // The cover is already held by the first clip, so the tick first raises this dialog, and
        // the check only becomes true after OK.
        dialogSaying(next, application.getString(R.string.short_clip_already_registerd_product_dialog_message)).findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { nextModel.shortClipInfo.value?.checkedRepresentProductImage == true }
    }
}
