package com.naver.prismplayer.ui.component

import com.naver.prismplayer.showOnScreen
import android.app.Application
import android.os.Looper
import android.view.View
import com.naver.prismplayer.ui.PrismUiContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The VR description shows on the first content frame and hides after three seconds of window focus: time without
 * focus does not count, so losing and regaining focus only waits for the rest of the three seconds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VrDescriptionViewTest {

    @Test
    fun focusLostTwiceStillShowsTheDescriptionForThreeSecondsOfFocus() {
        // The device has been up for a while, as it always is.
        idleFor(10_000)
        val view = VrDescriptionView(RuntimeEnvironment.getApplication())
        showOnScreen(view)
        val uiContext = PrismUiContext()
        view.bind(uiContext)
        uiContext.isLoading.set(true)
        // Shown before the window has focus: the three seconds start with the focus.
        view.onRenderedFirstFrame()
        assertEquals(View.VISIBLE, view.visibility)

        view.onWindowFocusChanged(true)
        idleFor(1_000)
        view.onWindowFocusChanged(false)
        idleFor(5_000)
        view.onWindowFocusChanged(true)
        idleFor(1_000)
        view.onWindowFocusChanged(false)
        view.onWindowFocusChanged(true)

        // Two of the three seconds are shown; the last one is still to come.
        idleFor(500)
        assertEquals(View.VISIBLE, view.visibility)
        idleFor(600)
        assertEquals(View.GONE, view.visibility)
    }

    private fun idleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }
}
