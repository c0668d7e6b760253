package com.naver.prismplayer.ui.pip

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.saveScreen
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.player.PrismPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.time.Duration

/**
 * Picture-in-picture: the overlay window (PipWindow, added to the window manager over other apps) and the system
 * one (DefaultPipCompat on an activity, with its media-control actions).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureInPictureTest {

    @Before
    fun setUp() {
        PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
    }

    @Test
    fun theOverlayWindowShowsHidesAndIsDismissed() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context).apply { setBackgroundColor(Color.BLACK) }
        val window = PipWindow(context, playerView)
        var dismissed = 0
        window.onDismissed = { dismissed++ }

        // Nothing shows before an aspect ratio is known; setting one adds the window.
        window.show()
        assertFalse(window.isShowing)
        window.show(16f / 9f)
        assertTrue(window.isShowing)
        saveScreen(playerView, "player_pip_window")
        // Hiding removes it without dismissing; show() brings it back at the ratio it had.
        window.hide(false)
        assertFalse(window.isShowing)
        window.show()
        assertTrue(window.isShowing)

        window.dismiss()
        assertFalse(window.isShowing)
        assertEquals(1, dismissed)
        // A dismissed window is not dismissed twice.
        window.dismiss()
        assertEquals(1, dismissed)
    }

    @Test
    fun theOverlayWindowHiddenWithAFadeComesBackOpaque() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context).apply { setBackgroundColor(Color.BLACK) }
        val window = PipWindow(context, playerView)
        window.show(16f / 9f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(window.isShowing)

        // The fade-out ends with the window removed; shown again, it is drawn fully opaque.
        window.hide(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(window.isShowing)
        window.show()
        assertTrue(window.isShowing)
        assertEquals(1f, playerView.rootView.alpha)
        window.dismiss()
    }

    @Test
    fun theSystemPipIsEnteredAndItsActionsReachTheDelegate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val selected = mutableListOf<Int>()
        val pipCompat = PipCompat.createPipCompat(activity, actionDelegate = object : PipCompat.PipActionDelegate {
            override fun onActionSelected(actionType: Int) {
                selected.add(actionType)
            }
        })
        assertTrue(pipCompat.isPipSupported())
        assertFalse(pipCompat.isPipMode())

        var result: Throwable? = Throwable("not called")
        pipCompat.enterPictureInPictureMode(null) { result = it }
        assertNull(result)
        assertTrue(pipCompat.isPipMode())

        // The media-control broadcast of a remote action reaches the delegate while the receiver is registered.
        pipCompat.updateActions()
        activity.sendBroadcast(Intent(PipCompat.ACTION_MEDIA_CONTROL).setPackage(activity.packageName).putExtra(PipCompat.EXTRA_ACTION_TYPE, PipCompat.ACTION_TYPE_2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PipCompat.ACTION_TYPE_2), selected)

        pipCompat.closePip()
        activity.sendBroadcast(Intent(PipCompat.ACTION_MEDIA_CONTROL).setPackage(activity.packageName).putExtra(PipCompat.EXTRA_ACTION_TYPE, PipCompat.ACTION_TYPE_1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PipCompat.ACTION_TYPE_2), selected)
    }
}
