package com.navercorp.android.selective.live.ui.live.overlay

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.overlay.tools.DoodleV15
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterDesignerV15
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayerV15
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.room.studio.MediaRoomDb
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.overlay.core.LiveMediaControllerViewModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayViewModel
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import com.navercorp.android.selective.live.ui.live.overlay.core.text.TextResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.AnimatedGifResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.CamLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.ImageResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayMediaControllerLayout
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The studio's overlays on the live picture as LiveViewController sets them up (OverlayModule on the live's
 * LiveManager, the overlay and camera layers in the overlay container), fed with the studio's media as the studio list
 * hands them over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveOverlayTest {
    private lateinit var activity: Activity
    private lateinit var liveManager: LiveManager
    private lateinit var surfaceView: SurfaceView
    private lateinit var overlayLayout: OverlayLayout
    private lateinit var camLayout: CamLayout

    @Before
    fun start() {
        LiveTestHost.init()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        surfaceView = SurfaceView(activity)
        liveManager = LiveManager(activity, surfaceView)
        // LiveViewController.initOverlay / initOverlayModule / initOverlayLayout
        DeviceInfoUtil.update(activity)
        OverlayModule.init(object : AvCaptureMgrProviderDelegate {
            override val liveManager: LiveManager get() = this@LiveOverlayTest.liveManager
        })
        val container = FrameLayout(activity)
        activity.setContentView(container)
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).also { params ->
            overlayLayout = OverlayLayout(activity)
            camLayout = CamLayout(activity)
            container.addView(overlayLayout, params)
            container.addView(camLayout, 0, params)
            camLayout.setResetSize(Point(DeviceInfoUtil.getAppScreenWidth(), DeviceInfoUtil.getAppScreenHeight()))
        }
    }

    @After
    fun stop() {
        liveManager.release()
        overlayLayout.release()
        camLayout.release()
        OverlayModule.release()
    }

    private fun picture(name: String, width: Int, height: Int): File {
        val file = File(activity.filesDir, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private inline fun <reified T> laid(): List<T> =
        (0 until overlayLayout.childCount).map { overlayLayout.getChildAt(it) }.filterIsInstance<T>()

    /** A 2x1 GIF of two colours (GIF89a, one frame). */
    private fun gif(name: String): File {
        val bytes = byteArrayOf(
            0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x02, 0x00, 0x01, 0x00, 0x80.toByte(), 0x00, 0x00,
            0xFF.toByte(), 0x00, 0x00, 0x00, 0x00, 0xFF.toByte(),
            0x21, 0xF9.toByte(), 0x04, 0x00, 0x0A, 0x00, 0x00, 0x00,
            0x2C, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x01, 0x00, 0x00,
            0x02, 0x02, 0x44, 0x0A, 0x00, 0x3B,
        )
        return File(activity.filesDir, name).apply { writeBytes(bytes) }
    }

    @Test
    fun anImageFromTheStudioIsLaidOverTheLiveAndTakenOffAgain() {
        val file = picture("sale.png", 400, 200)
        val asset = Media(id = 7, assetType = AssetType.IMAGE.ordinal, title = "sale", thumbnailUri = file.absolutePath).toAsset()!!

        overlayLayout.onAddOverlayObject(asset)
        waitUntil { laid<ImageResizableLayout>().isNotEmpty() }
        val layout = laid<ImageResizableLayout>().single()
        assertEquals(asset, layout.getLiveAsset())
        // Projected onto the live picture: the layout has its rectangle in the broadcast's image layer.
        val info = OverlayModule.overlayResourcesManager[layout]!!
        assertTrue(info.rect != null)

        overlayLayout.onRemoveOverlayObject(asset)
        waitUntil { laid<ImageResizableLayout>().isEmpty() }
        assertEquals(null, OverlayModule.overlayResourcesManager[layout])
    }

    @Test
    fun anImageMovedOnTheLiveIsRestoredInItsPlace() {
        val file = picture("logo.png", 300, 300)
        // The studio keeps where the broadcaster left it: a quarter across, half down, 1.5 times, turned 30 degrees.
        val asset = Media(id = 11, assetType = AssetType.IMAGE.ordinal, title = "logo", thumbnailUri = file.absolutePath,
            posX = 0.25f, posY = 0.5f, scale = 1.5f, rotation = 30f).toAsset()!!

        overlayLayout.restoreOverlayAsset(asset)
        waitUntil { laid<ImageResizableLayout>().isNotEmpty() }
        val layout = laid<ImageResizableLayout>().single()
        val size = OverlayModule.layoutSizeModel.layoutSize!!
        assertEquals(size.width * 0.25f, layout.translationX, 0.5f)
        assertEquals(size.height * 0.5f, layout.translationY, 0.5f)
        assertEquals(1.5f to 30f, layout.scale to layout.rotation)
    }

    @Test
    fun aGifIsPlayedAsAnAnimatedOverlayAndTakenOffAgain() {
        val file = gif("wave.gif")
        val asset = Media(id = 8, assetType = AssetType.IMAGE.ordinal, title = "wave", thumbnailUri = file.absolutePath).toAsset()!!

        overlayLayout.onAddOverlayObject(asset)
        waitUntil { laid<AnimatedGifResizableLayout>().isNotEmpty() }
        val layout = laid<AnimatedGifResizableLayout>().single()
        assertEquals(2 to 1, layout.gifProperties!!.width to layout.gifProperties!!.height)
        assertTrue(laid<ImageResizableLayout>().isEmpty())
        assertTrue(OverlayModule.overlayResourcesManager[layout]!!.rect != null)

        // Taken off by its path too: the GIF's player is given back and the layer goes.
        overlayLayout.onRemoveOverlayObject(asset)
        waitUntil { laid<AnimatedGifResizableLayout>().isEmpty() }
        assertEquals(null, OverlayModule.overlayResourcesManager[layout])
    }

    private fun keptText(text1: String, color: String) = Media(id = 10, assetType = AssetType.ANIM_TEXT.ordinal,
        title = text1, animatedTextData = AnimatedTextData(animID = "t-a3", animType = "Title_A3", category = "TITLE",
            text1 = text1, textColor = color, hasBG = true, useBG = true)).toAsset()!!

    @Test
    fun aKeptTextIsLaidOverTheLiveInItsTemplateAndTakenOffAgain() {
        val asset = keptText("SALE", "navy")

        overlayLayout.onAddOverlayObject(asset)
        waitUntil { laid<TextResizableLayout>().isNotEmpty() }
        val layout = laid<TextResizableLayout>().single()
        assertEquals(asset, layout.getLiveAsset())
        assertEquals("SALE" to "Title_A3", layout.animatedTextView.textData.text1 to layout.animatedTextView.textData.animType)
        assertTrue(OverlayModule.overlayResourcesManager[layout] != null)

        overlayLayout.onRemoveOverlayObject(asset)
        waitUntil { laid<TextResizableLayout>().isEmpty() }
        assertEquals(0, OverlayModule.overlayResourcesManager.size())
    }

    @Test
    fun aTextTappedOnTheLiveIsEditedAndItsOverlayReplaced() {
        onIo { MediaRoomDb.getDatabase().clearAllTables() }
        // LiveViewController's wiring between the overlay and the text editor.
        val overlayViewModel = OverlayViewModel(liveManager)
        val textEditViewModel = LiveTextEditViewModel()
        overlayViewModel.updateTextEdit.observeForever { it?.let { asset -> textEditViewModel.showTextEdit(asset.toMedia(true)) } }
        textEditViewModel.updateCompletedTextEdit.observeForever { it?.let { data -> overlayViewModel.onUpdateCompletedTextEdit(data) } }
        val asset = keptText("SALE", "navy")
        overlayLayout.onAddOverlayObject(asset)
        waitUntil { laid<TextResizableLayout>().isNotEmpty() }
        val old = laid<TextResizableLayout>().single()

        // A tap on the text opens it in the editor with its own data.
        old.onClickResizableLayoutActivated()
        assertEquals(asset, overlayViewModel.updateTextEdit.value)
        assertEquals(LiveTextEditStartMode.UPDATE, textEditViewModel.initTextEdit.value!!.second)
        assertEquals("SALE", textEditViewModel.dataManager.textData.text1)

        textEditViewModel.dataManager.textData.text1 = "SALE 50%"
        textEditViewModel.dataManager.textData.textColor = "pink"
        textEditViewModel.onClickComplete()
        waitUntil { laid<TextResizableLayout>().singleOrNull()?.let { it !== old } == true }

        val edited = laid<TextResizableLayout>().single().animatedTextView.textData
        assertEquals("SALE 50%" to "pink", edited.text1 to edited.textColor)
        assertEquals(null, overlayViewModel.updateTextEdit.value)
        assertEquals(1, OverlayModule.overlayResourcesManager.size())
    }

    @Test
    fun aVideoOnTheLiveWaitsWhileTheLiveIsAwayAndEndsAtItsFullLength() {
        // The live's media controller as LiveViewController binds it with the overlay layer, and a 2 s clip of the
        // phone's gallery picked in the studio (LiveVideoOverlayTest takes it there from the studio's list).
        GalleryClip.installAvcDecoder()
        val file = GalleryClip.write(File(activity.filesDir, "promo.mp4"), width = 32, height = 16, frames = 20)
        val viewModel = LiveMediaControllerViewModel()
        val controller = OverlayMediaControllerLayout(activity)
        (overlayLayout.parent as FrameLayout).addView(controller)
        controller.setViewModel(viewModel)
        val asset = Media(id = 9, assetType = AssetType.VIDEO.ordinal, title = "promo", thumbnailUri = file.absolutePath,
            duration = 2000).toAsset()!!
        val playButton = controller.findViewById<ImageButton>(R.id.imageButton)
        overlayLayout.onAddOverlayObject(asset)
        waitUntil { viewModel.duration.value == 2000L }
        val player = MediaPlayerV15.primary!!
        val surfaceCallbacks = shadowOf(surfaceView).fakeSurfaceHolder.callbacks
        fun liveComesBack() = surfaceCallbacks.forEach { it.surfaceCreated(surfaceView.holder) }
        fun staysAt(position: Long) {
            val later = SystemClock.uptimeMillis() + 300
            waitUntil { SystemClock.uptimeMillis() >= later }
            assertEquals(position, player.control!!.currentPositionMs)
        }

        // Playing when the live goes to the background: the video waits, and plays on when the live's surface is back.
        playButton.performClick()
        waitUntil { viewModel.progress.value!! >= 300 }
        liveManager.pauseLive()
        waitUntil { !playButton.isSelected }
        staysAt(player.control!!.currentPositionMs)
        liveComesBack()
        waitUntil { playButton.isSelected }
        val resumedAt = player.control!!.currentPositionMs
        waitUntil { player.control!!.currentPositionMs > resumedAt }

        // Paused by the broadcaster, it stays paused when the live comes back.
        playButton.performClick()
        waitUntil { !playButton.isSelected }
        liveManager.pauseLive()
        liveComesBack()
        staysAt(player.control!!.currentPositionMs)
        assertEquals(false, playButton.isSelected)

        // Played to its end: the bar stands full, and play starts it again from the beginning.
        playButton.performClick()
        waitUntil { viewModel.progress.value == 2000L && !playButton.isSelected }
        assertEquals("00:02", controller.findViewById<TextView>(R.id.textViewStartTime).text.toString())
        playButton.performClick()
        waitUntil { playButton.isSelected }
        assertTrue(player.control!!.currentPositionMs < 1000)
        controller.findViewById<ImageButton>(R.id.deleteButton).performClick()
    }

    private fun stroke(doodle: DoodleV15, vararg points: Pair<Float, Float>) {
        points.forEachIndexed { index, (x, y) ->
            val action = when (index) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            doodle.draw(action, x, y)
        }
    }

    @Test
    fun aDoodleOnTheLiveKeepsItsStrokesAndIsPutBackByTheFilterDesigner() {
        DoodleV15.release()
        // One doodle layer per live, on the live's capture manager.
        val doodle = DoodleV15(liveManager.avCaptureMgr)
        assertSame(doodle, DoodleV15(liveManager.avCaptureMgr))
        doodle.setColor(Color.RED)
        doodle.setStrokeWidth(8f)
        stroke(doodle, 10f to 10f, 50f to 50f, 60f to 60f)
        doodle.setColor(Color.BLUE)
        stroke(doodle, 100f to 100f, 120f to 140f)
        assertEquals(listOf(Color.RED, Color.BLUE), doodle.snapShot!!.savedLineList.map { it.first.color })
        assertEquals(3, doodle.snapShot!!.savedLineList[0].second.size)

        doodle.undo()
        val kept = doodle.snapShot!!
        assertEquals(listOf(Color.RED), kept.savedLineList.map { it.first.color })

        // The picture is wiped (as on a resolution change); the live's filter designer puts the kept drawing back.
        doodle.control!!.clear()
        assertTrue(doodle.control!!.snapShot.savedLineList.isEmpty())
        FilterDesignerV15.invoke(liveManager).reapplyDoodleWith(false, Size(720, 1280))
        assertEquals(kept.savedLineList, doodle.control!!.snapShot.savedLineList)

        // Cleared by the broadcaster: nothing is kept to put back.
        doodle.clear()
        assertEquals(null, FilterDesignerV15.invoke(liveManager).reapplyDoodleWith(false, Size(720, 1280)))
        assertTrue(doodle.control!!.snapShot.savedLineList.isEmpty())
    }
}
