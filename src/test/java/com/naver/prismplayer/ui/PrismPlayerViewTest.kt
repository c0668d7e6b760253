package com.naver.prismplayer.ui

import com.naver.prismplayer.saveScreen
import com.naver.prismplayer.showOnScreen
import com.naver.prismplayer.startPlayerTest
import com.naver.prismplayer.wavOf
import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.ui.component.AudioOnlyButton
import com.naver.prismplayer.ui.component.MoreOptionButton
import com.naver.prismplayer.ui.component.NextButton
import com.naver.prismplayer.ui.component.PlayControlButton
import com.naver.prismplayer.ui.component.ReplayButton
import com.naver.prismplayer.ui.component.SeekProgressBar
import com.naver.prismplayer.ui.component.viewgroup.DoubleTapLayout
import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.listener.UiEventListener
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The player view with its controls bound to a player (PrismPlayerDelegate, the factories' player) that plays a
 * file from the stand-in server: the play control button plays, the replay button shows once playback has
 * finished (with the padding and icon its layout sets), as does the more-option button, while the audio-only button
 * stays hidden for media that is not audio-only, a next video with repeat ALL turns the finish into the next-video
 * offer, the seek bar seeks, and a double tap on the right half seeks ten seconds on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrismPlayerViewTest {
    private lateinit var base: String
    private lateinit var player: PrismPlayer
    private val states = mutableListOf<PrismPlayer.State>()
    private val selectedWhenPlaying = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        base = startPlayerTest()
        player = PrismPlayerDelegate()
    }

    @After
    fun tearDown() {
        player.release()
        StandInServer.stop()
    }

    @Test
    fun controlsBoundToThePlayerPlayAndOfferTheReplay() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context)
        val playButton = PlayControlButton(context)
        val replayButton = ReplayButton(context)
        playerView.addControl(playButton, Gravity.CENTER)
        playerView.addControl(replayButton, Gravity.BOTTOM or Gravity.END)
        playerView.attachPlayer(player)
        showOnScreen(playerView)
        // The uiContext is bound: the button starts unselected (not playing), the replay button hidden.
        assertFalse(playButton.isSelected)
        assertEquals(View.GONE, replayButton.visibility)

        load(durationMs = 8_000)

        // The click plays; the view's own listener marks the button selected before later listeners hear PLAYING.
        player.addEventListener(object : EventListener {
            override fun onStateChanged(state: PrismPlayer.State) {
                states.add(state)
                if (state == PrismPlayer.State.PLAYING) selectedWhenPlaying.add(playButton.isSelected)
            }
        })
        playButton.performClick()
        await("finished") { player.state == PrismPlayer.State.FINISHED }
        assertEquals(listOf(true), selectedWhenPlaying)
        // FINISHED with the replay-view finish behaviour (the default) shows the replay button.
        assertEquals(VideoFinishBehavior.REPLAY_VIEW, playerView.uiContext.finishBehavior.value)
        assertEquals(View.VISIBLE, replayButton.visibility)
        saveScreen(playerView, "player_view_finished_replay")

        playerView.detachPlayer()
        assertEquals(null, playerView.uiContext.player)
    }

    @Test
    fun atTheFinishTheMoreOptionAndReplayButtonsShowAsSetAndTheAudioOnlyButtonStaysHidden() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context)
        val moreOptionButton = MoreOptionButton(context)
        val audioOnlyButton = AudioOnlyButton(context)
        val replayAttrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.largePadding, "20px")
            .addAttribute(R.attr.largeDrawable, "@drawable/prism_placeholder_icon")
            .build()
        val replayButton = ReplayButton(context, replayAttrs)
        playerView.addControl(moreOptionButton, Gravity.TOP or Gravity.END)
        playerView.addControl(audioOnlyButton, Gravity.TOP or Gravity.START)
        playerView.addControl(replayButton, Gravity.BOTTOM or Gravity.END)
        // The layout's padding and icon are the ones the replay button shows.
        assertEquals(20, replayButton.compoundDrawablePadding)
        assertTrue(replayButton.compoundDrawables[1] is GradientDrawable)
        playerView.attachPlayer(player)
        showOnScreen(playerView)

        load(durationMs = 2_000)
        player.play()
        await("finished") { player.state == PrismPlayer.State.FINISHED }
        // showOnFinished is true by default: the more-option button shows at the finish.
        assertEquals(View.VISIBLE, moreOptionButton.visibility)
        // The media is not audio-only; the next-video flag (on by default) does not show the audio-only button.
        assertTrue(playerView.uiContext.nextEnabled.value)
        assertEquals(View.GONE, audioOnlyButton.visibility)
        saveScreen(playerView, "player_view_finished_more_option")
    }

    @Test
    fun withANextVideoAndRepeatAllTheFinishOffersTheNextVideoAndTheNextButtonAsksOnce() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context)
        val nextButton = NextButton(context)
        val replayButton = ReplayButton(context)
        playerView.addControl(nextButton, Gravity.END or Gravity.CENTER_VERTICAL)
        playerView.addControl(replayButton, Gravity.BOTTOM or Gravity.END)
        playerView.nextVideoMeta = NextVideo(title = "next")
        val finishBehaviors = mutableListOf<VideoFinishBehavior>()
        val nextAsked = mutableListOf<NextButtonType>()
        playerView.addUiListener(object : UiEventListener {
            override fun onFinishBehaviorChanged(finishBehavior: VideoFinishBehavior) {
                finishBehaviors.add(finishBehavior)
            }

            override fun onNextButtonChanged(visible: Boolean, nextButtonType: NextButtonType) {
                nextAsked.add(nextButtonType)
            }
        })
        playerView.attachPlayer(player)
        showOnScreen(playerView)
        assertEquals(View.VISIBLE, nextButton.visibility)

        load(durationMs = 8_000)
        player.play()
        await("finished") { player.state == PrismPlayer.State.FINISHED }
        // Repeat ALL (the default) with a next video: the next video is offered instead of the replay view.
        assertEquals(listOf(VideoFinishBehavior.NEXT_VIDEO), finishBehaviors)
        assertEquals(View.GONE, replayButton.visibility)
        saveScreen(playerView, "player_view_next_video")

        // The next button asks for the next video once; taps while that is pending ask nothing more.
        nextButton.performClick()
        nextButton.performClick()
        assertEquals(listOf(NextButtonType.OVERLAY), nextAsked)
    }

    @Test
    fun theSeekBarSeeksThePlayerToWhereItIsDragged() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context)
        val seekBar = SeekProgressBar(context)
        playerView.addView(seekBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48, Gravity.BOTTOM))
        playerView.attachPlayer(player)
        showOnScreen(playerView)
        load()
        // Prepared without playing: the player holds at the start with a known duration.
        player.play()
        player.pause()
        await("paused") { player.state == PrismPlayer.State.PAUSED && player.duration > 0 }

        seekBar.max = player.duration.toInt()
        // Dragging the thumb to nine tenths of the track seeks there when the drag ends (max is the duration).
        val x = seekBar.paddingLeft + (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight) * 0.9f
        touch(seekBar, MotionEvent.ACTION_DOWN, x)
        touch(seekBar, MotionEvent.ACTION_UP, x)
        await("seeked") { player.currentPosition in 26_500L..27_500L }
        saveScreen(playerView, "player_view_seeked")
    }

    @Test
    fun aDoubleTapOnTheRightHalfSeeksTenSecondsOn() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context)
        val doubleTapLayout = DoubleTapLayout(context)
        playerView.addView(doubleTapLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        playerView.attachPlayer(player)
        showOnScreen(playerView)
        load()
        // Double-tap seeking waits for the content to play (isPlayingContent, set once it has started: after the
        // first PAUSED is reported); the seek back to the start is the next state change the layout reads it on.
        player.addEventListener(object : EventListener {
            override fun onStateChanged(state: PrismPlayer.State) {
                states.add(state)
            }
        })
        player.play()
        player.pause()
        await("paused") { player.state == PrismPlayer.State.PAUSED }
        player.seekTo(0)
        await("paused again") { states.count { it == PrismPlayer.State.PAUSED } == 2 && player.currentPosition == 0L }
        // Two taps 100 ms apart on the right half reach the layout through the view's gesture detector.
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 150L, MotionEvent.ACTION_UP to 200L)
            .forEach { (action, at) ->
                val event = MotionEvent.obtain(start, start + at, action, playerView.width * 0.8f, playerView.height / 2f, 0)
                playerView.dispatchTouchEvent(event)
                event.recycle()
            }
        // The offset is applied once the taps settle (debounced): 0 s + 10 s.
        await("seeked") { player.currentPosition in 9_500L..10_500L }
        saveScreen(playerView, "player_view_double_tap")
    }

    /** Places a control in the player view (an image one with its placeholder art), so that the screen shows it apart. */
    private fun PrismPlayerView.addControl(control: View, gravity: Int) {
        (control as? ImageView)?.setImageResource(R.drawable.prism_placeholder_icon)
        addView(control, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
    }

    private fun touch(view: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, 24f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun load(durationMs: Int = 30_000) {
        PlayerFeaturesRoutes.putMedia("/media/view.wav", wavOf(durationMs = durationMs))
        val media = Media(
            listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/view.wav"), AudioTrack("a0", bitrate = 128_000))), "0"))
        )
        player.loadSource(MediaSource2("view"), object : MediaLoader2 {
            override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> = Single.just(media)
        })
        await("loaded") { player.state == PrismPlayer.State.LOADED }
    }


    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) {
                throw AssertionError("timed out waiting for $what; states=$states, selected=$selectedWhenPlaying, state=${player.state}, position=${player.currentPosition}")
            }
            // The player's events are delivered before the clock moves on, so a listener acts on a state before
            // the playback thread's next step.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
