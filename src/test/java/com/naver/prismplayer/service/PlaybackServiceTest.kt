/*
 * Robolectric tests of the SDK's playback service, run against MediaPlaybackService, whose
 * sessions post a fixed "Clip" notification. setUp registers that service with the shadow package
 * manager under PlaybackService.SERVICE_INTERFACE, so a start request from the SDK resolves to it.
 * A test first calls the static PlaybackService.startWithCallback or stopSessionWithCallback on
 * the application. It then lets startRequestedService build the service from the recorded intent,
 * and idles the main looper before reading what the callbacks stored. The service controller is
 * kept in a field so that tearDown destroys whichever service a test built.
 */
package com.naver.prismplayer.service

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.service.mediasession.MediaInfo
import com.naver.prismplayer.service.session.MediaControlSession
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/** The app's own background playback service: each session is a media session with a play/pause notification. */
class MediaPlaybackService : PlaybackService() {
    /**
     * Each session is a MediaControlSession on this service with the requested id, so
     * hasSession(id) can see it once the service has created it.
     */
    override fun createSession(id: Int, bundle: Bundle?): Session = object : MediaControlSession(this@MediaPlaybackService, id) {
        // The first test reads back NOTIFICATION_ID as the foreground notification id and "Clip"
        // as that notification's title.
        override fun buildControlInfo() = MediaControlInfo(
            NOTIFICATION_ID,
            NotificationCompat.Builder(service, "playback")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("Clip")
                .build(),
            listOf(
                SessionAction(SessionAction.TYPE_PLAY, "play", android.R.drawable.ic_media_play),
                SessionAction(SessionAction.TYPE_PAUSE, "pause", android.R.drawable.ic_media_pause)
            ),
            MediaInfo("Clip", artist = "Seller")
        )

        // Returns false for every action type.
        override fun onHandleAction(actionType: Int, extras: Bundle?): Boolean = false
    }

    companion object {
        /**
         * The id the first test expects as the last foreground notification id.
         */
        const val NOTIFICATION_ID = 4101
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackServiceTest {
    private lateinit var app: Application
    /**
     * Null until a test builds the service; the failing-start test never does, so tearDown's safe
     * call skips destroy there.
     */
    private var controller: ServiceController<MediaPlaybackService>? = null

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Installed before every test, ahead of any SDK call.
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        // As the app's manifest declares it: the service answers the SDK's service interface.
        val component = ComponentName(app, MediaPlaybackService::class.java)
        shadowOf(app.packageManager).apply {
            // Without this entry, resolving the interface action finds no service; the last test
            // removes it to make the start fail.
            addServiceIfNotPresent(component)
            // Binds the SDK's interface action to the component, the way a manifest intent filter
            // would.
            addIntentFilterForService(component, IntentFilter(PlaybackService.SERVICE_INTERFACE))
        }
    }

    @After
    fun tearDown() {
        // Destroys the service the test built, ending its lifecycle before the next test.
        controller?.destroy()
    }

    /**
     * Runs every task queued on the main looper; the tests call it before reading the values their
     * callbacks recorded.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the system start the service the SDK asked for. */
    private fun startRequestedService(): MediaPlaybackService {
        // Takes the oldest intent that startService recorded on the shadow application, or null if
        // nothing was started.
        val intent = shadowOf(app).nextStartedService
        // Shows that the SDK started the service by its interface action rather than by naming the
        // class.
        assertEquals(PlaybackService.SERVICE_INTERFACE, intent.action)
        // create then startCommand(0, 1) runs onCreate and onStartCommand with the recorded
        // intent, so the service can make the requested session.
        return Robolectric.buildService(MediaPlaybackService::class.java, intent).also { controller = it }
            .create().startCommand(0, 1).get()
    }

    @Test
    fun aMediaSessionRunsInTheForegroundUntilItIsStopped() {
        // Holds [id, error] from the start callback; it stays null until the callback runs.
        var started: Array<Any?>? = null
        PlaybackService.startWithCallback(app, 7) { id, e -> started = arrayOf(id, e) }
        val service = startRequestedService()
        // Lets the posted work of the start finish and the callback run.
        idle()

        assertEquals(7, started!![0])
        // A null error with the echoed id 7 means the session started.
        assertNull(started!![1])
        assertTrue(PlaybackService.hasSession(7))
        assertEquals(MediaPlaybackService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Clip", shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)

        var stopped: Int? = null
        // Only the id is kept; the stop callback's second argument is ignored.
        PlaybackService.stopSessionWithCallback(app, 7) { id, _ -> stopped = id }
        idle()

        assertEquals(7, stopped)
        assertFalse(PlaybackService.hasSession(7))
        // Stopping the last session also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun theFastForwardMediaButtonFastForwards() {
        // Only created, with no start command: the session below is built directly, not through a
        // start request.
        val service = Robolectric.buildService(MediaPlaybackService::class.java).also { controller = it }.create().get()
        val handled = mutableListOf<Int>()
        // No notification is needed, so buildControlInfo returns null; onHandleAction records each
        // type, and add returns true, so every action counts as handled.
        val session = object : MediaControlSession(service, 9) {
            override fun buildControlInfo(): MediaControlInfo? = null
            override fun onHandleAction(actionType: Int, extras: Bundle?): Boolean = handled.add(actionType)
        }
        val press = Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))

        // The session maps the key code of the press to an action type and passes it to
        // onHandleAction.
        session.onHandleMediaButton(null, press)

        // 6 is the session's fast-forward action (PlaybackStateCompat.ACTION_FAST_FORWARD).
        assertEquals(listOf(6), handled)
    }

    @Test
    fun aStartWithoutADeclaredServiceFails() {
        // Leaves nothing registered to answer the interface action.
        shadowOf(app.packageManager).removeService(ComponentName(app, MediaPlaybackService::class.java))
        var failure: Exception? = null
        // The failure is read with no looper idle, so the callback must already have run by the
        // time startWithCallback returns.
        PlaybackService.startWithCallback(app, 8) { _, e -> failure = e }

        assertTrue(failure is IllegalStateException)
        // A failed start leaves no session behind.
        assertFalse(PlaybackService.hasSession(8))
    }
}
