/*
 * Checks setSystemUiShown by reading single bits of the container's systemUiVisibility after
 * showing, then hiding, the controller; other flags are ignored.
 */
package com.naver.prismplayer.ui.utils

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The player's container under the controller: the system bars show with the controller and hide (immersive) when
 * it hides.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemUiUtilTest {

    /**
     * systemUiVisibility and its SYSTEM_UI_FLAG constants are deprecated, so the warning is
     * suppressed here.
     */
    @Suppress("DEPRECATION")
    @Test
    fun theSystemBarsShowWithTheControllerAndHideWithIt() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())

        setSystemUiShown(container, controllerVisible = true)
        // Masking with the flag isolates one bit, and 0 means fullscreen is off.
        assertEquals(0, container.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)

        setSystemUiShown(container, controllerVisible = false)
        // A masked result equal to the flag itself means that bit is set.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, container.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, container.systemUiVisibility and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
