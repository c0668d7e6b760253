package com.navercorp.android.selective.live.ui.live.overlay

import android.content.Intent
import android.graphics.PointF
import android.os.SystemClock
import android.util.Size
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayer
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayerV15
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.room.studio.MediaRoomDb
import com.navercorp.android.selective.live.testing.LivePhone
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.LiveTestHost.onIo
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayMediaControllerLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.VideoResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.BindingSeekBar
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.io.File
import kotlin.math.cos
import kotlin.math.sin

/**
 * A video overlay on the live screen: picked in the studio's list, laid over the live and played under the
 * screen's media controller.
 */
class LiveVideoOverlayTest : LivePhoneAppTest() {
    private fun View.views(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).views() } } ?: emptySequence())

    private inline fun <reified T : View> View.find(check: (T) -> Boolean = { true }): T? =
        views().filterIsInstance<T>().firstOrNull(check)

    /** One touch event on the view with fingers at the points; for a pointer action, [action] carries the finger's index. */
    private fun View.touch(action: Int, vararg at: PointF) {
        val now = SystemClock.uptimeMillis()
        val ids = Array(at.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val points = Array(at.size) { MotionEvent.PointerCoords().apply { x = at[it].x; y = at[it].y; pressure = 1f; size = 1f } }
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.size, ids, points, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
    }

    @Test
    fun aVideoPickedInTheStudioPlaysOverTheLiveUnderTheMediaController() {
        // A clip from the phone's gallery, kept in the studio's list.
        GalleryClip.installAvcDecoder()
        val clip = GalleryClip.write(File(phone.application.filesDir, "promo.mp4"), width = 32, height = 16, frames = 20)
        onIo {
            MediaRoomDb.getDatabase().clearAllTables()
            MediaRoomDb.getDatabase().getMediaDao().insertAll(listOf(Media(id = 9, order = 1, assetType = AssetType.VIDEO.ordinal,
                title = "promo", thumbnailUri = clip.path, duration = 2000)))
        }
        phone.openFromHome("video-overlay")
        val screen = phone.activity.window.decorView
        // The overlay layer is built on the first layout pass after the camera's surface is up (the window lays out
        // again as the screen's views change).
        waitUntil { screen.requestLayout(); screen.find<OverlayLayout>() != null }
        val overlayLayout = screen.find<OverlayLayout>()!!
        val controller = screen.find<OverlayMediaControllerLayout>()!!
        val playButton = controller.findViewById<ImageButton>(R.id.imageButton)

        // Tapped in the studio's list: the controller shows with the video's title and an even volume balance,
        // and the live's media player opens it on the broadcast's render layer.
        val studioList = screen.find<RecyclerView> { it.id == R.id.media_recyclerview }!!
        waitUntil { studioList.childCount == 1 }
        studioList.getChildAt(0).performClick()
        waitUntil { controller.findViewById<TextView>(R.id.textViewTitle).text.toString() == "promo" }
        assertEquals(View.VISIBLE, controller.findViewById<View>(R.id.view_media_controller_layout).visibility)
        assertEquals(50, controller.findViewById<BindingSeekBar>(R.id.bindingSeekBar).progress)
        waitUntil { controller.findViewById<TextView>(R.id.textViewEndTime).text.toString() == "00:02" }
        val player = MediaPlayerV15.primary!!
        assertEquals(Size(32, 16), player.control!!.contentSize)
        assertTrue(player.control!!.isShow)
        assertEquals(0.5f, player.control!!.volume)
        // Once the player has the picture, the video's own layer is laid over the live.
        waitUntil { overlayLayout.find<VideoResizableLayout>() != null }
        assertEquals("9", overlayLayout.find<VideoResizableLayout>()!!.liveAsset!!.id)

        // Play: the clip runs on the live (its position moves on), the button shows pause; pause holds it.
        // Frames come only as the waits move the clock: a free choreographer moves it a frame for each frame an
        // animation asks for, which can carry the 2 s clip to its end within one wait.
        ShadowChoreographer.setPaused(true)
        playButton.performClick()
        waitUntil { player.control!!.currentPositionMs >= 500 && playButton.isSelected }
        playButton.performClick()
        waitUntil { !playButton.isSelected }
        // The player pauses on its playback thread; its position is read once that thread has taken the pause.
        ShadowLooper.getAllLoopers().filter { it.thread.name == "ExoPlayer:Playback" && it.thread.isAlive }.forEach { shadowOf(it).idle() }
        val pausedAt = player.control!!.currentPositionMs
        val later = SystemClock.uptimeMillis() + 300
        waitUntil { SystemClock.uptimeMillis() >= later }
        assertEquals(pausedAt, player.control!!.currentPositionMs)

        // Seek on the bar, three quarters along.
        val seekBar = controller.findViewById<MediaControllerSeekBar>(R.id.seekBar)
        val x = seekBar.width * 0.75f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 1f, 0))
        }
        waitUntil { controller.findViewById<TextView>(R.id.textViewStartTime).text.toString() == "00:01" }
        assertEquals(1500L, player.control!!.currentPositionMs)

        // A headset (an external microphone) plugged in: the video's sound goes into the live's stream, as the
        // microphone no longer hears it from the speaker; unplugged, it is left out again.
        val mixing = MediaPlayerV15::class.java.getDeclaredField("mixing").apply { isAccessible = true }
        assertEquals(false, mixing.get(player))
        phone.application.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        waitUntil { mixing.get(player) == true }
        phone.application.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        waitUntil { mixing.get(player) == false }

        // The volume balance between the live's microphone and the video: moved towards the video, then the
        // video's sound off.
        controller.findViewById<ImageButton>(R.id.volumeButton).performClick()
        val balance = controller.findViewById<BindingSeekBar>(R.id.bindingSeekBar)
        waitUntil { balance.requestLayout(); balance.isShown && balance.width > 0 }
        val track = balance.width - balance.paddingLeft - balance.paddingRight
        // The thumb, at the middle, is dragged a quarter of the track towards the video.
        listOf(MotionEvent.ACTION_DOWN to 0.5f, MotionEvent.ACTION_MOVE to 0.75f, MotionEvent.ACTION_UP to 0.75f).forEach { (action, at) ->
            balance.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, balance.paddingLeft + track * at, 1f, 0))
        }
        assertTrue("${balance.progress}", balance.progress in 70..80)
        assertEquals(balance.progress / 100f, player.control!!.volume)
        controller.findViewById<View>(R.id.micTextView).performClick()
        assertEquals(0, balance.progress)
        assertEquals(0f, player.control!!.volume)

        // Deleted from the controller: the video leaves the live, the controller hides, the studio unselects it.
        controller.findViewById<ImageButton>(R.id.deleteButton).performClick()
        waitUntil { overlayLayout.find<VideoResizableLayout>() == null }
        assertEquals(MediaPlayer.State.NOT_INITIALIZED, player.getState())
        assertTrue(controller.findViewById<View>(R.id.view_media_controller_layout).visibility != View.VISIBLE)
        waitUntil { onIo { MediaRoomDb.getDatabase().getMediaDao().getAllIsSelected().blockingGet() }.isEmpty() }
    }

    @Test
    fun aVideoOnTheLiveFollowsTheFingersThatMoveAndTurnIt() {
        GalleryClip.installAvcDecoder()
        val clip = GalleryClip.write(File(phone.application.filesDir, "turn.mp4"), width = 32, height = 16, frames = 20)
        onIo {
            MediaRoomDb.getDatabase().clearAllTables()
            MediaRoomDb.getDatabase().getMediaDao().insertAll(listOf(Media(id = 9, order = 1, assetType = AssetType.VIDEO.ordinal,
                title = "turn", thumbnailUri = clip.path, duration = 2000)))
        }
        phone.openFromHome("video-overlay-turn")
        val screen = phone.activity.window.decorView
        waitUntil { screen.requestLayout(); screen.find<OverlayLayout>() != null }
        val overlayLayout = screen.find<OverlayLayout>()!!
        val studioList = screen.find<RecyclerView> { it.id == R.id.media_recyclerview }!!
        waitUntil { studioList.childCount == 1 }
        studioList.getChildAt(0).performClick()
        waitUntil { overlayLayout.find<VideoResizableLayout>()?.run { activated.value == true && width > 0 } == true }
        val video = overlayLayout.find<VideoResizableLayout>()!!
        phone.idle()
        val r = video.width / 4f
        // Two fingers around the point, turned by the angle (degrees).
        fun fingers(center: PointF, degrees: Float): Array<PointF> {
            val dx = r * cos(Math.toRadians(degrees.toDouble())).toFloat()
            val dy = r * sin(Math.toRadians(degrees.toDouble())).toFloat()
            return arrayOf(PointF(center.x - dx, center.y - dy), PointF(center.x + dx, center.y + dy))
        }
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        fun twist(center: PointF) {
            val start = fingers(center, 0f)
            overlayLayout.touch(MotionEvent.ACTION_DOWN, start[0])
            overlayLayout.touch(MotionEvent.ACTION_POINTER_DOWN or second, *start)
            overlayLayout.touch(MotionEvent.ACTION_MOVE, *fingers(center, 10f))
            overlayLayout.touch(MotionEvent.ACTION_MOVE, *fingers(center, 20f))
            overlayLayout.touch(MotionEvent.ACTION_POINTER_UP or second, *fingers(center, 20f))
            overlayLayout.touch(MotionEvent.ACTION_UP, fingers(center, 20f)[0])
            phone.idle()
        }
        val middle = PointF(video.x + video.width / 2f, video.y + video.height / 2f)

        // Two fingers on the video, the second lifted, the first moved on by 10 px: the video moves by those 10 px.
        val (left, right) = fingers(middle, 0f)
        val x = video.translationX
        overlayLayout.touch(MotionEvent.ACTION_DOWN, left)
        overlayLayout.touch(MotionEvent.ACTION_POINTER_DOWN or second, left, right)
        overlayLayout.touch(MotionEvent.ACTION_POINTER_UP or second, left, right)
        overlayLayout.touch(MotionEvent.ACTION_MOVE, PointF(left.x + 10f, left.y))
        overlayLayout.touch(MotionEvent.ACTION_UP, PointF(left.x + 10f, left.y))
        phone.idle()
        assertEquals(x + 10f, video.translationX, 0.5f)

        // Two fingers on the video turned by 20 degrees: the video turns with them.
        twist(PointF(video.x + video.width / 2f, video.y + video.height / 2f))
        assertEquals(20f, video.rotation, 0.5f)
        // Two fingers beside it (the overlay hands them to the picked video) turned by 20 degrees more.
        twist(PointF(overlayLayout.width / 2f, overlayLayout.height - r - 10f))
        assertEquals(40f, video.rotation, 0.5f)
    }
}
