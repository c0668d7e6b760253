package com.naver.prismplayer.service

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.player.PrismPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/** The app's own service: every session follows the player focus of [FOCUS_PRIORITY]. */
class BackgroundPlaybackService : PlaybackService() {
    override fun createSession(id: Int, bundle: Bundle?): Session = PlayerFocusSession(this, id, FOCUS_PRIORITY)

    companion object {
        const val FOCUS_PRIORITY = 77
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackServiceTest {
    private lateinit var app: Application
    private var service: ServiceController<BackgroundPlaybackService>? = null

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        // As the app's manifest declares it: the service answers the SDK's service interface.
        val component = ComponentName(app, BackgroundPlaybackService::class.java)
        shadowOf(app.packageManager).apply {
            addServiceIfNotPresent(component)
            addIntentFilterForService(component, IntentFilter(PlaybackService.SERVICE_INTERFACE))
        }
    }

    @After
    fun tearDown() {
        service?.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the system start the service the SDK asked for. */
    private fun startRequestedService(): BackgroundPlaybackService {
        val intent = shadowOf(app).nextStartedService
        assertEquals(PlaybackService.SERVICE_INTERFACE, intent.action)
        return Robolectric.buildService(BackgroundPlaybackService::class.java, intent).also { service = it }
            .create().startCommand(0, 1).get()
    }

    @Test
    fun aSessionStartsInTheServiceAndStopsWithIt() {
        var started: Array<Any?>? = null
        PlaybackService.startWithCallback(app, 7) { id, e -> started = arrayOf(id, e) }
        startRequestedService()
        idle()

        assertEquals(7, started!![0])
        assertNull(started!![1])
        assertTrue(PlaybackService.hasSession(7))

        var stopped: Int? = null
        PlaybackService.stopSessionWithCallback(app, 7) { id, _ -> stopped = id }
        idle()

        assertEquals(7, stopped)
        assertFalse(PlaybackService.hasSession(7))
    }

    @Test
    fun aStartWithoutADeclaredServiceFails() {
        shadowOf(app.packageManager).removeService(ComponentName(app, BackgroundPlaybackService::class.java))
        var failure: Exception? = null
        PlaybackService.startWithCallback(app, 8) { _, e -> failure = e }

        assertTrue(failure is IllegalStateException)
        assertFalse(PlaybackService.hasSession(8))
    }
}
