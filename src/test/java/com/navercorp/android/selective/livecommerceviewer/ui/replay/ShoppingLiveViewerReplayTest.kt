package com.navercorp.android.selective.livecommerceviewer.ui.replay

import android.graphics.Rect
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watching a replay opened on its link from an app page: the viewer asks the init configuration, its player takes the
 * replay's stream from its info, and the card benefit its seller set shows in the rolling banner once the banner's
 * sources (info, extras, benefit) have answered; the viewer drags the replay's seek bar, and the replay goes on from where
 * it was let go.
 */
class ShoppingLiveViewerReplayTest : AppShellTest() {

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    @Test
    fun aReplayPlaysItsStreamAndShowsItsCardBenefitBanner() {
        val playback = ViewerTestServer.playbackOf(server, REPLAY, durationMs = 60_000, live = false)
        ViewerRoutes.addVideo(REPLAY, LINK, "END", "Last week's sale", playback)
        ViewerRoutes.addBanner("v1/broadcast/$REPLAY", "benefit-banner", """{"exposureText":"Card 10% off","exposureSubText":"Today only"}""")

        val page = ViewerTestServer.openFromAppPage(server, LINK, REPLAY)
        val root = page.requireView() as ViewGroup

        // The viewer's first page asks the init configuration, a replay's as a live's.
        waitUntil { StandInServer.received.any { it.path.endsWith("v5/configurations/init-config") } }
        val player = root.descendants.filterIsInstance<PrismPlayerView>().single()
        waitUntil { player.uiContext.player?.source != null }
        assertEquals(playback, player.uiContext.player!!.source!!.url)
        // The banner's view is made once the banner is known, and shows as it comes in.
        waitUntil {
            root.descendants.filterIsInstance<ShoppingLiveViewerRollingView>()
                .any { banner -> banner.isShown && banner.descendants.filterIsInstance<TextView>().any { it.text.toString().trim() == "Card 10% off" } }
        }
        // The banner stands whole below the header (its icons cover none of it).
        assertFalse(Rect.intersects(boundsOnScreen(root.findViewById(R.id.Rl)), boundsOnScreen(root.findViewById(R.id.s8))))
        AppTestHost.saveScreen(page.requireActivity(), "viewer_replay_banner")
    }

    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun draggingTheSeekBarMovesTheReplayThere() {
        val playback = ViewerTestServer.playbackOf(server, REPLAY, durationMs = 60_000, live = false)
        ViewerRoutes.addVideo(REPLAY, LINK, "END", "Last week's sale", playback)
        val page = ViewerTestServer.openFromAppPage(server, LINK, REPLAY)
        val root = page.requireView() as ViewGroup
        val window = page.requireActivity().window.decorView
        val player = root.descendants.filterIsInstance<PrismPlayerView>().single()
        waitUntil { player.uiContext.player?.state == PrismPlayer.State.PLAYING }
        val prism = player.uiContext.player!!
        // While the controls show, the seek bar animates its progress for as long as it waits for the next update, so
        // frames never stop; unpaused, Robolectric moves the clock with each frame and the looper's idle never ends.
        // Paused, frames come as the clock moves.
        ShadowChoreographer.setPaused(true)

        // The viewer taps the video (again if it was loading then, when a tap doesn't toggle): the controls show (the
        // ui context keeps that under isMuted), the seek bar with them.
        val video = boundsOnScreen(player)
        waitUntil {
            touch(window, video.exactCenterX(), video.exactCenterY(), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
            player.uiContext.isMuted.value
        }
        val seekBar = root.findViewById<View>(R.id.Vd)
        assertTrue(seekBar.isShown)

        // The viewer drags the bar's thumb from its first quarter to its middle and lets go: the replay goes to its
        // middle and plays on from there.
        val seeks = CopyOnWriteArrayList<Long>()
        prism.addEventListener(object : EventListener {
            override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
                seeks.add(position)
            }
        })
        val bar = boundsOnScreen(seekBar)
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to bar.left + bar.width() / 4f, MotionEvent.ACTION_MOVE to bar.exactCenterX(),
            MotionEvent.ACTION_UP to bar.exactCenterX()).forEach { (action, x) -> touch(window, x, bar.exactCenterY(), action, downTime = down) }
        waitUntil { seeks.isNotEmpty() }
        assertEquals(prism.duration / 2.0, seeks.single().toDouble(), prism.duration * 0.02)
        AppTestHost.saveScreen(page.requireActivity(), "viewer_replay_seek")
        waitUntil { prism.currentPosition > seeks.single() + 500 }
        assertEquals(PrismPlayer.State.PLAYING, prism.state)
        assertTrue(prism.currentPosition < seeks.single() + 2_000)
    }

    /** Sends the window touch events at ([x], [y]) on the screen, as a finger gives them. */
    private fun touch(window: View, x: Float, y: Float, vararg actions: Int, downTime: Long = SystemClock.uptimeMillis()) {
        actions.forEach { action ->
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
            window.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun boundsOnScreen(view: View): Rect {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /**
     * An audio track that plays what it is given as the clock goes on, while it plays, as a device's does (Robolectric's
     * counts all it is given as played at once, so a replay ran through its buffer at once and could stall there).
     */
    @Implements(AudioTrack::class)
    class ClockedAudioTrack : ShadowAudioTrack() {
        @field:RealObject
        private lateinit var track: AudioTrack
        private var played = 0L
        private var since = SystemClock.uptimeMillis()

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val now = SystemClock.uptimeMillis()
            if (track.playState == AudioTrack.PLAYSTATE_PLAYING) played += (now - since) * track.sampleRate / 1000
            since = now
            played = minOf(played, super.getPlaybackHeadPosition().toLong())
            return played.toInt()
        }
    }

    private companion object {
        const val REPLAY = 7L
        const val LINK = "https://view.shoppinglive.naver.com/replays/$REPLAY"
    }
}
