package com.naver.prismplayer.ui.component

import android.app.Application
import android.graphics.drawable.ColorDrawable
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The double-tap background picks the portrait image for videos taller than wide and the landscape one (the image
 * showing when it is bound) for the others: a view made without any image builds and shows none, and binding it
 * again while the portrait image shows keeps the landscape image for the next landscape video.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DoubleTapBackgroundViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aViewWithoutAnImageBuildsAndShowsNone() {
        val view = DoubleTapBackgroundView(context)
        view.bind(PrismUiContext())

        view.onVideoSizeChanged(720, 1280, 0, 1f)
        assertNull(view.drawable)
        view.onVideoSizeChanged(1280, 720, 0, 1f)
        assertNull(view.drawable)
    }

    @Test
    fun bindingAgainWhileThePortraitImageShowsKeepsTheLandscapeImage() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.portraitDrawable, "@drawable/prism_placeholder_icon")
            .build()
        val view = DoubleTapBackgroundView(context, attrs)
        val landscape = ColorDrawable(0xff102030.toInt())
        view.setImageDrawable(landscape)
        val uiContext = PrismUiContext()
        view.bind(uiContext)

        view.onVideoSizeChanged(720, 1280, 0, 1f)
        val portrait = view.drawable
        // Unbound and bound again (a detach and attach of the player) while the portrait image shows.
        view.unbind(uiContext)
        view.bind(uiContext)

        view.onVideoSizeChanged(1280, 720, 0, 1f)
        assertSame(landscape, view.drawable)
        view.onVideoSizeChanged(720, 1280, 0, 1f)
        assertSame(portrait, view.drawable)
    }
}
