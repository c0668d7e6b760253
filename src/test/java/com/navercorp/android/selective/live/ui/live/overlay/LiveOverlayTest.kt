package com.navercorp.android.selective.live.ui.live.overlay

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayerV15
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.room.studio.MediaRoomDb
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import com.navercorp.android.selective.live.ui.live.overlay.core.text.TextResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.AnimatedGifResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.ImageResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayMediaControllerLayout
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/**
 * The studio's overlays on the live picture as a seller lays them: the live screen opened from home, the studio's
 * list (the studio button, then a tap on a kept picture, GIF, text or video), the overlay layer over the camera
 * (OverlayModule on the live's LiveManager), and the text editor a tap on a text opens.
 */
class LiveOverlayTest : LivePhoneAppTest() {
    private fun View.views(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).views() } } ?: emptySequence())

    private inline fun <reified T : View> View.find(check: (T) -> Boolean = { true }): T? =
        views().filterIsInstance<T>().firstOrNull(check)

    private val screen: View get() = phone.activity.window.decorView

    private lateinit var overlayLayout: OverlayLayout

    private inline fun <reified T> laid(): List<T> =
        (0 until overlayLayout.childCount).map { overlayLayout.getChildAt(it) }.filterIsInstance<T>()

    /** The studio keeps the media (as the seller added them earlier); the live screen opens from home on the studio. */
    private fun openStudio(prefix: String, vararg media: Media) {
        onIo {
            MediaRoomDb.getDatabase().clearAllTables()
            MediaRoomDb.getDatabase().getMediaDao().insertAll(media.toList())
        }
        phone.openFromHome(prefix)
        // The overlay layer is built on the first layout pass after the camera's surface is up.
        waitUntil { screen.requestLayout(); screen.find<OverlayLayout>() != null }
        overlayLayout = screen.find<OverlayLayout>()!!
        phone.tap(R.id.layout_live_coach_mark)
        phone.tap(R.id.iv_live_studio)
        phone.idle(500)
        waitUntil { studioItem(media.size - 1) != null }
    }

    private val studioList: RecyclerView get() = screen.find { it.id == R.id.media_recyclerview }!!

    private fun studioItem(position: Int): View? = studioList.findViewHolderForAdapterPosition(position)?.itemView

    /** A finger's tap on the overlay layer (where the live's touches go), at the point. */
    private fun tapOverlay(x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            overlayLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        phone.idle()
    }

    /** A tap at the view's middle. */
    private fun tapOverlay(target: View) = tapOverlay(target.x + target.width / 2f, target.y + target.height / 2f)

    /** A laid item is picked (activated) when added; a tap beside it puts it down, and the studio shows again. */
    private fun putDown() {
        tapOverlay(2f, overlayLayout.height - 2f)
        waitUntil { studioList.isShown }
    }

    /**
     * A tap on the studio's item that shows the media, once the list shows it [selected] or not (its holder is bound
     * with the kept state) and past the items' click debounce.
     */
    private fun tapInStudio(media: Media, selected: Boolean = false) {
        waitUntil { (0 until studioList.adapter!!.itemCount).any { mediaAt(it)?.run { id == media.id && isSelected == selected } == true } }
        phone.idle(500)
        val position = (0 until studioList.adapter!!.itemCount).first { mediaAt(it)?.id == media.id }
        studioItem(position)!!.performClick()
        phone.idle()
    }

    private fun mediaAt(position: Int): Media? =
        (studioList.adapter as? androidx.recyclerview.widget.ListAdapter<*, *>)?.currentList?.getOrNull(position) as? Media

    private fun picture(name: String, width: Int, height: Int): File {
        val file = File(phone.application.filesDir, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** A 2x1 GIF of two colours (GIF89a, one frame). */
    private fun gif(name: String): File {
        val bytes = byteArrayOf(
            0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x02, 0x00, 0x01, 0x00, 0x80.toByte(), 0x00, 0x00,
            0xFF.toByte(), 0x00, 0x00, 0x00, 0x00, 0xFF.toByte(),
            0x21, 0xF9.toByte(), 0x04, 0x00, 0x0A, 0x00, 0x00, 0x00,
            0x2C, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x01, 0x00, 0x00,
            0x02, 0x02, 0x44, 0x0A, 0x00, 0x3B,
        )
        return File(phone.application.filesDir, name).apply { writeBytes(bytes) }
    }

    @Test
    fun anImageTappedInTheStudioIsLaidOverTheLiveAndTakenOffAgain() {
        val image = Media(id = 7, order = 1, assetType = AssetType.IMAGE.ordinal, title = "sale",
            thumbnailUri = picture("sale.png", 400, 200).absolutePath)
        openStudio("overlay-image", image)
        val animationThreads = { Thread.getAllStackTraces().keys.count { it.name == "AnimationThread" } }
        val threadsBefore = animationThreads()

        tapInStudio(image)
        waitUntil { laid<ImageResizableLayout>().isNotEmpty() }
        val layout = laid<ImageResizableLayout>().single()
        assertEquals("7", layout.getLiveAsset()!!.id)
        // Projected onto the live picture: the layout has its rectangle in the broadcast's image layer.
        assertTrue(OverlayModule.overlayResourcesManager[layout]!!.rect != null)
        AppTestHost.saveScreen(phone.activity, "overlay-image")

        putDown()
        tapInStudio(image, selected = true)
        waitUntil { laid<ImageResizableLayout>().isEmpty() }
        assertNull(OverlayModule.overlayResourcesManager[layout])
        // The image's animation thread ends with it.
        waitUntil(5_000) { animationThreads() == threadsBefore }
    }

    @Test
    fun aSelectedAudioIsSummedUpUnderTheAudioLabel() {
        // A sound kept in the studio, picked: the selection's summary counts it under the audio label, not the text one.
        val audio = Media(id = 12, order = 1, assetType = AssetType.AUDIO.ordinal, title = "jingle",
            thumbnailUri = File(phone.application.filesDir, "jingle.m4a").apply { writeBytes(ByteArray(16)) }.absolutePath)
        openStudio("overlay-audio-summary", audio)

        tapInStudio(audio)
        val summary = screen.find<TextView> { it.id == R.id.media_summary }!!
        waitUntil { summary.text.isNotEmpty() }
        assertEquals(phone.application.getString(R.string.live_studio_media_selected_audio) + " 1   ", summary.text.toString())
    }

    @Test
    fun anImageKeptWithAZeroScaleIsPlacedAsANewOne() {
        // A kept scale of 0 is no saved placement (as -1): the picture is centred on the live at its default size, its
        // left edge left of the middle (not at the middle, as a picture of no size would be).
        val image = Media(id = 11, order = 1, assetType = AssetType.IMAGE.ordinal, title = "zero",
            thumbnailUri = picture("zero.png", 400, 200).absolutePath, scale = 0f)
        openStudio("overlay-image-zero-scale", image)

        tapInStudio(image)
        waitUntil { laid<ImageResizableLayout>().isNotEmpty() }
        val layout = laid<ImageResizableLayout>().single()
        val middle = (layout.parent as ViewGroup).layoutParams.width / 2f
        assertTrue("left edge ${layout.translationX}, middle $middle", layout.translationX < middle)
    }

    @Test
    fun aGifTappedInTheStudioIsPlayedAsAnAnimatedOverlayAndTakenOffAgain() {
        val wave = Media(id = 8, order = 1, assetType = AssetType.IMAGE.ordinal, title = "wave", thumbnailUri = gif("wave.gif").absolutePath)
        openStudio("overlay-gif", wave)

        tapInStudio(wave)
        waitUntil { laid<AnimatedGifResizableLayout>().isNotEmpty() }
        val layout = laid<AnimatedGifResizableLayout>().single()
        assertEquals(2 to 1, layout.gifProperties!!.width to layout.gifProperties!!.height)
        assertTrue(laid<ImageResizableLayout>().isEmpty())
        assertTrue(OverlayModule.overlayResourcesManager[layout]!!.rect != null)
        AppTestHost.saveScreen(phone.activity, "overlay-gif")

        // Taken off in the studio: the GIF's player is given back and the layer goes.
        putDown()
        tapInStudio(wave, selected = true)
        waitUntil { laid<AnimatedGifResizableLayout>().isEmpty() }
        assertNull(OverlayModule.overlayResourcesManager[layout])
    }

    private fun keptText(text1: String, color: String) = Media(id = 10, order = 1, assetType = AssetType.ANIM_TEXT.ordinal,
        title = text1, animatedTextData = AnimatedTextData(animID = "t-a3", animType = "Title_A3", category = "TITLE",
            text1 = text1, textColor = color, hasBG = true, useBG = true))

    @Test
    fun aKeptTextTappedInTheStudioIsLaidOverTheLiveInItsTemplateAndGoesAfterItsMotion() {
        val text = keptText("SALE", "navy")
        openStudio("overlay-text", text)

        tapInStudio(text)
        waitUntil { laid<TextResizableLayout>().isNotEmpty() }
        val layout = laid<TextResizableLayout>().single()
        assertEquals("10", layout.getLiveAsset()!!.id)
        assertEquals("SALE" to "Title_A3", layout.animatedTextView.textData.text1 to layout.animatedTextView.textData.animType)
        assertTrue(OverlayModule.overlayResourcesManager[layout] != null)
        AppTestHost.saveScreen(phone.activity, "overlay-text")

        // Put down, its motion plays once; a text hidden after its motion (the kept text's default) then takes itself
        // off the live and out of the studio's selection.
        putDown()
        waitUntil { laid<TextResizableLayout>().isEmpty() }
        assertEquals(0, OverlayModule.overlayResourcesManager.size())
        waitUntil { mediaAt(0)?.run { id == text.id && !isSelected } == true }
    }


    @Test
    fun aTextTappedOnTheLiveIsEditedAndItsOverlayReplaced() {
        val text = keptText("SALE", "navy")
        openStudio("overlay-text-edit", text)
        tapInStudio(text)
        waitUntil { laid<TextResizableLayout>().isNotEmpty() }
        val old = laid<TextResizableLayout>().single()
        // Picked as it was laid: a tap on it opens it in the editor with its own data.
        tapOverlay(old)
        val editor = ViewModelProvider(phone.activity)[LiveTextEditViewModel::class.java]
        waitUntil { editor.textEditVisibility.value == true }
        AppTestHost.saveScreen(phone.activity, "overlay-text-editor")
        // The editor's first line, typed over.
        val line = phone.activity.findViewById<View>(R.id.et_animated).find<EditText>()!!
        assertEquals("SALE", line.text.toString())
        line.setText("SALE 50%")
        phone.idle()
        phone.tap(R.id.tv_complete)
        waitUntil { laid<TextResizableLayout>().singleOrNull()?.let { it !== old } == true }
        AppTestHost.saveScreen(phone.activity, "overlay-text-edited")
        assertEquals("SALE 50%", laid<TextResizableLayout>().single().animatedTextView.textData.text1)
        assertEquals(1, OverlayModule.overlayResourcesManager.size())
    }

    @Test
    fun aVideoOnTheLiveWaitsWhileTheLiveIsAwayAndEndsAtItsFullLength() {
        // A 2 s clip of the phone's gallery kept in the studio (LiveVideoOverlayTest plays, seeks and mixes it).
        GalleryClip.installAvcDecoder()
        val clip = Media(id = 9, order = 1, assetType = AssetType.VIDEO.ordinal, title = "promo", duration = 2000,
            thumbnailUri = GalleryClip.write(File(phone.application.filesDir, "promo.mp4"), width = 32, height = 16, frames = 20).path)
        openStudio("overlay-video", clip)
        val controller = screen.find<OverlayMediaControllerLayout>()!!
        val playButton = controller.findViewById<ImageButton>(R.id.imageButton)
        tapInStudio(clip)
        waitUntil { controller.findViewById<TextView>(R.id.textViewEndTime).text.toString() == "00:02" }
        val player = MediaPlayerV15.primary!!
        fun positionIn300Ms(): Long {
            val later = SystemClock.uptimeMillis() + 300
            waitUntil { SystemClock.uptimeMillis() >= later }
            return player.control!!.currentPositionMs
        }
        // A frame step under way when the video stopped may still land; after that the position stays.
        fun staysStill() {
            val settled = positionIn300Ms()
            assertEquals(settled, positionIn300Ms())
        }
        // The seller leaves the app and comes back: the live screen pauses, then resumes and its camera surface is
        // created again.
        fun away() {
            phone.controller.pause()
            phone.idle()
        }
        fun back() {
            phone.controller.resume()
            phone.createSurfaces(screen)
            phone.idle()
        }

        // Playing when the live goes to the background: the video waits, and plays on when the live is back.
        playButton.performClick()
        waitUntil { player.control!!.currentPositionMs >= 300 && playButton.isSelected }
        away()
        waitUntil { !playButton.isSelected }
        staysStill()
        back()
        waitUntil { playButton.isSelected }
        val resumedAt = player.control!!.currentPositionMs
        waitUntil { player.control!!.currentPositionMs > resumedAt }

        // Paused by the seller, it stays paused when the live comes back.
        playButton.performClick()
        waitUntil { !playButton.isSelected }
        away()
        back()
        staysStill()
        assertEquals(false, playButton.isSelected)

        // Played to its end: the bar stands full, and play starts it again from the beginning.
        playButton.performClick()
        waitUntil { controller.findViewById<TextView>(R.id.textViewStartTime).text.toString() == "00:02" && !playButton.isSelected }
        AppTestHost.saveScreen(phone.activity, "overlay-video-ended")
        playButton.performClick()
        waitUntil { playButton.isSelected }
        assertTrue(player.control!!.currentPositionMs < 1000)
        controller.findViewById<ImageButton>(R.id.deleteButton).performClick()
    }
}
